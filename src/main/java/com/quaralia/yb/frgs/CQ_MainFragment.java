/*
 * Sets up the home web tab. Before the parent's onActivityCreated runs, it hides the native
 * navigation bar, turns off the loading indicator and, if no page model is set yet, builds one
 * from an Intent that carries the home URL, title and link flag.
 */
package com.quaralia.yb.frgs;

import android.content.Intent;
import android.os.Bundle;

import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;

/**
 * CQ首页面
 */
public class CQ_MainFragment extends EJSFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        this.getNbBar().hide();

        Intent intent = new Intent();

        Class cls = null;
        try {
            cls = Class.forName(getActivity().getLocalClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        intent.setClass(getActivity(),
                cls);
        intent.putExtra("PAGE_URL",
                MOABaseInfo.getSYH5URL());
        intent.putExtra("PAGE_TITLE", "首页");
        intent.putExtra("hrefEnable", true);
        isshowLoading = false;//首页不显示loading了

        // A model that was assigned earlier is kept, such as the one YB_TabbarFragment.setItem
        // gives this fragment from the tab URL. In that case none of the extras above are used.
        if (model == null) model = WebloaderAction.getEJSModel(intent);
        // model and isshowLoading are filled in before this call, so they are already set when the
        // parent's onActivityCreated runs.
        super.onActivityCreated(savedInstanceState);
    }
}
