/*
 * Binds MOAAboutActivity's views through ButterKnife. inject sets the tvAppname field and attaches
 * a debouncing click listener that forwards to onClickInitpage. reset clears only the field.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

/**
 * Looks up the app name text and wires the start page text's click to onClickInitpage.
 */
public class MOAAboutActivity$$ViewInjector<T extends MOAAboutActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails if the id is missing from source, and the description string
        // names the binding in that failure's message.
        view = finder.findRequiredView(source, R.id.tv_appname, "field 'tvAppname'");
        target.tvAppname = finder.castView(view, R.id.tv_appname, "field 'tvAppname'");

        view = finder.findRequiredView(source, R.id.tv_initpage, "method 'onClickInitpage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInitpage(p0);
            }
        });
    }

    /**
     * Only the field is cleared; the click listener set on the start page text stays on that view.
     */
    @Override
    public void reset(T target) {
        target.tvAppname = null;
    }
}
