/*
 * Routes answers from two Wi-Fi SDKs (GizWifi and the older XPGWifi) to empty hook methods that
 * each screen overrides. SDK-wide answers go through two static listeners to the static front
 * screen, which onResume sets and onDestroy clears. Device answers go through per-instance
 * listeners that onResume re-attaches to the current device, so the resumed screen receives them.
 * onCreate wraps the context for Calligraphy fonts, registers the SDK listeners, builds the
 * command center and loads the login and the current device from SettingManager and DeviceConfig.
 */
package com.fenterio.gemeiqireshiqi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.utils.CmdCenter;
import com.fenterio.gemeiqireshiqi.utils.SettingManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.api.GizWifiSDKListener;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDeviceListener;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: holds the command center, the current device and the login, and hands
 * each SDK answer to the screen in front through the did... methods that a screen overrides.
 */
public class BaseActivity extends Activity {

    /** The screen that was resumed last; SDK answers go to it. */
    private static BaseActivity front;

    /**
     * Obtained in every onCreate from CmdCenter.getInstance with DeviceConfig's product key,
     * product secret and app id as they stand at that moment.
     */
    protected CmdCenter mCenter;
    /** The current heater; set by the screen that opens it and read by every control screen. */
    protected static GizWifiDevice mGizWifiDevice;
    /**
     * Set in onCreate only when DeviceConfig.CURRENT_DEVICE holds an XPGWifiDevice; otherwise it
     * stays null and onResume attaches no XPG device listener.
     */
    protected XPGWifiDevice mXpgWifiDevice;
    protected SettingManager setmanager;
    /**
     * uid and token are read from SettingManager and did from DeviceConfig once in onCreate;
     * nothing here refreshes them while the screen lives.
     */
    protected String uid, token, did;
    /**
     * Icon drawable id of the current product, copied from DeviceConfig.CURRENT_ICO.
     */
    protected int APP_ICO;

    /**
     * Forwards to the hooks of the instance that owns it (BaseActivity.this), not to front, so
     * device data reaches whichever screen last attached this listener in onResume.
     */
    protected GizWifiDeviceListener deviceListener = new GizWifiDeviceListener() {
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            BaseActivity.this.didSetSubscribe(result, device, isSubscribed);
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                   ConcurrentHashMap<String, Object> dataMap, int sn) {
            BaseActivity.this.didReceiveData(result, device, dataMap, sn);
        }

        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
            BaseActivity.this.didSetCustomInfo(result, device);
        }
    };

    /**
     * Same as deviceListener for an XPGWifiDevice: login and data answers go to this instance's
     * didLogin and didReceiveData.
     */
    private XPGWifiDeviceListener xpgDeviceListener = new XPGWifiDeviceListener() {
        @Override
        public void didLogin(XPGWifiDevice device, int result) {
            BaseActivity.this.didLogin(device, result);
        }

        @Override
        public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
            BaseActivity.this.didReceiveData(device, dataMap, result);
        }
    };

    /**
     * Static and shared by every screen, so it holds no screen of its own and forwards each answer
     * to front; an answer that arrives while front is null is dropped.
     */
    private static final GizWifiSDKListener sdkListener = new GizWifiSDKListener() {
        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            if (front != null) front.didUserLogin(result, uid, token);
        }

        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            if (front != null) front.didRegisterUser(result, uid, token);
        }

        @Override
        public void didUpdateProduct(GizWifiErrorCode result, String productKey, String productUI) {
            if (front != null) front.didUpdateProduct(result, productKey, productUI);
        }

        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            if (front != null) front.didDiscovered(result, deviceList);
        }

        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            if (front != null) front.didBindDevice(result, did);
        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            if (front != null) front.didUnbindDevice(result, did);
        }

        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
            if (front != null) front.didSetDeviceOnboarding(result, mac, did, productKey);
        }
    };

    /**
     * XPGWifiSDK counterpart of sdkListener; its answers carry int error codes and go to the
     * int-based overloads on front.
     */
    private static final XPGWifiSDKListener xpgSdkListener = new XPGWifiSDKListener() {
        @Override
        public void didUserLogin(int error, String errorMessage, String uid, String token) {
            if (front != null) front.didUserLogin(error, errorMessage, uid, token);
        }

        @Override
        public void didUpdateProduct(int error, String productKey) {
            if (front != null) front.didUpdateProduct(error, productKey);
        }

        @Override
        public void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
            if (front != null) front.didDiscovered(error, devicesList);
        }

        @Override
        public void didBindDevice(int error, String errorMessage, String did) {
            if (front != null) front.didBindDevice(error, errorMessage, did);
        }

        @Override
        public void didUnbindDevice(int error, String errorMessage, String did) {
            if (front != null) front.didUnbindDevice(error, errorMessage, did);
        }

        @Override
        public void didSetDeviceWifi(int error, XPGWifiDevice device) {
            if (front != null) front.didSetDeviceWifi(error, device);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper must be in place before any layout is inflated, so it is applied
        // here, ahead of onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen registers the same static listener objects again, so repeating the call
        // changes nothing.
        GizWifiSDK.sharedInstance().setListener(sdkListener);
        XPGWifiSDK.sharedInstance().setListener(xpgSdkListener);
        mCenter = CmdCenter.getInstance(getApplicationContext(), DeviceConfig.CURRENT_PRODUCT_KEY,
                DeviceConfig.CURRENT_PRODUCT_ID, DeviceConfig.CURRENT_APP_ID);
        setmanager = new SettingManager(this);
        uid = setmanager.getUid();
        token = setmanager.getToken();
        did = DeviceConfig.CURRENT_DID;
        APP_ICO = DeviceConfig.CURRENT_ICO;
        // CURRENT_DEVICE may also hold a GizWifiDevice; that case is not copied here, and
        // mGizWifiDevice is assigned by screens outside this class.
        if (DeviceConfig.CURRENT_DEVICE instanceof XPGWifiDevice) {
            mXpgWifiDevice = (XPGWifiDevice) DeviceConfig.CURRENT_DEVICE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // front is set on resume, not on create, so a screen that comes back from behind another
        // takes the SDK answers again; nothing clears it on pause.
        front = this;
        // The device's answers go to the screen in front.
        if (mGizWifiDevice != null) {
            // setListener points the shared static device at this screen's listener, taking its
            // answers away from the screen that resumed before.
            mGizWifiDevice.setListener(deviceListener);
        }
        if (mXpgWifiDevice != null) {
            mXpgWifiDevice.setListener(xpgDeviceListener);
        }
    }

    @Override
    protected void onDestroy() {
        // The check keeps a screen that is destroyed after another has resumed from clearing the
        // newer front: if A opens B (front = B) and A is then destroyed, front stays B.
        if (front == this) {
            front = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a status map; a screen that shows data overrides it.
     */
    public void showDataUI(ConcurrentHashMap<String, Object> data) {
    }

    // GizWifiSDK answers
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    /**
     * The hooks are empty defaults, so an answer that no screen overrides is ignored.
     */
    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    protected void didUpdateProduct(GizWifiErrorCode result, String productKey, String productUI) {
    }

    protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    protected void didBindDevice(GizWifiErrorCode result, String did) {
    }

    protected void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    protected void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
    }

    // GizWifiDevice answers
    protected void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
    }

    /**
     * Giz device data arrives with the error code first and a serial number last; the XPG overload
     * below takes the device first and an int result.
     */
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                  ConcurrentHashMap<String, Object> dataMap, int sn) {
    }

    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }

    // XPGWifiSDK answers, for the older screens
    protected void didUserLogin(int error, String errorMessage, String uid, String token) {
    }

    /**
     * The XPG hooks overload the Giz ones and are told apart by their parameter types: int codes
     * here, GizWifiErrorCode above.
     */
    protected void didUpdateProduct(int error, String productKey) {
    }

    protected void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
    }

    protected void didBindDevice(int error, String errorMessage, String did) {
    }

    protected void didUnbindDevice(int error, String errorMessage, String did) {
    }

    protected void didSetDeviceWifi(int error, XPGWifiDevice device) {
    }

    // XPGWifiDevice answers
    protected void didLogin(XPGWifiDevice device, int result) {
    }

    protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
    }
}
