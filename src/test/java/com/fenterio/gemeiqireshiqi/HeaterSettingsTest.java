/*
 * Robolectric tests that open the home screen for a bound, online heater and follow its settings
 * button into clock sync, factory reset, unbind and the version icon. Before each test, setUp
 * calls TestSupport.reset, builds MainActivity with the heater as its DEVICE extra and lets queued
 * work run; tearDown presses the home screen's back button. Each screen change goes through
 * follow, which builds the next activity from the intent the previous one started, so assertions
 * run on live screens. Values sent to the heater are read back with HeaterHomeTest.points, and the
 * clock's digits are checked by the mipmap ids their images came from.
 */
package com.fenterio.gemeiqireshiqi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.activity.ChecktimeActivity;
import com.fenterio.gemeiqireshiqi.activity.MachineActivity;
import com.fenterio.gemeiqireshiqi.activity.MainActivity;
import com.fenterio.gemeiqireshiqi.activity.SettingActivity;
import com.fenterio.gemeiqireshiqi.entity.Device;
import com.fenterio.gemeiqireshiqi.utils.SettingManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings of the open heater: SettingActivity and ChecktimeActivity, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HeaterSettingsTest {

    /**
     * Shared by setUp and every test: the tests read its data points and its bind state after
     * acting on the screens.
     */
    GizWifiDevice heater;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The heater starts bound, which is why factoryResetAndUnbind can end by asserting that
        // isBind has turned false.
        heater = HeaterHomeTest.boundHeater(HeaterHomeTest.Q3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The home screen is opened as online with the heater attached. ModeScreensTest passes the
        // same two extras.
        intent.putExtra("isonline", true);
        intent.putExtra("DEVICE", heater);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets work queued during setup finish before any test clicks.
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        // back cancels the home screen's poll timer
        main.findViewById(R.id.btn_ivback).performClick();
    }

    /** Follows a started intent to the screen it names. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls of follow take
        // successive started intents. If nothing was started it returns null and the next line
        // fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the screen from the very intent that was started, so its extras reach the new
        // activity. setup drives it through create, start and resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Each call opens a fresh SettingActivity; versionIconFollowsNewversion relies on this to see
     * a preference change.
     */
    SettingActivity settings() {
        main.findViewById(R.id.btn_ivsetting).performClick();
        return follow(main, SettingActivity.class);
    }

    /**
     * Gives the mipmap resource id the ImageView's drawable was created from, so images can be
     * compared by id.
     */
    static int digit(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Hour feeds the first and second views and minute the fourth and fiveth, as tens then units:
     * 8:30 expects p_0, p_8, p_3, p_0. Hours 0–23 and minutes 0–59 keep every index within 0–9.
     */
    static void assertClock(Activity a, int hour, int minute) {
        int[] p = {R.mipmap.p_0, R.mipmap.p_1, R.mipmap.p_2, R.mipmap.p_3, R.mipmap.p_4,
                R.mipmap.p_5, R.mipmap.p_6, R.mipmap.p_7, R.mipmap.p_8, R.mipmap.p_9};
        assertEquals(p[hour / 10], digit(a, R.id.iv_time_first));
        assertEquals(p[hour % 10], digit(a, R.id.iv_time_second));
        assertEquals(p[minute / 10], digit(a, R.id.iv_time_fourth));
        assertEquals(p[minute % 10], digit(a, R.id.iv_time_fiveth));
    }

    @Test
    public void timeSyncSendsThePhonesHourAndMinute() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rela_settingitem_one).performClick();
        // The controller is kept instead of using follow, because the clock screen must later be
        // paused, stopped and destroyed.
        ActivityController<ChecktimeActivity> screen =
                Robolectric.buildActivity(ChecktimeActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        ChecktimeActivity clock = screen.get();
        TestSupport.idle();
        // Before any sync the clock shows 08:30.
        assertClock(clock, 8, 30);

        clock.findViewById(R.id.btn_checktime).performClick();
        // Read after the click, so the expected values are the phone's hour and minute that the
        // sync must have sent.
        Calendar now = Calendar.getInstance();
        Map<String, Object> points = HeaterHomeTest.points(heater, clock);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), points.get("function_hour"));
        assertEquals(now.get(Calendar.MINUTE), points.get("function_minute"));
        assertClock(clock, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

        // once the clock screen is gone, it asks the heater no more
        main.findViewById(R.id.btn_ivback).performClick();
        clock.findViewById(R.id.btn_checktime_ivback).performClick();
        // Destroys the clock screen, so anything it still sends afterwards would come from a timer
        // its teardown left running.
        screen.pause().stop().destroy();
        TestSupport.idle();
        final int[] asked = {0};
        // The listener replaces whatever was set and only counts didReceiveData calls during the
        // 30 simulated seconds that follow.
        heater.setListener(new GizWifiDeviceListener() {
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                       ConcurrentHashMap<String, Object> dataMap, int sn) {
                asked[0]++;
            }
        });
        // Advances the main looper's clock by 30 seconds, running every delayed message due in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, asked[0]);
    }

    @Test
    public void failedUnbindClosesTheProgressAndSaysSo() {
        // The token is stored before the settings screen opens, and the unbind that follows then
        // fails.
        new SettingManager(main).setToken("expired");
        SettingActivity settings = settings();
        settings.findViewById(R.id.rela_settingitem_four).performClick();
        // The latest dialog here is the confirmation. Its ensure button starts the unbind and
        // shows a progress dialog, which becomes the new latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_ensure).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The failure only lands when queued work runs, so the progress is checked as showing
        // before the idle and closed after it.
        TestSupport.idle();
        assertFalse(progress.isShowing());
        assertEquals("发生错误", ShadowToast.getTextOfLatestToast());
        // Unlike a successful unbind, failure leaves the settings screen open and the heater
        // bound.
        assertFalse(settings.isFinishing());
        assertTrue(heater.isBind());
    }

    @Test
    public void factoryResetAndUnbind() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rela_settingitem_two).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否恢复出厂设置？", ((TextView) ask.findViewById(R.id.dialog_showinfor)).getText().toString());
        ask.findViewById(R.id.dialog_item_ensure).performClick();
        assertFalse(ask.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The reset is sent as recovery = 1, and by the time the points are read back the progress
        // dialog is closed.
        assertEquals(1, HeaterHomeTest.points(heater, settings).get("recovery"));
        assertFalse(progress.isShowing());

        settings.findViewById(R.id.rela_settingitem_four).performClick();
        ask = ShadowDialog.getLatestDialog();
        assertEquals("是否解绑设备？", ((TextView) ask.findViewById(R.id.dialog_showinfor)).getText().toString());
        ask.findViewById(R.id.dialog_item_ensure).performClick();
        TestSupport.idle();
        // A successful unbind finishes both the settings and home screens and starts
        // MachineActivity from settings.
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        MachineActivity list = follow(settings, MachineActivity.class);
        TestSupport.idle();
        ListAdapter rows = ((ListView) list.findViewById(R.id.lv_device)).getAdapter();
        // Rows of other types may remain; only a Device row whose did equals Q3 fails the test.
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            assertFalse(row instanceof Device && ((Device) row).getDid().equals(HeaterHomeTest.Q3));
        }
        assertFalse(heater.isBind());
    }

    @Test
    public void versionIconFollowsNewversion() throws Exception {
        SettingActivity settings = settings();
        // With no newversion preference the icon is version_off, tapping it starts nothing, and
        // the label is 版本 followed by the package's versionName.
        assertEquals(R.mipmap.version_off, digit(settings, R.id.iv_newversion));
        settings.findViewById(R.id.iv_newversion).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        assertEquals("版本" + version, ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        // commit writes synchronously, so the settings screen opened on the next line already
        // reads newversion as true.
        settings.getSharedPreferences("geimeiqi", Context.MODE_PRIVATE).edit().putBoolean("newversion", true).commit();
        settings = settings();
        assertEquals(R.mipmap.version_on, digit(settings, R.id.iv_newversion));
        settings.findViewById(R.id.iv_newversion).performClick();
        // With the flag set, tapping the icon hands an ACTION_VIEW intent with the update page
        // address to the system.
        Intent update = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenterio.gemeiqireshiqi", update.getDataString());
    }
}
