/*
 * Hosts a bottom tab bar whose tabs come from the static tabModels array, which the launching
 * activity fills before adding this fragment. onCreateView inflates one item per model, wraps the
 * row in a CustomFrmBar that reports clicks back here, and selects the restored or first tab. On a
 * tab's first visit, its fragment is added with its index as tag and given a model built from the
 * tab URL. Later visits only show that fragment and hide the others. Static fields let other pages
 * reach this instance and the bar.
 */
package com.quaralia.yb.frgs;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.yb.activity.CQ_LoginActivity;
import com.quaralia.yb.model.YBTabIconModel;
import com.quaralia.yb.webloader.CustomFrmBar;

/**
 * tabbar fragment 页面
 * <p>
 * 底部导航条，其对应的Fragment类别必须为EJSFragment夹加载出来
 */

public class YB_TabbarFragment extends Fragment implements
        CustomFrmBar.FrmTabbarListener {

    /**
     * 顶级页面对象，其他页面可以调用此对象的方法直接跳转
     */
    public static YB_TabbarFragment mainTabbarFragment;

    /**
     * 对应的model数组
     */
    public static YBTabIconModel[] tabModels;

    /**
     * 导航对象
     */
    public static CustomFrmBar tabbar;
    /**
     * 默认第一个导航
     */
    public static int index = 0;


    /**
     * The bar is highlighted directly because setItem only swaps fragments, and a programmatic
     * selection fires no click.
     */
    private void setDefaultIndex(int defaultIndex) {
        setItem(defaultIndex);
        tabbar.changeSelectedIcon(defaultIndex);
    }

    /**
     * 更新指定的角标，index为从0开始的序号
     */
    public void changeTips(int index, String tipsvalue) {
        // The bar hides the badge for null, blank or "0" and shows "99" for anything longer than
        // two characters.
        tabbar.setItemTipsValue(index, tipsvalue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A later instance replaces this reference.
        mainTabbarFragment = this;

        // An unset array is treated as empty, so the loop below adds no items.
        if (tabModels == null) {
            tabModels = new YBTabIconModel[0];
        }

        View root = inflater.inflate(R.layout.frm_maintabbarlayout, null);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        LinearLayout llTabbar = (LinearLayout) root.findViewById(R.id.llTabbar);
        // CustomFrmBar.create pairs the i-th inflated child with tabModels[i], so this loop must
        // add exactly one item per model.
        for (int i = 0; i < tabModels.length; i++) {
            View tabItem = inflater.inflate(R.layout.frm_tabitem, null);
            llTabbar.addView(tabItem, lparam);
        }
        tabbar = new CustomFrmBar(llTabbar, tabModels);
        tabbar.setSelectedColor(getResources().getColor(R.color.tab_bg));
        tabbar.setTabbarListener(this);
        tabbar.create();

        // After recreation, the static index is restored from the value onSaveInstanceState wrote,
        // defaulting to 0.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index", 0);
        }

        setDefaultIndex(savedInstanceState != null ? index : 0);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
    }

    @TargetApi(17)
    public void setItem(int index) {
        // Fragments are tagged with their tab index as a string, for example "1" for the second
        // tab. Later calls find and hide them by that tag.
        Fragment newfragment = tabModels[index].fragment;
        Fragment oldfragment = getFragmentManager().findFragmentByTag("" + index);

        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        if (oldfragment == null) {
            // 尝试为newfragment设置参数，这样创建页面的时候就不需要再次显示设置了
            EJSModel ejsModel = new EJSModel();
            ejsModel.pageUrl = tabModels[index].url;
            ejsModel.hrefEnable = true;
            ejsModel.showBackButton = false;
            // If the fragment is not an EJSFragment, the cast throws. The exception is ignored and
            // the fragment is added without a model.
            try {
                ((EJSFragment) newfragment).model = ejsModel;
            } catch (Exception ex) {
            }

            beginTransaction.add(R.id.frgContent, newfragment, "" + index);
        } else {
            beginTransaction.show(oldfragment);
        }

        // Every other tab's fragment that has already been added is hidden, so only the selected
        // one stays visible.
        for (int i = 0; i < tabModels.length; i++) {
            if (i == index) {
                continue;
            }
            Fragment hidefragment = getFragmentManager().findFragmentByTag("" + i);
            if (hidefragment != null) {
                beginTransaction.hide(hidefragment);
            }
        }
        beginTransaction.commit();
    }

    /**
     * CustomFrmBar calls this after it has already highlighted the clicked item.
     */
    @Override
    public void tabbarItemClickListener(int index) {
        // 除首页外，未登录时还原选中状态并跳转到登录页
        if (index != 0 && !OaActionUtil.isLogin()) {
            tabbar.changeSelectedIcon(this.index);
            Intent intent = new Intent(getActivity(), CQ_LoginActivity.class);
            intent.putExtra("index", index + "");
            startActivity(intent);
        } else {
            // The index is remembered so that onSaveInstanceState and a refused click can return
            // to this tab.
            this.index = index;
            setItem(index);
        }
    }
}
