/*
 * Base screen that places every page in a shared frame. onCreate sets the base layout, which holds
 * a navigation bar and a content area. It wires back and right-hand taps to the overridable
 * onNBBack and onNBRight, then calls initNB. Subclasses call setLayout after super.onCreate to
 * fill the content area. The loading helpers wrap one progress dialog.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.frame.core.controls.ToastUtil;

import butterknife.ButterKnife;

/**
 * 框架基础Activity：导航栏 + 内容区，setLayout把页面布局放入内容区
 */
public class BaseActivity extends Activity {
    private NbBar nbBar;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BaseLayoutUtil.getBaseLayoutId());
        nbBar = new NbBar(getWindow().getDecorView());
        nbBar.nbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNBBack();
            }
        });
        nbBar.nbRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNBRight();
            }
        });
        // initNB runs after the bar's listeners are set, so an override can change the bar's views
        // and text. The content area is still empty at this point.
        initNB();
    }

    public NbBar getNbBar() {
        return nbBar;
    }

    public void setLayout(int layoutId) {
        setLayout(getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(BaseLayoutUtil.getBaseContentId()), false));
    }

    public void setLayout(View v) {
        ViewGroup content = (ViewGroup) findViewById(BaseLayoutUtil.getBaseContentId());
        content.removeAllViews();
        content.addView(v);
        // Injection runs after the view is attached, so the subclass's annotated fields bind to
        // the new content.
        ButterKnife.inject(this);
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * 显示状态提示（如网络状态）
     */
    public void showStatus(int code, String message) {
        ToastUtil.showToast(this, message);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void showProgress() {
        // Each call replaces the stored dialog, so hideProgress can only hide the most recent one.
        progressDialog = ProgressDialog.show(this, null, null, true, true);
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 初始化导航栏，子类可重写
     */
    public void initNB() {
    }

    public void onNBBack() {
        finish();
    }

    public void onNBRight() {
    }
}
