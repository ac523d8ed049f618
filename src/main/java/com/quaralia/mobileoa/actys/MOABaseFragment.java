/*
 * Fragment counterpart of MOABaseActivity: it sets up the title bar through FrameHelper, shows
 * loading through one ProgressHUD held in mProgressHUD, and logs entry and visibility changes. In
 * onActivityCreated it makes the title bar tall enough to sit under the status bar on API 19 and
 * above. popupWindow and sideMenu are public slots that subclasses fill, and onDestroy drops them.
 * onVisible and onInVisible log the current title as the fragment is shown or hidden.
 */
package com.quaralia.mobileoa.actys;

import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.progresshud.widget.ProgressHUD;
import com.quaralia.frame.R;
import com.quaralia.frame.common.helper.FrameHelper;
import com.quaralia.frame.core.app.BaseFragment;
import com.quaralia.frame.core.controls.PopupWindowHelper;
import com.quaralia.frame.core.controls.SideMenuHelper;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.mobileoa.action.LogUtil;

/**
 * MOA项目扩展的Fragment
 *
 */
public class MOABaseFragment extends BaseFragment {
    ProgressHUD mProgressHUD;
    public PopupWindowHelper popupWindow;
    public SideMenuHelper sideMenu;

    @Override
    public void initNB() {
        FrameHelper.initNbBar(getNbBar(), getActivity());
    }

    public void showNetStatus() {
        showStatus(FrameHelper.getNetStatusCode(), FrameHelper.getNetStatusMessage());
    }

    /**
     * Lets a caller show a chosen code and message instead of FrameHelper's last network status.
     */
    public void showNetStatus(int code, String messageResId) {
        showStatus(code, messageResId);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    public void showProgress(String msg) {
        // A HUD still shown is dismissed before the next one replaces it, so hideProgress always
        // dismisses the one on screen.
        hideProgress();
        // The message text is shown in the HUD; the no-argument overload passes an empty string.
        mProgressHUD = ProgressHUD.show(getContext(), msg, true, true, null);
    }

    public void showProgress() {
        hideProgress();
        mProgressHUD = ProgressHUD.show(getContext(), "", true, true, null);
    }

    public void hideProgress() {
        try {
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.writeLogThread("Fragment_进入模类名－>", getClass().getName());

        // Same sizing as the activity: status bar height plus 50dp in pixels, at the host
        // activity's display width.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0)
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            RelativeLayout nbRoot = (RelativeLayout) findViewById(R.id.nbRoot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(), statusBarHeight + DensityUtil.dip2px(getContext(), 50));
            nbRoot.setLayoutParams(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the references lets the helpers be collected with the fragment.
        if (popupWindow != null) {
            popupWindow = null;
        }
        if (sideMenu != null) {
            sideMenu = null;
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Uses the title on screen at the moment the fragment becomes visible.
        LogUtil.writeLogThread("Fragment_恢复进入模块－>", getNbBar().nbTitle.getText().toString());
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        LogUtil.writeLogThread("Fragment_离开模块－>", getNbBar().nbTitle.getText().toString());
    }
}
