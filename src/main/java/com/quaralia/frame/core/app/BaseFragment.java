/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the same base layout, builds the
 * navigation bar from it and calls initNB before returning the root view. The back button finishes
 * the host activity instead of removing the fragment. Resume, pause and show/hide changes are
 * turned into onVisible and onInVisible calls.
 */
package com.quaralia.frame.core.app;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.frame.core.controls.ToastUtil;

/**
 * 框架基础Fragment：与BaseActivity相同的导航栏 + 内容区布局
 */
public class BaseFragment extends Fragment {
    private View rootView;
    private NbBar nbBar;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(BaseLayoutUtil.getBaseLayoutId(), container, false);
        nbBar = new NbBar(rootView);
        nbBar.nbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        nbBar.nbRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNBRight();
            }
        });
        initNB();
        return rootView;
    }

    public NbBar getNbBar() {
        return nbBar;
    }

    public void setLayout(int layoutId) {
        setLayout(LayoutInflater.from(getActivity()).inflate(layoutId, (ViewGroup) findViewById(BaseLayoutUtil.getBaseContentId()), false));
    }

    public void setLayout(View v) {
        ViewGroup content = (ViewGroup) findViewById(BaseLayoutUtil.getBaseContentId());
        content.removeAllViews();
        content.addView(v);
    }

    /**
     * Lookups go through the inflated root, so setLayout and findViewById work only after
     * onCreateView has run.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void showStatus(int code, String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    public void showLoading() {
        progressDialog = ProgressDialog.show(getActivity(), null, null, true, true);
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void initNB() {
    }

    public void onNBRight() {
    }

    /**
     * 页面可见/不可见回调
     */
    public void onVisible() {
    }

    public void onInVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is not reported on resume or pause. If two fragments are added and one
        // is hidden, only the one on screen gets onVisible.
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onInVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide switches arrive here rather than through resume and pause, so visibility
        // changes are still reported while the fragment stays resumed.
        if (hidden) {
            onInVisible();
        } else {
            onVisible();
        }
    }
}
