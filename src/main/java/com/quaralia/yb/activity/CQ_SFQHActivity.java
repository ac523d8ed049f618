/*
 * Hosts a second web page, from MOABaseInfo.getSfqhH5URL, in an EJSFragment with navigation off.
 * It handles back, pause and resume the same way the login screen does, but saves no extra.
 */
package com.quaralia.yb.activity;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.selectphotos.util.PhotoSelector;

public class CQ_SFQHActivity extends MOABaseActivity {
	private EJSFragment fragment;
	private EJSModel ejsModel;

	@Override
	public void onBackPressed() {
		// Order matters: a shown custom view is closed first. The page's own back handler then
		// gets the key if it asked for it, and only after that does the screen close.
		if (fragment.customView != null) {
			fragment.hideCustomView();
		} else {
			if (fragment.model.isListenerSysBack) {
				fragment.wv.loadUrl("javascript:onClickBackEJS('1')");
			} else
				super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_ejs_webloader);
		getNbBar().setNBTitle("身份切换");
		fragment = new EJSFragment();
		ejsModel = new EJSModel();
		ejsModel.pageUrl = MOABaseInfo.getSfqhH5URL();
		ejsModel.showNavigation = false;
		fragment.model = ejsModel;
		getFragmentManager().beginTransaction().add(R.id.frgContent, fragment).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (fragment.wv != null)
			fragment.wv.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		PhotoSelector.clear();
		if (fragment.wv != null)
			fragment.wv.onResume();
	}
}
