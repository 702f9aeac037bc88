/*
 * At process start it installs a default Calligraphy font, read from the assets path
 * fonts/specialfont.ttf and looked up through the fontPath attribute. It also posts a message
 * that, three seconds later, raises the Gizwits SDK log level to print everything.
 */
package com.fenterio.gemeiqireshiqi.config;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.fenterio.gemeiqireshiqi.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {
    /**
     * Created with no looper argument, so the handler uses the looper of the thread that builds
     * the Application, and any message it gets sets the log level.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GizWifiSDK.sharedInstance().setLogLevel(GizLogPrintLevel.GizLogPrintAll);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The delay is 3 * 1000 = 3000 ms, and the message code 0 is ignored.
        handler.sendEmptyMessageDelayed(0, 3 * 1000);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/specialfont.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
