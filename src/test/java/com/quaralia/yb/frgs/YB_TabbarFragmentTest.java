/*
 * Tests the launcher tab bar through the static tabbar and mainTabbarFragment that the launcher
 * start sets. While the login flag is unset, the user-centre tab opens the login screen with its
 * index and leaves the first tab selected. Once the flag is "1", the same tab shows
 * CQ_MineFragment and hides the home tab. The badge and needWXX checks use the same static state.
 */
package com.quaralia.yb.frgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.mobileim.frgs.IMChatFragment;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.yb.activity.CQ_LoginActivity;
import com.quaralia.yb.model.YBTabIconModel;
import com.quaralia.yb.webloader.YB_BaseWebLoaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YB_TabbarFragmentTest {

    @Test
    public void userCenterTabAsksForLoginUntilLoggedIn() throws Exception {
        Activity activity = YB_BaseWebLoaderTest.startLauncher();
        // The click listener sits on the parent of the title view, so that parent is what gets
        // clicked.
        View userTab = (View) YB_TabbarFragment.tabbar.itemsList.get(1).tvTitle.getParent();
        int selected = activity.getResources().getColor(R.color.tab_bg);

        // When not logged in, the click starts CQ_LoginActivity with index "1", the clicked tab.
        // The selection colour stays on tab 0.
        userTab.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(CQ_LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("index"));
        assertEquals(selected, YB_TabbarFragment.tabbar.itemsList.get(0).tvTitle.getCurrentTextColor());
        assertNotEquals(selected, YB_TabbarFragment.tabbar.itemsList.get(1).tvTitle.getCurrentTextColor());

        // With the login flag at "1", the click shows the fragment tagged "1" and hides tab "0".
        PrefStore.setValue("MOA_KEY_ISLogin", "1");
        userTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = activity.getFragmentManager();
        EJSFragment mine = (EJSFragment) fm.findFragmentByTag("1");
        assertTrue(mine instanceof CQ_MineFragment);
        assertEquals(MOABaseInfo.getMineH5URL(), shadowOf(mine.wv).getLastLoadedUrl());
        assertTrue(fm.findFragmentByTag("0").isHidden());
    }

    @Test
    public void badgeHidesZeroAndCapsLongCounts() throws Exception {
        YB_BaseWebLoaderTest.startLauncher();
        TextView badge = YB_TabbarFragment.tabbar.itemsList.get(1).tvTips;
        // A count of 120 is shown as "99", and "0" hides the badge.
        YB_TabbarFragment.mainTabbarFragment.changeTips(1, "120");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99", badge.getText().toString());
        YB_TabbarFragment.mainTabbarFragment.changeTips(1, "0");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void needWXXFindsTheChatTabOnlyWhenEnabled() {
        // tabModels is replaced with two tabs, with the chat tab at index 1. needWXX returns -1
        // until MOAConfigKeys_WXX_TYPE is "1", and then returns 1, the chat tab's position.
        YB_TabbarFragment.tabModels = new YBTabIconModel[]{
                new YBTabIconModel("首页", 0, 0, new CQ_MainFragment(), "", ""),
                new YBTabIconModel("微信息", 0, 0, new IMChatFragment(), "", "")};
        assertEquals(-1, MOABaseInfo.needWXX());
        PrefStore.setValue("MOAConfigKeys_WXX_TYPE", "1");
        assertEquals(1, MOABaseInfo.needWXX());
    }
}
