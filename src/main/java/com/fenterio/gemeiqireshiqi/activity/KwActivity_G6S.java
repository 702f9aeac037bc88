/*
 * Lets the user pick a start temperature and one of two power levels, each level keeping its own
 * stored temperature. onCreate seeds the screen from the Intent's status map: kw_setting 1 selects
 * the kw22 level, sets kw to 1 and loads kw2_temp; kw_setting 2 selects kw32, sets kw to 0 and
 * loads kw3_temp. Level taps call selectedid, which moves the picker to that level's stored
 * temperature. send turns kw into a device value and passes the temperature, kw and that value to
 * mCenter. A local handler can also merge incoming data into deviceStatu and redraw the same
 * selection through showDataInUI and updateUI.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class KwActivity_G6S extends BaseActivity implements View.OnClickListener {

    private NumberPicker numPicker;
    private RelativeLayout Rela_kw_btn1, Rela_kw_btn2;
    private ImageView iv_btn_kw1, iv_btn_kw2, iv_btn_kw3, iv_kw2, iv_kw3, ivback;
    private TextView tv_kw_show, tv_currentname, tv_currentintorduce;
    private Button msave, mback;
    /**
     * Shared by onCreate, selectedid and updateUI. Because showDataInUI merges new entries into
     * it, later level taps load the latest stored temperatures.
     */
    private HashMap<String, Object> deviceStatu;//存储接收到的设备数据
    /**
     * Holds 1 for the kw22 level and 0 for the kw32 level. The initial 2 survives only when no
     * level is read or tapped, and send then maps it to 0.
     */
    private int kw = 2;
    /**
     * The 48 labels line up with picker values 29 to 76; the blank ends leave 30 to 75 as the
     * visible numbers.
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


        // For any of these three product keys, the second button row is shown in place of the
        // first.
        if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("e529b01fab7f45b1a8dd2b638ed43e24") || DeviceConfig.CURRENT_PRODUCT_KEY.equals("6144e5da643c47f3be99052a4ccf45a0")
                || DeviceConfig.CURRENT_PRODUCT_KEY.equals("9b4be5ad51284189b0fad63ac5919f9d")
        ) {
            Rela_kw_btn1.setVisibility(View.GONE);
            Rela_kw_btn2.setVisibility(View.VISIBLE);
        }

        // The end values 29 and 76 carry blank labels, and the listener below keeps the value off
        // them.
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
                    // Snapping back to oldVal keeps the saved temperature between 30 and 75, e.g.
                    // moving from 75 to 76 returns to 75.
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


        // Assigned first so that selectedid and updateUI never read a null map, even without
        // extras.
        deviceStatu = new HashMap<String, Object>();
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            List list_device = b.getParcelableArrayList("deviceValues");
            deviceStatu = (HashMap<String, Object>) ((List) list_device.get(0)).get(0);
            if (deviceStatu.get("kw_setting") != null) {//当前功率
                int cur_power = StringUtils.toInt(deviceStatu.get("kw_setting").toString());
                System.out.println("当前功率:" + cur_power);
                // Device value 1 becomes kw 1 and 2 becomes kw 0, the inverse of send's mapping,
                // so saving without a tap sends the same kw_setting back. Any other value leaves
                // kw at 2.
                if (cur_power == 1) {
                    kw = 1;
                    if (deviceStatu.get("kw2_temp") != null) {//开机温度设置
                        int temp = StringUtils.toInt(deviceStatu.get("kw2_temp").toString());
                        // Temperatures outside 30 to 75 are ignored, and the picker keeps 50.
                        if (temp > 29 && temp < 76) {
                            numPicker.setValue(temp);
                        }
                    }
                    iv_kw3.setSelected(false);
                    iv_kw2.setSelected(true);
                    iv_btn_kw2.setBackgroundResource(R.color.yellow);
                } else if (cur_power == 2) {
                    kw = 0;
                    if (deviceStatu.get("kw3_temp") != null) {//开机温度设置
                        int temp = StringUtils.toInt(deviceStatu.get("kw3_temp").toString());
                        if (temp > 29 && temp < 76) {
                            numPicker.setValue(temp);
                        }
                    }
                    iv_kw3.setSelected(true);
                    iv_kw2.setSelected(false);
                    iv_btn_kw3.setBackgroundResource(R.color.yellow);
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Only the second-row level buttons and the navigation buttons have cases. Clicks on
        // iv_btn_kw1, iv_btn_kw2 and iv_btn_kw3 match no case and do nothing.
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

            case R.id.iv_btn_kw22:
                // selectedid(2) also moves the picker to kw2_temp when that value is stored and in
                // range.
                selectedid(2);
                kw = 1;
                break;

            case R.id.iv_btn_kw32:
                selectedid(3);
                kw = 0;
                break;


        }

    }

    /**
     * Reads the picker and kw, converts kw into new_val, and passes temperature, kw and new_val to
     * mCenter.cRESERVE_SETTING4 on mGizWifiDevice. For example, the kw32 button gives kw 0 and
     * new_val 2, the same number that kw_setting uses for that level on input. The result extra
     * val carries kw, not new_val, with result code 3.
     */
    private void send() {
        int temp = numPicker.getValue();
        int val = kw;
        // The initial 1 is always overwritten by one of the branches below.
        int new_val=1;

        //kw为0时发送2，为1时发送1，其他发送0
        if (val == 0) {
            new_val = 2;
        } else if (val == 1) {
            new_val = 1;
        } else {
            new_val = 0;
        }

        Log.i("temp", temp + "");
        Log.i("val", val + "");
        mCenter.cRESERVE_SETTING4(mGizWifiDevice, temp, kw, new_val);
        Intent i = new Intent();
        i.putExtra("val", val);
        i.putExtra("temp", temp);
        setResult(3, i);
        finish();
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                  ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Only the shared HandlerUtils handler is posted to, never this class's own handler, so
        // RESP and UPDATE_UI are not triggered from here.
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
            // The message is told apart only by what, the ordinal of a HandlerUtils.handkey
            // constant, so the order of that enum matters.
            Message message = HandlerUtils.getIntance(KwActivity_G6S.this).handler.obtainMessage();
            message.what = HandlerUtils.handkey.CONNECTION_CLOSED.ordinal();
            HandlerUtils.getIntance(KwActivity_G6S.this).handler.sendMessage(message);
        } else {                        //失败
            Message message = HandlerUtils.getIntance(KwActivity_G6S.this).handler.obtainMessage();
            message.what = HandlerUtils.handkey.FAIL.ordinal();
            HandlerUtils.getIntance(KwActivity_G6S.this).handler.sendMessage(message);

        }

    }

    @Override
    public void showDataUI(ConcurrentHashMap<String, Object> dataMap) {
        super.showDataUI(dataMap);

    }

    /**
     * id 2 selects the kw22 views and loads kw2_temp; any other id selects kw32 and loads
     * kw3_temp. The temperature is applied only when it lies between 30 and 75, so switching
     * levels shows each level's own saved value. This relies on deviceStatu having been set in
     * onCreate.
     */
    private void selectedid(int id) {
        if (id == 2) {
            iv_kw3.setSelected(false);
            iv_kw2.setSelected(true);
            iv_btn_kw2.setBackgroundResource(R.color.yellow);
            if (deviceStatu.get("kw2_temp") != null) {//开机温度设置
                int temp = StringUtils.toInt(deviceStatu.get("kw2_temp").toString());
                if (temp > 29 && temp < 76) {
                    numPicker.setValue(temp);
                }
            }
        } else {
            iv_kw3.setSelected(true);
            iv_kw2.setSelected(false);
            iv_btn_kw3.setBackgroundResource(R.color.yellow);
            if (deviceStatu.get("kw3_temp") != null) {//开机温度设置
                int temp = StringUtils.toInt(deviceStatu.get("kw3_temp").toString());
                if (temp > 29 && temp < 76) {
                    numPicker.setValue(temp);
                }
            }
        }

    }


    /**
     * 数据在UI上显示
     */
    private void showDataInUI(ConcurrentHashMap<String, Object> dataMap) {
        Log.i("revjson_YUI", "==" + dataMap + "==");

        //过滤掉不需要处理的内容
        for (String key : dataMap.keySet()) {
            if (key.equals("cmd") || key.equals("qos") || key.equals("seq") || key.equals("version")) {
                continue;
            }
            for (String trueKey : dataMap.keySet()) {
                deviceStatu.put(trueKey, dataMap.get(trueKey));//设置deviceStatu为返回过来的对应标识的值
            }
        }
        // The post comes after the merge, so updateUI reads the new kw_setting and temperatures.
        // The UPDATE_UI branch does not read msg.obj.
        Message msg = new Message();
        msg.obj = dataMap;
        msg.what = handler_key.UPDATE_UI.ordinal();
        handler.sendMessage(msg);
    }



    //////////////////////////////////通讯部分//////////////////////////////////////////
    private enum handler_key {
        /**
         * The position of each constant is the what code for the local handler. Only RESP and
         * UPDATE_UI have branches; the rest fall to default.
         */
        RESP, UPDATE_UI, LOGIN, FAIL, CONNECTION_CLOSED, ERROR, QUERY, EDNTIME
    }

    /**
     * Built without a Looper argument, so it runs messages on the thread that constructed the
     * activity, where view updates are allowed.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.what must be an ordinal of handler_key; a larger value throws when indexing
            // values().
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case RESP:
                    Log.i("RESP_UI", "接收到新数据");
                    @SuppressWarnings("unchecked")
                    ConcurrentHashMap<String, Object> dataMap = (ConcurrentHashMap<String, Object>) msg.obj;
                    showDataInUI(dataMap);
                    break;


                case UPDATE_UI:
                    updateUI();     //更新数据
                    break;

                default:
                    break;
            }
        }
    };



    /**
     * Repeats onCreate's selection logic from deviceStatu but never assigns kw, so send keeps the
     * level set by onCreate or by the last tap.
     */
    private void updateUI() {

        if (deviceStatu.get("kw_setting") != null) {//当前功率
            int cur_power = StringUtils.toInt(deviceStatu.get("kw_setting").toString());
            System.out.println("当前功率:" + cur_power);
            if (cur_power == 1) {
                if (deviceStatu.get("kw2_temp") != null) {//开机温度设置
                    int temp = StringUtils.toInt(deviceStatu.get("kw2_temp").toString());
                    if (temp > 29 && temp < 76) {
                        numPicker.setValue(temp);
                    }
                }
                iv_kw3.setSelected(false);
                iv_kw2.setSelected(true);
                iv_btn_kw2.setBackgroundResource(R.color.yellow);
            } else if (cur_power == 2) {
                if (deviceStatu.get("kw3_temp") != null) {//开机温度设置
                    int temp = StringUtils.toInt(deviceStatu.get("kw3_temp").toString());
                    if (temp > 29 && temp < 76) {
                        numPicker.setValue(temp);
                    }
                }
                iv_kw3.setSelected(true);
                iv_kw2.setSelected(false);
                iv_btn_kw3.setBackgroundResource(R.color.yellow);
            }
        }


    }


}
