/*
 * Lets the user pick a temperature from 30 to 75 for one device setting and sends it to the
 * device. When DeviceConfig.CURRENT_PRODUCT_KEY equals one fixed key, both the initial read and
 * the save use standard_temp and cSTAND_TEMP; any other key uses night_temp and cNIGHT_TEMP. The
 * picker starts at 50 unless the status map from the "deviceValues" extra holds an in-range value
 * for the selected key. Saving returns the value under "temp" with result code 4 and closes the
 * screen, and failed data callbacks are forwarded to the HandlerUtils handler.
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

public class WealthyActivity extends BaseActivity implements View.OnClickListener {

    private NumberPicker numPicker;
    private ImageView btn_wealthy_ivback;
    private Button msave, mback;
    private TextView tv_currentintorduce, tv_currentname;
    private HashMap<String, Object> deviceStatu;

    /**
     * Picker value v from 29 to 76 shows displayValues[v - 29], so 75 shows index 46, "75". The 48
     * labels must match the picker range exactly, with blanks at both ends for 29 and 76.
     */
    private String[] displayValues = new String[]{"", "30", "31", "32", "33", "34", "35", "36", "37",
            "38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48",
            "49", "50", "51", "52", "53", "54", "55", "56", "57", "58",
            "59", "60", "61", "62", "63", "64", "65", "66", "67", "68",
            "69", "70", "71", "72", "73", "74", "75", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wealthy);

        numPicker = (NumberPicker) findViewById(R.id.numPicker);
        tv_currentname = (TextView) findViewById(R.id.tv_wealcurrentname);
        tv_currentintorduce = (TextView) findViewById(R.id.tv_wealcurrentintorduce);
        btn_wealthy_ivback = (ImageView) findViewById(R.id.btn_wealthy_ivback);
        msave = (Button) findViewById(R.id.btn_wealthy_save);
        mback = (Button) findViewById(R.id.btn_wealthy_back);

        numPicker.setMinValue(29);
        numPicker.setMaxValue(76);
        numPicker.setWrapSelectorWheel(false);
        numPicker.setSelectColor(getResources().getColor(R.color.blue));
        numPicker.setUnSelectColor(getResources().getColor(R.color.blue2));
        //不可长按输入文字
        numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        numPicker.setDisplayedValues(displayValues);
        numPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //首尾两个空白项不可选中,滚到时退回原值
                if (newVal == 29 || newVal == 76) {
                    // Scrolling onto a blank end reverts to the old value, keeping the saved
                    // temperature within 30..75.
                    picker.setValue(oldVal);
                }

            }
        });
        // 50 is the fallback when no bundle or no in-range stored value is available.
        numPicker.setValue(50);
        btn_wealthy_ivback.setOnClickListener(this);
        msave.setOnClickListener(this);
        mback.setOnClickListener(this);

        deviceStatu = new HashMap<>();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Expects the list under "deviceValues" to hold a List whose first element is the
            // status map; any other shape throws here.
            deviceStatu = (HashMap<String, Object>) ((List) bundle.getParcelableArrayList("deviceValues").get(0)).get(0);
            // The same key comparison is repeated in send(), so the setting read here is the one
            // that gets written.
            if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("9b4be5ad51284189b0fad63ac5919f9d")) {
                if (deviceStatu.get("standard_temp") != null) {
                    int intTemp = StringUtils.toInt(deviceStatu.get("standard_temp").toString());
                    System.out.println("G6S的记忆温度" + intTemp);
                    // Values outside 30..75 are ignored, so the picker stays at 50 rather than
                    // landing on a blank end.
                    if (intTemp > 29 && intTemp < 76) {
                        numPicker.setValue(intTemp);
                    }
                }
            } else {
                if (deviceStatu.get("night_temp") != null) {
                    int intTemp = StringUtils.toInt(deviceStatu.get("night_temp").toString());
                    if (intTemp > 29 && intTemp < 76) {
                        numPicker.setValue(intTemp);
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_wealthy_back:
                finish();
                break;
            case R.id.btn_wealthy_ivback:
                finish();
                break;
            case R.id.btn_wealthy_save:
                send();
                break;
        }
    }
    private void send() {
        int temp = numPicker.getValue();
        Log.i("temp", temp + "");
        // G6S keeps its smart temperature in standard_temp (read above) and its smart mode is 7
        if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("9b4be5ad51284189b0fad63ac5919f9d")) {
            // The command chosen must match the key read in onCreate; changing one branch without
            // the other would show one setting and write another.
            mCenter.cSTAND_TEMP(mGizWifiDevice, temp);
        } else {
            mCenter.cNIGHT_TEMP(mGizWifiDevice,temp);
        }
        Intent intent = new Intent();
        intent.putExtra("temp", temp);
        // Result code 4 identifies this screen's result to the caller, which reads the value from
        // "temp".
        setResult(4, intent);
        finish();
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        Log.i("didReceiveData", result + "===" + dataMap + "====");
        // 成功接收设备数据
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

            dataMap.get("data");

            dataMap.get("alters");
            dataMap.get("faults");
            dataMap.get("binary");

        } else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED) {
            // A closed connection and other failures go to the shared HandlerUtils handler, each
            // under its own handkey ordinal.
            Message msg = HandlerUtils.getIntance(this).handler.obtainMessage();
            msg.what = HandlerUtils.handkey.CONNECTION_CLOSED.ordinal();
            HandlerUtils.getIntance(this).handler.sendMessage(msg);

        } else {
            Message msg = HandlerUtils.getIntance(this).handler.obtainMessage();
            msg.what = HandlerUtils.handkey.FAIL.ordinal();
            HandlerUtils.getIntance(this).handler.sendMessage(msg);
        }
    }

    @Override
    public void showDataUI(ConcurrentHashMap<String, Object> data) {
        super.showDataUI(data);

    }
}
