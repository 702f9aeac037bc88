// Stand-in for the vendor SDK, written for this project: its debug log.
package com.gizwits.gizwifisdk.log;

import android.util.Log;

public class SDKLog {

    private static final String TAG = "SDKLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
