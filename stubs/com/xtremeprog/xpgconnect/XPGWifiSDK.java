// Stand-in for the older vendor SDK, written for this project so the kept older screens and
// CmdCenter compile and run harmlessly: every call is a no-op and nothing answers.
package com.xtremeprog.xpgconnect;

import android.content.Context;

import java.util.List;

public class XPGWifiSDK {

    public enum XPGWifiConfigureMode {
        XPGWifiConfigureModeAirLink, XPGWifiConfigureModeSoftAP
    }

    public enum XPGWifiGAgentType {
        XPGWifiGAgentTypeHF
    }

    public enum GizLogPrintLevel {
        GizLogPrintNone, GizLogPrintAll
    }

    private static XPGWifiSDK instance;

    public static synchronized XPGWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new XPGWifiSDK();
        }
        return instance;
    }

    /**
     * The listener is dropped rather than stored, so no XPGWifiSDKListener callback ever fires,
     * unlike the real SDK, which reports each request's outcome to it.
     */
    public void setListener(XPGWifiSDKListener listener) {
    }

    public void startWithAppID(Context context, String appId) {
    }

    public void setLogLevel(GizLogPrintLevel level, boolean printDataLevel) {
    }

    public void registerUser(String user, String pwd) {
    }

    public void registerUserByPhoneAndCode(String phone, String pwd, String code) {
    }

    public void registerUserByEmail(String mail, String pwd) {
    }

    public void userLoginAnonymous() {
    }

    public void userLogout(String uid) {
    }

    public void userLoginWithUserName(String user, String pwd) {
    }

    public void changeUserPasswordByCode(String phone, String code, String newPwd) {
    }

    public void changeUserPassword(String token, String oldPwd, String newPwd) {
    }

    public void changeUserPasswordByEmail(String email) {
    }

    public void requestSendVerifyCode(String phone) {
    }

    /**
     * The timeout is ignored: the real SDK answers didSetDeviceWifi once the device joins or the
     * time runs out, while here the caller is never answered.
     */
    public void setDeviceWifi(String ssid, String pwd, XPGWifiConfigureMode mode, int timeout) {
    }

    public void setDeviceWifi(String ssid, String pwd, XPGWifiConfigureMode mode, String softAPSSIDPrefix,
                              int timeout, List<XPGWifiGAgentType> types) {
    }

    public void getBoundDevices(String uid, String token, List<String> productKeys) {
    }

    public void bindDevice(String uid, String token, String did, String passcode, String remark) {
    }

    public void unbindDevice(String uid, String token, String did, String passcode) {
    }

    public void updateDeviceFromServer(String productKey) {
    }
}
