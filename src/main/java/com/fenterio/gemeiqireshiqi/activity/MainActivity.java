/*
 * Shows the live state of one connected water heater and sends it power and mode commands.
 * onCreate reads the device and the online flag from the intent, works out PRODUCETYPE from
 * DeviceConfig.CURRENT_PRODUCT_KEY, sizes the views and subscribes to the device. The SDK
 * callbacks didSetSubscribe and didReceiveData only post handler_key messages; the handler then
 * requests status, merges each report into deviceStatu and redraws through updateUI and
 * showSwitch. A Timer asks for status again whenever three one-second ticks pass without a report,
 * and select() asks once more a second after a power command. Taps are gated on init_status, which
 * the first report sets, and the shown status string is saved to SharedPreferences on back so the
 * next online start can restore it.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.utils.DensityUtils;
import com.fenterio.gemeiqireshiqi.utils.Historys;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The activity is its own click listener, so one onClick serves the main screen's buttons and the
 * two buttons of the confirmation dialog. mCenter, mGizWifiDevice and deviceListener are not
 * declared here; they are inherited fields.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    // Product keys of the supported heater models, one per PRODUCETYPE
    private static final String PRODUCT_KEY_0 = "YOUR_PRODUCT_KEY_0";
    private static final String PRODUCT_KEY_1 = "YOUR_PRODUCT_KEY_1";
    private static final String PRODUCT_KEY_2 = "YOUR_PRODUCT_KEY_2";
    private static final String PRODUCT_KEY_3 = "YOUR_PRODUCT_KEY_3";
    private static final String PRODUCT_KEY_4 = "YOUR_PRODUCT_KEY_4";
    private static final String PRODUCT_KEY_5 = "YOUR_PRODUCT_KEY_5";
    private static final String PRODUCT_KEY_6 = "YOUR_PRODUCT_KEY_6";

    private ImageView btn_ivsetting, btn_ivback, mswitch, iv_rotatecicle, btn_breakone_switch, btn_breaktwo_switch, btn_switch;
    private RelativeLayout frambtn_model, frambtn_quickcontrol, frambtn_mesg, mstatusWake, mfreeze, mdprotect, mstatusMode, mclear;
    private TextView mwater, mtemperature, mpower, mstatusTxt;
    private ImageView mstatusIco;
    private Animation anima;
    /**
     * Last string handed to showSwitch, including strings it has no layout for. writeStatus saves
     * it under the key STATUS, and initDo reads it back with connect_open as the default.
     */
    private String STATUS;
    /**
     * Taken from the intent's isonline extra and false when there are no extras. Only when it is
     * true does initDo subscribe to the device.
     */
    private boolean isonline;
    /**
     * Confirmation dialog built by showdialog; it stays null until the switch is first tapped.
     */
    private Dialog dialog;
    /**
     * Ranges from 0 to 6 and is matched against CURRENT_PRODUCT_KEY in initData. A key that
     * matches none leaves the int default 0, so every branch that tests PRODUCETYPE treats that
     * device as model 0.
     */
    private int PRODUCETYPE;
    // Status labels and icons, picked by index in updateUI()
    private String[] modeTxt = new String[]{
            "待机",
            "功率",
            "",
            "智能",
            "即热",
            "晨约",
            "午后",
            "晨约+午后",
            "抑菌",
            "夏季",
            "冬季",
            "水巡航",
            "全胆速热",
            "半胆速热",
            "安全盾",
            "一键速热",
            "生活用水",
            "洁醒",
            "分浴增容",
            "速热",
            "预约",
            "增容",
            "标准",
            "夜电",
            "经济"};
    /**
     * There are 29 icons but only 25 labels, and updateUI picks each by its own index. For
     * example, mode 0x01 pairs icon 26 with label 22, so the two arrays do not line up position
     * for position.
     */
    private int[] modeIco = new int[]{
            R.mipmap.fire,
            R.mipmap.model_kw_blue,
            R.mipmap.model_eco_blue,
            R.mipmap.model_wealthy_blue,
            R.mipmap.fire,
            R.mipmap.model_settime_blue,
            R.mipmap.model_settime_blue,
            R.mipmap.model_settime_blue,
            R.mipmap.model_stopgerm_blue,
            R.mipmap.season1_blue,
            R.mipmap.season2_blue,
            R.mipmap.model_waterk_blue,
            R.mipmap.csave2_blue,
            R.mipmap.csave1_blue,
            R.mipmap.model_safep_blue,
            R.mipmap.model_quick_blue,
            R.mipmap.model_life_blue,
            R.mipmap.cleanalert,
            R.mipmap.model_splitadd_blue,
            R.mipmap.model_quickr_blue,
            R.mipmap.kw2_blue,
            R.mipmap.kw3_blue,
            R.mipmap.model_smart_blue,
            R.mipmap.model_smart2_blue,
            R.mipmap.model_defeatjun_blue,
            R.mipmap.addvthired_blue,
            R.mipmap.standard_blue,
            R.mipmap.nightm_blue,
            R.mipmap.oeco_blue};

    /**
     * Each state that showSwitch handles leaves exactly one of the seven state boxes visible.
     * mainBox carries the background that goes with that state.
     */
    private LinearLayout mainBox, boxConnectClose, boxConnectOpen, boxConnectNoOpen,
            boxError1, boxError3, boxError6, boxError7;
    private boolean isshow = true;
    /**
     * Counts timer ticks since the last report. The timer thread raises it every second and the
     * RESP branch resets it, so polling only fires after three silent ticks.
     */
    private int count = 0;
    /**
     * Holds the device datapoints by name. Reports are merged in and the map is never cleared, so
     * a key missing from one report keeps its earlier value. cquickop also writes function_mode
     * here before the device confirms it.
     */
    private HashMap<String, Object> deviceStatu;
    private ProgressDialog progressDialog;
    /**
     * Becomes true on the first RESP and stays true. Until then, taps on mode, quick control,
     * switch and power only show a wait toast.
     */
    private boolean init_status = false;
    int t = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Historys.put(this);
        // initData must run first because initDo reads isonline and mGizWifiDevice. initView must
        // come before initDo because showSwitch writes to the views it finds.
        initData();
        initView();
        initDo();
        // Both popups are placed every time the screen is created, whichever state ends up
        // showing.
        opreationpopview("waiting");
        opreationpopview("disonline");
        // Polling starts here even when offline. getStatus does nothing only when mCenter or the
        // device is null.
        initTimer();
    }

    private void initIsOnline() {
        loginDevice();
    }

    /**
     * On the online path the subscribe starts first and the saved state is shown next; that state
     * stays on screen until the first report redraws it. The offline path always shows the close
     * box.
     */
    private void initDo() {
        if (isonline) {
            initIsOnline();
            STATUS = getSharedPreferences("GEMEIQI", MODE_PRIVATE).getString("STATUS", "connect_open");
            Log.e("STATUS", "=======" + STATUS + "=====");
            showSwitch(STATUS);
        } else {
            showSwitch("close");
        }
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // When there are no extras at all, isonline stays false and mGizWifiDevice is left as it
        // was.
        if (extras != null) {
            isonline = extras.getBoolean("isonline");
            mGizWifiDevice = (GizWifiDevice) extras.getParcelable("DEVICE");
        }
        deviceStatu = new HashMap<String, Object>();
        // The animation is built once and reused. updateUI only starts it again when isrotate is
        // false.
        anima = initAnima();
        // Keys are compared in order and the first match sets PRODUCETYPE.
        if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_0)) {
            PRODUCETYPE = 0;
        } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_1)) {
            PRODUCETYPE = 1;
        } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_2)) {
            PRODUCETYPE = 2;
        } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_3)) {
            PRODUCETYPE = 3;
        } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_4)) {
            PRODUCETYPE = 4;
        } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_5)) {
            PRODUCETYPE = 5;
        } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_6)) {
            PRODUCETYPE = 6;
        }
    }

    /**
     * Finds the state boxes and status views and wires the power and break-switch taps to onClick.
     * It then hands off to initConnectionOpen for the rest of the layout.
     */
    private void initView() {
        mainBox = (LinearLayout) findViewById(R.id.rl_main_box);
        boxConnectClose = (LinearLayout) findViewById(R.id.box_connect_close);
        boxConnectOpen = (LinearLayout) findViewById(R.id.box_connect_open);
        boxConnectNoOpen = (LinearLayout) findViewById(R.id.box_connect_no_open);
        boxError1 = (LinearLayout) findViewById(R.id.box_error1);
        boxError3 = (LinearLayout) findViewById(R.id.box_error3);
        boxError6 = (LinearLayout) findViewById(R.id.box_error6);
        boxError7 = (LinearLayout) findViewById(R.id.box_error7);
        btn_breakone_switch = (ImageView) findViewById(R.id.btn_breakone_switch);
        btn_breaktwo_switch = (ImageView) findViewById(R.id.btn_breaktwo_switch);
        mpower = (TextView) findViewById(R.id.tv_btn_power);
        mstatusWake = (RelativeLayout) findViewById(R.id.rl_wake_mode);
        mstatusMode = (RelativeLayout) findViewById(R.id.rl_status_mode);
        mstatusIco = (ImageView) findViewById(R.id.iv_status_mode);
        mstatusTxt = (TextView) findViewById(R.id.tv_status_mode);
        mfreeze = (RelativeLayout) findViewById(R.id.rl_status_freeze);
        mdprotect = (RelativeLayout) findViewById(R.id.rl_status_protect);
        mclear = (RelativeLayout) findViewById(R.id.rl_status_clear);
        mpower.setOnClickListener(this);
        btn_breakone_switch.setOnClickListener(this);
        btn_breaktwo_switch.setOnClickListener(this);
        initConnectionOpen();
    }

    /**
     * progressDialog is only created by the LOGIN message, so this needs a login to have happened
     * first.
     */
    private void showDialog() {
        progressDialog.show();
    }

    /**
     * Does nothing before LOGIN has created progressDialog or when the dialog is already hidden,
     * which is why every RESP can call it.
     */
    private void closeDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Scales the rotating ring and the views near it to the screen. Both screen sides are
     * converted to dp and compared with a 360 × 480 dp reference. The smaller of the two ratios
     * sets the ring size (70 dp per unit) and the settings button margin (24 dp per unit).
     */
    private void initConnectionOpen() {
        frambtn_model = (RelativeLayout) findViewById(R.id.frambtn_model);
        frambtn_quickcontrol = (RelativeLayout) findViewById(R.id.frambtn_quickcontrol);
        frambtn_mesg = (RelativeLayout) findViewById(R.id.frambtn_mesg);
        btn_ivsetting = (ImageView) findViewById(R.id.btn_ivsetting);
        btn_ivback = (ImageView) findViewById(R.id.btn_ivback);
        mwater = (TextView) findViewById(R.id.tv_stillpercent1);
        mtemperature = (TextView) findViewById(R.id.tv_currenttep);
        mswitch = (ImageView) findViewById(R.id.btn_switch);
        iv_rotatecicle = (ImageView) findViewById(R.id.iv_rotatecicle);
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.Rela_currenttemp);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = DensityUtils.px2dip(this, display.getWidth());
        int h = DensityUtils.px2dip(this, display.getHeight());
        // Worked example with w = 360 and h = 640: w_2 = 1 and h_2 ≈ 1.33, so the else branch
        // runs. That gives wh = 70, m_tempm = 24 and radio = 480 / 640 = 0.75.
        float w_2 = (float) w / 360;
        float h_2 = (float) h / 480;
        float wh, m_tempm;
        double radio;
        if (w_2 > h_2) {
            wh = h_2 * 70f;
            m_tempm = h_2 * 24f;
            Log.e("MAIN_wh", "" + wh);
            radio = 360f / w;
        } else {
            wh = w_2 * 70f;
            m_tempm = w_2 * 24f;
            Log.e("MAIN_wh", "" + wh);
            radio = 480f / h;
        }
        // Reads the platform's status_bar_height resource id by reflection. If any step throws,
        // the height stays 0 and the whole screen height is used.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        double screenh = DensityUtils.getScreenH(this) - statusBarHeight;
        // top is a tenth of the part of screenh that radio leaves over. Continuing the example
        // with screenh = 1848 px: 1848 × 0.25 × 0.1 = 46.2, so top = 46 px. A radio above 1 makes
        // top negative.
        int top = (int) ((screenh * (1- radio)) * 0.1);
        Log.e("dddddd", screenh + "-------," + ((1 - radio) * 0.1) + "===," + top);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_rotatecicle.getLayoutParams();
        // The ring is kept square: both sides get wh, converted back to pixels.
        layoutParams.height = DensityUtils.dip2px(this, wh);
        layoutParams.width = DensityUtils.dip2px(this, wh);
        layoutParams.topMargin = top;
        iv_rotatecicle.setLayoutParams(layoutParams);
        // Without on-screen navigation keys, the temperature block is moved up by top and then
        // down by 20 dp. With those keys it is moved up by top alone.
        if (!DensityUtils.hasSoftKeys(getWindowManager())) {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            Log.e("top", top + "=====");
            lp2.topMargin = -top + DensityUtils.dip2px(this, 20f);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.setLayoutParams(lp2);
        } else {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            Log.e("top", top + "===vr");
            lp2.topMargin = -top;
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.setLayoutParams(lp2);
        }
        RelativeLayout.LayoutParams leftlayoutParams = (RelativeLayout.LayoutParams) btn_ivsetting.getLayoutParams();
        Log.e("top", m_tempm + "");
        // m_tempm is in dp and becomes the settings button's right margin in pixels.
        leftlayoutParams.rightMargin = DensityUtils.dip2px(this, m_tempm);
        btn_ivsetting.setLayoutParams(leftlayoutParams);

        // These views are found here rather than in initView, and their taps also go to onClick.
        frambtn_model.setOnClickListener(this);
        frambtn_quickcontrol.setOnClickListener(this);
        frambtn_mesg.setOnClickListener(this);
        btn_ivsetting.setOnClickListener(this);
        btn_ivback.setOnClickListener(this);
        mswitch.setOnClickListener(this);
    }


    /**
     * The mode screen that the mode button opens.
     */
    protected Class<?> modelActivity() {
        return ModelActivity.class;
    }

    /**
     * The banner's name for a mode; name is what updateUI's table gave it.
     */
    protected String modeName(int mode, String name) {
        return name;
    }

    /**
     * Every tap first wraps deviceStatu in a one-element list inside another list. The mode and
     * quick-control screens receive that under deviceValues. deviceValue stays 0 for every power
     * command sent from this method; openPower sends 1 instead.
     */
    @Override
    public void onClick(View v) {
        int deviceValue = 0;
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        list.add(deviceStatu);
        ArrayList deviceList = new ArrayList();
        deviceList.add(list);
        switch (v.getId()) {
            case R.id.frambtn_model:
                // The status check comes first, so a tap before the first report neither opens a
                // screen nor sends a command.
                if (!init_status) {
                    ToastUtils.showShort(MainActivity.this, "未获取到设备状态，请稍等...");
                    return;
                }
                if (deviceStatu == null) {
                    ToastUtils.showShort(MainActivity.this, "设备数据为空，请重新加载");
                    return;
                }
                Intent mIntent = new Intent(MainActivity.this, modelActivity());
                Bundle mBundle = new Bundle();
                mBundle.putParcelableArrayList("deviceValues", deviceList);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                break;
            case R.id.frambtn_quickcontrol:
                if (!init_status) {
                    ToastUtils.showShort(MainActivity.this, "未获取到设备状态，请稍等...");
                    return;
                }
                if (deviceStatu == null) {
                    ToastUtils.showShort(MainActivity.this, "设备数据为空，请重新加载");
                    return;
                }
                Bundle quBundle = new Bundle();
                quBundle.putParcelableArrayList("deviceValues", deviceList);
                Intent quIntent = null;
                // quIntent is null here; cquickop builds the intent itself from PRODUCETYPE.
                cquickop(quIntent, quBundle);
                break;
            case R.id.frambtn_mesg:
                startActivity(new Intent(MainActivity.this, MesgActivity.class));
                break;
            case R.id.btn_ivsetting:
                Intent setIntent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(setIntent);
                break;
            case R.id.btn_ivback:
                // The state is saved and the poll timer stopped before finish, the same as on the
                // back key.
                writeStatus();
                mTimer.cancel();
                finish();
                break;
            case R.id.btn_switch:
                if (!init_status) {
                    ToastUtils.showShort(MainActivity.this, "未获取到设备状态，请稍等...");
                    return;
                }
                // The command is not sent here. Only the dialog's ensure button sends it.
                showdialog();
                break;
            case R.id.tv_btn_power:
                if (!init_status) {
                    ToastUtils.showShort(MainActivity.this, "未获取到设备状态，请稍等...");
                    return;
                }
                // Power on is sent directly. select() then schedules one status read a second
                // later so the screen catches up.
                openPower();
                select();
                break;
            case R.id.btn_breakone_switch:
                // The progress dialog stays up until the next RESP closes it.
                showDialog();
                mCenter.cFUNCTION_POWER(mGizWifiDevice, deviceValue);
                break;
            case R.id.btn_breaktwo_switch:
                showDialog();
                mCenter.cFUNCTION_POWER(mGizWifiDevice, deviceValue);
                break;
            // Reached from the confirmation dialog, whose buttons also use this listener.
            case R.id.dialog_item_ensure:
                cancalDialog();
                mCenter.cFUNCTION_POWER(mGizWifiDevice, deviceValue);
                select();
                break;
            case R.id.dialog_item_cancel:
                cancalDialog();
                break;
        }
    }

    /**
     * Chooses the quick-control screen by PRODUCETYPE. If the model's related datapoint is above
     * 0, a command goes out before the screen opens: hot temp for model 0, or mode 22, 17, 27, 28
     * or 5 for the others. A missing or zero datapoint only opens the screen. A PRODUCETYPE
     * outside 0 to 6 does neither.
     */
    private void cquickop(Intent quIntent, Bundle quBundle) {
        switch (PRODUCETYPE) {
            case 0:
                if (deviceStatu.get("hot_temp") != null && StringUtils.toInt(deviceStatu.get("hot_temp").toString()) > 0) {
                    mCenter.cHOT_TEMP(mGizWifiDevice);
                }
                quIntent = new Intent(MainActivity.this, QuickActivity.class);
                quIntent.putExtras(quBundle);
                startActivity(quIntent);
                break;
            case 1:
                if (deviceStatu.get("full_tank_temp") != null && StringUtils.toInt(deviceStatu.get("full_tank_temp").toString()) > 0) {
                    mCenter.cFUNCTION_MODE(mGizWifiDevice, 22);
                }
                // TankActivity gets TANK=W in addition to the status list.
                quBundle.putString("TANK", "W");
                quIntent = new Intent(MainActivity.this, TankActivity.class);
                quIntent.putExtras(quBundle);
                startActivity(quIntent);
                break;
            case 2:
            // Models 2 and 5 share the same check, command and screen.
            case 5:
                if (deviceStatu.get("reserve_seting3") != null && StringUtils.toInt(deviceStatu.get("reserve_seting3").toString()) > 0) {
                    mCenter.cFUNCTION_MODE(mGizWifiDevice, 17);
                }
                quIntent = new Intent(MainActivity.this, KwActivity.class);
                quIntent.putExtras(quBundle);
                startActivity(quIntent);
                break;
            case 3:
                if (deviceStatu.get("seperate_wash_num") != null && StringUtils.toInt(deviceStatu.get("seperate_wash_num").toString()) > 0) {
                    mCenter.cFUNCTION_MODE(mGizWifiDevice, 27);
                }
                quIntent = new Intent(MainActivity.this, QuicktempActivity.class);
                quIntent.putExtras(quBundle);
                startActivity(quIntent);
                break;
            case 4:
                if (deviceStatu.get("quick_wash_num") != null && StringUtils.toInt(deviceStatu.get("quick_wash_num").toString()) > 0) {
                    mCenter.cFUNCTION_MODE(mGizWifiDevice, 28);
                    // Models 4 and 6 also write the new mode into deviceStatu at once, so the map
                    // holds it even before the next report arrives.
                    deviceStatu.put("function_mode", 28);
                }
                quIntent = new Intent(MainActivity.this, QuicktempActivity.class);
                quIntent.putExtras(quBundle);
                startActivity(quIntent);
                break;
            case 6:
                if (deviceStatu.get("capacity_mode") != null && StringUtils.toInt(deviceStatu.get("capacity_mode").toString()) > 0) {
                    mCenter.cFUNCTION_MODE(mGizWifiDevice, 5);
                    deviceStatu.put("function_mode", 5);
                }
                quIntent = new Intent(MainActivity.this, QuicktempActivity.class);
                quIntent.putExtras(quBundle);
                // Only model 6 passes DFF = 1 to QuicktempActivity, which models 3 and 4 also
                // open.
                quIntent.putExtra("DFF", 1);
                startActivity(quIntent);
                break;
        }
    }

    private void openPower() {
        int deviceValue = 1;
        mCenter.cFUNCTION_POWER(mGizWifiDevice, deviceValue);
    }

    /**
     * Builds a new Dialog on every call and stores it in dialog, where cancalDialog finds it.
     */
    private void showdialog() {
        final View dialogView;
        dialog = new Dialog(this, R.style.Dialog);
        Window window = dialog.getWindow();
        // requestFeature has to run before the setContentView below, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = this.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_set_item, null);
        RadioButton ensureButton = (RadioButton) dialogView.findViewById(R.id.dialog_item_ensure);
        RadioButton cancelButton = (RadioButton) dialogView.findViewById(R.id.dialog_item_cancel);
        TextView mview = (TextView) dialogView.findViewById(R.id.dialog_showinfor);
        mview.setText("你确定关闭设备？");
        dialog.setContentView(dialogView);
        // Both buttons call back into this activity's onClick, under the dialog_item_ensure and
        // dialog_item_cancel cases.
        ensureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dialog.show();
    }

    /**
     * Needs showdialog to have run, since dialog is only assigned there. It is only reached from
     * that dialog's own buttons.
     */
    private void cancalDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The listener is set before subscribing. The subscribe result comes back later in
     * didSetSubscribe, which starts the first status read.
     */
    private void loginDevice() {
        mGizWifiDevice.setListener(deviceListener);
        mGizWifiDevice.setSubscribe(true);
    }

    /**
     * Only posts LOGIN, so the progress dialog and the status request happen in handleMessage.
     * result is logged but not checked, so a failed subscribe follows the same path.
     */
    @Override
    protected void didSetSubscribe(GizWifiErrorCode result,
                                   GizWifiDevice device, boolean isSubscribed) {
        Log.i("didSetSubscribe", "设备登录回调" + result.getResult());
        Message msg = new Message();
        msg.what = MainActivity.handler_key.LOGIN.ordinal();
        handler.sendMessage(msg);

    }

    /**
     * Called from the main thread and from both timer threads. It returns quietly when mCenter or
     * the device is null, and the answer comes back through didReceiveData.
     */
    private void getStatus() {
        Log.i("getStatus", "获取设备状态");
        if (null == mCenter) {
            return;
        }
        if (null == mGizWifiDevice) {
            return;
        }
        mCenter.cGetStatus(mGizWifiDevice);

    }

    /**
     * Set true when a report arrives empty and false on a successful one.
     */
    boolean status_select = true;

    /**
     * Turns each SDK report into a handler message. An empty map posts QUERY; success with a data
     * entry posts RESP carrying that map; a closed or timed-out connection posts
     * CONNECTION_CLOSED; a device that is not ready posts QUERY. Any other error code, and a
     * success without data, posts nothing.
     */
    @Override
    protected void didReceiveData(GizWifiErrorCode result,
                                  GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        Log.i("didReceiveDataUI", result + "===" + dataMap + "====" + dataMap.size());
        if (dataMap.size() == 0 || dataMap == null) {
            status_select = true;
            handler.sendEmptyMessage(MainActivity.handler_key.QUERY.ordinal());
        } else if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            status_select = false;
            Log.i("didReceiveDataUI", dataMap.toString());
            if (dataMap.get("data") != null && dataMap.size() > 0) {
                // The data entry is cast to ConcurrentHashMap, so it must have that type.
                ConcurrentHashMap<String, Object> mData = (ConcurrentHashMap<String, Object>) dataMap.get("data");
                Message msg = new Message();
                msg.obj = mData;
                msg.what = MainActivity.handler_key.RESP.ordinal();
                handler.sendMessage(msg);
            }
        } else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED) {
            Message msg = new Message();
            msg.what = MainActivity.handler_key.CONNECTION_CLOSED.ordinal();
            handler.sendMessage(msg);
        } else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_TIMEOUT) {
            Message msg = new Message();
            msg.what = MainActivity.handler_key.CONNECTION_CLOSED.ordinal();
            handler.sendMessage(msg);
        } else if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY) {
            handler.sendEmptyMessage(MainActivity.handler_key.QUERY.ordinal());
        }
    }

    /**
     * A closed or timed-out connection shows the same close box as starting offline.
     */
    private void updateConnectClose() {
        Log.i("updateConnectClose", "连接已关闭");
        showSwitch("close");
    }

    /**
     * Merges a report into deviceStatu and then queues UPDATE_UI, so updateUI runs as its own
     * handler message after this RESP one. The inner loop copies every entry of mData and runs
     * once for each key other than cmd, qos, seq and version. A report holding only those four
     * keys therefore adds nothing.
     */
    private void showDataInUI(ConcurrentHashMap<String, Object> mData) {
        Log.i("revjson_YUI", "==" + mData + "==");
        for (Object key : mData.keySet()) {
            if (key.toString().equals("cmd")) {
                continue;
            } else if (key.toString().equals("qos")) {
                continue;
            } else if (key.toString().equals("seq")) {
                continue;
            } else if (key.toString().equals("version")) {
                continue;
            } else {
                for (String values : mData.keySet()) {
                    deviceStatu.put(values, mData.get(values));
                }
            }
        }
        Message msg = new Message();
        msg.obj = mData;
        msg.what = MainActivity.handler_key.UPDATE_UI.ordinal();
        handler.sendMessage(msg);

    }

    /**
     * Redraws from deviceStatu in priority order. A function_error above 0 wins and shows its
     * error box alone. Otherwise function_power chooses between the running view and the
     * connect_close box. With neither key present, nothing changes.
     */
    private void updateUI() {
        Log.i("updateUI", "执行状态更新界面");
        if (deviceStatu.get("function_error") != null) {
            int eresult = StringUtils.toInt(deviceStatu.get("function_error").toString());
            if (eresult > 0) {
                // function_error 1, 3, 6 and 7 each have a box. Other values reach showSwitch but
                // match no box, so only STATUS changes. Example: function_error 3 gives error_3,
                // which becomes state 5 and shows boxError3.
                showSwitch("error_" + eresult);
                return;
            }
        }
        if (deviceStatu.get("function_power") != null) {
            Log.i("FUNCTION_POWER_TEST", deviceStatu.get("function_power").toString());
            // This cast needs function_power to be a Boolean. The checks below compare its string
            // form with true instead.
            if ((boolean) deviceStatu.get("function_power")) {
                Log.i("FUNCTION_POWER_BOOL", "true");
            } else {
                Log.i("FUNCTION_POWER_BOOL", "false");
            }
            String function_power = deviceStatu.get("function_power").toString();
            if ("true".equals(function_power)) {
                Log.i("FUNCTION_POWER_INNER", deviceStatu.get("function_power").toString());
                // This check must run before showSwitch(connect_open). showSwitch only sets the
                // normal background when isclearwater is false, so setting the flag first keeps
                // the clear-water background. Model 6 skips the check.
                if (deviceStatu.get("clean_water_loop") != null && PRODUCETYPE != 6) {
                    String clean_water_loop = deviceStatu.get("clean_water_loop").toString();
                    if ("true".equals(clean_water_loop)) {
                        Log.e("clearwater", "true");
                        // The isclearwater flag keeps the background from being set again on every
                        // update. It is cleared whenever the loop value is not "true", and at power
                        // off.
                        if (!isclearwater) {
                            mainBox.setBackgroundResource(R.mipmap.clearwaterbgpg);
                            iv_rotatecicle.setVisibility(View.INVISIBLE);
                            isclearwater = true;
                        }
                    } else {
                        // Clearing the flag here lets the showSwitch call below put the normal
                        // background back.
                        iv_rotatecicle.setVisibility(View.VISIBLE);
                        isclearwater = false;
                    }
                }
                showSwitch("connect_open");
                // Values are shown as received; a missing key shows the text null.
                mwater.setText(deviceStatu.get("remaining_water") + "");
                mtemperature.setText(deviceStatu.get("actual_temp") + "");

                if (deviceStatu.get("function_status") != null) {
                    String function_status = deviceStatu.get("function_status").toString();
                    if ("true".equals(function_status)) {
                        Log.e("anim", "true");
                        // isrotate keeps the animation from being restarted on every report while
                        // function_status stays true.
                        if (!isrotate) {
                            iv_rotatecicle.startAnimation(anima);
                            isrotate = true;
                        }
                    } else {
                        iv_rotatecicle.clearAnimation();
                        isrotate = false;
                    }
                }
                Log.i("FUNCTION_MODE", String.valueOf(deviceStatu.get("function_mode")));
                if (deviceStatu.get("function_mode") != null) {
                    // The clear indicator is hidden on every redraw. Only mode 0x08 on model 6
                    // shows it again.
                    mclear.setVisibility(View.GONE);
                    int mode = StringUtils.toInt(deviceStatu.get("function_mode").toString());
                    Log.i("mode", mode + "");
                    // Each mode picks an icon and a label by separate indexes. Modes with no case,
                    // such as 0x09, 0x12 or 0x13, keep whatever the views showed last.
                    switch (mode) {
                        case 0x00:
                            // Mode 0 always shows label 0, and only the icon depends on the
                            // product key. A key that matches none of these branches leaves the
                            // icon as it was.
                            if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_0) || DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_6)) {
                                mstatusIco.setImageResource(modeIco[0]);
                                mstatusTxt.setText(modeTxt[0]);
                            } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_1)) {
                                mstatusIco.setImageResource(modeIco[2]);
                                mstatusTxt.setText(modeTxt[0]);
                            } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_2)) {
                                mstatusIco.setImageResource(modeIco[21]);
                                mstatusTxt.setText(modeTxt[0]);
                            } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_3) || DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_4)) {
                                mstatusIco.setImageResource(modeIco[24]);
                                mstatusTxt.setText(modeTxt[0]);
                            } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_5)) {
                                mstatusIco.setImageResource(modeIco[23]);
                                mstatusTxt.setText(modeTxt[0]);
                            }
                            break;
                        case 0x01:
                            // Mode 0x01 shows icon 26 with label 22. Modes 0x02 and 0x03 likewise
                            // use icons 28 and 27 with labels 24 and 23.
                            mstatusIco.setImageResource(modeIco[26]);
                            mstatusTxt.setText(modeTxt[22]);
                            break;
                        case 0x02:
                            mstatusIco.setImageResource(modeIco[28]);
                            mstatusTxt.setText(modeTxt[24]);
                            break;
                        case 0x03:
                            mstatusIco.setImageResource(modeIco[27]);
                            mstatusTxt.setText(modeTxt[23]);
                            break;
                        case 0x04:
                            mstatusIco.setImageResource(modeIco[5]);
                            mstatusTxt.setText(modeTxt[20]);
                            break;
                        case 0x05:
                            mstatusIco.setImageResource(modeIco[25]);
                            mstatusTxt.setText(modeTxt[21]);
                            break;
                        case 0x06:
                            mstatusIco.setImageResource(modeIco[3]);
                            mstatusTxt.setText(modeTxt[3]);
                            break;
                        case 0x07:
                        case 0x0e:
                            mstatusIco.setImageResource(modeIco[4]);
                            mstatusTxt.setText(modeTxt[4]);
                            break;
                        case 0x08:
                            // On model 6, mode 0x08 swaps the mode banner for the clear indicator.
                            // On other models this case changes nothing, and the visibility step
                            // after the switch skips this mode.
                            if (PRODUCETYPE == 6) {
                                mclear.setVisibility(View.VISIBLE);
                                mstatusMode.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case 0x0a:
                            mstatusIco.setImageResource(modeIco[5]);
                            mstatusTxt.setText(modeTxt[5]);
                            break;
                        case 0x0b:
                            mstatusIco.setImageResource(modeIco[6]);
                            mstatusTxt.setText(modeTxt[6]);
                            break;
                        case 0x0c:
                            mstatusIco.setImageResource(modeIco[7]);
                            mstatusTxt.setText(modeTxt[7]);
                            break;
                        case 0x0d:
                            // Models 3, 4 and 5 show icon 24 for this mode and the others show
                            // icon 8; every model gets label 8.
                            if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_3) || DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_5) || DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_4)) {
                                mstatusIco.setImageResource(modeIco[24]);
                            } else {
                                mstatusIco.setImageResource(modeIco[8]);
                            }
                            mstatusTxt.setText(modeTxt[8]);
                            break;
                        case 0x0f:
                            // Model 5 gets label 2, which is empty, so only the icon shows.
                            if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_3)) {
                                mstatusIco.setImageResource(modeIco[22]);
                                mstatusTxt.setText(modeTxt[3]);
                            } else if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_5)) {
                                mstatusIco.setImageResource(modeIco[23]);
                                mstatusTxt.setText(modeTxt[2]);
                            } else {
                                mstatusIco.setImageResource(modeIco[3]);
                                mstatusTxt.setText(modeTxt[3]);
                            }
                            break;
                        case 0x10:
                            mstatusIco.setImageResource(modeIco[2]);
                            mstatusTxt.setText(modeTxt[2]);
                            break;
                        case 0x11:
                            if (DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_2) || DeviceConfig.CURRENT_PRODUCT_KEY.equals(PRODUCT_KEY_5)) {
                                // toString is called on reserve_seting3, so the key must be
                                // present. A value of 3 selects icon 21 and any other value
                                // selects icon 20.
                                if (StringUtils.toInt(deviceStatu.get("reserve_seting3").toString()) == 3) {
                                    mstatusIco.setImageResource(modeIco[21]);
                                } else {
                                    mstatusIco.setImageResource(modeIco[20]);
                                }
                            } else {
                                mstatusIco.setImageResource(modeIco[1]);
                            }
                            mstatusTxt.setText(modeTxt[1]);
                            break;
                        case 0x14:
                            // season must be present. A value of 1 or 2 picks an icon and label
                            // pair; any other value leaves the previous ones showing.
                            int season = StringUtils.toInt(deviceStatu.get("season").toString());
                            if (season == 1) {
                                mstatusIco.setImageResource(modeIco[9]);
                                mstatusTxt.setText(modeTxt[9]);
                            } else if (season == 2) {
                                mstatusIco.setImageResource(modeIco[10]);
                                mstatusTxt.setText(modeTxt[10]);
                            }
                            break;
                        case 0x15:
                            mstatusIco.setImageResource(modeIco[11]);
                            mstatusTxt.setText(modeTxt[11]);
                            break;
                        case 0x16:
                            // variable_capacity must be present. A value of 1 or 2 picks an icon
                            // and label pair; any other value leaves the previous ones showing.
                            int capacity = StringUtils.toInt(deviceStatu.get("variable_capacity").toString());
                            Log.e("MODE22", "====" + capacity + "==");
                            if (capacity == 1) {
                                mstatusIco.setImageResource(modeIco[12]);
                                mstatusTxt.setText(modeTxt[12]);
                            } else if (capacity == 2) {
                                mstatusIco.setImageResource(modeIco[13]);
                                mstatusTxt.setText(modeTxt[13]);
                            }
                            break;
                        case 0x17:
                            mstatusIco.setImageResource(modeIco[14]);
                            mstatusTxt.setText(modeTxt[14]);
                            break;
                        case 0x18:
                            mstatusIco.setImageResource(modeIco[15]);
                            mstatusTxt.setText(modeTxt[15]);
                            break;
                        case 0x19:
                            mstatusIco.setImageResource(modeIco[16]);
                            mstatusTxt.setText(modeTxt[16]);
                            break;
                        case 0x1a:
                            mstatusIco.setImageResource(modeIco[17]);
                            mstatusTxt.setText(modeTxt[17]);
                            break;
                        case 0x1b:
                            mstatusIco.setImageResource(modeIco[18]);
                            mstatusTxt.setText(modeTxt[18]);
                            break;
                        case 0x1c:
                            mstatusIco.setImageResource(modeIco[19]);
                            // Label 2 is empty, so this mode, like 0x10, shows an icon only unless
                            // modeName supplies text.
                            mstatusTxt.setText(modeTxt[2]);
                            break;
                    }
                    // Whatever label the switch left is passed through modeName. An override can
                    // therefore rename any mode, including modes with no case.
                    mstatusTxt.setText(modeName(mode, mstatusTxt.getText().toString()));
                    // Mode 0x08 keeps the banner's previous visibility; on model 6 that branch has
                    // just set it to INVISIBLE.
                    if (mode != 0x08) {
                        mstatusMode.setVisibility(View.VISIBLE);
                    }
                }

                if (deviceStatu.get("anti_freeze") != null) {
                    String anti_freeze = deviceStatu.get("anti_freeze").toString();
                    if ("true".equals(anti_freeze)) {
                        mfreeze.setVisibility(View.VISIBLE);
                    } else {
                        mfreeze.setVisibility(View.INVISIBLE);
                    }
                }
                // mdprotect is hidden first and only model 1 with secure_save true shows it, so
                // other models never show it.
                mdprotect.setVisibility(View.GONE);
                if (deviceStatu.get("secure_save") != null) {
                    if (PRODUCETYPE == 1) {
                        String secure_save = deviceStatu.get("secure_save").toString();
                        if ("true".equals(secure_save)) {
                            mdprotect.setVisibility(View.VISIBLE);
                        } else {
                            mdprotect.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                Log.i("FUNCTION_POWER_OUT", deviceStatu.get("function_power").toString());
                // Off ends clear-water display, so the next power on sets its background again.
                isclearwater = false;
                showSwitch("connect_close");
            }
        }
    }

    /**
     * Maps a status string to a state number, then shows the matching box and background. The
     * strings are close 0, connect_open 1, connect_close 2, error_1 3, error_2 4, error_3 5,
     * error_6 6 and error_7 7. State 4 and unknown strings (state -1) change no view, but the
     * string is still saved in STATUS.
     */
    private void showSwitch(String status) {
        int state = -1;
        switch (status) {
            case "close":
                state = 0;
                break;
            case "connect_open":
                state = 1;
                break;
            case "connect_close":
                state = 2;
                break;
            case "error_1":
                state = 3;
                break;
            case "error_2":
                state = 4;
                break;
            case "error_3":
                state = 5;
                break;
            case "error_6":
                state = 6;
                break;
            case "error_7":
                state = 7;
                break;
        }

        switch (state) {
            case 0:
                boxConnectClose.setVisibility(View.VISIBLE);
                boxConnectOpen.setVisibility(View.GONE);
                boxConnectNoOpen.setVisibility(View.GONE);
                boxError1.setVisibility(View.GONE);
                boxError3.setVisibility(View.GONE);
                boxError6.setVisibility(View.GONE);
                boxError7.setVisibility(View.GONE);
                mainBox.setBackgroundResource(R.mipmap.bg_disonline);
                btn_ivsetting.setVisibility(View.VISIBLE);
                break;
            case 2:
                boxConnectClose.setVisibility(View.GONE);
                boxConnectOpen.setVisibility(View.GONE);
                boxConnectNoOpen.setVisibility(View.VISIBLE);
                boxError1.setVisibility(View.GONE);
                boxError3.setVisibility(View.GONE);
                boxError6.setVisibility(View.GONE);
                boxError7.setVisibility(View.GONE);
                mainBox.setBackgroundResource(R.mipmap.bg_waiting);
                btn_ivsetting.setVisibility(View.VISIBLE);
                break;
            case 1:
                boxConnectClose.setVisibility(View.GONE);
                boxConnectOpen.setVisibility(View.VISIBLE);
                boxConnectNoOpen.setVisibility(View.GONE);
                boxError1.setVisibility(View.GONE);
                boxError3.setVisibility(View.GONE);
                boxError6.setVisibility(View.GONE);
                boxError7.setVisibility(View.GONE);
                // While clear-water mode is on, the background that updateUI set is kept in place
                // of mainpage_bg.
                if (!isclearwater) {
                    mainBox.setBackgroundResource(R.mipmap.mainpage_bg);
                }
                btn_ivsetting.setVisibility(View.VISIBLE);
                break;
            case 3:
                boxConnectClose.setVisibility(View.GONE);
                boxConnectOpen.setVisibility(View.GONE);
                boxConnectNoOpen.setVisibility(View.GONE);
                boxError1.setVisibility(View.VISIBLE);
                boxError3.setVisibility(View.GONE);
                boxError6.setVisibility(View.GONE);
                boxError7.setVisibility(View.GONE);
                // All four error states use the same bg_break background and hide the settings
                // button.
                mainBox.setBackgroundResource(R.mipmap.bg_break);
                btn_ivsetting.setVisibility(View.GONE);
                break;
            case 5:
                boxConnectClose.setVisibility(View.GONE);
                boxConnectOpen.setVisibility(View.GONE);
                boxConnectNoOpen.setVisibility(View.GONE);
                boxError1.setVisibility(View.GONE);
                boxError3.setVisibility(View.VISIBLE);
                boxError6.setVisibility(View.GONE);
                boxError7.setVisibility(View.GONE);
                mainBox.setBackgroundResource(R.mipmap.bg_break);
                btn_ivsetting.setVisibility(View.GONE);
                break;
            case 6:
                boxConnectClose.setVisibility(View.GONE);
                boxConnectOpen.setVisibility(View.GONE);
                boxConnectNoOpen.setVisibility(View.GONE);
                boxError1.setVisibility(View.GONE);
                boxError3.setVisibility(View.GONE);
                boxError6.setVisibility(View.VISIBLE);
                boxError7.setVisibility(View.GONE);
                mainBox.setBackgroundResource(R.mipmap.bg_break);
                btn_ivsetting.setVisibility(View.GONE);
                break;
            case 7:
                boxConnectClose.setVisibility(View.GONE);
                boxConnectOpen.setVisibility(View.GONE);
                boxConnectNoOpen.setVisibility(View.GONE);
                boxError1.setVisibility(View.GONE);
                boxError3.setVisibility(View.GONE);
                boxError6.setVisibility(View.GONE);
                boxError7.setVisibility(View.VISIBLE);
                mainBox.setBackgroundResource(R.mipmap.bg_break);
                btn_ivsetting.setVisibility(View.GONE);
                break;
        }
        STATUS = status;
    }

    /**
     * Message codes for handler. Senders put ordinal() in what, and handleMessage maps it back
     * with values(), so a what outside 0 to 7 would throw there.
     */
    private enum handler_key {
        RESP,
        UPDATE_UI,
        LOGIN,
        FAIL,
        CONNECTION_CLOSED,
        ERROR,
        QUERY,
        EDNTIME
    }

    /**
     * The field initializer runs while the activity is constructed on the main thread, so this
     * Handler handles its messages there. The SDK callbacks only post to it, and every view change
     * happens in handleMessage or in the methods it calls.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            MainActivity.handler_key key = MainActivity.handler_key.values()[msg.what];
            switch (key) {
                case LOGIN:
                    // A new ProgressDialog is created on every LOGIN; showDialog and closeDialog
                    // use the newest one.
                    progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setMessage("正在获取设备状态，请稍等...");
                    progressDialog.show();
                    getStatus();
                    break;
                case FAIL:
                    // FAIL expects an Integer error code in obj.
                    int error = (Integer) msg.obj;
                    ToastUtils.showShort(MainActivity.this, "发生错误:" + GizWifiErrorCode.valueOf(error));
                    break;
                case CONNECTION_CLOSED:
                    updateConnectClose();
                    break;
                case EDNTIME:
                    ToastUtils.showShort(MainActivity.this, "连接超时");
                    break;
                case RESP:
                    Log.i("RESP_UI", "接收到新数据");
                    // Resetting count pushes the next timed poll back until three more silent
                    // ticks have passed.
                    count = 0;
                    // From here on, the gated taps in onClick are allowed.
                    init_status = true;
                    closeDialog();
                    ConcurrentHashMap<String, Object> dateMap = (ConcurrentHashMap<String, Object>) msg.obj;
                    showDataInUI(dateMap);
                    break;
                case UPDATE_UI:
                    updateUI();
                    break;
            }

        }
    };


    private AnimationSet initAnima() {
        AnimationSet animSet = new AnimationSet(true);
        // The pivot is relative to the ring itself, so it spins around its own centre. It goes from
        // 0 to 356° every 1.8 s and repeats forever at constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 356.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1800L);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setFillBefore(true);
        animSet.addAnimation(rotateAnimation);
        // The set was built with shareInterpolator true, which is why this interpolator reaches
        // the rotation.
        animSet.setInterpolator(new LinearInterpolator());
        return animSet;
    }

    /**
     * Asks for fresh status whenever the screen comes back, for example from the mode or
     * quick-control screen. On first start this runs right after onCreate, alongside the subscribe
     * started there.
     */
    @Override
    public void onResume() {
        super.onResume();
        getStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isshow = false;
    }

    /**
     * commit writes synchronously, so the saved state is stored before the finish that follows on
     * both back paths.
     */
    private void writeStatus() {
        SharedPreferences sharePreferences = getSharedPreferences("GEMEIQI", MODE_PRIVATE);
        SharedPreferences.Editor ed = sharePreferences.edit();
        ed.putString("STATUS", STATUS);
        ed.commit();
    }


    /**
     * This places the wait or offline popup image vertically: top = popCentre − halfPopHeight −
     * 48 dp, where popCentre = screenh × heightFactor and halfPopHeight is half of 139 dp. Example
     * at density 3 with screenh = 1848 px and the "waiting" factor: (int)905.8 = 905, minus 208,
     * minus 144, gives 553 px.
     */
    private void opreationpopview(String type) {
        double heightFactor;
        ImageView iv;
        // Any type other than waiting places the offline popup.
        if ("waiting".equals(type)) {
            heightFactor = 0.49014084507042255;
            iv = (ImageView) findViewById(R.id.iv_wait_pop);
        } else {
            heightFactor = 0.4704225352112676;
            iv = (ImageView) findViewById(R.id.iv_disonline_pop);
        }
        // Same status bar lookup as in initConnectionOpen, with a height of 0 when it fails.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        double screenh = DensityUtils.getScreenH(this) - statusBarHeight;
        double popCentre = (screenh * heightFactor);
        int halfPopHeight = DensityUtils.dip2px(this, 139f) / 2;
        int top = (int) popCentre - halfPopHeight - DensityUtils.dip2px(this, 48f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        Log.i("screenh", screenh + "");
        Log.i("t_t", halfPopHeight + "");
        Log.i("t", top + "");
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = top;
        iv.setLayoutParams(lp);
    }

    /**
     * Back saves STATUS and stops the poll timer before finishing. The event still goes on to
     * super, and other keys go only there.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            writeStatus();
            mTimer.cancel();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Also reached after a back path has already cancelled mTimer; calling Timer.cancel again
        // has no effect.
        mTimer.cancel();
        super.onDestroy();
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * True while updateUI shows the clear-water background; showSwitch then keeps that background
     * instead of the normal one.
     */
    private boolean isclearwater;
    /**
     * Tracks whether the ring animation is running, so updateUI starts it only once per active
     * stretch.
     */
    private boolean isrotate;

    /**
     * The TimerTask runs on the Timer's own thread, so count and getStatus are used off the main
     * thread. Ticks start at 3 s and repeat every 1 s. With no reports, count reaches 3 at 5 s, so
     * getStatus runs at 5 s, 8 s, 11 s and so on.
     */
    private void initTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                count++;
                if (count == 3) {
                    getStatus();
                    count = 0;
                    System.out.println("---> 执行查询任务");
                }
            }
        };
        // mTimer is cancelled on back, either the back button or the back key, and when the screen
        // is destroyed.
        mTimer.schedule(mTimerTask, 3000, 1000);
    }

    /**
     * Holds the most recent one-shot timer from select(); each call replaces it with a new one.
     */
    private Timer mTimer2;
    private TimerTask mTimerTask2;

    /**
     * Schedules one getStatus after 1 s on a fresh Timer, which cancels itself once the task has
     * run. The task cancels through the local timer rather than mTimer2, so a later select() that
     * replaces mTimer2 still lets each timer stop its own thread. Two quick calls give two reads.
     */
    private void select() {
        final Timer timer = mTimer2 = new Timer();
        mTimerTask2 = new TimerTask() {
            @Override
            public void run() {
                getStatus();
                System.out.println("---> 执行查询");
                timer.cancel();
            }
        };
        mTimer2.schedule(mTimerTask2, 1000);
    }

}
