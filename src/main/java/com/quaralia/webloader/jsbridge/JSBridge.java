/*
 * Dispatches page calls to native code by reflection. call posts the work to the WebView's thread,
 * loads the IBridge class named by the fragment's model and invokes the matching static method.
 * Any failure becomes a code-0 reply through Callback. The bridge sends nothing on success, so the
 * invoked API method has to reply itself.
 */
package com.quaralia.webloader.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quaralia.webloader.view.EJSFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 页面与原生的桥：以 NAME 注入页面，页面调用
 * window.EJSBridge.call(方法名, JSON参数, 回调id)，由 model.customAPIPath 指定的 IBridge 类中同名静态方法处理，
 * 结果经 Callback 交回页面。
 * 返回格式：成功 {"code":1,"msg":"","result":{...}}，失败 {"code":0,"msg":"..."}。
 */
public class JSBridge {
	public static final String NAME = "EJSBridge";

	private EJSFragment fragment;

	public JSBridge(EJSFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 页面调用入口（在JS线程上被调用，转到主线程执行）
	 */
	@JavascriptInterface
	public void call(final String method, final String param, final String callbackId) {
		final WebView wv = fragment.wv;
		// JavascriptInterface methods run off the UI thread, while the WebView must be used on its
		// own thread, so the work is posted there.
		wv.post(new Runnable() {
			@Override
			public void run() {
				Callback callback = new Callback(wv, callbackId);
				try {
					// A null or empty param becomes {}; text that is not a JSON object throws and
					// is reported through the generic catch.
					JSONObject jsonParam = TextUtils.isEmpty(param) ? new JSONObject() : new JSONObject(param);
					// asSubclass rejects a class that does not implement IBridge; that also lands
					// in the generic catch, with e.toString() as msg.
					Class<? extends IBridge> cls = Class.forName(fragment.model.customAPIPath).asSubclass(IBridge.class);
					// getMethod finds only public methods with exactly these four parameter types;
					// any other name or signature raises NoSuchMethodException.
					Method m = cls.getMethod(method, EJSFragment.class, WebView.class, JSONObject.class, Callback.class);
					// Because the receiver is null, only static methods can be invoked.
					m.invoke(null, fragment, wv, jsonParam, callback);
				} catch (NoSuchMethodException e) {
					callback.apply(getFailJSONObject("未找到API: " + method));
				} catch (Exception e) {
					callback.apply(getFailJSONObject(e.toString()));
				}
			}
		});
	}

	public static JSONObject getSuccessJSONObject() {
		// With no argument, the reply is {"code":1,"msg":"","result":{}}.
		return getSuccessJSONObject(new JSONObject());
	}

	public static JSONObject getSuccessJSONObject(JSONObject result) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", 1);
			jo.put("msg", "");
			jo.put("result", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static JSONObject getFailJSONObject(String msg) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", 0);
			jo.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
