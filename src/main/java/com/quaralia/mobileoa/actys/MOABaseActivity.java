/*
 * Base class for the app's activities, adding shared startup, loading-indicator and logging
 * behaviour to BaseActivity. onCreate locks the screen to portrait unless isSetOOrientation is
 * false, and applies a "viewtitle" extra as the title. It also logs the class name, adjusts the
 * content view when the device has a navigation bar, and on API 19 and above makes the title bar
 * tall enough to sit under the status bar. Loading is shown through one ProgressHUD held in
 * mProgressHUD, and onStart/onStop log the current title as the user enters and leaves the screen.
 */
package com.quaralia.mobileoa.actys;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.progresshud.widget.ProgressHUD;
import com.quaralia.frame.R;
import com.quaralia.frame.common.helper.FrameHelper;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.mobileoa.action.LogUtil;
import com.quaralia.mobileoa.utils.MVPConfig;
import com.quaralia.yb.AndroidWorkaround;

/**
 * 项目的扩展Activity
 *
 */
public class MOABaseActivity extends BaseActivity {
    FrameLayout baseContent;
    ProgressHUD mProgressHUD;
    /**
     * Read inside onCreate, so a subclass must set it to false before that runs, for example in a
     * field initializer, to keep free rotation.
     */
    public boolean isSetOOrientation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSetOOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        setDefaultTitle();
        baseContent = (FrameLayout) findViewById(BaseLayoutUtil.getBaseContentId());
        LogUtil.writeLogThread("进入模块类名－>", getLocalClassName());
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        // Applies from API 19 upward; a missing status_bar_height resource leaves the height at 0
        // and gives just the 50dp bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0)
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            RelativeLayout nbRoot = (RelativeLayout) findViewById(R.id.nbRoot);
            // Full display width by status bar height plus 50dp; with a 72px status bar at density
            // 3 this is 72 + 150 = 222px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), statusBarHeight + DensityUtil.dip2px(getContext(), 50));
            nbRoot.setLayoutParams(lp);
        }
    }

    @Override
    public void setLayout(View v) {
        super.setLayout(v);
    }

    public void setDefaultTitle() {
        String viewtitle = getIntent().getStringExtra("viewtitle");
        if (viewtitle != null) {
            getNbBar().setNBTitle(viewtitle);
        }
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    public void showNetStatus() {
        // Shows the status code and message last recorded by FrameHelper.
        showStatus(FrameHelper.getNetStatusCode(), FrameHelper.getNetStatusMessage());
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void showProgress() {
        // A HUD still shown is dismissed before the next one replaces it, so hideProgress always
        // dismisses the one on screen.
        hideProgress();
        mProgressHUD = ProgressHUD.show(getContext(), "", true, true, null);
    }

    @Override
    public void hideProgress() {
        // Exceptions from dismiss are printed rather than thrown, so callers can hide at any point
        // without guarding.
        try {
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the title text currently shown, so the log follows whatever title was set last.
        LogUtil.writeLogThread("恢复进入模块－>", getNbBar().nbTitle.getText().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.writeLogThread("离开模块－>", getNbBar().nbTitle.getText().toString());
    }

    /**
     * 统一初始化nb
     */
    @Override
    public void initNB() {
        FrameHelper.initNbBar(getNbBar(), getActivity());
    }


    /**
     * Cached after the first successful lookup in initStatusBar.
     */
    private View statusBarView;

    /**
     * 是否需要设置t透明状态栏
     */
    protected boolean isStatusBar() {
        return MVPConfig.isStatusBar();
    }

    /**
     * 是否是状态栏是浅色亮主题
     */
    protected boolean isStatusBarLight() {
        return MVPConfig.isStatusBarLight;
    }

    /*** 设置状态栏 */
    private void initStatusBar() {
        if (statusBarView == null) {
            // Looks up the platform's "statusBarBackground" view by name, since its id is not
            // exposed as a constant; if it is not found, nothing is changed.
            int statusBarBackgroundId_view = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(statusBarBackgroundId_view);
        }
        if (statusBarView != null) {
            // For a light theme the current background is cleared before the MVPConfig drawable is
            // applied.
            if (isStatusBarLight()) {
                statusBarView.setBackgroundDrawable(null);
            }
            statusBarView.setBackgroundResource(MVPConfig.statusDrawable);
        }

    }


}
