/*
 * Shows and edits five reservation slots of a connected device, each with an on/off checkbox, a
 * start time and a temperature. One HashMap of device values, taken from the launching intent,
 * backs all five rows: itemdoit reads one slot from it and updateUI fills every row. Device
 * reports enter through didReceiveData, reach the handler as RESP, are merged into the map by
 * showDataInUI, and are redrawn on UPDATE_UI. A checkbox tap sends the new enable flag through
 * mCenter and records it in the map. A row tap opens Enture2Activity with the map and slot number,
 * and onActivityResult writes the returned values back before redrawing.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox itembtn1;
    private CheckBox itembtn2;
    private CheckBox itembtn3;
    private CheckBox itembtn4;
    private CheckBox itembtn5;
    private RelativeLayout item1;
    private RelativeLayout item2;
    private RelativeLayout item3;
    private RelativeLayout item4;
    private RelativeLayout item5;
    private TextView item1time;
    private TextView item2time;
    private TextView item3time;
    private TextView item4time;
    private TextView item5time;
    private TextView item1temp;
    private TextView item2temp;
    private TextView item3temp;
    private TextView item4temp;
    private TextView item5temp;
    private ImageView ivback;
    /**
     * Shared state for the whole screen, keyed as reserve_enableN, reserve_hourN, reserve_minuteN
     * and reserve_setingN for N from 1 to 5. onCreate fills it, and showDataInUI, onClick and
     * onActivityResult change it. itemdoit is its only reader.
     */
    private HashMap<String, Object> deviceStatu;
    private ProgressDialog progressDialog;

    private boolean endtime = true;

    /**
     * A Handler made with no Looper argument binds to the thread that builds it, which is the main
     * thread for an activity field. Messages posted from didReceiveData and showDataInUI are
     * therefore handled where views may be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, FAIL included, even though no case below handles FAIL.
            closeDialog();
            ConcurrentHashMap<String, Object> hashMap;

            // msg.what is always a handler_key ordinal set by the senders in this class. Both
            // sides use ordinal(), so reordering the constants keeps them in step, but a value
            // outside 0 to 4 would throw ArrayIndexOutOfBoundsException.
            handler_key key = handler_key.values()[msg.what];// 或取信号量

            switch (key) {
                case RESP:
                    hashMap = (ConcurrentHashMap<String, Object>) msg.obj;
                    showDataInUI(hashMap);
                    break;

                case UPDATE_UI:
                    updateUI();
                    break;

                case CONNECTION_CLOSED:
                    ToastUtils.showShort(OrderActivity.this, "连接已断开");
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        findViews();   // 初始化控件

        initViews();   // 设置监听
        // Starts empty so later puts have a target when the intent carries no extras.
        deviceStatu = new HashMap<>();

        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            // Unpacks the nesting that onClick builds: an outer list whose first element is a list
            // whose first element is the map. Any caller must pass the extra in that same shape.
            List deviceValues = b.getParcelableArrayList("deviceValues");
            deviceStatu = (HashMap<String, Object>) ((List) deviceValues.get(0)).get(0);
        }
        // The map is null only if the unpacked element was null. An empty map still reaches
        // updateUI, which needs every reserve key to be present.
        if (deviceStatu != null) {
            updateUI();
        }

    }



    private void initViews() {
        itembtn1.setOnClickListener(this);
        itembtn2.setOnClickListener(this);
        itembtn3.setOnClickListener(this);
        itembtn4.setOnClickListener(this);
        itembtn5.setOnClickListener(this);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
        ivback.setOnClickListener(this);
    }



    private void findViews() {
        ivback = (ImageView) findViewById(R.id.ivback);
        item1 = (RelativeLayout) findViewById(R.id.item1);
        item2 = (RelativeLayout) findViewById(R.id.item2);
        item3 = (RelativeLayout) findViewById(R.id.item3);
        item4 = (RelativeLayout) findViewById(R.id.item4);
        item5 = (RelativeLayout) findViewById(R.id.item5);
        itembtn1 = (CheckBox) findViewById(R.id.item1btn);
        itembtn2 = (CheckBox) findViewById(R.id.item2btn);
        itembtn3 = (CheckBox) findViewById(R.id.item3btn);
        itembtn4 = (CheckBox) findViewById(R.id.item4btn);
        itembtn5 = (CheckBox) findViewById(R.id.item5btn);
        item1time = (TextView) findViewById(R.id.item1time);
        item2time = (TextView) findViewById(R.id.item2time);
        item3time = (TextView) findViewById(R.id.item3time);
        item4time = (TextView) findViewById(R.id.item4time);
        item5time = (TextView) findViewById(R.id.item5time);
        item1temp = (TextView) findViewById(R.id.item1temp);
        item2temp = (TextView) findViewById(R.id.item2temp);
        item3temp = (TextView) findViewById(R.id.item3temp);
        item4temp = (TextView) findViewById(R.id.item4temp);
        item5temp = (TextView) findViewById(R.id.item5temp);

    }





    private void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("读取设备中…");
        progressDialog.show();
    }

    private void closeDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after Enture2Activity closes, because
        // onActivityResult is delivered before onResume.
        if (mCenter != null && mGizWifiDevice != null) {
            mCenter.cGetStatus(mGizWifiDevice);
        }
    }

    /**
     * Message codes for the handler. Each code travels as its ordinal in Message.what.
     */
    private enum handler_key {

        RESP,
        UPDATE_UI,
        FAIL,
        CONNECTION_CLOSED,
        TIME

    }


    @Override
    public void onClick(View v) {
        // The extra is built on every click, even for checkboxes and back, using the list-in-list
        // shape that onCreate unpacks.
        List<HashMap> deviceList=new ArrayList<>();
        deviceList.add(deviceStatu);
        ArrayList deviceValues=new ArrayList<>();
        deviceValues.add(deviceList);
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("deviceValues",deviceValues);
        Intent intent=new Intent(this,Enture2Activity.class);
        intent.putExtras(bundle);

        switch (v.getId()) {
            case R.id.item1btn:
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state. The device gets 1 or 0, while the map stores a Boolean
                // whose toString matches the "true" check in itemdoit.
                if (itembtn1.isChecked()) {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 1, "reserve_enable1");
                    deviceStatu.put("reserve_enable1", true);
                } else {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 0, "reserve_enable1");
                    deviceStatu.put("reserve_enable1", false);
                }
                break;
            case R.id.item1:
                // HWNUM tells the next screen which slot 1 to 5 to edit. onActivityResult expects
                // that same number back as the result code.
                intent.putExtra("HWNUM", 1);
                // Request code 0 is the only one onActivityResult acts on.
                startActivityForResult(intent,0);
                break;
            case R.id.item2btn:
                if (itembtn2.isChecked()) {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 1, "reserve_enable2");
                    deviceStatu.put("reserve_enable2", true);
                } else {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 0, "reserve_enable2");
                    deviceStatu.put("reserve_enable2", false);
                }
                break;
            case R.id.item2:
                intent.putExtra("HWNUM", 2);
                startActivityForResult(intent,0);
                break;
            case R.id.item3btn:
                if (itembtn3.isChecked()) {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 1, "reserve_enable3");
                    deviceStatu.put("reserve_enable3", true);
                } else {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 0, "reserve_enable3");
                    deviceStatu.put("reserve_enable3", false);
                }
                break;
            case R.id.item3:
                intent.putExtra("HWNUM", 3);
                startActivityForResult(intent,0);
                break;
            case R.id.item4btn:
                if (itembtn4.isChecked()) {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 1, "reserve_enable4");
                    deviceStatu.put("reserve_enable4", true);
                } else {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 0, "reserve_enable4");
                    deviceStatu.put("reserve_enable4", false);
                }
                break;
            case R.id.item4:
                intent.putExtra("HWNUM", 4);
                startActivityForResult(intent,0);
                break;
            case R.id.item5btn:
                if (itembtn5.isChecked()) {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 1, "reserve_enable5");
                    deviceStatu.put("reserve_enable5", true);
                } else {
                    mCenter.cRESERVE_ENABLE(mGizWifiDevice, 0, "reserve_enable5");
                    deviceStatu.put("reserve_enable5", false);
                }
                break;

            case R.id.item5:
                intent.putExtra("HWNUM", 5);
                startActivityForResult(intent,0);
                break;
            case R.id.ivback:
                finish();
                break;
        }

    }



    @Override
    protected void didReceiveData(GizWifiErrorCode result,
                                  GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Logs every report, whatever its result code.
        Log.i("didReceiveData", result + "===" + dataMap + "====");
        // On success, a report with a "data" entry goes to the handler as RESP, and one without it
        // goes as FAIL.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            if (dataMap.get("data") != null) {
                Message mes = new Message();
                mes.obj = dataMap.get("data");
                mes.what = handler_key.RESP.ordinal();
                handler.sendMessage(mes);
            } else {
                Message mes = new Message();
                mes.what = handler_key.FAIL.ordinal();
                handler.sendMessage(mes);
            }
            // These lookups are evaluated but their values are not kept.
            dataMap.get("alters");
            dataMap.get("faults");
            dataMap.get("binary");
        } else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED) {
            Message mes = new Message();
            mes.what = handler_key.CONNECTION_CLOSED.ordinal();
            handler.sendMessage(mes);
        } else {
            Message mes = new Message();
            mes.what = handler_key.FAIL.ordinal();
            handler.sendMessage(mes);
        }

    }

    /**
     * Each itemdoit call also sets that row's checkbox and temperature as a side effect. The
     * returned pair is joined with a full-width colon, so hour 7 and minute 5 show as "07： 05".
     */
    private void updateUI() {

        String[] time ;

        time = itemdoit(1);
        item1time.setText(time[0] + "： "
                + time[1]);

        time = itemdoit(2);
        item2time.setText(time[0] + "： "
                + time[1]);

        time = itemdoit(3);
        item3time.setText(time[0] + "： "
                + time[1]);

        time = itemdoit(4);
        item4time.setText(time[0] + "： "
                + time[1]);

        time = itemdoit(5);
        item5time.setText(time[0] + "： "
                + time[1]);
    }



    private void showDataInUI(ConcurrentHashMap<String, Object> dataMap) {
        String name;
        for (Object key : dataMap.keySet()) {
            name = key.toString();

            // Skips the four metadata names. Any other key triggers the merge and a redraw.
            if (name.equals("cmd")
                    || name.equals("qos") || name.equals("seq")
                    || name.equals("version")) {
                continue;
            } else {

                // Copies every entry, metadata included, into deviceStatu and overwrites older
                // values. Because this sits inside the outer loop, the merge and the UPDATE_UI
                // post repeat once per non-metadata key. A map with three reserve keys and a cmd
                // key therefore posts three redraws.
                Iterator iter = dataMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key1 = (String) iter.next();

                    deviceStatu.put(key1, dataMap.get(key1));
                }
                Message msg = new Message();
                msg.obj = dataMap;
                msg.what = handler_key.UPDATE_UI.ordinal();
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Expects all four keys of the slot to be present. A missing key throws NullPointerException
     * at toString, and a non-numeric hour or minute throws NumberFormatException.
     */
    private String[] itemdoit(int item) {

        // An item outside 1 to 5 skips the switch, changes no view and returns "00" and "00".
        int hour = 0;
        int minite = 0;

        switch (item) {
            case 1:
                // Compares text, so both the Boolean true stored by onClick and the String "true"
                // stored by onActivityResult check the box.
                if ("true".equals(deviceStatu.get("reserve_enable1").toString())) {
                    itembtn1.setChecked(true);
                } else {
                    itembtn1.setChecked(false);
                }
                hour = Integer.parseInt(deviceStatu.get("reserve_hour1").toString());
                minite = Integer.parseInt(deviceStatu.get("reserve_minute1").toString());
                // The setpoint is shown exactly as stored, followed by a degree Celsius sign. It
                // is not parsed.
                item1temp.setText(deviceStatu.get("reserve_seting1").toString() + "℃");
                break;
            case 2:
                if ("true".equals(deviceStatu.get("reserve_enable2").toString())) {
                    itembtn2.setChecked(true);
                } else {
                    itembtn2.setChecked(false);
                }
                hour = Integer.parseInt(deviceStatu.get("reserve_hour2").toString());
                minite = Integer.parseInt(deviceStatu.get("reserve_minute2").toString());
                item2temp.setText(deviceStatu.get("reserve_seting2").toString() + "℃");
                break;
            case 3:
                if ("true".equals(deviceStatu.get("reserve_enable3").toString())) {
                    itembtn3.setChecked(true);
                } else {
                    itembtn3.setChecked(false);
                }
                hour = Integer.parseInt(deviceStatu.get("reserve_hour3").toString());
                minite = Integer.parseInt(deviceStatu.get("reserve_minute3").toString());
                item3temp.setText(deviceStatu.get("reserve_seting3").toString() + "℃");
                break;
            case 4:
                if ("true".equals(deviceStatu.get("reserve_enable4").toString())) {
                    itembtn4.setChecked(true);
                } else {
                    itembtn4.setChecked(false);
                }
                hour = Integer.parseInt(deviceStatu.get("reserve_hour4").toString());
                minite = Integer.parseInt(deviceStatu.get("reserve_minute4").toString());
                item4temp.setText(deviceStatu.get("reserve_seting4").toString() + "℃");
                break;
            case 5:
                if ("true".equals(deviceStatu.get("reserve_enable5").toString())) {
                    itembtn5.setChecked(true);
                } else {
                    itembtn5.setChecked(false);
                }
                hour = Integer.parseInt(deviceStatu.get("reserve_hour5").toString());
                minite = Integer.parseInt(deviceStatu.get("reserve_minute5").toString());
                item5temp.setText(deviceStatu.get("reserve_seting5").toString() + "℃");
                break;
        }

        // Zero-pads to two digits: hour 7 gives "07" and minute 30 gives "30". Values of 10 or
        // more are used unchanged.
        String time[] = new String[2];
        time[0] = hour < 10 ? "0" + hour : "" + hour;
        time[1] = minite < 10 ? "0" + minite : "" + minite;

        return time;

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every row starts the editor with request code 0. A null data intent leaves the map and
        // the screen untouched.
        if (requestCode == 0){
            if (null != data) {
                // Missing extras fall back to 0, so such a slot would show "00： 00" and 0℃.
                int hour = data.getIntExtra("hour", 0);
                int minute = data.getIntExtra("minute", 0);
                int temp = data.getIntExtra("temp", 0);
                // Stored as a String rather than a Boolean, and a missing value becomes "false".
                // itemdoit reads both forms through toString.
                String enable = data.getStringExtra("enable");
                // The result code carries the slot number sent as HWNUM. RESULT_OK (-1) and
                // RESULT_CANCELED (0) match no case, so the map stays unchanged, but updateUI
                // below still runs.
                switch (resultCode) {

                    case 1:
                        deviceStatu.put("reserve_hour1",hour);
                        deviceStatu.put("reserve_minute1",minute);
                        deviceStatu.put("reserve_seting1",temp);
                        deviceStatu.put("reserve_enable1", enable==null?"false":enable);
                        break;
                    case 2:
                        deviceStatu.put("reserve_hour2",hour);
                        deviceStatu.put("reserve_minute2",minute);
                        deviceStatu.put("reserve_seting2",temp);
                        deviceStatu.put("reserve_enable2", enable==null?"false":enable);
                        break;
                    case 3:
                        deviceStatu.put("reserve_hour3",hour);
                        deviceStatu.put("reserve_minute3",minute);
                        deviceStatu.put("reserve_seting3",temp);
                        deviceStatu.put("reserve_enable3",enable==null?"false":enable);
                        break;
                    case 4:
                        deviceStatu.put("reserve_hour4",hour);
                        deviceStatu.put("reserve_minute4",minute);
                        deviceStatu.put("reserve_seting4",temp);
                        deviceStatu.put("reserve_enable4",enable==null?"false":enable);
                        break;
                    case 5:
                        deviceStatu.put("reserve_hour5",hour);
                        deviceStatu.put("reserve_minute5",minute);
                        deviceStatu.put("reserve_seting5",temp);
                        deviceStatu.put("reserve_enable5", enable==null?"false":enable);
                        break;
                }
                // Redraws from the local map right away. onResume then follows and calls
                // cGetStatus again.
                updateUI();
            }
        }

    }
}
