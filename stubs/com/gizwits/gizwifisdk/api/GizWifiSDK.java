// Stand-in for the vendor SDK, written for this project. There is no cloud and no radio: accounts,
// bindings and the heaters of heaters.json (with their data points) live in memory in the one
// shared instance, and every answer is posted to the listener on the main looper.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSDK {

    /** One heater as the stand-in keeps it. */
    static class Heater {
        String did, mac, productKey, productName, passcode;
        String remark = "", alias = "";
        boolean configured;
        /** On the phone's Wi-Fi, so found there while bound to nobody. */
        boolean lan;
        String boundUid;
        final ConcurrentHashMap<String, Object> points = new ConcurrentHashMap<String, Object>();
    }

    private static class Account {
        String password, uid, token;
    }

    private static GizWifiSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Heaters by did, in the order of the data file. */
    private Map<String, Heater> heaters;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, GizWifiDeviceListener> deviceListeners = new HashMap<String, GizWifiDeviceListener>();
    private GizWifiSDKListener listener;
    private String loggedUid;

    public static synchronized GizWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new GizWifiSDK();
        }
        return instance;
    }

    public void startWithAppID(Context context, String appId) {
        loadHeaters();
        String key = heaters.isEmpty() ? "" : heaters.values().iterator().next().productKey;
        post(() -> listener().didUpdateProduct(GizWifiErrorCode.GIZ_SDK_SUCCESS, key, ""));
    }

    public String getVersion() {
        // A fixed string in this stub; the real SDK returns its own version.
        return "stand-in 1.0";
    }

    /**
     * The level is ignored in this stub, while the real SDK uses it to set how much it logs.
     */
    public void setLogLevel(GizLogPrintLevel level) {
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public void registerUser(String user, String pwd) {
        if (isEmpty(user) || isEmpty(pwd)) {
            post(() -> listener().didRegisterUser(GizWifiErrorCode.GIZ_SDK_PARAM_INVALID, "", ""));
            return;
        }
        if (accounts.containsKey(user)) {
            post(() -> listener().didRegisterUser(GizWifiErrorCode.GIZ_SDK_USERNAME_UNAVAILABLE, "", ""));
            return;
        }
        Account a = new Account();
        a.password = pwd;
        a.uid = UUID.randomUUID().toString().replace("-", "");
        a.token = UUID.randomUUID().toString().replace("-", "");
        accounts.put(user, a);
        post(() -> listener().didRegisterUser(GizWifiErrorCode.GIZ_SDK_SUCCESS, a.uid, a.token));
    }

    public void userLogin(String user, String pwd) {
        Account a = user == null ? null : accounts.get(user);
        if (a == null || !a.password.equals(pwd)) {
            post(() -> listener().didUserLogin(GizWifiErrorCode.GIZ_SDK_USERNAME_PASSWORD_ERROR, "", ""));
            return;
        }
        loggedUid = a.uid;
        post(() -> listener().didUserLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, a.uid, a.token));
    }

    /** Heaters bound to the user, then heaters on the phone's Wi-Fi bound to nobody; productKeys is not used as a filter. */
    public void getBoundDevices(String uid, String token, List<String> productKeys) {
        loadHeaters();
        List<GizWifiDevice> list = new ArrayList<GizWifiDevice>();
        if (!validToken(uid, token)) {
            post(() -> listener().didDiscovered(GizWifiErrorCode.GIZ_SDK_TOKEN_INVALID, list));
            return;
        }
        for (Heater h : heaters.values()) {
            if (uid.equals(h.boundUid)) {
                list.add(new GizWifiDevice(h));
            }
        }
        for (Heater h : heaters.values()) {
            if (h.boundUid == null && h.configured && h.lan) {
                list.add(new GizWifiDevice(h));
            }
        }
        post(() -> listener().didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, list));
    }

    public void bindDevice(String uid, String token, String did, String passcode, String remark) {
        Heater h = heater(did);
        GizWifiErrorCode code = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        if (!validToken(uid, token)) {
            code = GizWifiErrorCode.GIZ_SDK_TOKEN_INVALID;
        } else if (h == null) {
            code = GizWifiErrorCode.GIZ_SDK_DEVICE_DID_INVALID;
        } else {
            h.boundUid = uid;
            if (!isEmpty(remark)) {
                h.remark = remark;
            }
        }
        GizWifiErrorCode result = code;
        post(() -> listener().didBindDevice(result, did));
    }

    public void unbindDevice(String uid, String token, String did) {
        Heater h = heater(did);
        GizWifiErrorCode code = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        if (!validToken(uid, token)) {
            code = GizWifiErrorCode.GIZ_SDK_TOKEN_INVALID;
        } else if (h == null) {
            code = GizWifiErrorCode.GIZ_SDK_DEVICE_DID_INVALID;
        } else if (!uid.equals(h.boundUid)) {
            code = GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_BOUND;
        } else {
            h.boundUid = null;
        }
        GizWifiErrorCode result = code;
        post(() -> listener().didUnbindDevice(result, did));
    }

    /** Brings the first heater of the data file that is not yet on Wi-Fi online. */
    public void setDeviceOnboarding(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
                                    int timeout, List<GizWifiGAgentType> types) {
        loadHeaters();
        if (isEmpty(ssid)) {
            post(() -> listener().didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_PARAM_INVALID, null, null, null));
            return;
        }
        for (Heater h : heaters.values()) {
            if (!h.configured) {
                h.configured = true;
                h.lan = true;
                post(() -> listener().didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_SUCCESS,
                        h.mac, h.did, h.productKey));
                return;
            }
        }
        post(() -> listener().didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT, null, null, null));
    }

    // ---- used by GizWifiDevice ----

    Heater heater(String did) {
        loadHeaters();
        return did == null ? null : heaters.get(did);
    }

    String loggedUid() {
        return loggedUid;
    }

    void setDeviceListener(String did, GizWifiDeviceListener l) {
        deviceListeners.put(did, l);
    }

    /** The listener set last for this did, or a no-op one. */
    GizWifiDeviceListener deviceListener(String did) {
        GizWifiDeviceListener l = deviceListeners.get(did);
        return l != null ? l : new GizWifiDeviceListener() {
        };
    }

    void post(Runnable r) {
        handler.post(r);
    }

    // ---- internals ----

    private GizWifiSDKListener listener() {
        return listener != null ? listener : new GizWifiSDKListener() {
        };
    }

    private boolean validToken(String uid, String token) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid) && a.token.equals(token)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Reads heaters.json once. */
    private void loadHeaters() {
        if (heaters != null) {
            return;
        }
        heaters = new LinkedHashMap<String, Heater>();
        try (InputStream in = GizWifiSDK.class.getResourceAsStream("heaters.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("heaters");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Heater h = new Heater();
                h.did = o.getString("did");
                h.mac = o.getString("mac");
                h.productKey = o.getString("productKey");
                h.productName = o.getString("productName");
                h.passcode = o.getString("passcode");
                h.configured = o.getBoolean("configured");
                h.lan = o.getBoolean("lan");
                JSONObject points = o.getJSONObject("points");
                for (Iterator<String> keys = points.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    h.points.put(k, points.get(k));
                }
                heaters.put(h.did, h);
            }
        } catch (Exception e) {
            throw new IllegalStateException("heaters.json cannot be read", e);
        }
    }
}
