/*
 * Hosts a web page fragment inside an activity and passes system events on to it. onCreate hides
 * the navigation bar, builds the fragment's model from the launching intent, adds the fragment to
 * frgContent and registers a receiver for ACTION_NAME broadcasts, which onDestroy unregisters. A
 * matching broadcast sends its errCode to the callback the page stored under "refushpay", which
 * CustomBridgeImpl.startWxPay puts there. Back presses, pause and resume go to the fragment's
 * custom view or its WebView.
 */
package com.quaralia.webloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.view.EJSFragment;
import com.selectphotos.util.PhotoSelector;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebLoader extends MOABaseActivity {

	EJSFragment fragment;
	public static final String ACTION_NAME = "支付刷新";
	
	/**
	 * Runs for each ACTION_NAME broadcast; the errCode extra is read with toString directly, so it
	 * must be present. If the page has stored no "refushpay" callback, the broadcast is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_NAME)) {
                String errCode= intent.getExtras().get("errCode").toString();
                Callback callback = fragment.getEjsCallback().get("refushpay");
				if (callback != null) {
					JSONObject e = new JSONObject();
					try {
						e.put("errCode", errCode);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					callback.apply(JSBridge.getSuccessJSONObject(e));
				}
            }
        }
    };

	@Override
	public void onBackPressed() {
		// Checks run in order: an open full-screen custom view is closed first. Otherwise, if the
		// page asked for the system back key, the key goes to the page's onClickBackEJS('1') and
		// the activity stays open.
		if (fragment.customView != null) {
			fragment.hideCustomView();
		} else if (fragment.model.isListenerSysBack) {
			fragment.wv.loadUrl("javascript:onClickBackEJS('1')");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// no orientation-specific handling
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.frm_ejs_webloader);
		fragment = new EJSFragment();
		// The model comes from the launching intent and is set before the transaction is
		// committed, so it is in place when the fragment is attached.
		fragment.model = WebloaderAction.getEJSModel(getActivity().getIntent());
		getFragmentManager().beginTransaction().add(R.id.frgContent, fragment).commit();
		registerBoradcastReceiver();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
	

	@Override
	protected void onPause() {
		super.onPause();
		// The fragment is added through a transaction, so its WebView may not exist yet; hence the
		// null check here and in onResume.
		if (fragment.wv != null)
			fragment.wv.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// PhotoSelector state is cleared each time the activity comes back to the foreground,
		// before the WebView resumes.
		PhotoSelector.clear();
		if (fragment.wv != null)
			fragment.wv.onResume();
		
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}
}
