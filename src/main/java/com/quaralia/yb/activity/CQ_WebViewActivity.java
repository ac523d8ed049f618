/*
 * Shows a titled web page whose title and address come from the PAGE_TITLE and PAGE_URL extras,
 * each with a built-in default. The web view gets scripts, zoom, wide viewport and DOM storage.
 * Its client cancels loads that hit certificate errors, and its chrome client grants location only
 * to the page's origin. The back key walks the web history before leaving.
 */
package com.quaralia.yb.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class CQ_WebViewActivity extends MOABaseActivity {
    private String title;
    @InjectView(R.id.wssb_webview)
    WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.cq_web_activity);

        title = getIntent().getStringExtra("PAGE_TITLE");
        // The title default covers a null or empty title, but the address below falls back only
        // when null, so an empty PAGE_URL is loaded as given.
        title = title != null && !title.isEmpty() ? title : "信息";
        url = getIntent().getStringExtra("PAGE_URL");
        url = url != null ? url : "https://www.cqrb.cn/html/cqrb/2019-07/24/005/content_237349.htm";
        getNbBar().setNBTitle(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);


        //支持localstorage API
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops that load outright instead of showing content from a connection
                // that failed certificate checks.
                handler.cancel();  //拒绝无效证书
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String originUrl, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(originUrl, callback);
                // Grants location only to the origin of the page this screen opened (scheme, host and
                // port of its address), for this request only; false means the grant is not kept.
                Uri origin = Uri.parse(originUrl), page = Uri.parse(url);
                // Uri.getPort gives -1 when no port is written, so a page address without a port
                // does not match an origin that writes one out, such as 443.
                callback.invoke(originUrl, TextUtils.equals(origin.getScheme(), page.getScheme())
                        && TextUtils.equals(origin.getHost(), page.getHost()) && origin.getPort() == page.getPort(), false);
                super.onGeolocationPermissionsShowPrompt(originUrl, callback);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key while history exists keeps the screen open; otherwise the base class
        // gets it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  //表示按返回键 时的操作
            webView.goBack(); //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
