/*
 * Exercises the device list against the SDK's fixed set of heaters. setUp resets state, logs in
 * tester and saves uid and token through SettingManager before any screen opens. Helpers bind
 * heaters directly through GizWifiSDK, open MachineActivity under a kept controller, and force a
 * layout of the list so rows can be read as name/state strings or found by DID. swipeAndTap feeds
 * raw touch events into SwipeListView to reveal a row's hidden buttons. Tests cover ordering,
 * reload, virtual binding, the locking screen, rename, unbind, opening a heater's home screen, an
 * empty list and failure toasts.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.TestSupport;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.entity.Device;
import com.fenterio.gemeiqireshiqi.swiperlist.SwipeListView;
import com.fenterio.gemeiqireshiqi.utils.SettingManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.api.GizWifiSDKListener;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list after login: MachineActivity with its swipe menu, and LockingActivity. */
@RunWith(RobolectricTestRunner.class)
public class MachineActivityTest {

    // Heaters of stubs/.../heaters.json; K6 is not yet on Wi-Fi (offline)
    static final String Q3 = "yVVJKCAq4ctqzLEsB9Mvb8", Z = "K2dffS4mWq7nLcR2pXe9Ta",
            G6S = "G6sHt3QvZp8xLm2NcW5rYb", K6 = "K6saNw4JtB7eVq1XhD3uFz";

    /**
     * Filled in setUp; bind uses them so heaters are bound to the logged-in tester.
     */
    private String uid, token;
    /**
     * Kept so a test can pause and resume the same MachineActivity around another screen.
     */
    private ActivityController<MachineActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        String[] login = login("tester");
        uid = login[0];
        token = login[1];
        SettingManager setting = new SettingManager(RuntimeEnvironment.getApplication());
        setting.setUid(uid);
        setting.setToken(token);
    }

    /** Registers and logs in an account in the stand-in; gives uid and token. */
    static String[] login(String user) {
        // Filled by didUserLogin, which only runs once the looper is idled below.
        final String[] got = new String[2];
        GizWifiSDK sdk = GizWifiSDK.sharedInstance();
        sdk.setListener(new GizWifiSDKListener() {
            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                got[0] = uid;
                got[1] = token;
            }
        });
        // emptyListIsShownAsEmpty calls this again for tester, so registering a name a second time
        // must still leave login working.
        sdk.registerUser(user, "123456");
        sdk.userLogin(user, "123456");
        TestSupport.idle();
        return got;
    }

    private void bind(String did, String remark) {
        // Empty second argument; the remark becomes the row's name, as the rows in the first test
        // show.
        GizWifiSDK.sharedInstance().bindDevice(uid, token, did, "", remark);
        TestSupport.idle();
    }

    private MachineActivity open() {
        controller = Robolectric.buildActivity(MachineActivity.class).setup();
        TestSupport.idle();
        return controller.get();
    }

    static ListView list(MachineActivity a) {
        // Without a measure and layout the list has no child views and getChildAt returns null.
        ListView lv = a.findViewById(R.id.lv_device);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        return lv;
    }

    /** What each row shows: "name/state". */
    static List<String> rows(MachineActivity a) {
        ListView lv = list(a);
        List<String> shown = new ArrayList<String>();
        // Footer rows are left out, so only device rows are read.
        for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.tv_device_name)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.tv_device_state)).getText());
        }
        return shown;
    }

    /** Position of the heater's row, -1 when it is not listed. */
    private static int position(MachineActivity a, String did) {
        ListView lv = list(a);
        for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            // Items are the adapter's Device entries; the first whose DID matches wins.
            if (((Device) lv.getItemAtPosition(i)).getDid().equals(did)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(MachineActivity a, String did) {
        // For an unlisted heater position is -1 and getChildAt gives null.
        return list(a).getChildAt(position(a, did));
    }

    /** The stand-in heater behind the row. */
    private static GizWifiDevice heater(MachineActivity a, String did) {
        return ((Device) list(a).getItemAtPosition(position(a, did))).getGizWifiDevice();
    }

    private static void touch(View v, int action, float x, float y) {
        // Each event uses the current uptime as both down time and event time, with no meta state.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Slides the heater's row open with a finger and taps a button of its swipe menu. */
    private static void swipeAndTap(MachineActivity a, String did, int button) {
        View row = row(a, did);
        SwipeListView lv = a.findViewById(R.id.lv_device);
        // Vertical middle of the row in list coordinates, so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // Presses 20 px inside the right edge, drags 400 px left and lifts; the row must then be
        // scrolled by exactly the width of its swipe menu.
        touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() - 20, y);
        touch(lv, MotionEvent.ACTION_MOVE, lv.getWidth() - 420, y);
        touch(lv, MotionEvent.ACTION_UP, lv.getWidth() - 420, y);
        assertEquals(lv.getRightViewWidth(), row.getScrollX());
        View b = row.findViewById(button);
        // Button centre in list coordinates: parent left plus button left plus half its width,
        // minus the row's scroll. E.g. parent at 1080, button left 0, width 200, scroll 400 gives
        // 1080 + 0 + 100 - 400 = 780.
        float x = ((View) b.getParent()).getLeft() + b.getLeft() + b.getWidth() / 2f - row.getScrollX();
        touch(lv, MotionEvent.ACTION_DOWN, x, y);
        touch(lv, MotionEvent.ACTION_UP, x, y);
        TestSupport.idle();
    }

    @Test
    public void listShowsHeatersOnlineFirstAndReloadAsksAgain() {
        // K6 is bound first yet must end up at index 3, after the three online heaters.
        bind(K6, "车库");
        bind(Q3, "厨房");
        MachineActivity a = open();
        List<String> rows = rows(a);
        // Heaters not bound to tester still appear, under product names with an unbound state.
        assertTrue(rows.containsAll(Arrays.asList("厨房/在线", "热水器 G6/S/未绑定", "热水器 50、60Z/S/未绑定")));
        assertEquals("车库/离线", rows.get(3));

        bind(Z, "浴室");
        a.findViewById(R.id.btn_reload).performClick();
        // Reload shows a progress dialog that closes once the SDK answer is delivered on the
        // looper.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rows(a).contains("浴室/在线"));
    }

    @Test
    public void virtualButtonAndLockingScreenBind() {
        MachineActivity a = open();
        // Before any binding only two unbound heaters are listed.
        assertEquals(2, rows(a).size());
        // The virtual-bind button binds Q3, which then shows under the SDK's own name for it.
        a.findViewById(R.id.bt_bind_virtual).performClick();
        TestSupport.idle();
        assertTrue(rows(a).contains("11虚拟设备-测试/在线"));
        assertTrue(heater(a, Q3).isBind());

        row(a, Z).findViewById(R.id.item_left).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(LockingActivity.class.getName(), intent.getComponent().getClassName());
        // The list is paused while LockingActivity is in front; after resume and a looper drain it
        // must show Z bound and online.
        controller.pause();
        LockingActivity lock = Robolectric.buildActivity(LockingActivity.class, intent).setup().get();
        assertTrue(((TextView) lock.findViewById(R.id.tv_machinefrag2_showinfo)).getText().toString()
                .startsWith("请同时按机器上“加、减”键3秒"));
        lock.findViewById(R.id.btn_machinefrag2_fixmachine).performClick();
        TestSupport.idle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        controller.resume();
        TestSupport.idle();
        assertTrue(rows(a).contains("热水器 50、60Z/S/在线"));
        assertTrue(heater(a, Z).isBind());
    }

    @Test
    public void renameFromSwipeMenu() {
        bind(Z, "浴室");
        MachineActivity a = open();
        swipeAndTap(a, Z, R.id.btn_device_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dialog_etname);
        assertEquals("浴室", name.getText().toString());
        // A name of only a space is refused with a toast and the dialog stays open.
        name.setText(" ");
        dialog.findViewById(R.id.dialog_ensure).performClick();
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("客厅");
        dialog.findViewById(R.id.dialog_ensure).performClick();
        assertFalse(dialog.isShowing());
        // The dialog closes at once; idle delivers the SDK's remark change before the row is
        // checked.
        TestSupport.idle();
        assertEquals("客厅", heater(a, Z).getRemark());
        assertTrue(rows(a).contains("客厅/在线"));
    }

    @Test
    public void unbindFromSwipeMenu() {
        bind(Q3, "车库");
        MachineActivity a = open();
        // Taken before unbinding, since the row and its lookup disappear afterwards.
        GizWifiDevice q3 = heater(a, Q3);
        swipeAndTap(a, Q3, R.id.btn_device_unbind);
        assertEquals(-1, position(a, Q3));
        assertFalse(q3.isBind());
        // The two unbound heaters remain.
        assertEquals(2, rows(a).size());
    }

    @Test
    public void tappingBoundHeaterOpensItsHome() {
        bind(Q3, "");
        bind(G6S, "");
        bind(K6, "");
        MachineActivity a = open();
        row(a, Q3).findViewById(R.id.item_left).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Q3 is online, so its home screen gets isonline true; K6 below gets false.
        assertTrue(intent.getBooleanExtra("isonline", false));
        assertEquals(Q3, ((GizWifiDevice) intent.getParcelableExtra("DEVICE")).getDid());
        assertEquals(Q3, DeviceConfig.CURRENT_DID);

        row(a, G6S).findViewById(R.id.item_left).performClick();
        intent = shadowOf(a).getNextStartedActivity();
        // G6S heaters open MainActivity_G6S instead of MainActivity.
        assertEquals(MainActivity_G6S.class.getName(), intent.getComponent().getClassName());
        assertEquals(G6S, ((GizWifiDevice) intent.getParcelableExtra("DEVICE")).getDid());

        row(a, K6).findViewById(R.id.item_left).performClick();
        intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("isonline", true));
    }

    @Test
    public void emptyListIsShownAsEmpty() {
        // Binding Q3, Z and G6S to another account leaves tester a list with no rows and no
        // progress dialog left showing.
        String[] other = login("other");
        for (String did : new String[] {Q3, Z, G6S}) {
            GizWifiSDK.sharedInstance().bindDevice(other[0], other[1], did, "", "");
        }
        // Switches the SDK session back to tester before the list opens.
        login("tester");
        MachineActivity a = open();
        assertEquals(0, rows(a).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        a.findViewById(R.id.bt_bind_virtual).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("11虚拟设备-测试/在线"), rows(a));
    }

    @Test
    public void failuresReachTheUser() {
        MachineActivity a = open();
        row(a, Z).findViewById(R.id.item_left).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // With an invalid token the bind fails; the locking screen still closes and Z stays
        // unbound.
        new SettingManager(a).setToken("expired");
        LockingActivity lock = Robolectric.buildActivity(LockingActivity.class, intent).setup().get();
        lock.findViewById(R.id.btn_machinefrag2_fixmachine).performClick();
        TestSupport.idle();
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        assertFalse(heater(a, Z).isBind());

        // Opening the list again with the expired token makes the device-list request fail with a
        // toast and no progress dialog left showing.
        open();
        assertEquals("获取设备列表失败，请检查后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
