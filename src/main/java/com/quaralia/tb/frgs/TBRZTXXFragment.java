/*
 * Sets up an embedded web page screen. It hides the navigation bar's back button, then builds an
 * intent carrying the page URL, the hosting activity's class and a title. WebloaderAction turns
 * that intent into the model field, and only after that is the parent's onActivityCreated called.
 */
package com.quaralia.tb.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;

public class TBRZTXXFragment extends EJSFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		getNbBar().nbBack.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.putExtra("PAGE_URL", "http://203.0.113.10:9999/project.dcloud.bidding/html/MemberClient/subjectInfo/subjectInfo.html");
		Class cls = null;
		try {
			cls = Class.forName(getActivity().getLocalClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		intent.setClass(getActivity(), cls);
		intent.putExtra("viewtitle", "DisplayUtil");
		// The model is assigned before the call to super, so the parent sees this configuration
		// when it runs.
		model = WebloaderAction.getEJSModel(intent);
		super.onActivityCreated(savedInstanceState);
	}

}
