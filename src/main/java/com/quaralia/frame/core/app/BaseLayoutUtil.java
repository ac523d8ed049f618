/*
 * Names the base layout and its content container in one place; both BaseActivity and BaseFragment
 * read them here.
 */
package com.quaralia.frame.core.app;

import com.quaralia.frame.R;

/**
 * 基础布局：导航栏 + 内容区
 */
public class BaseLayoutUtil {

    public static int getBaseLayoutId() {
        return R.layout.frm_base_layout;
    }

    public static int getBaseContentId() {
        return R.id.baseContent;
    }
}
