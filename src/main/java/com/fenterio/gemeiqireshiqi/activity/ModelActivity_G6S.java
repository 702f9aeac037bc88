/*
 * Drives a water-heater mode screen: a grid of six mode tiles, two schedule buttons, and a device
 * status map deviceStatu that comes from the launching screen and is refreshed from device
 * reports. Reports from didReceiveData are posted to handler, merged into deviceStatu by
 * showDataInUI, and redrawn by updateUI, which maps the function_mode number to one selected tile
 * through showtypeUI. Taps send commands through the inherited mCenter and update deviceStatu
 * locally. They may also open an editing screen, whose result onActivityResult writes back into
 * the map. After a mode tap, endtime stays false until a background timer posts TIME about 5 s
 * later, and while it is false UPDATE_UI messages are dropped.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.adapter.Gvadapter;
import com.fenterio.gemeiqireshiqi.selfview.MyGridView;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//模式控制
public class ModelActivity_G6S extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Gvadapter adapter;
    private MyGridView gv_model;
    private RelativeLayout Rela_model;
    private TextView tv_showcommon, tv_showintroduce, tv_showmodelname;
    private String[] strs;
    private int[] imgs;
    private ImageView mback, iv_water, lineiv_btn1, lineiv_btn2,lineivb1bg,lineivb2bg;
    /**
     * Tile models for the grid, built by initlist from strs and imgs in the same order: index 0 is
     * reservation, 1 water cut-off, 2 smart, 3 power, 4 ECO and 5 antibacterial.
     */
    private LinkedList<Map<String, Object>> list;
    /**
     * Shared status map keyed by device data point names; every tap handler reads it, showDataInUI
     * merges reports into it, and commands write their value here at once, so later reads see it
     * before the device echoes it.
     */
    private HashMap<String, Object> deviceStatu;
    private LinearLayout Line_iv,Lineivbg;
    private ProgressDialog progressDialog;
    /**
     * endtime is false while a mode tap is less than about 5 s old, and UPDATE_UI is then ignored;
     * the TIME message sets it back to true.
     */
    private boolean endtime = true, status = true;
    /**
     * Gates forwarding of data reports in didReceiveData; only the first-tap branch of the
     * reservation tile clears it, and the other tap paths set it true again.
     */
    private boolean isUpdate = true;

    /**
     * 接收子线程的数据类处理handler
     */
    private Handler handler = new Handler() {
        // Runs on the main thread, whose looper the no-argument Handler constructor captured when
        // the activity was built. msg.what must be an ordinal of handler_key, or
        // values()[msg.what] throws, and every message dismisses the progress dialog first.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            closeDialog();
            //取出对应的数据实体类信息,从而展示在UI上面
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case RESP:
                    // 对提取实体类中的数据信息进行解析并赋值
                    ConcurrentHashMap<String, Object> data = (ConcurrentHashMap<String, Object>) msg.obj;
                    // 收到数据进行处理
                    showDataInUI(data);
                    break;
                // deviceStatu has already been merged before this message is posted, so skipping
                // the redraw while endtime is false only delays it until the next report arrives
                // after TIME; no redraw is queued.
                case UPDATE_UI:
                    if (endtime) {
                        updateUI();
                    }
                    break;
                case FAIL:
                    Log.e("FIAL", "=====error====");
                    ToastUtils.showShort(ModelActivity_G6S.this, "发生错误");
                    break;
                case CONNECTION_CLOSED:
                    ToastUtils.showShort(ModelActivity_G6S.this, "连接已断开");
                    break;
                // Posted by the timer thread about 5 s after the latest mode tap, reopening
                // redraws.
                case TIME:
                    endtime = true;
                    break;
                default:
                    break;
            }
        }


    };
    /**
     * Last value passed to chirldModel: 3, 2, or 1 for anything else.
     */
    private int chdmodel=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        deviceStatu = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Expects the nesting the tap handlers build: a parcelable ArrayList whose first
            // element is a List whose first element is the status map. An empty list throws, and
            // without extras deviceStatu stays empty.
            deviceStatu = (HashMap<String, Object>) ((List) bundle.getParcelableArrayList("deviceValues").get(0)).get(0);
        }
        // findViews must run before initData, because initData sets the schedule button images and
        // may call showtypeUI, which touches the text views.
        findViews();
        initData();
    }

    private void findViews() {
        Rela_model = (RelativeLayout) findViewById(R.id.Rela_model);
        gv_model = (MyGridView) findViewById(R.id.gv_model);
        tv_showcommon = (TextView) findViewById(R.id.tv_showcommon);
        iv_water = (ImageView) findViewById(R.id.iv_water);
        tv_showmodelname = (TextView) findViewById(R.id.tv_showmodelname);
        tv_showintroduce = (TextView) findViewById(R.id.tv_showintroduce);
        mback = (ImageView) findViewById(R.id.btn_model_ivback);
        Line_iv = (LinearLayout) findViewById(R.id.Line_iv);
        Lineivbg=(LinearLayout)findViewById(R.id.Line_ivbg);
        lineiv_btn1 = (ImageView) findViewById(R.id.lineiv_btn1);
        lineiv_btn2 = (ImageView) findViewById(R.id.lineiv_btn2);
        lineivb1bg=(ImageView)findViewById(R.id.lineiv_btn1bg);
        lineivb2bg=(ImageView)findViewById(R.id.lineiv_btn2bg);

        lineiv_btn1.setOnClickListener(this);
        lineiv_btn2.setOnClickListener(this);
        mback.setOnClickListener(this);
    }

    private void initData() {
        // strs and imgs are parallel; initlist pairs them by index, so both must keep the same
        // length and the tile order that onItemClick and showtypeUI rely on.
        strs = new String[]{"预约", "出水断电", "智能", "功率", "节能", "抑菌"};
        imgs = new int[]{R.mipmap.model_settime, R.mipmap.model_csdd_off, R.mipmap.mode_zn, R.mipmap.model_kw, R.mipmap.model_eco, R.mipmap.mode_yj};
        list = (LinkedList<Map<String, Object>>) initlist();
        // With no function_mode in the map, no tile is selected and the info panels keep their
        // layout defaults.
        if (deviceStatu.get("function_mode")!=null) {
        int type = StringUtils.toInt(deviceStatu.get("function_mode").toString());
        lineiv_btn1.setImageResource(R.mipmap.morningdate);
        lineiv_btn2.setImageResource(R.mipmap.afternoondate);
        showtypeUI(type);}
        // The adapter wraps this same list instance, so later put("on", …) calls appear after
        // notifyDataSetChanged.
        adapter = new Gvadapter(list, this);
        gv_model.setAdapter(adapter);
        gv_model.setOnItemClickListener(this);
        Rela_model.setBackgroundResource(R.mipmap.bg_model);
        // Created only here; closeDialog checks for null because it runs on every handler message.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("读取设备中…");

    }


    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh status; the answer returns later through didReceiveData and the handler,
        // not as a return value. The inherited mCenter or mGizWifiDevice may be null, and then the
        // screen keeps the status it started with.
        if (mCenter != null && mGizWifiDevice != null) {
            //对设备状态进行更新
            mCenter.cGetStatus(mGizWifiDevice);
        }
    }

    /***
     * 显示数据加载框
     */
    private void showDialog() {
        progressDialog.show();
    }

    /**
     * 关闭数据加载框
     */
    private void closeDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // 对接收到的信息进行解析并处理
            if (dataMap.get("data") != null && isUpdate) {
                Log.i("接收到的数据", dataMap.get("data").toString());
                // msg.obj must be a ConcurrentHashMap, since the RESP case casts it to one.
                Message msg = new Message();
                // 给实体类赋值
                msg.obj = dataMap.get("data");
                // 消息类型
                msg.what = handler_key.RESP.ordinal();
                // 发送消息到主线程处理
                handler.sendMessage(msg);
            }
            if (dataMap.get("alters") != null) {

            }
            if (dataMap.get("faults") != null) {

            }
            if (dataMap.get("binary") != null) {

            }
        }
        // 设备连接断开时可用
        else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED) {

            Message msg = new Message();

            msg.what = handler_key.CONNECTION_CLOSED.ordinal();
            handler.sendMessage(msg);
        }

    }

    private void updateUI() {
        // Requires function_power in deviceStatu, since toString on a missing value throws;
        // anything but the text true counts as powered off and only shows a toast.
        if ("true".equals(deviceStatu.get("function_power").toString())) {
            if (deviceStatu.get("function_mode")!=null) {
            int type = StringUtils.toInt(deviceStatu.get("function_mode").toString());
            // Clears every tile first, because showtypeUI sets one flag and never clears the
            // others.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("on", 0);
            }
            lineiv_btn1.setImageResource(R.mipmap.morningdate);
            lineiv_btn2.setImageResource(R.mipmap.afternoondate);
            // These casts need reserve_enable1, reserve_enable2 and water_black_out as Boolean
            // values; a missing key or a String value makes the cast throw.
            if ((boolean)deviceStatu.get("reserve_enable1")) {
                lineiv_btn1.setImageResource(R.mipmap.morningdate2);
            }
            if ((boolean)deviceStatu.get("reserve_enable2")) {
                lineiv_btn2.setImageResource(R.mipmap.afternoondate2);
            }
            // Tile 1 follows its own flag rather than function_mode, so water cut-off can show
            // together with a mode tile.
            if ((boolean)deviceStatu.get("water_black_out")) {
                list.get(1).put("on", 1);
            } else {
                list.get(1).put("on", 0);
            }
            showtypeUI(type);
            adapter.notifyDataSetChanged();}
        } else {
            ToastUtils.showShort(ModelActivity_G6S.this, "设备已经关机");
        }
    }

    /**
     * Maps function_mode to one selected tile and panel layout: 4, 5 and 6 select tile 0 with the
     * schedule row, 0 and 1 tile 3, 2 tile 4, 3 tile 5 and 7 tile 2; other values change nothing.
     * For example, 1 sets list.get(3) on and shows the common note and water image.
     */
    private void showtypeUI(int type) {
        switch (type) {
            case 5:
            case 6:
            case 4:
                list.get(0).put("on", 1);
                // Order matters: isintorduce(false) hides tv_showintroduce and the following
                // isline(true) shows it again, so swapping the two would leave the reservation
                // text hidden.
                isshow(false);
                isintorduce(false);
                isline(true);
                 tv_showintroduce.setText("用户可根据所需的用水时间进行预约设定，当到达预约时间则将热水加热至设定温度。");
                break;
            case 0:
            case 1:
                list.get(3).put("on", 1);
                isline(false);
                isshow(true);
                isintorduce(false);
                 tv_showcommon.setText("以上功能模式为G6/S机型特有功能");

                break;
            case 2:
                list.get(4).put("on", 1);
                isline(false);
                isshow(false);
                isintorduce(true);
                tv_showmodelname.setText("ECO节能模式：");
                 tv_showintroduce.setText("用户仅有少量用热水需求时，则可选择此模式，以达到节能用水的经济时效。");
                break;
            case 3:
                list.get(5).put("on", 1);
                isline(false);
                isshow(false);
                isintorduce(true);
                tv_showmodelname.setText("抑菌模式：");
                 tv_showintroduce.setText("此模式为一次性加热模式，系统自动在固定的温度段进行加热保温，最终达到高温抑菌的效果。");
                break;
            case 7:
                list.get(2).put("on", 1);
                isline(false);
                isshow(true);
                isintorduce(false);
                tv_showcommon.setText("以上功能模式为G6/S机型特有功能");
            default:
                break;
        }
    }


    /**
     * Skips the keys cmd, qos, seq and version when looking for content; once another key is
     * found, the whole map is copied, those four included. The copy and UPDATE_UI post repeat for
     * each other key: a map with cmd, function_mode and function_power copies twice and posts two
     * messages, and a map of only the skipped keys changes nothing.
     */
    private void showDataInUI(ConcurrentHashMap<String, Object> data) {
        Log.i("revjson", "==" + data + "==");
        for (Object key : data.keySet()) {
            String name = key.toString();
            if (name.equals("cmd") || name.equals("qos") || name.equals("seq") || name.equals("version")) {
                continue;
            } else {
                // 更新list数据后,进行UI的更新
                for (String key1 : data.keySet()) {
                    deviceStatu.put(key1, data.get(key1));
                }
                Message msg = new Message();
                // 给实体类赋值
                msg.obj = data;
                // 消息类型
                msg.what = handler_key.UPDATE_UI.ordinal();
                // 发送消息到主线程处理
                handler.sendMessage(msg);
            }
        }

    }


    /**
     * When reserve_seting1 and reserve_hour1 exist and hour plus minute is above zero, an enabled
     * slot is switched off on the device and locally; every other case opens the editing screen.
     * For example, hour 0 and minute 0 give time 0, so the editor opens even if reserve_enable1 is
     * true. reserve_minute1 must exist whenever reserve_hour1 does, or toString throws.
     */
    private void initMornig(){
        isUpdate=true;
        //数据的跳转
        List<Map<String, Object>> deviceList = new ArrayList<Map<String, Object>>();
        // Nests the status map in a List inside an ArrayList, the same shape onCreate unpacks,
        // under the key deviceValues.
        deviceList.add(deviceStatu);
        ArrayList devices = new ArrayList<List<Map<String, Object>>>();
        devices.add(deviceList);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("deviceValues", devices);
        if (deviceStatu.get("reserve_seting1") != null&&deviceStatu.get("reserve_hour1")!=null) {
            int time =StringUtils.toInt(deviceStatu.get("reserve_hour1").toString())+ StringUtils.toInt(deviceStatu.get("reserve_minute1").toString());
            if (time > 0) {
                // Compared as text, so either a Boolean true or the String true counts as enabled.
                if ("true".equals(deviceStatu.get("reserve_enable1").toString())) {
                    // Sends 0 to the first reservation enable point; the flag and icon change
                    // right away, not on the device echo.
                    mCenter.cRESERVE_ENABLE1(mGizWifiDevice, 0);
                    deviceStatu.put("reserve_enable1", false);
                    lineiv_btn1.setImageResource(R.mipmap.morningdate);
                } else {
                    Intent it_Enture = new Intent(ModelActivity_G6S.this, EntureActivity_G6S.class);
                    // The result returns under request code 0, and onActivityResult stores it by
                    // its mornOrAfter extra.
                    it_Enture.putExtra("DATE","晨约");
                    it_Enture.putExtras(bundle);
                    startActivityForResult(it_Enture, 0);
                }
            } else {
                Intent it_Enture = new Intent(ModelActivity_G6S.this, EntureActivity_G6S.class);
                it_Enture.putExtra("DATE","晨约");
                it_Enture.putExtras(bundle);
                startActivityForResult(it_Enture, 0);
            }
        } else {
            Intent it_Enture = new Intent(ModelActivity_G6S.this, EntureActivity_G6S.class);
            it_Enture.putExtra("DATE","晨约");
            it_Enture.putExtras(bundle);
            startActivityForResult(it_Enture, 0);
        }
    }
    /**
     * Same flow as initMornig for the second slot, using the keys ending in 2, cRESERVE_ENABLE2
     * and the second button's icon.
     */
    private void initAfternoon(){
        isUpdate=true;
        List<Map<String, Object>> deviceList = new ArrayList<Map<String, Object>>();
        deviceList.add(deviceStatu);
        ArrayList devices = new ArrayList<List<Map<String, Object>>>();
        devices.add(deviceList);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("deviceValues", devices);
        if (deviceStatu.get("reserve_seting2") != null&&deviceStatu.get("reserve_hour2")!=null) {
            int time =StringUtils.toInt(deviceStatu.get("reserve_hour2").toString())+ StringUtils.toInt(deviceStatu.get("reserve_minute2").toString());
            if (time > 0) {
                if ("true".equals(deviceStatu.get("reserve_enable2").toString())) {
                    mCenter.cRESERVE_ENABLE2(mGizWifiDevice, 0);
                    deviceStatu.put("reserve_enable2", false);
                    lineiv_btn2.setImageResource(R.mipmap.afternoondate);
                } else {
                    Intent it_Enture = new Intent(ModelActivity_G6S.this, EntureActivity_G6S.class);
                    it_Enture.putExtra("DATE","午后");
                    it_Enture.putExtras(bundle);
                    startActivityForResult(it_Enture, 0);
                }
            } else {
                Intent it_Enture = new Intent(ModelActivity_G6S.this, EntureActivity_G6S.class);
                it_Enture.putExtra("DATE","午后");
                it_Enture.putExtras(bundle);
                startActivityForResult(it_Enture, 0);
            }
        } else {
            Intent it_Enture = new Intent(ModelActivity_G6S.this, EntureActivity_G6S.class);
            it_Enture.putExtra("DATE","午后");
            it_Enture.putExtras(bundle);
            startActivityForResult(it_Enture, 0);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_model_ivback:
                finish();
                break;
            case R.id.lineiv_btn1:
                initMornig();
                break;
            case R.id.lineiv_btn2:
                initAfternoon();
                break;
            default:
                break;
        }
    }


    /**
     * position is the tile index in list. isUpdate is set true before the switch, so only tile 0
     * can leave it false; tile 0 acts only when not already selected, and then data reports stop
     * being forwarded while the schedule row is shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取传递的deviceList数据
        List<Map<String, Object>> deviceList = new ArrayList<Map<String, Object>>();
        deviceList.add(deviceStatu);
        ArrayList devices = new ArrayList<List<Map<String, Object>>>();
        devices.add(deviceList);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("deviceValues", devices);
        isUpdate=true;
        switch (position) {
            case 0:
                // on holds an Integer that initlist puts in every tile, so the int cast unboxes
                // without a null check.
                if ((int) list.get(0).get("on") != 1) {
                    isUpdate=false;
                    doItei0(bundle);
                }break;
            case 1:
                doItmei1(bundle);
                break;
            case 2:
                doItmei2(bundle);
                break;
            case 3:
                doitemi3(bundle);
                break;
            case 4:
                doitemi4(bundle);
                break;
            case 5:
                doitemi5();
                break;
            default:
                break;
        }
    }
    /**
     * Selects tile 0 and shows the schedule row with the plain morning and afternoon icons; it
     * sends no command and sets endtime true instead of starting the timer.
     */
    private void doItei0(Bundle bundle) {
        updateLight(0);
        chirldModel(1);
        isshow(false);
        isintorduce(false);
        isline(true);
        endtime = true;
        tv_showintroduce.setText("用户可根据所需的用水时间进行预约设定，当到达预约时间则将热水加热至设定温度。");
    }

    /**
     * Toggles water cut-off, changing the command, the map and tile 1 together; only switching on
     * replaces the info panel. Unlike mode taps it does not start the timer, so redraws stay
     * allowed. Requires water_black_out as a Boolean.
     */
    private void doItmei1(Bundle bundle) {

        if ((boolean) deviceStatu.get("water_black_out")) {
            mCenter.cCSDD_STATUS(mGizWifiDevice, 0);
            deviceStatu.put("water_black_out", false);
            list.get(1).put("on", 0);
            adapter.notifyDataSetChanged();
        } else {
            isline(false);
            isshow(false);
            isintorduce(true);
            mCenter.cCSDD_STATUS(mGizWifiDevice, 1);
            deviceStatu.put("water_black_out", true);
            list.get(1).put("on", 1);
            adapter.notifyDataSetChanged();
            tv_showmodelname.setText("出水断电：");
            tv_showintroduce.setText("为保障用户更安全用水，当系统检测到用水情况时将自动关闭加热系统。");
        }
    }

    /**
     * Panels switch first, then smartitem may send mode 7 and open WealthyActivity.
     */
    private void doItmei2(Bundle bundle) {
        isline(false);
        isshow(true);
        isintorduce(false);
        smartitem(bundle, 2);
        tv_showcommon.setText("以上功能模式为G6/S机型特有功能");
    }

    /**
     * kwitem picks the mode from kw_setting; the common note keeps whatever text it last had.
     */
    private void doitemi3(Bundle bundle) {
        isline(false);
        isshow(true);
        isintorduce(false);
        kwitem(bundle, 3);
    }

    /**
     * Sends function_mode 2 and selects tile 4 without opening another screen.
     */
    private void doitemi4(Bundle bundle) {
        sampleitem("ECO节能模式：", "用户仅有少量用热水需求时，则可选择此模式，以达到节能用水的经济时效。", 2, 4);
    }

    /**
     * Sends function_mode 3 and selects tile 5 without opening another screen.
     */
    private void doitemi5() {
        sampleitem("抑菌模式：", "此模式为一次性加热模式，系统自动在固定的温度段进行加热保温，最终达到高温抑菌的效果。", 3, 5);
    }

    /**
     * Only a positive num adds DFF, so for 0 or below the started screen gets no DFF extra at all.
     */
    private void dffsign(Intent intent, int num) {
        if (num > 0) {
            intent.putExtra("DFF", num);
        }
    }

    /**
     * When deviceStatu[type] parses above zero, it sends index as function_mode and selects tile
     * loca before opening QuicktempActivity. Otherwise, or when the key is missing, it opens the
     * screen without a command. In every branch, redraws pause and the 5 s timer restarts.
     */
    private void oneactshowitem(Bundle bundle, String str, String type, int index, int loca, int DFF_News) {
        isline(false);
        isshow(true);
        isintorduce(false);
        tv_showcommon.setText(str);
        if (deviceStatu.get(type) != null) {
            if (StringUtils.toInt(deviceStatu.get(type).toString())>0) {
                mCenter.cFUNCTION_MODE(mGizWifiDevice, index);
                deviceStatu.put("function_mode", index);
                updateLight(loca);
                Intent it_quicktemp = new Intent(ModelActivity_G6S.this, QuicktempActivity.class);
                it_quicktemp.putExtras(bundle);
                dffsign(it_quicktemp, DFF_News);
                startActivityForResult(it_quicktemp, 0);
            } else {
                Intent it_quicktemp = new Intent(ModelActivity_G6S.this, QuicktempActivity.class);
                it_quicktemp.putExtras(bundle);
                dffsign(it_quicktemp, DFF_News);
                startActivityForResult(it_quicktemp, 0);
            }
        } else {
            Intent it_quicktemp = new Intent(ModelActivity_G6S.this, QuicktempActivity.class);
            it_quicktemp.putExtras(bundle);
            dffsign(it_quicktemp, DFF_News);
            startActivityForResult(it_quicktemp, 0);
        }
        endtime = false;
        startsRunable();
    }


    /**
     * mode is the function_mode value sent and location the tile to select; ECO passes 2 and 4,
     * matching showtypeUI's case 2, so the device echo selects the same tile.
     */
    private void sampleitem(String modelname, String intorduce, int mode, int location) {
        isline(false);
        isshow(false);
        isintorduce(true);
        tv_showmodelname.setText(modelname);
        tv_showintroduce.setText(intorduce);
        // 对默认的锁定要进行赋值
        mCenter.cFUNCTION_MODE(mGizWifiDevice, mode);
        deviceStatu.put("function_mode", mode);
        updateLight(location);
        endtime = false;
        startsRunable();
    }

    /**
     * kw_setting 1 sends mode 1 and 2 sends mode 0, both shown by showtypeUI as tile 3; other
     * positive values send nothing but still select tile index and open KwActivity_G6S. Zero or
     * below opens it without selecting, a missing kw_setting opens nothing, and the timer starts
     * in every case.
     */
    private void kwitem(Bundle bundle, int index) {
        if (deviceStatu.get("kw_setting") != null) {
            if (StringUtils.toInt(deviceStatu.get("kw_setting").toString())>0) {
                if (StringUtils.toInt(deviceStatu.get("kw_setting").toString())==1) {
                    mCenter.cFUNCTION_MODE(mGizWifiDevice, 1);
                    deviceStatu.put("function_mode", 1);
                } else if (StringUtils.toInt(deviceStatu.get("kw_setting").toString())==2) {
                    mCenter.cFUNCTION_MODE(mGizWifiDevice, 0);
                    deviceStatu.put("function_mode", 0);
                }
                updateLight(index);
                Intent it_kw = new Intent(ModelActivity_G6S.this, KwActivity_G6S.class);
                it_kw.putExtras(bundle);
                startActivityForResult(it_kw, 0);
            } else {
                Intent it_kw = new Intent(ModelActivity_G6S.this, KwActivity_G6S.class);
                it_kw.putExtras(bundle);
                startActivityForResult(it_kw, 0);
            }
        }
        endtime = false;
        startsRunable();
    }

    /**
     * A positive standard_temp sends mode 7, which showtypeUI maps back to tile 2, then selects
     * tile index and opens WealthyActivity. Zero or below opens it without a command, a missing
     * key opens nothing, and the timer restarts either way.
     */
    private void smartitem(Bundle bundle, int index) {
        if (deviceStatu.get("standard_temp") != null) {
            if (StringUtils.toInt(deviceStatu.get("standard_temp").toString())>0) {
                mCenter.cFUNCTION_MODE(mGizWifiDevice, 7);
                deviceStatu.put("function_mode", 7);
                updateLight(index);
                Intent it_smart = new Intent(ModelActivity_G6S.this, WealthyActivity.class);
                it_smart.putExtras(bundle);
                startActivityForResult(it_smart, 0);
            } else {
                Intent it_smart = new Intent(ModelActivity_G6S.this, WealthyActivity.class);
                it_smart.putExtras(bundle);
                startActivityForResult(it_smart, 0);
            }
        }
        endtime = false;
        startsRunable();
    }

    /**
     * References at most one timer thread; startsRunable replaces it on each mode tap.
     */
    private Thread thread;

    /**
     * Interrupting the previous timer before starting a new one means only the latest tap posts
     * TIME: taps at 0 s and 3 s give a single TIME at about 8 s.
     */
    private void startsRunable() {
        if (thread == null) {
            thread = new Thread(timer);
            thread.start();
        } else {
            stopRunable();
            thread = new Thread(timer);
            thread.start();
        }

    }

    /**
     * The interrupted thread ends on its own once its sleep is broken, so only the reference is
     * dropped here.
     */
    private void stopRunable() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            // The loop runs once per tap: after a 5 s sleep it posts TIME and then interrupts
            // itself, leaving a newer timer alone, so the thread ends. An interrupt during the
            // sleep re-sets the flag, which also ends the loop without posting TIME.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(5000);
                    handler.sendEmptyMessage(handler_key.TIME.ordinal());
                    Thread.currentThread().interrupt();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * true shows the intro text and schedule row but leaves Lineivbg as it was; false hides all
     * three.
     */
    private void isline(boolean lin) {
        if (lin) {
            tv_showintroduce.setVisibility(View.VISIBLE);
            Line_iv.setVisibility(View.VISIBLE);

        } else {
            tv_showintroduce.setVisibility(View.GONE);
            Line_iv.setVisibility(View.GONE);
            Lineivbg.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the common note and water image together.
     */
    private void isshow(boolean show) {
        if (show) {
            tv_showcommon.setVisibility(View.VISIBLE);
            iv_water.setVisibility(View.VISIBLE);
        } else {
            tv_showcommon.setVisibility(View.GONE);
            iv_water.setVisibility(View.GONE);

        }
    }

    /**
     * Shares tv_showintroduce with isline, so whichever of the two runs last decides its
     * visibility.
     */
    private void isintorduce(boolean shows) {

        if (shows) {
            tv_showmodelname.setVisibility(View.VISIBLE);
            tv_showintroduce.setVisibility(View.VISIBLE);

        } else {
            tv_showmodelname.setVisibility(View.GONE);
            tv_showintroduce.setVisibility(View.GONE);
        }
    }
    /**
     * 3 and 2 show the background row and swap to other icon pairs; any other value hides the row,
     * restores full alpha and the morning and afternoon icons, and stores 1.
     */
    private void chirldModel(int moel){
        Lineivbg.setVisibility(View.VISIBLE);
        if(moel==3){
            chdmodel=3;
            lineiv_btn1.setImageResource(R.mipmap.csave1);
            lineiv_btn2.setImageResource(R.mipmap.csave2);
        }else if(moel==2){
            chdmodel=2;
            lineiv_btn1.setImageResource(R.mipmap.season1);
            lineiv_btn2.setImageResource(R.mipmap.season2);
        }else {
            chdmodel=1;
            Lineivbg.setVisibility(View.GONE);
            lineiv_btn1.setAlpha(1);
            lineiv_btn2.setAlpha(1);
            lineiv_btn1.setImageResource(R.mipmap.morningdate);
            lineiv_btn2.setImageResource(R.mipmap.afternoondate);
        }
    }
    /**
     * 1 or 2 shows that button's background, hides the other's (INVISIBLE keeps its space) and
     * dims the other to half alpha; 0 hides the row and dims both; other values change nothing.
     */
    private void selline(int num){
        if(num==1){
            lineivb1bg.setVisibility(View.VISIBLE);
            lineivb2bg.setVisibility(View.INVISIBLE);
            lineiv_btn1.setAlpha(1);
            lineiv_btn2.setAlpha(0.5f);

        }else if(num==2){
            lineivb1bg.setVisibility(View.INVISIBLE);
            lineivb2bg.setVisibility(View.VISIBLE);
            lineiv_btn1.setAlpha(0.5f);
            lineiv_btn2.setAlpha(1);
        }else if(num==0){
            Lineivbg.setVisibility(View.GONE);
            lineiv_btn1.setAlpha(0.5f);
            lineiv_btn2.setAlpha(0.5f);
        }
    }
    /**
     * Each tile map holds tv text, an img resource id and on set to 0; initData must fill strs and
     * imgs first.
     */
    private List initlist() {
        LinkedList<Map<String, Object>> listcontainer = new LinkedList<>();
        for (int i = 0; i < strs.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("tv", strs[i]);
            map.put("img", imgs[i]);
            map.put("on", 0);
            listcontainer.add(map);
        }
        return listcontainer;
    }

    /**
     * Clears all tiles, selects location, then forces tile 1 to the water_black_out flag, since
     * that function runs alongside any mode. updateLight(1) with the flag false therefore ends
     * with no tile selected, and updateLight(3) with it true selects tiles 1 and 3. location must
     * be 0 to 5.
     */
    private void updateLight(int location) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("on", 0);
        }
        list.get(location).put("on", 1);
        //出水断电是不受到其他运行状态影响而关闭
        boolean water_black_out = (boolean) deviceStatu.get("water_black_out");
        if (water_black_out) {

            list.get(1).put("on", 1);
        } else {
            list.get(1).put("on", 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles only request code 0 with a result Intent, and only updates deviceStatu; no command
     * is sent. resultCode picks which keys are stored; 0 and unlisted codes, including
     * Activity.RESULT_OK (-1), change nothing, and missing extras store 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null) {
            int val, temp;
            switch (resultCode) {
                case 0:
                    break;
                case 1:
                    int hour, mimute;
                    hour = data.getIntExtra("hour", 0);
                    mimute = data.getIntExtra("minute", 0);
                    temp = data.getIntExtra("temp", 0);
                    // mornOrAfter 0 writes the first slot's keys; any other value writes the
                    // second's.
                    int mornOrAfter = data.getIntExtra("mornOrAfter", 0);
                    if(mornOrAfter==0){
                        deviceStatu.put("reserve_hour1", hour);
                        deviceStatu.put("reserve_minute1", mimute);
                        deviceStatu.put("reserve_seting1", temp);
                    }else{
                        deviceStatu.put("reserve_hour2", hour);
                        deviceStatu.put("reserve_minute2", mimute);
                        deviceStatu.put("reserve_seting2", temp);
                    }
                    break;
                case 2:
                    val = data.getIntExtra("val", 0);
                    deviceStatu.put("hot_temp", val);
                    break;
                case 3:
                    val = data.getIntExtra("val", 0);
                    temp = data.getIntExtra("temp", 0);
                    deviceStatu.put("reserve_seting3", val);
                    deviceStatu.put("standard_temp", temp);
                    break;
                case 4:
                    temp = data.getIntExtra("temp", 0);
                    deviceStatu.put("standard_temp", temp);
                    break;
                case 5:
                    val = data.getIntExtra("kw", 0);
                    deviceStatu.put("reserve_seting4", val);
                    break;
                case 6:
                    val = data.getIntExtra("val", 0);
                    temp = data.getIntExtra("temp", 0);
                    deviceStatu.put("quick_wash_num", val);
                    deviceStatu.put("quick_heat_temp", temp);
                    break;
                case 7:
                    val = data.getIntExtra("val", 0);
                    temp = data.getIntExtra("temp", 0);
                    deviceStatu.put("seperate_wash_num", val);
                    deviceStatu.put("seperate_wash_temp", temp);
                    break;
                case 8:
                    val = data.getIntExtra("val", 0);
                    deviceStatu.put("one_key_heat_temp", val);
                    break;
                case 9:
                    val = data.getIntExtra("temp", 0);
                    deviceStatu.put("one_key_heat_temp", val);
                    break;
                case 10:
                    val = data.getIntExtra("val", 0);
                    deviceStatu.put("standard_temp", val);
                    break;
                case 11:
                    val = data.getIntExtra("val", 0);
                    deviceStatu.put("night_temp", val);
                    break;
                case 12:
                    val = data.getIntExtra("val", 0);
                    temp = data.getIntExtra("temp", 0);
                    deviceStatu.put("hot_people", val);
                    deviceStatu.put("hot_temp", temp);
                    break;
                case 13:
                    val = data.getIntExtra("val", 0);
                    temp = data.getIntExtra("temp", 0);
                    deviceStatu.put("capacity_mode", val);
                    deviceStatu.put("economy_temp", temp);
                    break;
            }
        }

    }

    /**
     * msg.what carries these ordinals and handleMessage indexes values() with it, so every sender
     * must use ordinal().
     */
    private static enum handler_key {
        RESP, UPDATE_UI, FAIL, CONNECTION_CLOSED, TIME;
    }
}
