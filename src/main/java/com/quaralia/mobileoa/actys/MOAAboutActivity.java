/*
 * Shows the "关于我们" (about) screen: it sets the title, installs the layout, writes the app name
 * with the installed version, and opens the init page when tv_initpage is tapped.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.DeviceIdUtil;
import com.quaralia.mobileoa.action.InitPageUtil;

/**
 * 关于我们，显示App名称和版本信息
 */
public class MOAAboutActivity extends MOABaseActivity {
    @InjectView(R.id.tv_appname)
    TextView tvAppname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this title replaces any "viewtitle" extra the base class
        // applied.
        getNbBar().setNBTitle("关于我们");
        setLayout(R.layout.moa_about_layout);
        //当前版本
        String version = DeviceIdUtil.getVersionName(this);
        // tvAppname is read only after setLayout has installed the layout it is bound from; with
        // version "2.1.0" the text is the app name followed by " V2.1.0".
        tvAppname.setText(getString(R.string.app_name) + " V" + version);
    }

    @OnClick(R.id.tv_initpage)
    public void onClickInitpage(View view) {
        InitPageUtil.showInitPage(getActivity());
    }

}
