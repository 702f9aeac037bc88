// Stand-in for the vendor SDK, written for this project. A device is a handle on one heater of
// GizWifiSDK's registry, found by did, so a copy made from a Parcel reads and drives the same heater.
package com.gizwits.gizwifisdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice implements Parcelable {

    private final String did, mac, productKey, productName, passcode;
    // Values at the time the handle was made, used only when the did is not in the registry.
    private final String remark;
    private final GizWifiDeviceNetStatus netStatus;
    private final boolean bind;

    GizWifiDevice(GizWifiSDK.Heater h) {
        this(h.did, h.mac, h.productKey, h.productName, h.passcode, h.remark, netStatus(h), bound(h));
    }

    private static GizWifiDeviceNetStatus netStatus(GizWifiSDK.Heater h) {
        return h.configured ? GizWifiDeviceNetStatus.GizDeviceOnline : GizWifiDeviceNetStatus.GizDeviceOffline;
    }

    private static boolean bound(GizWifiSDK.Heater h) {
        return h.boundUid != null && h.boundUid.equals(GizWifiSDK.sharedInstance().loggedUid());
    }

    private GizWifiDevice(String did, String mac, String productKey, String productName, String passcode,
                          String remark, GizWifiDeviceNetStatus netStatus, boolean bind) {
        this.did = did;
        this.mac = mac;
        this.productKey = productKey == null ? "" : productKey;
        this.productName = productName;
        this.passcode = passcode;
        this.remark = remark;
        this.netStatus = netStatus;
        this.bind = bind;
    }

    private GizWifiSDK.Heater heater() {
        return GizWifiSDK.sharedInstance().heater(did);
    }

    public String getDid() {
        return did;
    }

    public String getMacAddress() {
        return mac;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getRemark() {
        GizWifiSDK.Heater h = heater();
        return h != null ? h.remark : remark;
    }

    public String getAlias() {
        GizWifiSDK.Heater h = heater();
        return h != null ? h.alias : "";
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        GizWifiSDK.Heater h = heater();
        return h != null ? netStatus(h) : netStatus;
    }

    /** Bound to the user who logged in last. */
    public boolean isBind() {
        GizWifiSDK.Heater h = heater();
        return h != null ? bound(h) : bind;
    }

    public void setListener(GizWifiDeviceListener listener) {
        GizWifiSDK.sharedInstance().setDeviceListener(did, listener);
    }

    /**
     * In this stub subscribing changes nothing. It only posts the heater's check result to the
     * listener, with the flag echoed back: an unknown did gives GIZ_SDK_DEVICE_DID_INVALID, an
     * unconfigured heater gives GIZ_SDK_DEVICE_NOT_READY, and otherwise the result is success. The
     * Gizwits SDK instead subscribes to the device over the network.
     */
    public void setSubscribe(boolean subscribed) {
        GizWifiErrorCode code = check(heater());
        post(() -> listener().didSetSubscribe(code, this, subscribed));
    }

    public void getDeviceStatus() {
        report(heater(), 0);
    }

    /** Merges the points into the heater, then reports all of them. */
    public void write(ConcurrentHashMap<String, Object> points, int sn) {
        GizWifiSDK.Heater h = heater();
        // Here a write never reaches hardware; the values only go into the shared heater record.
        // An Integer 0 or 1 written over a Boolean point is stored as a Boolean, so 1 over true
        // stores true. A failed check leaves the points unchanged, but the code is still reported.
        if (check(h) == GizWifiErrorCode.GIZ_SDK_SUCCESS && points != null) {
            for (Map.Entry<String, Object> e : points.entrySet()) {
                Object old = h.points.get(e.getKey());
                Object value = e.getValue();
                if (old instanceof Boolean && value instanceof Integer
                        && ((Integer) value == 0 || (Integer) value == 1)) {
                    value = (Integer) value == 1;
                }
                h.points.put(e.getKey(), value);
            }
        }
        report(h, sn);
    }

    public void setCustomInfo(String remark, String alias) {
        GizWifiSDK.Heater h = heater();
        if (h != null) {
            if (remark != null) {
                h.remark = remark;
            }
            if (alias != null) {
                h.alias = alias;
            }
        }
        GizWifiErrorCode code = h != null ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_SDK_DEVICE_DID_INVALID;
        post(() -> listener().didSetCustomInfo(code, this));
    }

    private GizWifiErrorCode check(GizWifiSDK.Heater h) {
        if (h == null) {
            return GizWifiErrorCode.GIZ_SDK_DEVICE_DID_INVALID;
        }
        return h.configured ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY;
    }

    /** Answers with {"data": copy of all points}, or an empty map on error. */
    private void report(GizWifiSDK.Heater h, int sn) {
        GizWifiErrorCode code = check(h);
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
        if (code == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            map.put("data", new ConcurrentHashMap<String, Object>(h.points));
        }
        post(() -> listener().didReceiveData(code, this, map, sn));
    }

    private GizWifiDeviceListener listener() {
        return GizWifiSDK.sharedInstance().deviceListener(did);
    }

    private void post(Runnable r) {
        GizWifiSDK.sharedInstance().post(r);
    }

    // ---- Parcelable ----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(mac);
        dest.writeString(productKey);
        dest.writeString(productName);
        dest.writeString(passcode);
        dest.writeString(getRemark());
        dest.writeString(getNetStatus().name());
        dest.writeInt(isBind() ? 1 : 0);
    }

    public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
        @Override
        public GizWifiDevice createFromParcel(Parcel in) {
            return new GizWifiDevice(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), GizWifiDeviceNetStatus.valueOf(in.readString()),
                    in.readInt() == 1);
        }

        @Override
        public GizWifiDevice[] newArray(int size) {
            return new GizWifiDevice[size];
        }
    };
}
