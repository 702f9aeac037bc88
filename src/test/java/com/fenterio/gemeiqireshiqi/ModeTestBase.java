package com.fenterio.gemeiqireshiqi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.api.GizWifiSDKListener;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the mode-screen tests: the stand-in heater, the status extras, taps and results. */
public abstract class ModeTestBase {

    protected static final String Q3 = "yVVJKCAq4ctqzLEsB9Mvb8";
    protected static final String K2 = "K2dffS4mWq7nLcR2pXe9Ta";
    protected static final String G6S = "G6sHt3QvZp8xLm2NcW5rYb";

    @Before
    public void resetApp() throws Exception {
        TestSupport.reset();
    }

    /** Account "tester" with its uid and token, registered and logged in on the stand-in. */
    protected static String[] login() {
        final String[] login = new String[2];
        GizWifiSDK sdk = GizWifiSDK.sharedInstance();
        sdk.setListener(new GizWifiSDKListener() {
            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                login[0] = uid;
                login[1] = token;
            }
        });
        sdk.registerUser("tester", "secret1");
        sdk.userLogin("tester", "secret1");
        TestSupport.idle();
        return login;
    }

    /** A handle on the heater, bound to the user, as the device list gives it. */
    protected static GizWifiDevice device(String did) {
        String[] login = login();
        GizWifiSDK.sharedInstance().bindDevice(login[0], login[1], did, "", "");
        final List<GizWifiDevice> found = new ArrayList<>();
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> list) {
                found.addAll(list);
            }
        });
        GizWifiSDK.sharedInstance().getBoundDevices(login[0], login[1], null);
        TestSupport.idle();
        for (GizWifiDevice d : found) {
            if (d.getDid().equals(did)) {
                return d;
            }
        }
        throw new AssertionError(did);
    }

    /** The heater's live data points in the stand-in. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> heater(String did) throws Exception {
        Method m = GizWifiSDK.class.getDeclaredMethod("heater", String.class);
        m.setAccessible(true);
        Object h = m.invoke(GizWifiSDK.sharedInstance(), did);
        Field f = h.getClass().getDeclaredField("points");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(h);
    }

    /**
     * Makes the heater current for the product, as MainActivity does, and returns the intent it
     * would build for a mode screen: deviceValues = [[status]].
     */
    protected static Intent current(String did, String productKey) throws Exception {
        DeviceConfig.CURRENT_PRODUCT_KEY = productKey;
        BaseActivity.mGizWifiDevice = device(did);
        return status(heater(did));
    }

    /** The mode-screen intent for a status map: deviceValues = [[status]]. */
    protected static Intent status(Map<String, Object> status) {
        List<HashMap<String, Object>> inner = new ArrayList<>();
        inner.add(new HashMap<>(status));
        ArrayList outer = new ArrayList();
        outer.add(inner);
        Bundle b = new Bundle();
        b.putParcelableArrayList("deviceValues", outer);
        return new Intent().putExtras(b);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.idle();
        return a;
    }

    /** The intent of the screen the activity started last; it must be the given screen. */
    protected static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps a tile of the mode grid. */
    protected static void tap(Activity a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.gv_model);
        grid.performItemClick(grid.getChildAt(position), position, position);
        TestSupport.idle();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** The tiles as the user sees them, the lit ones marked with a star: "预约|*即热|...". */
    protected static String tiles(Activity a) {
        GridView grid = (GridView) a.findViewById(R.id.gv_model);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            boolean lit = shadowOf(tile.getBackground()).getCreatedFromResId() == R.drawable.selector_modelbtnon;
            s.append(i > 0 ? "|" : "").append(lit ? "*" : "")
                    .append(((TextView) tile.findViewById(R.id.tv_modelitem)).getText());
        }
        return s.toString();
    }

    protected static int value(Activity a, int pickerId) {
        return ((NumberPicker) a.findViewById(pickerId)).getValue();
    }

    protected static void pick(Activity a, int pickerId, int value) {
        ((NumberPicker) a.findViewById(pickerId)).setValue(value);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Saves on the screen, checks that it closed with the result code, and hands the result to the
     * screen that asked for it; returns the result data.
     */
    protected static Intent save(Activity screen, int saveId, int code, Activity caller, Intent request) {
        click(screen, saveId);
        assertTrue(screen.isFinishing());
        ShadowActivity s = shadowOf(screen);
        assertEquals(code, s.getResultCode());
        shadowOf(caller).receiveResult(request, code, s.getResultIntent());
        TestSupport.idle();
        return s.getResultIntent();
    }
}
