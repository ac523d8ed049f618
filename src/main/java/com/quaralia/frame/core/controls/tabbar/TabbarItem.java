/*
 * Plain holder for one bottom tab's icon, title and badge views; it has no behavior.
 */
package com.quaralia.frame.core.controls.tabbar;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 底部导航的一项：图标、标题、角标
 */
public class TabbarItem {
    public ImageView ivIcon;
    public TextView tvTitle;
    public TextView tvTips;
}
