/*
 * Hosts a web page inside a fragment. onActivityCreated resolves the model, builds the WebView,
 * applies the navigation bar options, wires the JSBridge, the loading indicator and full-screen
 * view handling, and finally loads model.pageUrl. wv and model are public, so the bridge, the MQTT
 * receiver and the API methods that are passed this fragment can read them. wv stays null until
 * onActivityCreated runs. A broadcast receiver registered by an API is unregistered in onDestroy.
 */
package com.quaralia.webloader.view;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.model.EJSModel;

import java.util.HashMap;
import java.util.Map;

/**
 * H5页面容器：按model加载页面，页面通过JSBridge调用原生API。
 * 未设置model时从宿主Activity的Intent参数构造（WebloaderAction.getEJSModel）。
 */
public class EJSFragment extends MOABaseFragment {
	public EJSModel model;
	public WebView wv;
	// 页面全屏显示的视图（如全屏视频），没有时为null
	public View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	// 页面加载时是否显示loading
	public boolean isshowLoading = true;
	// API注册的广播（如Mqtt消息），页面销毁时注销
	public BroadcastReceiver broadcastReceiver;
	// 页面留下的回调，按名称保存（如"refushpay"）
	private Map<String, Callback> ejsCallback = new HashMap<String, Callback>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model assigned before this point is kept; otherwise the model is built from the host
		// activity's intent extras.
		if (model == null) {
			model = WebloaderAction.getEJSModel(getActivity().getIntent());
		}
		wv = new WebView(getActivity());
		setLayout(wv);
		getNbBar().setNBTitle(model.pageTitle);
		if (!model.showNavigation) {
			getNbBar().hide();
		}
		if (!model.showBackButton) {
			getNbBar().nbBack.setVisibility(View.GONE);
		}
		wv.getSettings().setJavaScriptEnabled(true);
		// The bridge is added before loadUrl, so window.EJSBridge is already available to the
		// first page load.
		wv.addJavascriptInterface(new JSBridge(this), JSBridge.NAME);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (isshowLoading) {
					showLoading();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (isshowLoading) {
					hideLoading();
				}
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// The view and its callback are stored so that hideCustomView can later remove the
				// view and notify the WebView.
				customView = view;
				customViewCallback = callback;
				((ViewGroup) getActivity().getWindow().getDecorView()).addView(view,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// The page is hidden while the full-screen view covers the decor view at full
				// width and height.
				wv.setVisibility(View.GONE);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
		});
		wv.loadUrl(model.pageUrl);
	}

	/**
	 * 关闭页面的全屏视图，回到页面
	 */
	public void hideCustomView() {
		((ViewGroup) customView.getParent()).removeView(customView);
		// Reaching this line requires onShowCustomView to have set both customView and
		// customViewCallback; clearing customView marks that no full-screen view remains.
		customView = null;
		wv.setVisibility(View.VISIBLE);
		customViewCallback.onCustomViewHidden();
	}

	public Map<String, Callback> getEjsCallback() {
		return ejsCallback;
	}

	public void setEjsCallback(Callback callback, String name) {
		// A later callback saved under the same name replaces the earlier one.
		ejsCallback.put(name, callback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a receiver that an API actually registered is unregistered; the field itself is
		// left as it is.
		if (broadcastReceiver != null) {
			getContext().unregisterReceiver(broadcastReceiver);
		}
	}
}
