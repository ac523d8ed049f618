/*
 * Builds a tab bar from four semicolon-separated extras of the launching Intent: titles, icon
 * strings, selected icons and page URLs. Each tab gets a new EJSFragment and the stock app
 * drawables, and YB_TabbarFragment is added to show them. A left menu fragment is added and the
 * right drawer stays locked closed.
 */
package com.quaralia.yb.webloader;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.mobileoa.frgs.MOALeftMenuFragment;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.yb.frgs.YB_TabbarFragment;
import com.quaralia.yb.model.YBTabIconModel;

/**
 * 页面入口，通过传入的参数加载底部导航页面
 */
public class Areas_BaseWebLoader extends Activity {
    DrawerLayout mDrawerLayout;

    public static Activity activity;
    YB_TabbarFragment fragmentbar;
    EJSFragment fragment;
    String[] titleItems, iconItems, iconItemSelecteds, urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_basewebloader);
        findViewById(R.id.iv_main_bg).setVisibility(View.GONE); // 启动图只在主页显示
        // Static reference to the most recently created instance.
        activity = this;

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT); // 禁用右滑菜单
        getFragmentManager().beginTransaction()
                .add(R.id.id_left_menu, new MOALeftMenuFragment()).commit();

        /*入参 顺序不要错*/
        titleItems = getIntent().getExtras().get("titleItems").toString().split(";");
        // split drops trailing empty entries, so "a;b;" yields two items, not three.
        iconItems = getIntent().getExtras().get("iconItems").toString().split(";");
        iconItemSelecteds = getIntent().getExtras().get("iconItemSelecteds").toString().split(";");
        urls = getIntent().getExtras().get("urls").toString().split(";");

        // The four lists are parallel, and tab i uses entry i of each. For example "A;B" with
        // "u1;u2" gives two tabs. Any count mismatch shows a toast and no tab bar is added.
        if (titleItems.length == iconItems.length && titleItems.length == iconItemSelecteds.length
                && titleItems.length == urls.length) {
            fragmentbar = new YB_TabbarFragment();
            // This static array is set before the fragment is committed because YB_TabbarFragment
            // reads it in onCreateView.
            YB_TabbarFragment.tabModels = new YBTabIconModel[titleItems.length];

            for (int i = 0; i < titleItems.length; i++) {
                // Each tab's fragment starts without a model; setItem gives it one from the tab
                // URL when the tab is first shown.
                YB_TabbarFragment.tabModels[i] = new YBTabIconModel(titleItems[i],
                        R.drawable.moa_tab_app_normal, R.drawable.moa_tab_app_selected, new EJSFragment(), urls[i],iconItems[i]);
            }


            getFragmentManager().beginTransaction().add(R.id.frgTabbar, fragmentbar).commit();
        } else {
            ToastUtil.showToast(Areas_BaseWebLoader.this, "输入参数不合法！");
        }
    }
}
