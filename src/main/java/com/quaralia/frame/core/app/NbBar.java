/*
 * Looks up the navigation bar's views once, by fixed ids, from any root that contains the base
 * layout, and exposes them as public fields. hide sets the whole bar to GONE, so it takes no
 * space.
 */
package com.quaralia.frame.core.app;

import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * 基础布局顶部的导航栏
 */
public class NbBar {
    public View nbRoot;
    public TextView nbBack;
    public TextView nbTitle;
    public TextView nbRightText;

    public NbBar(View root) {
        nbRoot = root.findViewById(R.id.nbRoot);
        nbBack = (TextView) root.findViewById(R.id.nbBack);
        nbTitle = (TextView) root.findViewById(R.id.nbTitle);
        nbRightText = (TextView) root.findViewById(R.id.nbRightText);
    }

    public void setNBTitle(String title) {
        nbTitle.setText(title);
    }

    public void hide() {
        nbRoot.setVisibility(View.GONE);
    }
}
