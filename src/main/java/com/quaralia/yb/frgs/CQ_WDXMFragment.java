/*
 * Sets up the my-projects web page. It leaves the navigation bar visible and asks for it through
 * showNavigation. It always replaces model with one built from the Intent before the parent's
 * onActivityCreated runs.
 */
package com.quaralia.yb.frgs;

import android.content.Intent;
import android.os.Bundle;

import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;

/**
 * 我的项目
 */
public class CQ_WDXMFragment extends EJSFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Intent intent = new Intent();

        intent.putExtra("PAGE_URL", MOABaseInfo.getMineProjectH5URL());

        Class cls = null;
        try {
            cls = Class.forName(getActivity().getLocalClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        intent.setClass(getActivity(),
                cls);

        intent.putExtra("viewtitle", "我的项目");
        intent.putExtra("showNavigation", true);
        intent.putExtra("hrefEnable", true);//不屏蔽

        // There is no null check here, so any model assigned beforehand, for example by
        // YB_TabbarFragment.setItem, is overwritten by the one built from the Intent.
        model = WebloaderAction.getEJSModel(intent);
        super.onActivityCreated(savedInstanceState);
    }

}
