// Stand-in for the older vendor SDK, written for this project: a device handle whose calls do
// nothing and whose getters return empty values.
package com.xtremeprog.xpgconnect;

public class XPGWifiDevice {

    public void setListener(XPGWifiDeviceListener listener) {
    }

    public void login(String uid, String token) {
    }

    public void write(String json) {
    }

    public void disconnect() {
    }

    public String getDid() {
        return "";
    }

    public String getMacAddress() {
        return "";
    }

    public String getProductKey() {
        return "";
    }

    public String getProductName() {
        return "";
    }

    public String getRemark() {
        return "";
    }

    public String getPasscode() {
        return "";
    }

    public boolean isOnline() {
        return false;
    }

    public boolean isBind(String uid) {
        return false;
    }
}
