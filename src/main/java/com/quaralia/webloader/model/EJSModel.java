/*
 * Holds display and behaviour settings for a web page view as public fields with default values,
 * and copy() builds a new instance that carries the same values.
 */
package com.quaralia.webloader.model;

/**
 * A new instance starts from the defaults declared below, and callers change the fields directly.
 */
public class EJSModel {
    // 帮组类API对象客户化路径
    public String customAPIPath = "com.quaralia.webloader.jsbridge.CustomBridgeImpl";
    // 显示导航栏，默认true
    public boolean showNavigation = true;
    // 显示返回按钮，默认true
    public boolean showBackButton = true;
    // 导航栏右侧文本，默认为null
    public String nbRightText;
    // 导航栏右侧图片，默认为null
    public String nbRightImage;
    // 显示自定义加载进度条，默认true
    public boolean showLoadProgress = true;
    // 显示搜索栏, 默认false
    public boolean showSearchBar = false;
    // 页面加载完成后自动关闭加载动画， 默认true
    public boolean autoHideLoading = true;
    // 监听导航栏返回事件, 默认false
    public boolean isListenerNBBack = false;
    // 监听系统返回事件, 默认false
    public boolean isListenerSysBack = false;
    // 支持方向，默认"1"
    public String orientation = "1";
    // 使用自定义window.location.href，默认false
    public boolean hrefEnable = false;
    // 默认页面标题
    public String pageTitle;
    // 默认页面链接, 默认为about:blank
    public String pageUrl = "about:blank";

    /**
     * Assigns each of the fourteen fields by hand, so a field added to the class must also be
     * copied here or the copy keeps that field's default. Every field is a primitive or an
     * immutable String, so later changes to one instance do not reach the other.
     */
    public EJSModel copy(){
        EJSModel model = new EJSModel();
        model.customAPIPath = this.customAPIPath;
        model.showNavigation = this.showNavigation;
        model.nbRightText = this.nbRightText;
        model.nbRightImage = this.nbRightImage;
        model.showBackButton = this.showBackButton;
        model.showLoadProgress = this.showLoadProgress;
        model.showSearchBar = this.showSearchBar;
        model.autoHideLoading = this.autoHideLoading;
        model.isListenerNBBack = this.isListenerNBBack;
        model.isListenerSysBack = this.isListenerSysBack;
        model.orientation = this.orientation;
        model.hrefEnable = this.hrefEnable;
        model.pageTitle = this.pageTitle;
        model.pageUrl = this.pageUrl;
        return model;
    }
}
