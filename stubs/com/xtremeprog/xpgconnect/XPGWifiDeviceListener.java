// Stand-in for the older vendor SDK, written for this project: device answers, all no-ops by default.
package com.xtremeprog.xpgconnect;

import java.util.concurrent.ConcurrentHashMap;

public abstract class XPGWifiDeviceListener {

    public void didLogin(XPGWifiDevice device, int result) {
    }

    public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
    }
}
