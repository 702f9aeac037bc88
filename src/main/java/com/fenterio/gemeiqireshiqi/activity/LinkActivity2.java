/*
 * Runs the Wi-Fi setup step that puts a device onto the phone's network. The SSID field starts
 * with the phone's current network. A tap on the bottom frame spins the icon, shows a progress
 * dialog that cannot be cancelled, and passes the SSID, password and GAgent type list to
 * mCenter.cSetAirLink. The SDK answers through didSetDeviceOnboarding, which stores did, mac and
 * product key in DeviceConfig's static fields and posts a handler message. On success a dialog
 * shows, and 800 ms later the product ID is set, MachineActivity opens and this screen closes; on
 * failure a dialog with a retry button appears.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.utils.Historys;
import com.fenterio.gemeiqireshiqi.utils.NetUtils;

import java.util.ArrayList;

public class LinkActivity2 extends BaseActivity implements View.OnClickListener {
    private FrameLayout Fram_linkfrag2_bottom;
    private EditText etssid, etpassword;
    private ImageView iv_linkfrag2_gobg, btn_linkfrag2_ivback;
    private Dialog dialog;
    private LinearLayout mremainber;
    private Button mchkremainber;
    private ArrayList<GizWifiGAgentType> typeList;
    private ProgressDialog progressDialog;
    /**
     * msg.what carries the ordinal, and handleMessage turns it back with values()[what], so
     * reordering these constants changes which branch runs; a what outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private enum handler_key {
        FAIL, SUCCESS, TIEMOUT, TOMAIN
    }
    /**
     * Created with no Looper, so it binds to the thread that builds the activity (the main
     * thread), and SDK callbacks reach the dialogs through it.
     */
    private Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            handler_key key=handler_key.values()[msg.what];
            switch (key) {
                case FAIL:
                case TIEMOUT:
                    showDialog(false);
                    break;
                case SUCCESS:
                    success();
                    break;
                case TOMAIN:
                    // Sets DeviceConfig.CURRENT_PRODUCT_ID from the product key stored at
                    // onboarding before MachineActivity is started.
                    changeDeviceID();
                    Intent intent=new Intent(LinkActivity2.this, MachineActivity.class);
                    startActivity(intent);
                    // Dismisses the success dialog before finish(), so no dialog stays attached to
                    // a closed activity.
                    cancalDialog();
                    Historys.finishALl();
                    finish();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link2);
        Fram_linkfrag2_bottom = findViewById(R.id.Fram_linkfrag2_bottom);
        iv_linkfrag2_gobg = findViewById(R.id.iv_linkfrag2_gobg);
        btn_linkfrag2_ivback = findViewById(R.id.btn_linkfrag2_ivback);
        mremainber=(LinearLayout)findViewById(R.id.Linebtn_remainber);
        mchkremainber=(Button)findViewById(R.id.iv_btnremainber);
        Fram_linkfrag2_bottom.setOnClickListener(this);
        btn_linkfrag2_ivback.setOnClickListener(this);
        mremainber.setOnClickListener(this);
        etssid = (EditText) findViewById(R.id.et_ssidname);
        etpassword = (EditText) findViewById(R.id.et_keypw);
        setSSID();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);// 不可通过返回键取消
        progressDialog.setMessage("正在配置中，请耐心等待…");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button's selected state tracks whether the password is visible: selected shows
            // plain text (HideReturnsTransformationMethod), unselected masks it again.
            case R.id.Linebtn_remainber:
                if (mchkremainber.isSelected())
                {
                    mchkremainber.setSelected(false);
                    etpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                else
                {
                    mchkremainber.setSelected(true);
                    etpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.dialog_retry:
                cancalDialog();
                // retry falls through and starts the configuration again
            case R.id.Fram_linkfrag2_bottom:
                AnimationSet set = initAnima();
                iv_linkfrag2_gobg.startAnimation(set);
                // Stays up until didSetDeviceOnboarding dismisses it on either result; being
                // non-cancelable, the back key cannot close it meanwhile.
                progressDialog.show();
                wifiSet();
                break;
            case R.id.btn_linkfrag2_ivback:
                // Stops the spinning icon before leaving; onboarding already started is not
                // stopped here.
                iv_linkfrag2_gobg.clearAnimation();
                finish();
                break;
        }
    }


    /**
     * true inflates the success layout; false inflates the failure layout, whose retry button
     * routes back into onClick as dialog_retry. Each call builds a new Dialog and overwrites the
     * field, so cancalDialog only reaches the most recent one.
     */
    private void showDialog(boolean flag) {
        dialog = new Dialog(this, R.style.Dialog);
        if (flag) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_ture, null);
            dialog.setContentView(view);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_failure, null);
            Button btn_retry = (Button) view.findViewById(R.id.dialog_retry);
            btn_retry.setOnClickListener(this);
            dialog.setContentView(view);
        }
        dialog.show();
    }

    private void cancalDialog() {
        // Clearing the field after dismiss makes a second call do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private AnimationSet initAnima() {
        AnimationSet set = new AnimationSet(true);
        // Turns from -90 to 350 degrees about the view's centre, 440 degrees in 500 ms, played
        // once per tap.
        RotateAnimation animation = new RotateAnimation(-90, 350, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        set.addAnimation(animation);
        return set;
    }
    private void setSSID() {
        String ssid = NetUtils.getCurentWifiSSID(this);
        etssid.setText(ssid);
        // The type list is built once here and holds only GizGAgentHF.
        typeList = new ArrayList<GizWifiGAgentType>();
        typeList.add(GizWifiGAgentType.GizGAgentHF);
    }
    private void wifiSet() {
        String wifiSSID = etssid.getText().toString();
        String password = etpassword.getText().toString();
        // Copies typeList into a fresh list on each attempt, so the list handed to cSetAirLink is
        // separate from the field.
        ArrayList<GizWifiGAgentType> types = new ArrayList<GizWifiGAgentType>();
        for (int i = 0; i < typeList.size(); i++) {
            types.add(typeList.get(i));
        }
        mCenter.cSetAirLink(wifiSSID, password, types);
    }

    private void success(){
        showDialog(true);
        // The 800 ms delay keeps the success dialog on screen before the handler's TOMAIN branch
        // switches screens.
        handler.sendEmptyMessageDelayed(handler_key.TOMAIN.ordinal(), 800);
    }

    @Override
    protected void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
        // Dismissed before the result check, so the progress dialog closes on success and failure
        // alike.
        progressDialog.dismiss();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // Kept in static fields so changeDeviceID and later screens can read them after this
            // callback returns.
            DeviceConfig.CURRENT_DID=did;
            DeviceConfig.CURRENT_MAC=mac;
            DeviceConfig.CURRENT_PRODUCT_KEY=productKey;
            Message msg = new Message();
            msg.what = handler_key.SUCCESS.ordinal();
            msg.obj = "配置成功";
            handler.sendMessage(msg);
        } else {
            // Every non-success code is logged and reported as TIEMOUT, which the handler treats
            // the same as FAIL: the failure dialog.
            Log.e("setdevice", "====result:"+result.getResult()+"==");
            Message msg = new Message();
            msg.what = handler_key.TIEMOUT.ordinal();
            msg.obj = "配置超时";
            handler.sendMessage(msg);
        }
    }

    /**
     * Maps the stored product key to a product ID through fixed pairs; a key not listed leaves
     * CURRENT_PRODUCT_ID unchanged. Expects CURRENT_PRODUCT_KEY to be set, since equals is called
     * on it.
     */
    private void changeDeviceID(){
        if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("a996f079dbba43f5b4e0da4cab7f3840")){
            DeviceConfig.CURRENT_PRODUCT_ID="c4696e994c284fa387754b9886f710ab";
        }else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("0b52c533db854e17a99365a3bda23713")){
            DeviceConfig.CURRENT_PRODUCT_ID="fba8d272392d46048f1814c7682f9c01";
        }else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("e529b01fab7f45b1a8dd2b638ed43e24")){
            DeviceConfig.CURRENT_PRODUCT_ID="07b2f98722f24f618e3a6d54d15d6519";
        }else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("45eb571a19724f60abaac02a29f26558")){
            DeviceConfig.CURRENT_PRODUCT_ID="9ca4b59db38141e39dd59ab99bf77990";
        }else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("e01797f1419240b1b2d89804e79acad0")){
            DeviceConfig.CURRENT_PRODUCT_ID="26d755f68f6c42299271b2dbf6ddb23a";
        }else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("6144e5da643c47f3be99052a4ccf45a0")) {
            DeviceConfig.CURRENT_PRODUCT_ID = "f6deabeacead4ba08abc20e11b0e65f9";
        }else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("40404b4a123741659bb08da79d9f29fe")) {
            DeviceConfig.CURRENT_PRODUCT_ID = "9eec9415da99444e8c017a0ccdddea22";
        }else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("9b4be5ad51284189b0fad63ac5919f9d")) {
            DeviceConfig.CURRENT_PRODUCT_ID = "2c5e0e7a654b48168edef5e043a10c12";
        }
    }
}
