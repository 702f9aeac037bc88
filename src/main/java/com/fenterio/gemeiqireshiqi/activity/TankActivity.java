/*
 * Lets the user pick a target water temperature from 30 to 75 for either the full-tank or
 * half-tank setting, chosen by the "TANK" extra, and sends it to the device. The picker starts at
 * 50, or at the current value found in the device status map passed under "deviceValues". Saving
 * sends the value through mCenter, returns it to the caller under "temp" with result code 9, and
 * closes the screen. Failed data callbacks are forwarded to the shared HandlerUtils handler.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.selfview.NumberPicker;
import com.fenterio.gemeiqireshiqi.utils.HandlerUtils;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TankActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivback;
    private Button msave, mback;
    private NumberPicker numPicker;
    private HashMap<String, Object> deviceStatu;
    private String TEMP;
    private int tankwoh = 0;
    /**
     * There is one label per picker value from 29 to 76, and value v shows displayValues[v - 29].
     * For example, 50 shows index 21, "50". The 48 entries must equal max - min + 1, and the blank
     * first and last labels belong to 29 and 76.
     */
    private String[] displayValues = new String[]{"", "30", "31", "32", "33", "34", "35", "36", "37",
            "38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48",
            "49", "50", "51", "52", "53", "54", "55", "56", "57", "58",
            "59", "60", "61", "62", "63", "64", "65", "66", "67", "68",
            "69", "70", "71", "72", "73", "74", "75",""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tank);

        initViews();
    }

    private void initViews() {
        numPicker = (NumberPicker) findViewById(R.id.numPicker);
        ivback = (ImageView) findViewById(R.id.btn_ivback);
        msave = (Button) findViewById(R.id.btn_tank_save);
        mback = (Button) findViewById(R.id.btn_tank_back);
        numPicker.setMinValue(29);
        numPicker.setMaxValue(76);
        numPicker.setWrapSelectorWheel(false);
        numPicker.setSelectColor(getResources().getColor(R.color.blue));
        numPicker.setUnSelectColor(getResources().getColor(R.color.blue2));


        //不可长按输入文字
        numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numPicker.setDisplayedValues(displayValues);

        numPicker.setValue(50);
        numPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //首尾两个空白项不可选中,滚到时退回原值
                if (newVal == 29 || newVal == 76) {
                    // Landing on a blank end (29 or 76) snaps back to the previous value, so
                    // getValue stays within 30..75.
                    picker.setValue(oldVal);
                }

            }
        });
        ivback.setOnClickListener(this);
        msave.setOnClickListener(this);
        mback.setOnClickListener(this);

        //初始化温度应有,上次选择保存的数据
        String TNANK = getIntent().getStringExtra("TANK");
        // Any value other than "W", including a missing extra, selects the half-tank setting and
        // its "half_tank_temp" key.
        if ("W".equals(TNANK)) {
            tankwoh = 1;
            TEMP = "full_tank_temp";
        } else {
            tankwoh = 2;
            TEMP = "half_tank_temp";
        }
        deviceStatu = new HashMap<>();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The first element of the list under "deviceValues" must itself be a List whose first
            // element is the status map. An empty list or a different shape throws here.
            deviceStatu = (HashMap<String, Object>) ((List) bundle.getParcelableArrayList("deviceValues").get(0)).get(0);
            if (deviceStatu.get(TEMP) != null) {
                int intTemp = StringUtils.toInt(deviceStatu.get(TEMP).toString());
                // Only stored values from 30 to 75 replace the default of 50, so an out-of-range
                // value leaves the picker at 50.
                if (intTemp > 29 && intTemp < 76) {
                    numPicker.setValue(intTemp);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ivback:
                finish();
                break;
            case R.id.btn_tank_back:
                finish();
                break;
            case R.id.btn_tank_save:
                send();
                break;
        }
    }

    private void send() {
        int temp = numPicker.getValue();
        Log.i("temp", temp + "");
        // tankwoh was set in initViews from the "TANK" extra: 1 sends the full-tank command, 2 the
        // half-tank one.
        if (tankwoh == 1) {
            //全缸水
            mCenter.cTNAK_WTEMP(mGizWifiDevice, temp);
        } else {
            //半缸水
            mCenter.cTNAK_HTEMP(mGizWifiDevice, temp);
        }

        Intent intent = new Intent();
        intent.putExtra("temp", temp);
        // The caller tells this result apart by code 9 and reads the chosen value from "temp".
        setResult(9, intent);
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
            // A closed connection and any other failure are not handled here; each posts its own
            // HandlerUtils.handkey ordinal to the shared handler.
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
