/*
 * Data for one bottom tab: title, local normal and selected icon resources, its fragment, a url
 * and an optional network icon address, all set by the constructor.
 */
package com.quaralia.yb.model;

import android.app.Fragment;

/**
 * 底部导航一项：标题、图标、页面及地址
 */
public class YBTabIconModel {
    public String title;
    public int normalIcon;
    public int selectedIcon;
    public Fragment fragment;
    public String url;
    /**
     * 网络图标地址，为空时用本地图标
     */
    public String imgeurl;

    public YBTabIconModel(String title, int normalIcon, int selectedIcon, Fragment fragment, String url, String imgeurl) {
        this.title = title;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.fragment = fragment;
        this.url = url;
        this.imgeurl = imgeurl;
    }
}
