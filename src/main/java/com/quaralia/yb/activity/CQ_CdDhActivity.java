/*
 * Shows one web page full screen, with its address taken from the PAGE_URL extra. onCreate sets
 * the layout, hides the bar and configures the web view. It installs a chrome client that grants
 * location only to the page's own origin, then loads the address. The back key walks the web
 * history first, and the back image closes the screen.
 */
package com.quaralia.yb.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class CQ_CdDhActivity extends MOABaseActivity {
    @InjectView(R.id.wssb_webview)
    WebView webView;
    private String url;
    @InjectView(R.id.iv_back)
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isSetOOrientation = false;
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wssbweb_view);
        getNbBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Without the extra, url stays null, and the location check parses the text "null". That
        // text has no scheme or host, so every location request is refused.
        if (intent.hasExtra("PAGE_URL"))
            url = getIntent().getStringExtra("PAGE_URL");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);


        //支持localstorage API
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String originUrl, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(originUrl, callback);
                // Grants location only to the origin of the page this screen opened (scheme, host and
                // port of PAGE_URL), for this request only; false means the grant is not remembered.
                Uri origin = Uri.parse(originUrl), page = Uri.parse(String.valueOf(url));
                // Uri.getPort is -1 when no port is written, so an origin with an explicit port
                // such as 8443 does not match a page address without one.
                callback.invoke(originUrl, TextUtils.equals(origin.getScheme(), page.getScheme())
                        && TextUtils.equals(origin.getHost(), page.getHost()) && origin.getPort() == page.getPort(), false);
                super.onGeolocationPermissionsShowPrompt(originUrl, callback);
            }
        });
        webView.loadUrl(url);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the screen stays open while there is web history;
        // with none, the base class handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  //表示按返回键 时的操作
            webView.goBack(); //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick(R.id.iv_back)
    public void onclick() {
        finish();
    }
}
