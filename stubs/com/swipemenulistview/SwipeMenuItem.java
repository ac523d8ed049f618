// Stands in for the swipe-menu list view library (com.swipemenulistview), which no registry serves.
package com.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One menu button: background, width in px, title, title size (sp) and title colour.
 */
public class SwipeMenuItem {
    Context context;
    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** 背景 */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** 宽度(px) */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 标题字号(sp) */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /** 标题颜色 */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
