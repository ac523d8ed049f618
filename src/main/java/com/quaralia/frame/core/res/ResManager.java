/*
 * Looks up a view id by name in the app's own package at run time; getIdentifier returns 0 for an
 * unknown name.
 */
package com.quaralia.frame.core.res;

import com.quaralia.frame.core.app.AppUtil;

public class ResManager {

    /**
     * 按名称取控件id
     */
    public static int getIdByName(String name) {
        return AppUtil.getApplicationContext().getResources().getIdentifier(name, "id",
                AppUtil.getApplicationContext().getPackageName());
    }
}
