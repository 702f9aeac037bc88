package com.fenterio.gemeiqireshiqi.entity;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

/**
 * One row of the device list. Both generations use it: the root package fills wifiDevice, the
 * activity package gizWifiDevice, productkey, img and status.
 */
public class Device {
    private String remark;
    // MAC address, filled by the root package
    private String code;
    private String did;
    private boolean isonline;
    private boolean isbind;
    private String passCode;
    private String mac;
    private XPGWifiDevice wifiDevice;
    private GizWifiDevice gizWifiDevice;
    private String productkey;
    // Icon drawable id; 0 means none (the list shows the app icon)
    private int img;
    // 2 online and bound, 1 offline, 0 unavailable or unbound; -1 not set
    private int status = -1;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isonline() {
        return isonline;
    }

    public void setIsonline(boolean isonline) {
        this.isonline = isonline;
    }

    public boolean isbind() {
        return isbind;
    }

    public void setIsbind(boolean isbind) {
        this.isbind = isbind;
    }

    public String getPassCode() {
        return passCode;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public XPGWifiDevice getWifiDevice() {
        return wifiDevice;
    }

    public void setWifiDevice(XPGWifiDevice wifiDevice) {
        this.wifiDevice = wifiDevice;
    }

    public GizWifiDevice getGizWifiDevice() {
        return gizWifiDevice;
    }

    public void setGizWifiDevice(GizWifiDevice gizWifiDevice) {
        this.gizWifiDevice = gizWifiDevice;
    }

    public String getProductkey() {
        return productkey;
    }

    public void setProductkey(String productkey) {
        this.productkey = productkey;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
