/*
 * Returns a result to the page by running onCallbackEJS with the quoted callback id and the result
 * object's JSON text as arguments.
 */
package com.quaralia.webloader.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 页面一次调用的回调：apply把结果交回页面，调用页面的 onCallbackEJS(callbackId, result)。
 */
public class Callback {
	private WebView wv;
	private String callbackId;

	public Callback(WebView wv, String callbackId) {
		this.wv = wv;
		this.callbackId = callbackId;
	}

	public void apply(JSONObject result) {
		wv.loadUrl("javascript:onCallbackEJS(" + JSONObject.quote(callbackId) + "," + result + ")");
	}
}
