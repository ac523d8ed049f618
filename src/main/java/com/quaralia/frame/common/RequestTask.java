/*
 * Checks a JSON response at two levels before handing control to the caller. A null response shows
 * a network-failure toast. Next, ReturnInfo.Code and then BusinessInfo.Code must each equal "1";
 * if one does not, that level's Description is toasted and processing stops. Only when both checks
 * pass is deal() called.
 */
package com.quaralia.frame.common;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.frame.core.controls.ToastUtil;

/**
 * 接口应答处理：ReturnInfo和BusinessInfo的Code都为"1"时调用deal()，否则提示Description
 */
public class RequestTask {
	private Activity activity;
	private JsonObject response;
	private OnDealListener listener;

	/**
	 * 后三个参数为保留参数，调用方均传null，这里不使用
	 */
	public RequestTask(Activity activity, JsonObject response, OnDealListener listener, Object reserved1, Object reserved2,
			Object reserved3) {
		this.activity = activity;
		this.response = response;
		this.listener = listener;
	}

	public void execute() {
		if (response == null) {
			ToastUtil.showToast(activity, "网络连接失败，请稍后重试");
			return;
		}
		JsonObject returnInfo = response.getAsJsonObject("ReturnInfo");
		if (!"1".equals(getString(returnInfo, "Code"))) {
			ToastUtil.showToast(activity, getString(returnInfo, "Description"));
			return;
		}
		JsonObject businessInfo = response.getAsJsonObject("BusinessInfo");
		if (!"1".equals(getString(businessInfo, "Code"))) {
			ToastUtil.showToast(activity, getString(businessInfo, "Description"));
			return;
		}
		listener.deal();
	}

	/**
	 * A missing object, a missing field and JSON null all read as "". So a response without
	 * ReturnInfo fails the "1" check and toasts an empty description.
	 */
	private static String getString(JsonObject jo, String name) {
		if (jo == null) {
			return "";
		}
		JsonElement e = jo.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public interface OnDealListener {
		void deal();
	}
}
