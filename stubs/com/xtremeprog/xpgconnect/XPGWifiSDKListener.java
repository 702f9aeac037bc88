// Stand-in for the older vendor SDK, written for this project: its answers, all no-ops by default.
package com.xtremeprog.xpgconnect;

import java.util.List;

public abstract class XPGWifiSDKListener {

    public void didUserLogin(int error, String errorMessage, String uid, String token) {
    }

    public void didUpdateProduct(int error, String productKey) {
    }

    public void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
    }

    public void didBindDevice(int error, String errorMessage, String did) {
    }

    public void didUnbindDevice(int error, String errorMessage, String did) {
    }

    public void didSetDeviceWifi(int error, XPGWifiDevice device) {
    }
}
