/*
 * Hosts the login web page in an EJSFragment, with the page address from MOABaseInfo and the
 * fragment's navigation turned off. The back key, pause and resume are passed on to the fragment's
 * web view. An optional index extra is saved to preferences before the fragment is added.
 */
package com.quaralia.yb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.selectphotos.util.PhotoSelector;

public class CQ_LoginActivity extends MOABaseActivity {

	private EJSFragment fragment;
	private EJSModel ejsModel;

	@Override
	public void onBackPressed() {
		// Back first closes a custom view shown by the fragment. If the page asked to listen for
		// system back, the key then calls its onClickBackEJS script instead of leaving, and only
		// otherwise does the screen close.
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
		getNbBar().setNBTitle("登录");
		getNbBar().nbBack.setVisibility(View.VISIBLE);
		Intent it = getIntent();
		if (it.hasExtra("index"))
			PrefStore.setValue("MOA_KEY_TabIndex", it.getStringExtra("index"));
		fragment = new EJSFragment();
		ejsModel = new EJSModel();
		ejsModel.pageUrl = MOABaseInfo.getLoginH5URL();
		ejsModel.showNavigation = false;
		fragment.model = ejsModel;
		getFragmentManager().beginTransaction().add(R.id.frgContent, fragment).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Null-checked because nothing can be passed on while the fragment has no web view.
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
