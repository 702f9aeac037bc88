/*
 * Robolectric tests of the heater home screens. Each test binds a heater through GizWifiSDK and
 * opens MainActivity or MainActivity_G6S with that device in the intent. set() pushes data points
 * into the heater and idles, so the screen's listener gets the report before the next assertion.
 * points() reads the points back by swapping in its own listener for one query and then returning
 * the device to the screen's listener. tearDown presses back on any screen still open so its poll
 * timer does not outlive the test.
 */
package com.fenterio.gemeiqireshiqi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.activity.MainActivity;
import com.fenterio.gemeiqireshiqi.activity.MainActivity_G6S;
import com.fenterio.gemeiqireshiqi.activity.ModelActivity;
import com.fenterio.gemeiqireshiqi.activity.ModelActivity_G6S;
import com.fenterio.gemeiqireshiqi.activity.QuickActivity;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.utils.SettingManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.api.GizWifiSDKListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The heater's home screen (activity.MainActivity and MainActivity_G6S) on the stand-in heater. */
@RunWith(RobolectricTestRunner.class)
public class HeaterHomeTest {

    /**
     * Device ids bound by the tests. boundHeater registers a separate user for each one.
     */
    static final String Q3 = "yVVJKCAq4ctqzLEsB9Mvb8";
    static final String G6S = "G6sHt3QvZp8xLm2NcW5rYb";
    static final String K6 = "K6saNw4JtB7eVq1XhD3uFz";

    /**
     * The device under test and the screen opened last. tearDown and start() both work on main.
     */
    GizWifiDevice heater;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // back cancels the screen's poll timer
        if (main != null && !main.isFinishing()) {
            main.findViewById(R.id.btn_ivback).performClick();
        }
    }

    /** Logs in, binds the heater and takes it from the bound list, as MachineActivity does. */
    static GizWifiDevice boundHeater(String did) {
        // One user per device id, so a second boundHeater call in the same test registers a fresh
        // account.
        String user = "user_" + did;
        GizWifiSDK sdk = GizWifiSDK.sharedInstance();
        final String[] login = new String[2];
        final List<GizWifiDevice> found = new ArrayList<GizWifiDevice>();
        // The uid and token come from didRegisterUser, not from the login. They are read only
        // after the first idle has delivered them.
        sdk.setListener(new GizWifiSDKListener() {
            @Override
            public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
                login[0] = uid;
                login[1] = token;
            }

            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                found.addAll(deviceList);
            }
        });
        sdk.registerUser(user, "123456");
        TestSupport.idle();
        sdk.userLogin(user, "123456");
        // bindDevice and getBoundDevices are queued together. The next idle answers both and fills
        // found through didDiscovered.
        sdk.bindDevice(login[0], login[1], did, null, "");
        sdk.getBoundDevices(login[0], login[1], null);
        TestSupport.idle();
        // The same uid and token are kept in SettingManager, matching the account just registered.
        SettingManager sm = new SettingManager(RuntimeEnvironment.getApplication());
        sm.setUid(login[0]);
        sm.setToken(login[1]);
        // For the matching device, the global DeviceConfig fields are set, so a later boundHeater
        // call overwrites what an earlier one set.
        for (GizWifiDevice d : found) {
            if (d.getDid().equals(did)) {
                DeviceConfig.CURRENT_PRODUCT_KEY = d.getProductKey();
                DeviceConfig.CURRENT_DID = d.getDid();
                DeviceConfig.CURRENT_MAC = d.getMacAddress();
                DeviceConfig.CURRENT_DEVICE = d;
                // not heating: the ring's endless turn would keep Robolectric's idle() from ending
                set(d, "function_status", false);
                return d;
            }
        }
        // Reached only when the bound list does not contain the id.
        throw new AssertionError("heater not in the bound list");
    }

    /** Writes points straight into the stand-in heater; its report goes to the screen listening. */
    static void set(GizWifiDevice heater, Object... keyValues) {
        // Arguments are read as key, value pairs. An odd count, e.g. set(h, "a", 1, "b"), reads
        // past the end and throws ArrayIndexOutOfBoundsException.
        ConcurrentHashMap<String, Object> points = new ConcurrentHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            points.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Sn 0. The idle lets the device deliver its report to whichever listener it holds at that
        // moment.
        heater.write(points, 0);
        TestSupport.idle();
    }

    /** The heater's data points as the stand-in holds them; the screen keeps listening afterwards. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> points(GizWifiDevice heater, BaseActivity screen) {
        // The first idle drains commands still queued, so the query reflects them.
        TestSupport.idle();
        final Map<String, Object> got = new HashMap<String, Object>();
        heater.setListener(new GizWifiDeviceListener() {
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                       ConcurrentHashMap<String, Object> dataMap, int sn) {
                // Only the map under the data key is kept; the rest of the report is dropped.
                got.putAll((Map<String, Object>) dataMap.get("data"));
            }
        });
        heater.getDeviceStatus();
        TestSupport.idle();
        // Without restoring the screen's listener, later reports would no longer reach the screen.
        heater.setListener(screen.deviceListener);
        return got;
    }

    /** Opens the screen as MachineActivity does; the heater's answers wait for the next idle. */
    ActivityController<? extends MainActivity> start(Class<? extends MainActivity> screen, boolean online) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("isonline", online);
        // DEVICE carries the GizWifiDevice object itself, and isonline decides whether the screen
        // treats it as online.
        intent.putExtra("DEVICE", heater);
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(screen, intent);
        // The lifecycle stops before visible(), so the window is not attached yet. open() adds
        // visible() and an idle.
        main = controller.create().start().postCreate(null).resume().get();
        return controller;
    }

    /** Opens the screen and lets the heater answer. */
    void open(Class<? extends MainActivity> screen) {
        start(screen, true).visible();
        TestSupport.idle();
    }

    boolean shown(int id) {
        // The id must exist in the screen's layout, or findViewById returns null and this throws.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openingAHeaterShowsItsPanel() {
        heater = boundHeater(Q3);
        set(heater, "function_mode", 0x11, "remaining_water", 70, "actual_temp", 48);
        ActivityController<? extends MainActivity> controller = start(MainActivity.class, true);

        // No report has arrived before visible() and the idle, so quick control only toasts and
        // starts nothing.
        main.findViewById(R.id.frambtn_quickcontrol).performClick();
        assertEquals("未获取到设备状态，请稍等...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        controller.visible();
        TestSupport.idle();
        assertTrue(shown(R.id.box_connect_open));
        assertEquals("70", ((TextView) main.findViewById(R.id.tv_stillpercent1)).getText().toString());
        assertEquals("48", ((TextView) main.findViewById(R.id.tv_currenttep)).getText().toString());
        assertEquals("功率", ((TextView) main.findViewById(R.id.tv_status_mode)).getText().toString());
        assertEquals(R.mipmap.model_kw_blue,
                shadowOf(((ImageView) main.findViewById(R.id.iv_status_mode)).getDrawable()).getCreatedFromResId());

        // Each error code shows its own box. While one is shown, the normal panel and the settings
        // button are hidden.
        int[][] errors = {{1, R.id.box_error1}, {3, R.id.box_error3}, {6, R.id.box_error6}, {7, R.id.box_error7}};
        for (int[] error : errors) {
            set(heater, "function_error", error[0]);
            assertTrue("error " + error[0], shown(error[1]));
            assertFalse(shown(R.id.box_connect_open));
            assertFalse(shown(R.id.btn_ivsetting));
        }
        set(heater, "function_error", 0, "function_power", false);
        assertTrue(shown(R.id.box_connect_no_open));
        assertFalse(shown(R.id.box_error7));
    }

    @Test
    public void reportWithoutModeShowsThePanelAndLeavingStopsThePoll() throws Exception {
        heater = boundHeater(Q3);
        // The function_mode point is removed, and the report still brings up the open panel.
        ModeTestBase.heater(Q3).remove("function_mode");
        // Threads that exist before the screen opens are recorded. After destroy, only the
        // screen's new Timer threads are joined, and each must have ended within 2 s.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<? extends MainActivity> controller = start(MainActivity.class, true);
        controller.visible();
        TestSupport.idle();
        assertTrue(shown(R.id.box_connect_open));

        controller.pause().stop().destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer")) {
                t.join(2000);
                assertFalse(t.isAlive());
            }
        }
        // Cleared so that tearDown does not press back on a screen that is already destroyed.
        main = null;
    }

    @Test
    public void powerOnAndOffReachTheHeater() throws Exception {
        heater = boundHeater(Q3);
        set(heater, "function_power", false);
        open(MainActivity.class);
        assertTrue(shown(R.id.box_connect_no_open));

        // The power button on the closed panel sends function_power true and switches to the open
        // panel.
        main.findViewById(R.id.tv_btn_power).performClick();
        TestSupport.idle();
        assertEquals(true, points(heater, main).get("function_power"));
        assertTrue(shown(R.id.box_connect_open));

        // The switch asks for confirmation first. Only the dialog's ensure button sends power off,
        // and it dismisses the dialog.
        main.findViewById(R.id.btn_switch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你确定关闭设备？", ((TextView) dialog.findViewById(R.id.dialog_showinfor)).getText().toString());
        dialog.findViewById(R.id.dialog_item_ensure).performClick();
        assertFalse(dialog.isShowing());
        TestSupport.idle();
        assertEquals(false, points(heater, main).get("function_power"));
        assertTrue(shown(R.id.box_connect_no_open));
        // the one-shot re-query runs 1 s after the command
        Thread.sleep(1200);
        TestSupport.idle();
        // The panel is still closed after the delayed re-query has answered.
        assertTrue(shown(R.id.box_connect_no_open));
    }

    @Test
    public void quickControlSendsItsModeAndOpensQuickScreen() {
        heater = boundHeater(Q3);
        set(heater, "hot_temp", 0);
        open(MainActivity.class);
        main.findViewById(R.id.frambtn_quickcontrol).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuickActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().containsKey("deviceValues"));
        assertEquals(0, points(heater, main).get("function_mode"));

        set(heater, "hot_temp", 45);
        main.findViewById(R.id.frambtn_quickcontrol).performClick();
        assertEquals(QuickActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0x0E, points(heater, main).get("function_mode"));
    }

    @Test
    public void backStoresThePanelAndTheNextOpenRestoresIt() {
        heater = boundHeater(Q3);
        set(heater, "function_error", 3);
        open(MainActivity.class);
        assertTrue(shown(R.id.box_error3));
        // Back finishes the screen and stores its panel as STATUS error_3 in the GEMEIQI
        // preferences.
        main.findViewById(R.id.btn_ivback).performClick();
        assertTrue(main.isFinishing());
        assertEquals("error_3", main.getSharedPreferences("GEMEIQI", Activity.MODE_PRIVATE).getString("STATUS", null));

        // Neither visible() nor an idle runs here, so no report has come. The error box shown must
        // come from the stored STATUS.
        start(MainActivity.class, true);
        assertTrue(shown(R.id.box_error3));
        assertFalse(shown(R.id.box_connect_open));
    }

    @Test
    public void modeButtonOpensTheProductsModeScreen() {
        heater = boundHeater(Q3);
        open(MainActivity.class);
        main.findViewById(R.id.frambtn_model).performClick();
        assertEquals(ModelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Back closes the Q3 screen and stops its timer before main is replaced by the G6S screen.
        main.findViewById(R.id.btn_ivback).performClick();

        TestSupport.idle();
        heater = boundHeater(G6S);
        open(MainActivity_G6S.class);
        assertTrue(shown(R.id.box_connect_open));
        main.findViewById(R.id.frambtn_model).performClick();
        assertEquals(ModelActivity_G6S.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorPanelSwitchPowersOffAndOfflineHeaterStaysClosed() {
        heater = boundHeater(Q3);
        set(heater, "function_error", 1);
        open(MainActivity.class);
        // The switch on the first error panel sends power off.
        main.findViewById(R.id.btn_breakone_switch).performClick();
        assertEquals(false, points(heater, main).get("function_power"));
        main.findViewById(R.id.btn_ivback).performClick();

        heater = boundHeater(K6);
        // The K6 screen opened with isonline false shows the closed panel, and it holds no status,
        // so the mode button only toasts.
        start(MainActivity.class, false).visible();
        TestSupport.idle();
        assertTrue(shown(R.id.box_connect_close));
        main.findViewById(R.id.frambtn_model).performClick();
        assertEquals("未获取到设备状态，请稍等...", ShadowToast.getTextOfLatestToast());
    }
}
