// Stand-in for the vendor SDK, written for this project. There is no radio here: a run finds no
// module and reports a timeout to the listener on the main looper.
package com.gizwits.thirdconfig.hf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SnifferSmartLinker {

    private static SnifferSmartLinker instance;

    private OnSmartLinkListener listener;

    public static synchronized SnifferSmartLinker getInstence() {
        if (instance == null) {
            instance = new SnifferSmartLinker();
        }
        return instance;
    }

    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    public void start(Context context, String password, String ssid) throws Exception {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onTimeOut();
            }
        });
    }

    public void stop() {
    }
}
