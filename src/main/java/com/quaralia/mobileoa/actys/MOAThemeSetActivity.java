/*
 * Sets only the theme settings navigation bar title after the base activity's setup, and adds no
 * content.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;

/**
 * 主题设置（设置页中未加入列表的行打开的页面）
 */
public class MOAThemeSetActivity extends MOABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("主题设置");
    }
}
