/*
 * Returns the same background color resource whatever theme name is passed.
 */
package com.quaralia.frame.core.resource;

import com.quaralia.frame.R;

public class ThemeResUtil {

    /**
     * 主题对应的背景资源（只有默认主题）
     */
    public static int getThemeBackgroundId(String theme) {
        return R.color.leftmenu_bg;
    }
}
