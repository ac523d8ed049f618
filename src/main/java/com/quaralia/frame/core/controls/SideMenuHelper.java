package com.quaralia.frame.core.controls;

/**
 * 页面侧滑菜单（MOABaseFragment持有的字段类型）
 */
public class SideMenuHelper {
}
