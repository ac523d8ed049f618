package com.quaralia.mobileoa.utils;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

/**
 * Wires the preview and ok buttons' clicks to PreviewOnClick and okButtonOnClick. The activity
 * looks the views up itself, so no field is set here.
 */
public class FrmShowAllPhotoActivity$$ViewInjector<T extends FrmShowAllPhotoActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.showallphoto_preview, "method 'PreviewOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.PreviewOnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.showallphoto_ok_button, "method 'okButtonOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.okButtonOnClick();
            }
        });
    }

    @Override
    public void reset(T target) {
    }
}
