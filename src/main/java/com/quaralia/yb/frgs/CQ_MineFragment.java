/*
 * Sets up the personal center web tab. It hides the native navigation bar and, only if no model
 * has been assigned yet, builds one from an Intent carrying the mine-page URL, the viewtitle and
 * the link flag, then hands over to the parent.
 */
package com.quaralia.yb.frgs;

import android.content.Intent;
import android.os.Bundle;

import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;

/**
 * 个人中心页面
 */
public class CQ_MineFragment extends EJSFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        this.getNbBar().hide();

        Intent intent = new Intent();
        intent.putExtra("PAGE_URL", MOABaseInfo.getMineH5URL());

        Class cls = null;
        try {
            cls = Class.forName(getActivity().getLocalClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        intent.setClass(getActivity(),
                cls);

        intent.putExtra("viewtitle", "个人中心");
        intent.putExtra("hrefEnable", true);


        // A model assigned beforehand by YB_TabbarFragment.setItem is kept, so the extras above
        // are then not used.
        if (model == null) model = WebloaderAction.getEJSModel(intent);
        super.onActivityCreated(savedInstanceState);
    }
}
