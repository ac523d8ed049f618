/*
 * Sets up the main-info web page. It appends a fixed relative path to the base H5 URL, packs it
 * with the viewtitle and link flag into an Intent, and always rebuilds model from that Intent
 * before the parent runs.
 */
package com.quaralia.yb.frgs;

import android.content.Intent;
import android.os.Bundle;

import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;

/**
 * 主体信息
 */
public class CQ_ZTXXFragment extends EJSFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Intent intent = new Intent();
        // The path is appended by plain concatenation, so the base from getH5URL must end in a
        // slash.
        intent.putExtra("PAGE_URL",
                MOABaseInfo.getH5URL() + "main_info/main_info.html");

        Class cls = null;
        try {
            cls = Class.forName(getActivity().getLocalClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        intent.setClass(getActivity(),
                cls);

        intent.putExtra("viewtitle", "主体信息");
        intent.putExtra("hrefEnable", true);
        // Any model assigned earlier is replaced by the one built from the Intent.
        model = WebloaderAction.getEJSModel(intent);
        super.onActivityCreated(savedInstanceState);
    }
}
