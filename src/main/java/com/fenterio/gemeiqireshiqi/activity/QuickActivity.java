/*
 * Lets the user pick a target water temperature for one heater mode and sends it to the device.
 * onCreate picks the mode from DeviceConfig.CURRENT_PRODUCT_KEY and, for the second key, from the
 * "DFF" intent extra. The mode fixes the status key TEMP used to preload the picker and the
 * inherited mCenter command that send() calls. Saving sends the command, returns the chosen degree
 * under "val" with a result code that depends on the mode, and closes the screen. Device callbacks
 * only forward connection-closed and error results to the HandlerUtils handler.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.selfview.NumberPicker;
import com.fenterio.gemeiqireshiqi.utils.HandlerUtils;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class QuickActivity extends BaseActivity implements View.OnClickListener{
    private ImageView btn_quick_ivback;
    private Button mback;
    private Button msave;
    private NumberPicker numPicker;
    /**
     * Status snapshot from the caller; when extras exist, onCreate replaces it with the map
     * unpacked from the "deviceValues" extra.
     */
    private HashMap<String,Object>deviceStatu;
    /**
     * Key into deviceStatu for this mode's stored temperature. It stays null when the second key's
     * DFF extra is neither 1 nor 2, so nothing is preloaded in that case.
     */
    private  String TEMP;
    private TextView cname;
    private TextView cintorduce;
    private String tag;
    /**
     * Set once in onCreate to 0 through 3; send() uses it to choose both the device command and
     * the result code.
     */
    private int MODE=0;
    /**
     * 48 labels matching picker values 29 to 76. Values 29 and 76 show blank padding, and each
     * value n in between shows "n", so getValue() is the degree itself: value 45 shows "45".
     */
    private String [] displayValues={"","30", "31",
            "32", "33", "34", "35", "36", "37","38","39","40","41","42","43","44","45","46","47","48","49","50","51","52","53","54",
            "55","56","57","58","59","60","61","62","63","64","65","66","67","68","69","70","71","72","73","74","75",""};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick);
        numPicker = (NumberPicker)findViewById(R.id.numPicker);
        cname= (TextView)findViewById(R.id.tv_currentname);
        cintorduce= (TextView)findViewById(R.id.tv_currentintorduce);
        btn_quick_ivback= (ImageView)findViewById(R.id.btn_quick_ivback);
        msave= (Button)findViewById(R.id.btn_quick_save);
        mback= (Button)findViewById(R.id.btn_quick_back);
        mback.setOnClickListener(this);
        msave.setOnClickListener(this);
        btn_quick_ivback.setOnClickListener(this);
        if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("YOUR_PRODUCT_KEY")){
            MODE = 1;
            cname.setText("一键速热模式：");
            cintorduce.setText("该工作模式为应急一次性即时加热方案，满足用户当前急需用热水的需求，加热完毕后，自动恢复设定前的工作模式。");
            TEMP = "one_key_heat_temp";
        }else  if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("YOUR_K2_PRODUCT_KEY")) {
            // The DFF extra selects the sub-mode; it defaults to -1 when absent, which matches
            // neither branch and leaves MODE at 0.
            int MODE_TYPE=getIntent().getIntExtra("DFF",-1);
            if(MODE_TYPE==1){
                MODE=2;
                cname.setText("标准模式：");
                cintorduce.setText("该工作模式始终保持≒保温的循环状态，热水温度可一直按用户设置的温度点保持恒温以满足用户随时用水需求。");
                TEMP="standard_temp";
            }else if(MODE_TYPE==2){
                MODE=3;
                cname.setText("夜电模式：");
                cintorduce.setText("该工作模式适用于峰谷用电计价的地区使用，系统将自动在电价便宜谷电时间段进行加热，以达到经济、实惠的使用实效。");
                TEMP="night_temp";
            }
        }else {
            MODE=0;
            TEMP="hot_temp";
        }

        // The range must cover exactly displayValues.length entries (76 - 29 + 1 = 48) so the
        // labels line up with the values.
        numPicker.setMinValue(29);
        numPicker.setMaxValue(76);
        numPicker.setWrapSelectorWheel(false);
        numPicker.setSelectColor(getResources().getColor(R.color.blue));
        numPicker.setUnSelectColor(getResources().getColor(R.color.blue2));
        numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numPicker.setDisplayedValues(displayValues);
        numPicker.setValue(50);
        numPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // the blank first and last entries cannot be selected
                if (newVal == 29|| newVal == 76) {
                    // Snapping back to the previous value means a fling onto either blank end
                    // stops on the last real degree.
                    picker.setValue(oldVal);
                }
            }
        });
        deviceStatu= new HashMap<String, Object>();
        Bundle b=this.getIntent().getExtras();
        if(b!=null) {
            // When extras exist, they must carry "deviceValues": a list whose first element is
            // itself a list whose first element is the status map.
            deviceStatu= (HashMap)((List)b.getParcelableArrayList("deviceValues").get(0)).get(0);
            if((deviceStatu.get(TEMP)!=null)){
                int intTemp=StringUtils.toInt(deviceStatu.get(TEMP).toString());

                // Only stored values from 30 to 75 are accepted. A stored "80", for example,
                // leaves the default 50 in place.
                if((intTemp>29)&&intTemp<76){
                    numPicker.setValue(intTemp);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_quick_back:
                finish();
                break;
            case R.id.btn_quick_ivback:
                finish();
                break;
            case R.id.btn_quick_save:
                send();
                break ;
        }
    }
    /**
     * Sends the picked degree with the mode's command, then reports back with result code 2, 8, 10
     * or 11 for MODE 0 to 3 and the degree in the "val" extra.
     */
    private void send(){
        int val=numPicker.getValue();
        Log.i("val",val+"");
        if(MODE==0){
            mCenter.cHOT_TEMP2(mGizWifiDevice,val);
        }else if(MODE==1){
            mCenter.cONEKEY_TEMP(mGizWifiDevice,val);
        }else if(MODE==2){
            mCenter.cSTAND_TEMP(mGizWifiDevice,val);
        }else if(MODE==3){
            mCenter.cNIGHT2_TEMP(mGizWifiDevice,val);
        }
        Intent intent=new Intent();
        intent.putExtra("val",val);
        if(MODE==0){
            setResult(2,intent);
        }else if(MODE==1){
            setResult(8,intent);
        }else if(MODE==2){
            setResult(10,intent);
        }else if(MODE==3){
            setResult(11,intent);
        }
        finish();
    }
    /**
     * Only non-success results cause action here: a closed connection posts CONNECTION_CLOSED and
     * any other error posts FAIL, each as an enum ordinal in a message sent to the handler
     * obtained from HandlerUtils.getIntance.
     */
    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        Log.i("didReceiveData",result+"==="+dataMap+"====");
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            Log.i("didReceiveData","==="+dataMap+"====");
            if (dataMap.get("data") != null) {
                // 设备数据在该字段里面
            }
            if (dataMap.get("alters") != null) {
                // 警报数据在该字段里面
            }

            if (dataMap.get("faults") != null) {
                // 故障数据在该字段里面
            }

            if (dataMap.get("binary") != null) {
                // 二进制数据在该字段里面
            }
        } else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED){
            Message message=HandlerUtils.getIntance(this).handler.obtainMessage();
            message.what=HandlerUtils.handkey.CONNECTION_CLOSED.ordinal();
            HandlerUtils.getIntance(this).handler.sendMessage(message);
        }
        else {
            Log.e("FIAL","=====error====");
            Message message=HandlerUtils.getIntance(this).handler.obtainMessage();
            message.what=HandlerUtils.handkey.FAIL.ordinal();
            HandlerUtils.getIntance(this).handler.sendMessage(message);
        }

    }
    /**
     * Adds nothing to the base implementation.
     */
    public void showDataUI(ConcurrentHashMap<String, Object> map){
        super.showDataUI(map);

    }

}
