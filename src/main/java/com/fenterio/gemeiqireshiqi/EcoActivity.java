/*
 * Lets the user pick working mode 1, 2 or 3, which is kept in kw and stored on the device as
 * reserve_seting4. The starting value comes from the "deviceValues" extra; without that extra, kw
 * stays 2. Tapping a mode button updates both the highlight and kw. Saving sends kw to the device,
 * returns it to the caller with result code ModelActivity.MODE_RESPONSE_ECO, and closes the
 * screen. Device replies follow the same path as on other screens: didReceiveData passes them to
 * the handler, which calls showDataInUI to merge the JSON and update the selection.
 */
package com.fenterio.gemeiqireshiqi;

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

import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EcoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The ordinals are used as msg.what, and handleMessage maps them back with values()[msg.what].
     */
    private enum handler_key {
        //接收到消息
        RESP,
        //更新界面
        UPDATE_UI,
        //出现错误
        FAIL,
        //设备连接已经断开
        CONNECTION_CLOSED
    }

    private RelativeLayout Rela_eco_btn1;

    private ImageView iv_btn_eco1, iv_btn_eco2, iv_btn_eco3, btn_eco_ivback;
    private Button msave, mback;
    private TextView tv_eco_show, tv_currentname, tv_currentintorduce;

    /**
     * When extras are present, this is replaced by the map taken from the intent, and later
     * replies are merged into that map.
     */
    private HashMap<String, Object> deviceStatu;

    /**
     * kw is the mode that save sends. It keeps the default of 2 unless the extras or a tap supply
     * another value.
     */
    private int kw = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eco);

        Rela_eco_btn1 = (RelativeLayout) this.findViewById(R.id.Rela_eco_btn1);

        iv_btn_eco1 = (ImageView) this.findViewById(R.id.iv_btn_eco1);
        iv_btn_eco2 = (ImageView) this.findViewById(R.id.iv_btn_eco2);
        iv_btn_eco3 = (ImageView) this.findViewById(R.id.iv_btn_eco3);
        tv_eco_show = (TextView) this.findViewById(R.id.tv_eco_show);
        tv_currentname = (TextView) this.findViewById(R.id.tv_ecocurrentname);
        tv_currentintorduce = (TextView) this.findViewById(R.id.tv_ecocurrentintorduce);
        btn_eco_ivback = (ImageView) this.findViewById(R.id.btn_eco_ivback);
        msave = (Button) this.findViewById(R.id.btn_eco_save);
        mback = (Button) this.findViewById(R.id.btn_eco_back);

        btn_eco_ivback.setOnClickListener(this);

        msave.setOnClickListener(this);
        mback.setOnClickListener(this);
        iv_btn_eco1.setOnClickListener(this);
        iv_btn_eco2.setOnClickListener(this);
        iv_btn_eco3.setOnClickListener(this);

        deviceStatu = new HashMap<String, Object>();

        // The "deviceValues" entry is expected to hold, at index 0, a list of maps, and the first
        // map in that list is used. If either list is empty, get(0) throws
        // IndexOutOfBoundsException.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 得到传过来的deviceList
            ArrayList getList = bundle.getParcelableArrayList("deviceValues");
            List<HashMap<String, Object>> lists = (List<HashMap<String, Object>>) getList
                    .get(0);
            deviceStatu = lists.get(0);
            if (deviceStatu.get("reserve_seting4") != null) {
                // The raw value becomes kw. selectedid highlights mode 2 for any value other than
                // 1 or 3, so kw can differ from what is shown.
                kw = StringUtils.toInt(deviceStatu.get("reserve_seting4").toString());
                selectedid(kw);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_eco_ivback:
                finish();
                break;
            // 以下为选择工作方式
            case R.id.iv_btn_eco1:
                selectedid(1);
                kw = 1;
                break;
            case R.id.iv_btn_eco2:
                selectedid(2);
                kw = 2;
                break;
            case R.id.iv_btn_eco3:
                selectedid(3);
                kw = 3;
                break;
            case R.id.btn_eco_save:
                send();
                break;
            case R.id.btn_eco_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * This sends the command and returns the result in one step. The caller receives the chosen
     * mode under the "kw" extra together with MODE_RESPONSE_ECO.
     */
    private void send() {
        Log.i("kw", "" + kw);
        mCenter.cRESERVE_SETTING4(mXpgWifiDevice, kw);

        Intent intent = new Intent();
        intent.putExtra("kw", kw);
        setResult(ModelActivity.MODE_RESPONSE_ECO, intent);
        finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void didReceiveData(XPGWifiDevice device,
                                  ConcurrentHashMap<String, Object> dataMap, int result) {
        Log.i("didReceiveData", "" + result);
        // This uses the same result codes as the other screens: 0 is data, -7 is connection
        // closed, and anything else is a failure.
        if (0 == result) {
            Log.i("didReceiveData", dataMap.toString());
            if (dataMap.get("data") != null) {
                Log.i("info", (String) dataMap.get("data"));
                Message msg = new Message();
                msg.obj = dataMap.get("data");
                msg.what = handler_key.RESP.ordinal();
                handler.sendMessage(msg);
            }
            if (dataMap.get("alters") != null) {

            }
            if (dataMap.get("faults") != null) {

            }
            if (dataMap.get("binary") != null) {

            }

        } else if (-7 == result) {
            Message msg = new Message();
            msg.what = handler_key.CONNECTION_CLOSED.ordinal();
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = handler_key.FAIL.ordinal();
            handler.sendMessage(msg);
        }
    }

    /**
     * Top-level keys other than cmd, qos, seq and version must be JSON objects. A non-object value
     * throws JSONException, which the RESP case shows as a toast.
     */
    private void showDataInUI(String data) throws JSONException {
        Log.i("revjson", data);
        JSONObject receive = new JSONObject(data);
        @SuppressWarnings("unchecked")
        Iterator<String> actions = receive.keys();
        while (actions.hasNext()) {
            String action = actions.next().toString();
            if (!action.equals("cmd") && !action.equals("qos")
                    && !action.equals("seq") && !action.equals("version")) {
                JSONObject params = receive.getJSONObject(action);
                @SuppressWarnings("unchecked")
                Iterator<String> it_params = params.keys();
                while (it_params.hasNext()) {
                    String param = it_params.next().toString();
                    Object value = params.get(param);
                    deviceStatu.put(param, value);
                }
            }
        }

        // 工作方式
        if (deviceStatu.get("reserve_seting4") != null) {
            // Only 1, 2 or 3 change kw and the display. This branch turns on the reported mode's
            // highlight but does not clear the other two buttons, unlike selectedid. Any other
            // value leaves both kw and the display unchanged.
            int val = StringUtils.toInt(deviceStatu.get("reserve_seting4").toString());
            if (val == 1) {
                iv_btn_eco1.setSelected(true);
                kw = 1;
            } else if (val == 2) {
                iv_btn_eco2.setBackgroundResource(R.color.yellow);
                kw = 2;
            } else if (val == 3) {
                iv_btn_eco3.setSelected(true);
                kw = 3;
            }

        }
    }

    // 选择竖条变色
    private void selectedid(int id) {
        iv_btn_eco2.setBackgroundResource(R.color.blue);
        if (id == 1) {
            iv_btn_eco1.setSelected(true);
            iv_btn_eco3.setSelected(false);

        } else if (id == 3) {
            iv_btn_eco1.setSelected(false);
            iv_btn_eco3.setSelected(true);
        } else {
            iv_btn_eco1.setSelected(false);
            iv_btn_eco3.setSelected(false);
            iv_btn_eco2.setBackgroundResource(R.color.yellow);
        }
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message number is mapped back to its enum constant.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                // 显示数据
                case RESP:
                    // obj is the raw JSON string passed from didReceiveData. Parse errors produce
                    // a toast rather than a crash.
                    String data = msg.obj.toString();
                    try {
                        showDataInUI(data);
                    } catch (JSONException e) {
                        ToastUtils.showShort(EcoActivity.this,"发生错误");
                        e.printStackTrace();
                    }
                    break;
                // 连接已断开
                case CONNECTION_CLOSED:
                    ToastUtils.showShort(EcoActivity.this,"连接已断开");
                    break;

                // 出现错误
                case FAIL:
                    ToastUtils.showShort(EcoActivity.this, "发生错误");
                    break;
                default:
                    break;
            }
        }
    };
}
