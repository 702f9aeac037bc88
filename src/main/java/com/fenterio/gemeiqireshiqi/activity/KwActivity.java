/*
 * Lets the user pick a start temperature from 30 to 75 and a power level from 1 to 3, then sends
 * both to the device and returns them to the caller. onCreate sets up the views and the picker,
 * and seeds them from a status map passed in the launching Intent. A tap on a level button goes
 * through onClick, which stores the level in kw and redraws the buttons with selectedid. The save
 * button calls send, which reads the picker and kw, hands them to mCenter, sets result code 3 and
 * closes the screen. SDK callbacks act only on a closed connection or a failure, which they
 * forward to the HandlerUtils handler.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class KwActivity extends BaseActivity implements View.OnClickListener {

    private NumberPicker numPicker;
    private RelativeLayout Rela_kw_btn1, Rela_kw_btn2;
    private ImageView iv_btn_kw1, iv_btn_kw2, iv_btn_kw3, iv_kw2, iv_kw3, ivback;
    private TextView tv_kw_show, tv_currentname, tv_currentintorduce;
    private Button msave, mback;
    /**
     * Starts empty and is replaced by the map from the launching Intent when extras exist; only
     * onCreate reads it.
     */
    private HashMap<String, Object> deviceStatu;//存储接收到的设备数据
    /**
     * Level sent on save: the device's level copied in onCreate, or the level button last
     * tapped; 2 when the device reports none.
     */
    private int kw = 2;
    /**
     * There are 48 labels, one for each of the 48 values from the minimum 29 to the maximum 76.
     * The blank first and last entries sit at the two ends, so the numbers shown run from 30 to
     * 75.
     */
    private String[] displayValues = {"", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44", "45"
            , "46", "47", "48", "49", "50", "51", "52", "53", "54", "55", "56", "57", "58", "59", "60", "61", "62", "63", "64", "65"
            , "66", "67", "68", "69", "70", "71", "72", "73", "74", "75", ""};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kw);

        numPicker = (NumberPicker) this.findViewById(R.id.numPicker);

        Rela_kw_btn1 = (RelativeLayout) this.findViewById(R.id.Rela_kw_btn1);
        Rela_kw_btn2 = (RelativeLayout) this.findViewById(R.id.Rela_kw_btn2);

        iv_btn_kw1 = (ImageView) this.findViewById(R.id.iv_btn_kw1);
        iv_btn_kw2 = (ImageView) this.findViewById(R.id.iv_btn_kw2);
        iv_btn_kw3 = (ImageView) this.findViewById(R.id.iv_btn_kw3);
        iv_kw2 = (ImageView) this.findViewById(R.id.iv_btn_kw22);
        iv_kw3 = (ImageView) this.findViewById(R.id.iv_btn_kw32);
        tv_kw_show = (TextView) this.findViewById(R.id.tv_kw_show);
        tv_currentname = (TextView) this.findViewById(R.id.tv_kwcurrentname);
        tv_currentintorduce = (TextView) this.findViewById(R.id.tv_kwcurrentintorduce);

        ivback = (ImageView) this.findViewById(R.id.btn_kw_ivback);
        msave = (Button) this.findViewById(R.id.btn_kw_save);
        mback = (Button) this.findViewById(R.id.btn_kw_back);


        // When the current product key is one of these three, the second button row replaces the
        // first, so only one row is visible.
        if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("e529b01fab7f45b1a8dd2b638ed43e24") || DeviceConfig.CURRENT_PRODUCT_KEY.equals("6144e5da643c47f3be99052a4ccf45a0")
                || DeviceConfig.CURRENT_PRODUCT_KEY.equals("9b4be5ad51284189b0fad63ac5919f9d")) {
            Rela_kw_btn1.setVisibility(View.GONE);
            Rela_kw_btn2.setVisibility(View.VISIBLE);
        }

        // Bounds 29 and 76 belong to the blank labels. The listener below bounces the value off
        // them, so a saved temperature always lies between 30 and 75.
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

                if (newVal == 29 || newVal == 76) {//屏蔽这两个值。
                    // Restoring oldVal makes the wheel snap back, e.g. scrolling from 30 to 29
                    // returns it to 30.
                    picker.setValue(oldVal);
                }

            }
        });


        ivback.setOnClickListener(this);
        msave.setOnClickListener(this);
        mback.setOnClickListener(this);

        iv_btn_kw1.setOnClickListener(this);
        iv_btn_kw2.setOnClickListener(this);
        iv_btn_kw3.setOnClickListener(this);
        iv_kw2.setOnClickListener(this);
        iv_kw3.setOnClickListener(this);


        // Assigned before the extras check, so deviceStatu is non-null even when the activity
        // starts without extras.
        deviceStatu = new HashMap<String, Object>();
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            // The caller must put a list under deviceValues whose first element is itself a list
            // with the status map first. Any other shape fails the casts.
            List list_device = b.getParcelableArrayList("deviceValues");
            deviceStatu = (HashMap<String, Object>) ((List) list_device.get(0)).get(0);
            if (deviceStatu.get("standard_temp") != null) {//开机温度设置
                int temp = StringUtils.toInt(deviceStatu.get("standard_temp").toString());
                // Only 30 to 75 are applied; anything else, e.g. 80, leaves the default 50.
                if (temp > 29 && temp < 76) {
                    numPicker.setValue(temp);
                }
            }
            if (deviceStatu.get("reserve_seting3") != null) {//功率档位
                int cur_power = StringUtils.toInt(deviceStatu.get("reserve_seting3").toString());
                kw = cur_power;
                // Level 2's first-row button is marked by a yellow background instead of
                // selection. Levels 2 and 3 also mark their second-row twins, so whichever row is
                // visible shows the level.
                if (cur_power == 1) {
                    iv_btn_kw1.setSelected(true);
                } else if (cur_power == 2) {
                    iv_btn_kw2.setBackgroundResource(R.color.yellow);
                    iv_kw2.setSelected(true);
                } else if (cur_power == 3) {
                    iv_btn_kw3.setSelected(true);
                    iv_kw3.setSelected(true);
                }

            }

        }


    }

    @Override
    public void onClick(View v) {
        // Buttons for the same level in both rows set the same kw, so the result does not depend
        // on which row is shown.
        switch (v.getId()) {
            case R.id.btn_kw_save:
                send();
                break;

            case R.id.btn_kw_ivback:
                finish();
                break;

            case R.id.btn_kw_back:
                finish();
                break;

            case R.id.iv_btn_kw1:
                selectedid(1);
                kw = 1;
                break;
            case R.id.iv_btn_kw2:
                selectedid(2);
                kw = 2;
                break;

            case R.id.iv_btn_kw3:
                selectedid(3);
                kw = 3;
                break;

            case R.id.iv_btn_kw22:
                selectedid(2);
                kw = 2;
                break;

            case R.id.iv_btn_kw32:
                selectedid(3);
                kw = 3;
                break;


        }

    }

    /**
     * Passes the picker value and kw to mCenter.cRESERVE_SETTING3 on mGizWifiDevice, then returns
     * them as extras temp and val with result code 3. For example, picker 50 with level 3 gives
     * temp=50 and val=3.
     */
    private void send() {
        int temp = numPicker.getValue();
        int val = kw;
        Log.i("temp", temp + "");
        Log.i("val", val + "");
        mCenter.cRESERVE_SETTING3(mGizWifiDevice, temp, kw);
        Intent i = new Intent();
        i.putExtra("val", val);
        i.putExtra("temp", temp);
      setResult(3, i);
        finish();
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                  ConcurrentHashMap<String, Object> dataMap, int sn) {
        Log.i("didReceiveData", result + "===" + dataMap + "====");
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            if (dataMap.get("data") != null) {

            }
            if (dataMap.get("alters") != null) {

            }
            if (dataMap.get("faults") != null) {

            }
            if (dataMap.get("binary") != null) {

            }
        } else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED) {
            // The message carries only what, set to a HandlerUtils.handkey ordinal, so the
            // receiver tells closed connections from failures purely by enum position.
            Message message = HandlerUtils.getIntance(KwActivity.this).handler.obtainMessage();
            message.what = HandlerUtils.handkey.CONNECTION_CLOSED.ordinal();
            HandlerUtils.getIntance(KwActivity.this).handler.sendMessage(message);
        } else {                        //失败
            Message message = HandlerUtils.getIntance(KwActivity.this).handler.obtainMessage();
            message.what = HandlerUtils.handkey.FAIL.ordinal();
            HandlerUtils.getIntance(KwActivity.this).handler.sendMessage(message);

        }

    }

    @Override
    public void showDataUI(ConcurrentHashMap<String, Object> dataMap) {
        super.showDataUI(dataMap);

    }

    /**
     * For the three product keys that show only the second row, this only toggles its views: 2
     * selects iv_kw2, any other id selects iv_kw3, and it returns before touching the first row.
     * Otherwise it first resets iv_btn_kw2 to blue to clear an earlier level-2 highlight. It then
     * selects button 1 or 3, or for 2 deselects both and paints iv_btn_kw2 yellow.
     */
    private void selectedid(int id) {
        if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("e529b01fab7f45b1a8dd2b638ed43e24") || DeviceConfig.CURRENT_PRODUCT_KEY.equals("6144e5da643c47f3be99052a4ccf45a0")
                || DeviceConfig.CURRENT_PRODUCT_KEY.equals("9b4be5ad51284189b0fad63ac5919f9d")) {
            if (id == 2) {
                iv_kw3.setSelected(false);
                iv_kw2.setSelected(true);
            } else {
                iv_kw3.setSelected(true);
                iv_kw2.setSelected(false);
            }
            return;
        }
        iv_btn_kw2.setBackgroundResource(R.color.blue);
        if (id == 1) {
            iv_btn_kw1.setSelected(true);
            iv_btn_kw3.setSelected(false);
        } else if (id == 3) {
            iv_btn_kw1.setSelected(false);
            iv_btn_kw3.setSelected(true);
        } else {
            iv_btn_kw1.setSelected(false);
            iv_btn_kw3.setSelected(false);
            iv_btn_kw2.setBackgroundResource(R.color.yellow);
        }

    }


}
