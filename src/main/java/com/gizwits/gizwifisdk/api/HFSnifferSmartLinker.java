/*
 * Wraps one shared SnifferSmartLinker in a single process-wide instance and tracks whether a
 * configuration run is active, so redundant start and stop calls are ignored. start registers this
 * object as the linker's listener and hands it the password and SSID. A run ends either through
 * stop, which detaches the listener and stops the linker, or through the completion and timeout
 * callbacks, which only clear the flag. sharedInstance must be called before start or stop, since
 * it sets the static linker they use.
 */
package com.gizwits.gizwifisdk.api;

import android.content.Context;

import com.gizwits.gizwifisdk.log.SDKLog;
import com.gizwits.thirdconfig.hf.OnSmartLinkListener;
import com.gizwits.thirdconfig.hf.SmartLinkedModule;
import com.gizwits.thirdconfig.hf.SnifferSmartLinker;

/**
 * HF sniffer配置包装类
 */
public class HFSnifferSmartLinker implements OnSmartLinkListener {

    private static final String TAG = "HFSnifferSmartLinkerManager";
    private static HFSnifferSmartLinker mHFSnifferSmartLinker = new HFSnifferSmartLinker();
    private static SnifferSmartLinker mSnifferSmartLinker;
    private boolean mIsRunning = false;

    public static HFSnifferSmartLinker sharedInstance() {
        mSnifferSmartLinker = SnifferSmartLinker.getInstence();
        return mHFSnifferSmartLinker;
    }

    /**
     * 是否正在执行配置动作
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * 启动HF配置模式
     *
     * @param ssid     WiFi sid
     * @param password wifi 密码
     * @param ip       未使用
     * @param context  上下文
     */
    public void start(String ssid, String password, int ip, Context context) {
        // A second start while a run is active is ignored, even if it passes a different SSID or
        // password.
        if (mIsRunning) {
            return;
        }
        SDKLog.d("=====> Start HF config: ssid = " + ssid);
        try {
            // Registered for each run, since stop clears it; onCompleted and onTimeOut end the run.
            mSnifferSmartLinker.setOnSmartLinkListener(this);
            mSnifferSmartLinker.start(context, password, ssid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsRunning = true;
    }

    /**
     * 停止HF配置模式
     */
    public void stop() {
        if (!mIsRunning) {
            return;
        }
        SDKLog.d("=====> Stop HF config");
        mSnifferSmartLinker.setOnSmartLinkListener(null);
        mSnifferSmartLinker.stop();
        mIsRunning = false;
    }

    @Override
    public void onLinked(SmartLinkedModule module) {
        // A found module is only logged; the run stays active until completion, timeout or stop.
        SDKLog.d("onLinked hiflying_smartlinker_new_module_found: " + module.getMac() + ", " + module.getModuleIP());
    }

    @Override
    public void onCompleted() {
        SDKLog.d("onCompleted hiflying_smartlinker_completed");
        // The listener is left registered here; the next start registers it again.
        mIsRunning = false;
    }

    @Override
    public void onTimeOut() {
        SDKLog.d("onTimeOut hiflying_smartlinker_timeout");
        mIsRunning = false;
    }


}
