/*
 * Sets only the security settings navigation bar title after the base activity's setup, and adds
 * no content.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;

/**
 * 安全设置（设置页中未加入列表的行打开的页面）
 */
public class MOASecuritySettingActivity extends MOABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("安全设置");
    }
}
