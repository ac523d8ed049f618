package com.quaralia.frame.core.controls;

/**
 * 页面弹出菜单（MOABaseFragment持有的字段类型）
 */
public class PopupWindowHelper {
}
