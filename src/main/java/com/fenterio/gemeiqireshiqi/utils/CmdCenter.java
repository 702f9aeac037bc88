/*
 * Wraps two device SDKs behind one singleton so callers can register and log in users, put device
 * Wi-Fi settings onto a device, bind and unbind devices, and send control commands. The SDKs are
 * XPGWifiSDK, held in a static field, and GizWifiSDK, reached through sharedInstance(). Call
 * getInstance first: init stores the product key and ids and fetches the XPG SDK that most account
 * methods and all XPGWifiDevice methods use. Commands for an XPGWifiDevice are written as a JSON
 * string {"cmd":1,"entity0":{...}}, while commands for a GizWifiDevice are written as a
 * ConcurrentHashMap of data points. Both paths funnel through overloaded cWrite methods; the named
 * helpers only choose the keys and any fixed mode values.
 */
package com.fenterio.gemeiqireshiqi.utils;

import android.content.Context;
import android.util.Log;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDK.XPGWifiConfigureMode;
import com.xtremeprog.xpgconnect.XPGWifiSDK.XPGWifiGAgentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdCenter {

    /**
     * Single shared instance, assigned only on the first getInstance call.
     */
    private static CmdCenter mCenter;
    private static final String TAG = "CmdCenter";

    /**
     * Set once in init; PRODUCT_KEY is the only filter entry cGetBoundDevices sends.
     */
    private String PRODUCT_KEY, PRODUCT_ID;
    private String APP_ID;
    /**
     * Static, so getXPGWifiSDK and every XPG-based method reach the SDK fetched in init; it is
     * null until the first getInstance.
     */
    private static XPGWifiSDK xpgWifiGCC;
    /**
     * Source of the uid that cLogout logs and passes to the XPG logout.
     */
    private SettingManager mSettingManager;


    private CmdCenter(Context c, String PRODUCTKEY, String PRODUCTID,
                        String APPID) {
        // When reached from getInstance, mCenter is still null here, so init runs once for the
        // single instance.
        if (mCenter == null) {
            init(c, PRODUCTKEY, PRODUCTID, APPID);
        }
    }

    /**
     * Arguments matter only on the first call; later calls return the existing instance and ignore
     * the context, key and ids passed.
     */
    public static CmdCenter getInstance(Context c, String PRODUCTKEY,
                                        String PRODUCTID, String APPID) {
        if (mCenter == null)
            mCenter = new CmdCenter(c, PRODUCTKEY, PRODUCTID, APPID);
        return mCenter;
    }

    private void init(Context c, String productkey, String productID,
                      String appID) {
        PRODUCT_KEY = productkey;
        PRODUCT_ID = productID;
        APP_ID = appID;
        mSettingManager = new SettingManager(c);
        xpgWifiGCC = XPGWifiSDK.sharedInstance();
    }

    public XPGWifiSDK getXPGWifiSDK() {
        return xpgWifiGCC;
    }

    // 用户登录注册部分
    public void cRegisterUser(String username, String password) {
        // Registration by name and login go through GizWifiSDK, while the phone, mail and
        // anonymous paths below use the XPG SDK.
        GizWifiSDK.sharedInstance().registerUser(username, password);
    }

    public void cRegisterPhoneUser(String phone, String code, String password) {
        // The SDK call receives password before code, the reverse of this method's parameter
        // order.
        xpgWifiGCC.registerUserByPhoneAndCode(phone, password, code);
    }

    public void cRegisterMailUser(String mailaddr, String password) {
        xpgWifiGCC.registerUserByEmail(mailaddr, password);
    }

    public void cLoginAnonymousUser() {
        xpgWifiGCC.userLoginAnonymous();
    }

    public void cLogout() {
        // The uid is read from SettingManager rather than passed in, so the logout uses whatever
        // uid was stored there.
        Log.e(TAG, "cLogout:uesrid=" + mSettingManager.getUid());
        xpgWifiGCC.userLogout(mSettingManager.getUid());
    }

    public void cLogin(String username, String password) {
        GizWifiSDK.sharedInstance().userLogin(username, password);
    }

    public void cChangeUserPasswordWithCode(String phone, String code,
                                            String newPsw) {
        xpgWifiGCC.changeUserPasswordByCode(phone, code, newPsw);
    }

    public void cChangeUserPassword(String token, String oldPsw, String newPsw) {
        xpgWifiGCC.changeUserPassword(token, oldPsw, newPsw);
    }

    public void cChangePassworfByEmail(String email) {
        xpgWifiGCC.changeUserPasswordByEmail(email);
    }

    // 验证码
    public void cRequestSendVerifyCode(String phone) {
        xpgWifiGCC.requestSendVerifyCode(phone);
    }

    // setdevice****************************************
    public void cSetAirLink(String ssid, String password) {
        // AirLink mode with 60 as the last argument; the SoftAP variant passes 30.
        xpgWifiGCC.setDeviceWifi(ssid, password, XPGWifiConfigureMode.XPGWifiConfigureModeAirLink, 60);
    }

    public void cSetAirLink(String ssid, String password, List<XPGWifiGAgentType> gagentTypes) {
        // Passes null as the fourth argument and restricts configuration to the given module
        // types.
        xpgWifiGCC.setDeviceWifi(ssid, password, XPGWifiConfigureMode.XPGWifiConfigureModeAirLink, null, 60,gagentTypes);
    }

    /**
     * Set Wifi SSID and Password to the device, use soft AP mode
     */
    public void cSetSoftAp(String ssid, String password) {
        xpgWifiGCC.setDeviceWifi(ssid, password, XPGWifiConfigureMode.XPGWifiConfigureModeSoftAP, 30);
    }

    //get device****************************************

    public void cGetBoundDevices(String uid, String token) {
        // The filter list holds one entry, the product key given to getInstance, so only that
        // product's bound devices are requested.
        List<String> mlist = new ArrayList<String>();
        mlist.add(PRODUCT_KEY);
        GizWifiSDK.sharedInstance().getBoundDevices(uid, token, mlist);
    }

    public void cBindDevice(String uid, String token, String did,
                            String passcode, String remark) {
        GizWifiSDK.sharedInstance().bindDevice(uid, token, did, passcode, remark);
    }

    //设备连接断开****************************************
    public void cDeviceLogin(XPGWifiDevice xpgWifiDevice, String uid, String token) {
        xpgWifiDevice.login(uid, token);
    }

    /**
     * Wraps one data point in the write frame: cWrite(d, "hot_temp", 50) sends
     * {"cmd":1,"entity0":{"hot_temp":50}}. A JSONException is only printed, and then nothing is
     * written.
     */
    public void cWrite(XPGWifiDevice xpgWifiDevice, String id, Object data) {
        try {
            JSONObject jsonsend = new JSONObject();
            JSONObject jsonparam = new JSONObject();
            jsonsend.put("cmd", 1);
            jsonparam.put(id, data);
            jsonsend.put("entity0", jsonparam);
            Log.i("sendjson", jsonsend.toString());
            xpgWifiDevice.write(jsonsend.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same frame as the single-key form, but entity0 carries every key already in jsonparam, so
     * several settings reach the device in one write.
     */
    public void cWrite(XPGWifiDevice xpgWifiDevice, JSONObject jsonparam) {
        try {
            JSONObject jsonsend = new JSONObject();
            jsonsend.put("cmd", 1);
            jsonsend.put("entity0", jsonparam);
            Log.i("sendjson", jsonsend.toString());
            xpgWifiDevice.write(jsonsend.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cGetStatus(XPGWifiDevice xpgWifiDevice) {
        // cmd 2 with no entity asks the device for its status instead of changing a value; the
        // write sits outside the try, so it runs even if put fails.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        xpgWifiDevice.write(json.toString());
    }

    /**
     * Alias that only forwards to cGetStatus.
     */
    public void getStatus(XPGWifiDevice xpgWifiDevice) {
        cGetStatus(xpgWifiDevice);
    }

    public void cDisconnect(XPGWifiDevice xpgWifiDevice) {
        xpgWifiDevice.disconnect();
    }

    /**
     * 解绑设备
     */
    public void cUnbindDevice(String uid, String token, String did,
                              String passCode) {
        xpgWifiGCC.unbindDevice(uid, token, did, passCode);
    }

    /**
     * 更新备注
     */
    public void cUpdateRemark(String uid, String token, String did,
                              String passCode, String remark) {
        Log.e("AAAA", "uid=" + uid + "===,did=" + did
                + "===,passcode=" + passCode + "==");
        // A remark change is sent through bindDevice, together with the uid, token, did and
        // passcode.
        xpgWifiGCC.bindDevice(uid, token, did, passCode, remark);
    }

    public void cupdateDeviceFromServer(String PRODUCT_KEY) {
        xpgWifiGCC.updateDeviceFromServer(PRODUCT_KEY);
    }

    /**
     * control 预约1 开关
     */
    public void cRESERVE_ENABLE1(XPGWifiDevice xpgWifiDevice, int enable) {
        cWrite(xpgWifiDevice, "reserve_enable1", enable);
    }

    /**
     * control 预约2 开关
     */
    public void cRESERVE_ENABLE2(XPGWifiDevice xpgWifiDevice, int enable) {
        cWrite(xpgWifiDevice, "reserve_enable2", enable);
    }


    /**
     * control 预约1 时间、温度与开关
     */
    public void cMORNING(XPGWifiDevice xpgWifiDevice, int hour, int minute,
                         int setting, int enable) {
        // All four keys travel in one entity0. For example, hour 7 and minute 30 send
        // reserve_hour1=7 and reserve_minute1=30 together with the setting and enable flag.
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("reserve_hour1", hour);
            jsonparam.put("reserve_minute1", minute);
            jsonparam.put("reserve_seting1", setting);
            jsonparam.put("reserve_enable1", enable);
            cWrite(xpgWifiDevice, jsonparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * control 预约2 时间、温度与开关
     */
    public void cAFTERNOON(XPGWifiDevice xpgWifiDevice, int hour, int minute,
                           int setting, int enable) {
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("reserve_hour2", hour);
            jsonparam.put("reserve_minute2", minute);
            jsonparam.put("reserve_seting2", setting);
            jsonparam.put("reserve_enable2", enable);
            cWrite(xpgWifiDevice, jsonparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 即热温度
     */
    public void cHOT_TEMP(XPGWifiDevice xpgWifiDevice, int temp) {
        cWrite(xpgWifiDevice, "hot_temp", temp);
    }

    /**
     * 功能模式设为 0x0E
     */
    public void cHOT_TEMP(XPGWifiDevice xpgWifiDevice) {
        // Takes no temperature and only switches function_mode to 0x0E; cHOT_TEMP2 sets the
        // temperature and the mode in one write.
        cWrite(xpgWifiDevice, "function_mode", 0x0E);
    }

    /**
     * 即热温度，同时功能模式设为 0x0E
     */
    public void cHOT_TEMP2(XPGWifiDevice xpgWifiDevice, int temp) {
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("hot_temp", temp);
            jsonparam.put("function_mode", 0x0E);
            cWrite(xpgWifiDevice, jsonparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * control 预约3：功能模式 0x11，固定工作温度与预约3设定
     */
    public void cRESERVE_SETTING3(XPGWifiDevice xpgWifiDevice, int standTemp,
                                  int setting) {
        JSONObject jsonparam = new JSONObject();
        try {
            // Mode 0x11 goes in the same entity0 as the temperature and the slot-3 setting, so one
            // write carries all three.
            jsonparam.put("function_mode", 0x11);
            jsonparam.put("standard_temp", standTemp);
            jsonparam.put("reserve_seting3", setting);
            cWrite(xpgWifiDevice, jsonparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * control 夜间温度，功能模式 0x0F
     */
    public void cNIGHT_TEMP(XPGWifiDevice xpgWifiDevice, int temp) {
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("function_mode", 0x0F);
            jsonparam.put("night_temp", temp);
            cWrite(xpgWifiDevice, jsonparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //---------------------基本功能部分----------------------------

    /**
     * 开关机
     */
    public void cFUNCTION_POWER(XPGWifiDevice xpgWifiDevice, int state) {
        cWrite(xpgWifiDevice, "function_power", state);
        // A status request follows each power write, so a fresh status report is asked for after
        // every power change.
        getStatus(xpgWifiDevice);
    }

    /**
     * control 预约4 设定，功能模式 0x10
     */
    public void cRESERVE_SETTING4(XPGWifiDevice xpgWifiDevice, int setting) {
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("function_mode", 0x10);
            jsonparam.put("reserve_seting4", setting);
            cWrite(xpgWifiDevice, jsonparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置时间
     */
    public void cTIME(XPGWifiDevice xpgWifiDevice, int hour, int minute) {
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("function_hour", hour);
            jsonparam.put("function_minute", minute);
            cWrite(xpgWifiDevice, jsonparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复出厂设置
     */
    public void cRECOVERY(XPGWifiDevice xpgWifiDevice, int recovery) {
        cWrite(xpgWifiDevice, "recovery", recovery);
    }

    /**
     * 模式设置
     */
    public void cFUNCTION_MODE(XPGWifiDevice xpgWifiDevice, int num) {
        cWrite(xpgWifiDevice, "function_mode", num);
    }

    // GizWifiDevice 部分****************************************

    public void cSetAirLink(String ssid, String password, ArrayList<GizWifiGAgentType> gagentTypes) {
        // Giz path for AirLink: setDeviceOnboarding with a null fourth argument and 60. Passing an
        // ArrayList of GizWifiGAgentType selects this overload rather than the XPG one that takes
        // a List.
        GizWifiSDK.sharedInstance().setDeviceOnboarding(ssid, password, GizWifiConfigureMode.GizWifiAirLink, null, 60, gagentTypes);
    }

    public void cUnbindDevice(String uid, String token, String did) {
        // The Giz unbind takes no passcode, unlike the four-argument XPG overload.
        GizWifiSDK.sharedInstance().unbindDevice(uid, token, did);
    }

    public void cUpdateRemark(GizWifiDevice device, String remark, String alias) {
        // Sets the remark and alias on the device object itself instead of going through
        // bindDevice as the XPG overload does.
        device.setCustomInfo(remark, alias);
    }

    /**
     * Every key of points goes out in a single write, as with the JSON form above.
     */
    public void cWrite(GizWifiDevice device, ConcurrentHashMap<String, Object> points) {
        Log.i("sendjson", points.toString());
        // Every entry goes out in one write call, with 0 as the second argument.
        device.write(points, 0);
    }

    /**
     * Builds a write from key, value pairs.
     */
    public void cWrite(GizWifiDevice device, Object... keyValues) {
        // keyValues must alternate a String key and its value. For example, ("night_temp", 40,
        // "function_mode", 0x0F) yields {night_temp=40, function_mode=15}. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key, a non-String key throws
        // ClassCastException, and a null value throws NullPointerException from ConcurrentHashMap.
        // A repeated key keeps its last value.
        ConcurrentHashMap<String, Object> points = new ConcurrentHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            points.put((String) keyValues[i], keyValues[i + 1]);
        }
        // A ConcurrentHashMap argument binds to the map overload, not back to this varargs method,
        // because Java tries non-varargs overloads first.
        cWrite(device, points);
    }

    public void cGetStatus(GizWifiDevice device) {
        device.getDeviceStatus();
    }

    public void cFUNCTION_POWER(GizWifiDevice device, int state) {
        cWrite(device, "function_power", state);
        // As in the XPG version, a status request follows the power write.
        cGetStatus(device);
    }

    public void cFUNCTION_MODE(GizWifiDevice device, int num) {
        cWrite(device, "function_mode", num);
    }

    public void cHOT_TEMP(GizWifiDevice device) {
        cWrite(device, "function_mode", 0x0E);
    }

    public void cHOT_TEMP2(GizWifiDevice device, int temp) {
        // Temperature and mode 0x0E go in one map, so one write carries both.
        cWrite(device, "hot_temp", temp, "function_mode", 0x0E);
    }

    public void cRESERVE_ENABLE1(GizWifiDevice device, int enable) {
        cWrite(device, "reserve_enable1", enable);
    }

    public void cRESERVE_ENABLE2(GizWifiDevice device, int enable) {
        cWrite(device, "reserve_enable2", enable);
    }

    /**
     * key is one of reserve_enable1..5.
     */
    public void cRESERVE_ENABLE(GizWifiDevice device, int enable, String key) {
        // The key is used exactly as given, so the caller chooses which reservation slot to
        // toggle.
        cWrite(device, key, enable);
    }

    /**
     * control 预约N 时间、温度与开关, N = 1..5
     */
    public void cRESERVE(GizWifiDevice device, int n, int hour, int minute, int setting, int enable) {
        // Slot keys are built by appending n; n = 3 gives reserve_hour3, reserve_minute3,
        // reserve_seting3 and reserve_enable3, all sent in one write. n is not range-checked.
        cWrite(device, "reserve_hour" + n, hour, "reserve_minute" + n, minute,
                "reserve_seting" + n, setting, "reserve_enable" + n, enable);
    }

    public void cMORNING(GizWifiDevice device, int hour, int minute, int setting, int enable) {
        // Morning maps to slot 1, and cAFTERNOON maps to slot 2.
        cRESERVE(device, 1, hour, minute, setting, enable);
    }

    public void cAFTERNOON(GizWifiDevice device, int hour, int minute, int setting, int enable) {
        cRESERVE(device, 2, hour, minute, setting, enable);
    }

    public void cRESERVE_SETTING3(GizWifiDevice device, int standTemp, int setting) {
        // Mode 0x11, the standard temperature and the slot-3 setting form one map, matching the
        // JSON overload.
        cWrite(device, "function_mode", 0x11, "standard_temp", standTemp, "reserve_seting3", setting);
    }

    public void cRESERVE_SETTING4(GizWifiDevice device, int setting) {
        cWrite(device, "function_mode", 0x10, "reserve_seting4", setting);
    }

    /**
     * G6S 功率: kw 1 keeps its temperature in kw2_temp, kw 0 in kw3_temp.
     */
    public void cRESERVE_SETTING4(GizWifiDevice device, int temp, int kw, int newVal) {
        // kw chooses which temperature key travels with kw_setting. kw 1 with temp 55 sends
        // kw_setting=newVal and kw2_temp=55, and kw 0 sends kw3_temp instead. Any other kw sends
        // only kw_setting, and temp is dropped.
        if (kw == 1) {
            cWrite(device, "kw_setting", newVal, "kw2_temp", temp);
        } else if (kw == 0) {
            cWrite(device, "kw_setting", newVal, "kw3_temp", temp);
        } else {
            cWrite(device, "kw_setting", newVal);
        }
    }

    public void cNIGHT_TEMP(GizWifiDevice device, int temp) {
        // Also switches function_mode to 0x0F in the same write.
        cWrite(device, "function_mode", 0x0F, "night_temp", temp);
    }

    public void cNIGHT2_TEMP(GizWifiDevice device, int temp) {
        // Changes only night_temp and leaves function_mode as it is, unlike cNIGHT_TEMP.
        cWrite(device, "night_temp", temp);
    }

    public void cONEKEY_TEMP(GizWifiDevice device, int temp) {
        cWrite(device, "one_key_heat_temp", temp);
    }

    public void cSTAND_TEMP(GizWifiDevice device, int temp) {
        cWrite(device, "standard_temp", temp);
    }

    public void cTNAK_WTEMP(GizWifiDevice device, int temp) {
        cWrite(device, "full_tank_temp", temp);
    }

    public void cTNAK_HTEMP(GizWifiDevice device, int temp) {
        cWrite(device, "half_tank_temp", temp);
    }

    public void cSEASON(GizWifiDevice device, int season) {
        cWrite(device, "season", season);
    }

    /**
     * 出水断电
     */
    public void cCSDD_STATUS(GizWifiDevice device, int state) {
        cWrite(device, "water_black_out", state);
    }

    public void cQUICK_WASH_NUM(GizWifiDevice device, int temp, int num) {
        // The temperature and the count are written together in one map; the three wash helpers
        // below follow the same pattern with their own keys.
        cWrite(device, "quick_heat_temp", temp, "quick_wash_num", num);
    }

    public void cSEPERATE_WASH_NUM(GizWifiDevice device, int temp, int num) {
        cWrite(device, "seperate_wash_temp", temp, "seperate_wash_num", num);
    }

    public void cHOT_WASH_NUM(GizWifiDevice device, int temp, int num) {
        cWrite(device, "hot_temp", temp, "hot_people", num);
    }

    public void cADD_WASH_NUM(GizWifiDevice device, int temp, int num) {
        cWrite(device, "economy_temp", temp, "capacity_mode", num);
    }

    public void cTIME(GizWifiDevice device, int hour, int minute) {
        // Hour and minute go in one write.
        cWrite(device, "function_hour", hour, "function_minute", minute);
    }

    public void cRECOVERY(GizWifiDevice device, int recovery) {
        cWrite(device, "recovery", recovery);
    }

}
