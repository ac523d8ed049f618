/*
 * Calls CustomBridgeImpl APIs through the JSBridge of the launcher's home tab, the fragment tagged
 * "0", and parses each answer. The launcher is started on the first call and reused for the rest
 * of that test. The application-list test fills in preferences and saved module configs before
 * asking for the lists. The navigation test checks the Intent each API starts, the tab it selects
 * or the dialog it shows, after each answer of code 1.
 */
package com.quaralia.webloader.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.mobileoa.action.AppConfigStore;
import com.quaralia.mobileoa.actys.MOAAboutActivity;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.yb.frgs.YB_TabbarFragment;
import com.quaralia.yb.webloader.Areas_BaseWebLoader;
import com.quaralia.yb.webloader.YB_BaseWebLoaderTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** CustomBridgeImpl's APIs called as the home page calls them. */
@RunWith(RobolectricTestRunner.class)
public class CustomBridgeImplTest {
    /**
     * Set by the first call; JUnit makes a new instance for each test method, so each test starts
     * its own launcher.
     */
    private Activity main;
    private EJSFragment home;

    /**
     * Cuts the answer object out of the callback URL: the text after the first comma, without the
     * last character. For example, javascript:onCallbackEJS("c",{"code":1}) gives {"code":1}. This
     * only works because the callback id "c" holds no comma.
     */
    private JSONObject call(String method, String param) throws Exception {
        if (main == null) {
            main = YB_BaseWebLoaderTest.startLauncher();
            home = (EJSFragment) main.getFragmentManager().findFragmentByTag("0");
        }
        ((JSBridge) shadowOf(home.wv).getJavascriptInterface(JSBridge.NAME)).call(method, param, "c");
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(home.wv).getLastLoadedUrl();
        return new JSONObject(url.substring(url.indexOf(',') + 1, url.length() - 1));
    }

    /**
     * Builds a module config whose params JSON carries the typename used to group modules in
     * getApplicationList.
     */
    private static MOAAppConfigModel module(String id, String image, String typename) {
        MOAAppConfigModel m = new MOAAppConfigModel();
        m.moduleId = id;
        m.imageUrl = image;
        m.params = "{\"typename\":\"" + typename + "\"}";
        return m;
    }

    @Test
    public void applicationListsGiveVisibleModulesWithResolvedImages() throws Exception {
        PrefStore.setValue("MOA_Interface_Address", "https://oa.example:8443/MobileApp");
        PrefStore.setValue("MOA_KEY_UserGuid", "u1");
        PrefStore.setValue("u1c", "0");
        AppConfigStore.saveAppConfigs(Arrays.asList(module("a", "img/a.png", "办公"),
                module("b", "http://cdn.example/b.png", "查询"), module("c", "img/c.png", "办公")));

        // Of the three saved modules, the full list returns two: a, then b.
        JSONArray all = call("getAllApplicationList", "{}").getJSONObject("result").getJSONArray("moudlelist");
        assertEquals(2, all.length());
        assertEquals("https://oa.example:8443/img/a.png", all.getJSONObject(0).getString("imageUrl"));
        assertEquals("http://cdn.example/b.png", all.getJSONObject(1).getString("imageUrl"));

        // Groups follow the order in which typenames first appear. typenumber counts from "0", and
        // group "办公" starts with module a.
        JSONArray groups = call("getApplicationList", "{}").getJSONObject("result").getJSONArray("moudlelist");
        assertEquals(2, groups.length());
        assertEquals("0", groups.getJSONObject(0).getString("typenumber"));
        assertEquals("办公", groups.getJSONObject(0).getString("typename"));
        assertEquals("a", groups.getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("moduleId"));
        assertEquals("查询", groups.getJSONObject(1).getString("typename"));
    }

    @Test
    public void navigationApisOpenWhatTheyNameAndAnswerSuccess() throws Exception {
        // openOutsideWeb hands the URL to an ACTION_VIEW Intent.
        assertEquals(1, call("openOutsideWeb", "{\"url\":\"https://news.example/a\"}").getInt("code"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/a", view.getDataString());

        // selectTabIndex takes the tab from the stored MOA_KEY_TabIndex, not from its parameter.
        // It shows the fragment tagged with that index and colours that tab's title with tab_bg.
        PrefStore.setValue("MOA_KEY_TabIndex", "1");
        assertEquals(1, call("selectTabIndex", "{}").getInt("code"));
        assertFalse(main.getFragmentManager().findFragmentByTag("1").isHidden());
        assertEquals(main.getResources().getColor(R.color.tab_bg),
                YB_TabbarFragment.tabbar.itemsList.get(1).tvTitle.getCurrentTextColor());

        assertEquals(1, call("showAboutPage", "{}").getInt("code"));
        assertEquals(MOAAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // testMyAPI shows an AlertDialog whose message is the raw parameter string.
        assertEquals(1, call("testMyAPI", "{\"k\":\"v\"}").getInt("code"));
        assertEquals("{\"k\":\"v\"}", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // shareText starts a chooser whose wrapped Intent carries the URL as EXTRA_TEXT.
        assertEquals(1, call("shareText", "{\"url\":\"https://share.example/x\"}").getInt("code"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://share.example/x", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The semicolon lists are passed on to Areas_BaseWebLoader unchanged as extras with the
        // same names.
        assertEquals(1, call("startAreaPage", "{\"titleItems\":\"A;B\",\"iconItems\":\"i;j\",\"iconItemSelecteds\":\"k;l\",\"urls\":\"u;v\"}").getInt("code"));
        Intent area = shadowOf(main).getNextStartedActivity();
        assertEquals(Areas_BaseWebLoader.class.getName(), area.getComponent().getClassName());
        assertEquals("A;B", area.getStringExtra("titleItems"));
        assertEquals("u;v", area.getStringExtra("urls"));

        // The overload that takes only the activity fills in built-in lists: two titles and two
        // URLs.
        CustomBridgeImpl.startAreaPage(main);
        area = shadowOf(main).getNextStartedActivity();
        assertEquals("新APP1;底部2", area.getStringExtra("titleItems"));
        assertEquals(2, area.getStringExtra("urls").split(";").length);
    }
}
