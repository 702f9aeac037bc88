/*
 * Tests the splash screen's update check against UpdateServer, which answers the version lookup
 * in-process. No answer, or the installed version, leads straight to StartActivity and stores
 * newversion false in the geimeiqi preferences. Any other version shows a dialog whose buttons
 * open the store page or go on to login. A reply that arrives after the splash has finished shows
 * no dialog. The check runs off the main thread, so the tests advance the main looper in small
 * steps with waitUntil instead of idling once.
 */
package com.fenterio.gemeiqireshiqi.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.TestSupport;
import com.fenterio.gemeiqireshiqi.WelcomeActivity;
import com.fenterio.gemeiqireshiqi.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Clears the reply so the next test's connection fails unless that test sets one; the
        // handler itself stays installed for the JVM.
        UpdateServer.reply(null);
    }

    @Test
    public void noAnswerOrSameVersionStoresFalseAndOpensLogin() throws Exception {
        // Built but not set up, only to read the installed versionName.
        WelcomeActivity probe = Robolectric.buildActivity(WelcomeActivity.class).get();
        String installed = probe.getPackageManager().getPackageInfo(probe.getPackageName(), 0).versionName;
        assertNotNull("the manifest gives no versionName", installed);
        // null makes the connection fail, while the installed version is a reply equal to what is
        // on the device; both must end the same way.
        for (String reply : new String[]{null, installed}) {
            UpdateServer.reply(reply);
            SharedPreferences sp = probe.getSharedPreferences("geimeiqi", Context.MODE_PRIVATE);
            // Set to true each round, so only the splash can have written false.
            sp.edit().putBoolean("newversion", true).commit();
            WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Waits for both the finish and the write of false, since either may come last.
            waitUntil(() -> a.isFinishing() && !sp.getBoolean("newversion", true));
            assertTrue(reply, a.isFinishing());
            assertFalse(reply, sp.getBoolean("newversion", true));
            // This also holds in the second round because a dialog from the first round would
            // still be reported as the latest.
            assertNull(reply, ShadowDialog.getLatestDialog());
            assertStarted(a, StartActivity.class);
        }
    }

    @Test
    public void otherVersionShowsDialogWhoseButtonsUpdateOrGoOn() throws Exception {
        // Any reply unequal to the installed versionName takes the dialog path.
        UpdateServer.reply("99.0");
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // In the last test two seconds end the splash when no dialog is up; here it stays open, so
        // the dialog keeps the splash from moving on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // 确定 opens the store page and stays on the splash
        dialog.findViewById(R.id.dialog_item_ensure).performClick();
        // The ensure click starts an ACTION_VIEW intent on the store page and leaves the splash
        // open.
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenterio.gemeiqireshiqi", store.getDataString());
        assertFalse(a.isFinishing());

        // 取消 remembers the new version and goes on to login
        dialog.findViewById(R.id.dialog_item_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel stores newversion true, the opposite of the no-update path.
        assertTrue(a.getSharedPreferences("geimeiqi", Context.MODE_PRIVATE).getBoolean("newversion", false));
        assertStarted(a, StartActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void replyAfterTheSplashEndedShowsNoDialog() {
        UpdateServer.reply("99.0");
        List<Runnable> checks = new ArrayList<>();
        // AsyncTask work is queued in checks instead of being run, so the splash can end before
        // the update check has started.
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Two seconds of looper time let the splash finish on its own while the check is still
        // held back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());
        // Runs the held checks now; they get 99.0, and the idle that follows delivers the result
        // to the splash, which has already finished.
        checks.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void assertStarted(WelcomeActivity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Turns the splash in small steps while the update check runs on its background thread. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms looper time and 5 ms real sleep, so about 5 s of looper
        // time; on timeout it returns quietly and the caller's assertions report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives the background thread time to fetch the reply, which advancing
            // looper time alone does not do.
            Thread.sleep(5);
        }
    }
}
