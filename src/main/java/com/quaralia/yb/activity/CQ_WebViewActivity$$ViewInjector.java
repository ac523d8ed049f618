/*
 * Binds the web view of CQ_WebViewActivity by id into its webView field and clears it on reset; a
 * missing id makes findRequiredView fail with the quoted description.
 */
package com.quaralia.yb.activity;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class CQ_WebViewActivity$$ViewInjector<T extends CQ_WebViewActivity>  implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        target.webView = finder.castView(finder.findRequiredView(source, R.id.wssb_webview, "field 'webView'"), R.id.wssb_webview,
                "field 'webView'");
    }

    @Override
    public void reset(T target) {
        target.webView = null;

    }
}
