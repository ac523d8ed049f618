/*
 * Starts Areas_BaseWebLoader with semicolon lists of titles, icons, selected icons and URLs. Each
 * entry must become one tab that loads its own URL. Lists of different lengths give a toast and no
 * tab bar. The left menu shows the stored user name and role, and the app name with a version. It
 * starts loading the user photo and opens the settings and identity-switch screens. The icon URLs
 * point at loopback port 1, so image loads fail and the placeholder drawables stay.
 */
package com.quaralia.yb.webloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.yb.activity.CQ_SFQHActivity;
import com.quaralia.yb.frgs.YB_TabbarFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Areas_BaseWebLoaderTest {

    static Activity start(String titles, String urls) {
        // Each title is replaced by the same icon URL, so the icon lists have exactly as many
        // entries as the titles: "A;B" gives two URLs.
        String icons = titles.replaceAll("[^;]+", "http://127.0.0.1:1/icon.png");
        Intent intent = new Intent()
                .putExtra("titleItems", titles)
                .putExtra("iconItems", icons)
                .putExtra("iconItemSelecteds", icons)
                .putExtra("urls", urls);
        // Idling lets the tab setup posted during creation finish before the tests read the tab
        // bar.
        Activity activity = Robolectric.buildActivity(Areas_BaseWebLoader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void oneTabPerItemEachOnItsPage() {
        Activity activity = start("A;B", "http://127.0.0.1:1/a.html;http://127.0.0.1:1/b.html");
        assertEquals("A", YB_TabbarFragment.tabbar.itemsList.get(0).tvTitle.getText().toString());
        assertEquals("B", YB_TabbarFragment.tabbar.itemsList.get(1).tvTitle.getText().toString());
        // 点标签后，网络图标（占位图）不被本地默认图标替换
        YB_TabbarFragment.tabbar.tabbarItemClick(0);
        assertEquals(R.drawable.img_man_head_bg, shadowOf(YB_TabbarFragment.tabbar.itemsList.get(1).ivIcon.getDrawable()).getCreatedFromResId());
        // The tab fragments are tagged with their index, so tag "0" is the first page.
        EJSFragment first = (EJSFragment) activity.getFragmentManager().findFragmentByTag("0");
        assertEquals("http://127.0.0.1:1/a.html", shadowOf(first.wv).getLastLoadedUrl());
    }

    @Test
    public void listsOfDifferentLengthsGiveNoTabs() {
        // Two titles with one URL make the lists differ in length.
        Activity activity = start("A;B", "http://127.0.0.1:1/a.html");
        assertEquals("输入参数不合法！", ShadowToast.getTextOfLatestToast());
        // No tab bar fragment is added to frgTabbar.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.frgTabbar));
    }

    @Test
    public void leftMenuShowsUserAndOpensSettingsAndIdentitySwitch() {
        PrefStore.setValue("MOA_KEY_DisplayName", "张三");
        PrefStore.setValue("loginRole", "投标人");
        Activity activity = start("A", "http://127.0.0.1:1/a.html");
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals("投标人", ((TextView) activity.findViewById(R.id.tvSf)).getText().toString());
        // The info line is the app name followed directly by "V1.0.0".
        assertEquals(activity.getString(R.string.app_name) + "V1.0.0",
                ((TextView) activity.findViewById(R.id.tvInfo)).getText().toString());
        // the loader keys its work on the address plus the view's size
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) activity.findViewById(R.id.headImageView))
                .startsWith(OaActionUtil.getUserPhotoUrl() + "_"));

        // setItem opens MOASettingActivity and collectionItem opens CQ_SFQHActivity, each checked
        // through the next started activity.
        activity.findViewById(R.id.setItem).performClick();
        assertEquals(MOASettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.collectionItem).performClick();
        assertEquals(CQ_SFQHActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
