/*
 * Shows the rows from SettingItemFactory as two-line list items and runs a row's click action when
 * it is tapped. updateCache replaces the setItems list and notifies the adapter. The activity also
 * has helpers that wipe WebView cache files and databases, and one that removes all cookies.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileoa.action.SettingItemFactory;
import com.quaralia.mobileoa.model.SetItem;

import java.io.File;
import java.util.List;

/**
 * 设置：列出SettingItemFactory给出的行（标题、提示），点击执行该行的动作
 */
public class MOASettingActivity extends MOABaseActivity {
    ListView lv;
    List<SetItem> setItems;
    BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("设置");
        setItems = new SettingItemFactory(this).buildSettingItems();
        lv = new ListView(this);
        // The adapter reads the setItems field on every call, so updateCache can swap in a new
        // list without creating a new adapter.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return setItems.size();
            }

            @Override
            public Object getItem(int position) {
                return setItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Uses the platform two-line layout, with text1 showing the title and text2
                    // the tips. Recycled rows reuse the inflated view.
                    convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                SetItem item = setItems.get(position);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.tips);
                return convertView;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row needs a non-null listener; a null one throws when the row is tapped.
                setItems.get(position).listener.click();
            }
        });
        setLayout(lv);
    }

    /**
     * 清除WebView的缓存和数据库
     */
    public void clearWebViewCache() {
        // A throwaway WebView is created only to call clearCache(true), which also removes disk
        // cache files. Like any WebView creation, this must run on the main thread.
        new WebView(this).clearCache(true);
        // deleteDatabase returns false for a database that doesn't exist, so missing ones are
        // skipped without error.
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        deleteFile(new File(getCacheDir(), "webviewCache"));
        deleteFile(new File(getCacheDir(), "org.chromium.android_webview"));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there. Directories are emptied first because delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 清除所有cookie
     */
    public static void clearCookies(Activity activity) {
        // Passing null skips the completion callback, and flush writes the removal to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * 重新计算各行（缓存大小）并刷新列表
     */
    public void updateCache() {
        // Rebuilding every row recomputes its tips before the list redraws.
        setItems = new SettingItemFactory(this).buildSettingItems();
        adapter.notifyDataSetChanged();
    }
}
