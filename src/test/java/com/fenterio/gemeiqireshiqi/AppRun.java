/*
 * Boots one activity under Robolectric, chosen by the activity system property and defaulting to
 * WelcomeActivity. It then builds each activity the current one started, letting the splash's
 * timed work run before every check. When nothing more was started, it idles the main looper and
 * prints the visible view tree with ids and texts. Finally it renders the decor view into
 * target/screen.png.
 */
package com.fenterio.gemeiqireshiqi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app by hand under Robolectric (surefire skips this class by default):
 * mvn -q test -Dtest=AppRun [-Dactivity=class name]. It follows the screens that the launcher opens,
 * prints what the last one shows and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", WelcomeActivity.class.getName());
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // At most three starts are followed. A screen that starts nothing, or starts an intent
        // with no component, ends the walk early.
        for (int i = 0; i < 3; i++) {
            waitForUpdateCheck();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The started intent is passed to the new controller, so its extras reach the next
            // screen as they would in a real start.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "");
        // The bitmap takes the decor view's size from setup. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: target/screen.png");
    }

    /** The splash turns for 1.4 s while its update check runs on a background thread. */
    private static void waitForUpdateCheck() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // Twenty rounds give 2 s on the looper clock, past the 1.4 s splash, and about 1 s of
            // real sleep in which the background check can post its result.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void print(View v, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // An id of 0 or less prints no name. A positive id with no resource entry throws, and
            // the name is left blank.
            id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            // a generated id has no name
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
        // Each level of children is indented two more spaces than its parent.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
