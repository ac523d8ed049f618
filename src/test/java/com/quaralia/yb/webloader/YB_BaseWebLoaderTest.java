/*
 * Launches the app's launcher activity under Robolectric and checks its first screen. The launcher
 * must be a YB_BaseWebLoader whose tab bar shows the two asserted titles. Its fragment tagged "0"
 * must hold MOABaseInfo.getSYH5URL() both as its model URL and as its WebView's last loaded URL.
 * Its start picture must stay up for at least 4.4 s of main-looper time and be hidden by 4.6 s.
 */
package com.quaralia.yb.webloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.FrameApplication;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.yb.frgs.YB_TabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YB_BaseWebLoaderTest {

    /** Starts the manifest's launcher activity the way the launcher does, through the Application. */
    public static Activity startLauncher() throws Exception {
        YB_TabbarFragment.index = 0; // static, as in a new process
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FrameApplication);
        // Resolves the activity the manifest marks as launcher; if there is none, launch is null
        // and the next line throws a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, as a
        // real launch would.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs the work that setup posted to the paused main looper, so it is done before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTabsAndHomePageThenHidesStartPicture() throws Exception {
        Activity activity = startLauncher();
        assertTrue(activity instanceof YB_BaseWebLoader);

        assertEquals("首页", YB_TabbarFragment.tabbar.itemsList.get(0).tvTitle.getText().toString());
        assertEquals("用户中心", YB_TabbarFragment.tabbar.itemsList.get(1).tvTitle.getText().toString());
        EJSFragment home = (EJSFragment) activity.getFragmentManager().findFragmentByTag("0");
        assertEquals(MOABaseInfo.getSYH5URL(), home.model.pageUrl);
        assertEquals(MOABaseInfo.getSYH5URL(), shadowOf(home.wv).getLastLoadedUrl());

        View startPicture = activity.findViewById(R.id.iv_main_bg);
        // The paused looper's clock moves only through idleFor. The picture is still visible at
        // 4400 ms and gone 200 ms later, which places the hide delay in (4400, 4600] ms after
        // startLauncher returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
        assertEquals(View.VISIBLE, startPicture.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, startPicture.getVisibility());
    }
}
