/*
 * Forwards messages posted to its public handler onto a BaseActivity. msg.what is read as an
 * ordinal of handkey. RESP hands its ConcurrentHashMap payload to the activity's showDataUI, and
 * CONNECTION_CLOSED shows a short toast. UPDATE_UI and FAIL fall through the switch without any
 * action.
 */
package com.fenterio.gemeiqireshiqi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenterio.gemeiqireshiqi.BaseActivity;

import java.util.concurrent.ConcurrentHashMap;

public class HandlerUtils {
    private static HandlerUtils instance;
    private BaseActivity mcon;

    /**
     * instance is never assigned, so every call builds a new HandlerUtils bound to the activity
     * passed in.
     */
    public static HandlerUtils getIntance(BaseActivity con) {
        if (instance != null) {
            return instance;
        } else {
            return new HandlerUtils(con);
        }
    }

    private HandlerUtils(BaseActivity con) {
        mcon = con;
    }

    /**
     * With no looper argument, handleMessage runs on the thread that built this HandlerUtils, and
     * that thread must have a looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what must lie from 0 to 3; what = 3 picks CONNECTION_CLOSED, and what = 4 throws
            // ArrayIndexOutOfBoundsException.
            handkey key = HandlerUtils.handkey.values()[msg.what];
            switch (key) {
                case RESP:
                    Log.i("RESP_UI", "接收到新数据");
                    // A RESP payload must really be a ConcurrentHashMap, or this cast throws
                    // ClassCastException.
                    ConcurrentHashMap<String, Object> objs = (ConcurrentHashMap<String, Object>) msg.obj;
                    mcon.showDataUI(objs);
                    break;
                case CONNECTION_CLOSED:
                    ToastUtils.showShort(mcon,"连接已断开");
                    break;
            }
        }
    };

    /**
     * Declaration order sets the codes carried in msg.what, so reordering these constants changes
     * what every sender's value means.
     */
    public enum handkey {
        RESP, UPDATE_UI, FAIL,CONNECTION_CLOSED;
    }
}
