// Stand-in for the vendor SDK, written for this project: the result codes its answers carry.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS(0),
    GIZ_SDK_CONNECTION_CLOSED(-7),
    GIZ_SDK_CONNECTION_TIMEOUT(-8),
    GIZ_SDK_DEVICE_NOT_READY(-9),
    GIZ_SDK_PARAM_INVALID(-20),
    GIZ_SDK_USERNAME_PASSWORD_ERROR(-21),
    GIZ_SDK_USERNAME_UNAVAILABLE(-22),
    GIZ_SDK_TOKEN_INVALID(-23),
    GIZ_SDK_DEVICE_DID_INVALID(-24),
    GIZ_SDK_DEVICE_NOT_BOUND(-25),
    GIZ_SDK_DEVICE_CONFIG_TIMEOUT(-26);

    private final int result;

    GizWifiErrorCode(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    /** The code with this result, or null when there is none. */
    public static GizWifiErrorCode valueOf(int result) {
        for (GizWifiErrorCode code : values()) {
            if (code.result == result) {
                return code;
            }
        }
        return null;
    }
}
