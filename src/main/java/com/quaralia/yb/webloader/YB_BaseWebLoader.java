/*
 * Sets up the main screen. It hides the native navigation bar, fills the shared tab model array
 * with two fixed tabs, home and user center, and adds YB_TabbarFragment to show them. Each tab has
 * its own fragment, page URL and drawable icons, and the splash image is hidden after a fixed
 * delay.
 */
package com.quaralia.yb.webloader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.util.ActivityUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.yb.frgs.CQ_MainFragment;
import com.quaralia.yb.frgs.CQ_MineFragment;
import com.quaralia.yb.frgs.YB_TabbarFragment;
import com.quaralia.yb.model.YBTabIconModel;

/**
 * 主页面，底部导航加载首页与用户中心
 */
public class YB_BaseWebLoader extends MOABaseActivity {

    /**
     * Static reference to the newest instance, which is also passed to ActivityUtil.init.
     */
    public static Activity activity;

    private YB_TabbarFragment fragmentbar;

    @InjectView(R.id.iv_main_bg)
    ImageView iv_main_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.yb_basewebloader);

        getNbBar().hide();
        activity = this;

        ActivityUtil.init(activity, null);

        fragmentbar = new YB_TabbarFragment();

        // This array must be filled before the tab bar fragment is committed because the fragment
        // reads it when it creates its view. Index 0 is the home tab, which needs no login.
        YB_TabbarFragment.tabModels = new YBTabIconModel[2];
        YB_TabbarFragment.tabModels[0] = new YBTabIconModel("首页", R.drawable.img_sy_normal_tab, R.drawable.img_sy_selected_tab, new CQ_MainFragment(), MOABaseInfo.getSYH5URL(), "");
        YB_TabbarFragment.tabModels[1] = new YBTabIconModel("用户中心", R.drawable.img_grzx_normal_btn, R.drawable.img_grzx_selected_btn, new CQ_MineFragment(), MOABaseInfo.getMineH5URL(), "");
        getFragmentManager().beginTransaction().add(R.id.frgTabbar, fragmentbar).commit();

        // 延时隐藏启动背景图
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 4500 ms after onCreate on the main thread, because the Handler was
                // created there.
                iv_main_bg.setVisibility(View.GONE);
            }
        }, 4500);
    }


}
