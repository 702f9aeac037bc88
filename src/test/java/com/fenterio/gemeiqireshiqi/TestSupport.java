/*
 * Static fields outlive a single Robolectric test in the same JVM, so reset clears by reflection
 * the GizWifiSDK singleton, the CmdCenter instance, BaseActivity's current device and front fields
 * and the Historys activity list, then puts DeviceConfig back to the first entry of each Configs
 * list with empty DID and MAC. Tests call idle after each SDK request so listener callbacks have
 * run before they assert.
 */
package com.fenterio.gemeiqireshiqi;

import com.fenterio.gemeiqireshiqi.config.Configs;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.utils.CmdCenter;
import com.fenterio.gemeiqireshiqi.utils.Historys;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

/** Puts the app's and the SDK stand-in's static state back to a fresh start between tests. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void reset() throws Exception {
        // Dropping the singleton discards the previous test's accounts, bindings and listener.
        setStatic(GizWifiSDK.class, "instance", null);
        setStatic(CmdCenter.class, "mCenter", null);
        setStatic(BaseActivity.class, "mGizWifiDevice", null);
        setStatic(BaseActivity.class, "front", null);
        // The history list is emptied in place, so the app keeps the same list object it already
        // refers to.
        Field history = Historys.class.getDeclaredField("activities");
        history.setAccessible(true);
        ((List<?>) history.get(null)).clear();
        DeviceConfig.CURRENT_PRODUCT_KEY = Configs.KEYLIST[0];
        DeviceConfig.CURRENT_PRODUCT_ID = Configs.SKEYLIST[0];
        DeviceConfig.CURRENT_APP_ID = Configs.APPIDLIST[0];
        DeviceConfig.CURRENT_ICO = Configs.ICOLIST[0];
        DeviceConfig.CURRENT_DID = "";
        DeviceConfig.CURRENT_MAC = "";
        DeviceConfig.CURRENT_DEVICE = null;
    }

    /** Runs what the main looper holds, SDK answers included. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reaches private static fields; the null target passed to set is what selects the static
     * field.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
