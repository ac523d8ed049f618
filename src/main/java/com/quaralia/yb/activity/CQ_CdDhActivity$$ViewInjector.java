/*
 * Binds the back image and web view of CQ_CdDhActivity after its layout is set. inject looks both
 * up by id, stores them in the activity's fields and sends back-image clicks to onclick, and reset
 * drops both references.
 */
package com.quaralia.yb.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class CQ_CdDhActivity$$ViewInjector<T extends CQ_CdDhActivity>  implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails with the quoted description when the layout lacks this id, so a
        // layout change shows up at binding time.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onclick'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick();
            }
        });

        target.webView = finder.castView(finder.findRequiredView(source, R.id.wssb_webview, "field 'webView'"), R.id.wssb_webview,
                "field 'webView'");
    }

    @Override
    public void reset(T target) {
        target.iv_back = null;
        target.webView = null;

    }
}
