/*
 * Runs the app under Robolectric and lets the main looper run past the start picture. It then
 * prints every visible text on screen and the URL loaded in the home tab, and saves a PNG of the
 * decor view.
 */
package com.cat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.yb.webloader.YB_BaseWebLoaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): starts the launcher activity through the
 * manifest's Application, prints the visible texts of the first screen and saves target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = YB_BaseWebLoaderTest.startLauncher();
        // the start picture covers the screen for 4.5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View root = activity.getWindow().getDecorView();
        System.out.println("== First screen of " + activity.getClass().getName());
        printTexts(root);
        // The home tab's fragment is looked up by tag "0" and must be an EJSFragment, otherwise
        // the cast fails.
        WebView page = ((EJSFragment) activity.getFragmentManager().findFragmentByTag("0")).wv;
        // The shadow WebView records the last URL passed to loadUrl, and that URL is what gets
        // printed.
        System.out.println("== Page in the home tab: " + shadowOf(page).getLastLoadedUrl());
        // The bitmap uses the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: target/first-screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not shown ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Any TextView subclass, a button for example, is printed; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
