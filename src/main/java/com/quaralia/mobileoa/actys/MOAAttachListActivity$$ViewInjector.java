/*
 * Binds MOAAttachListActivity's list through ButterKnife. One lookup of R.id.lv feeds both the lv
 * field and an item-click listener that passes all four arguments unchanged to the activity's
 * onItemClick. reset clears the field.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * Looks up the attachment list by id and wires its item click to onItemClick.
 */
public class MOAAttachListActivity$$ViewInjector<T extends MOAAttachListActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
        target.lv = finder.castView(view, R.id.lv, "field 'lv'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.lv = null;
    }
}
