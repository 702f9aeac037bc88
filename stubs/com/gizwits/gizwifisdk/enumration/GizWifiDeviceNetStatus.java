// Stand-in for the vendor SDK, written for this project: a device's network state.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOnline, GizDeviceControlled, GizDeviceOffline, GizDeviceUnavailable
}
