/*
 * Binds an onboarded device to the user's account. onCreate takes the device and a remark from the
 * intent extras. The bind button starts the circular progress view and calls mCenter.cBindDevice
 * with uid, token, the device's did and passcode. didBindDevice and didSetSubscribe each post
 * SUCCESS or FAIL to the handler, which shows a toast, stops the progress view and closes the
 * screen.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.selfview.CicleView;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

public class LockingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_machinefrag2_showinfo;
    private RelativeLayout Rela_machinefrag2_top;
    private ImageButton btn_machinefrag2_ivback;
    private Button btn_machinefrag2_fixmachine;
    private CicleView Cicle_progressview;
    private String did;
    private String remark;
    /**
     * Sent as ordinals in msg.what and decoded with values()[what], so the order of the two
     * constants must match what the callbacks send.
     */
    private enum handler_key {
        SUCCESS, FAIL
    }
    private Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            handler_key key=handler_key.values()[msg.what];
            switch (key) {
                case SUCCESS:
                    ToastUtils.showShort(LockingActivity.this, "绑定成功");
                    // Both outcomes stop the progress view the same way and finish the activity;
                    // only the toast text differs.
                    Cicle_progressview.stopCicle(false);
                    finish();
                    break;
                case FAIL:
                    ToastUtils.showShort(LockingActivity.this, "绑定失败");
                    Cicle_progressview.stopCicle(false);
                    finish();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        tv_machinefrag2_showinfo=(TextView)findViewById(R.id.tv_machinefrag2_showinfo);
        Rela_machinefrag2_top = (RelativeLayout)findViewById(R.id.Rela_machinefrag2_top);
        Rela_machinefrag2_top.getBackground().setAlpha(100);//0~255透明度值
        btn_machinefrag2_fixmachine=(Button)findViewById(R.id.btn_machinefrag2_fixmachine);
        btn_machinefrag2_ivback=(ImageButton)findViewById(R.id.btn_machinefrag2_ivback);
        Cicle_progressview=(CicleView)findViewById(R.id.Cicle_progressview);
        btn_machinefrag2_fixmachine.setOnClickListener(this);
        btn_machinefrag2_ivback.setOnClickListener(this);
        // Without extras, mGizWifiDevice keeps its prior value and remark stays null, which then
        // goes to cBindDevice as is.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            mGizWifiDevice=bundle.getParcelable("DEVICE");
            remark=bundle.getString("remark");
        }
        // One product key gets its own button-press instruction; all other keys keep the layout's
        // text.
        if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("40404b4a123741659bb08da79d9f29fe")){
            tv_machinefrag2_showinfo.setText("请同时按机器上“加、减”键3秒，听到滴3声后，进入绑定模式");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_machinefrag2_fixmachine:
                Cicle_progressview.startCicle(25);
                    // Needs mGizWifiDevice to be set by the extras in onCreate; if it is null this
                    // throws before any bind request is sent.
                    String passcode = mGizWifiDevice.getPasscode();
                    String did=mGizWifiDevice.getDid();
                    // The passcode goes in as the bind key, and the remark from the list as the
                    // last argument.
                    mCenter.cBindDevice(uid, token, did, passcode, remark);
                break;
            case R.id.btn_machinefrag2_ivback:
                finish();
                break;
        }

    }

    /**
     * A subscription result also ends the screen, with a success or failure toast matching its
     * code.
     */
    @Override
    protected void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device,
                                   boolean isSubscribed) {
        Log.e("LOCKING", "====subscribe==="+result.getResult()+"==="+isSubscribed+"=======");
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            Message msg = new Message();
            msg.what = handler_key.SUCCESS.ordinal();
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = handler_key.FAIL.ordinal();
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void didBindDevice(GizWifiErrorCode result, String did) {
        // Logs the raw result code and did before the outcome is posted to the handler.
        Log.e("LOCKING", "===bind===="+result.getResult()+"==="+did+"=======");
       // GIZ_SDK_SUCCESS means the bind succeeded; any other value is shown as a failure.
       if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
           Message msg = new Message();
           msg.what = handler_key.SUCCESS.ordinal();
           handler.sendMessage(msg);
       }else {
           Message msg = new Message();
           msg.what = handler_key.FAIL.ordinal();
           handler.sendMessage(msg);
       }
    }

}
