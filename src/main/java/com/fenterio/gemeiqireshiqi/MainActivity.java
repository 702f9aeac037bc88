/*
 * Drives the main screen for one device: it logs the device in through mCenter, polls its status
 * every five seconds while the screen is visible, merges each JSON reply into deviceStatu and
 * redraws one of several panels from that map. The device callbacks didLogin and didReceiveData
 * only post messages. The handler closes the progress dialog and dispatches by handler_key
 * ordinal: LOGIN leads to getStatus, and RESP leads to showDataInUI, which posts UPDATE_UI for
 * updateUI. showSwitch swaps the panels and records the current one in STATUS, which writeStatus
 * saves on leaving and initDo restores on the next start.
 */
package com.fenterio.gemeiqireshiqi;

import com.fenterio.gemeiqireshiqi.activity.SettingActivity;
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

import com.fenterio.gemeiqireshiqi.utils.DensityUtils;
import com.fenterio.gemeiqireshiqi.utils.Historys;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Flat map of every device parameter received so far. Each reply overwrites the keys it
	 * carries, and keys it omits keep their old values. The map is also handed to ModelActivity
	 * and QuickActivity.
	 */
	private HashMap<String, Object> deviceStatu;
	private RelativeLayout frambtn_model, frambtn_quickcontrol, frambtn_mesg;
	private LinearLayout boxConnectClose, boxConnectOpen, boxConnectNoOpen,
			boxError1, boxError3, mainBox;
	private ImageView btn_breakone_switch, btn_breaktwo_switch, btn_switch,
			btn_ivsetting, btn_ivback,  mstatusIco, iv_rotatecicle;
	private Animation anima;
	private TextView mpower, mwater, mtemperature, mstatusTxt;
	private ImageView mswitch;
	private RelativeLayout mstatusWake, mstatusMode, mfreeze;
	/* 标志符 */
	private boolean isrotate;
	/**
	 * Read from the "isonline" intent extra and false when there are no extras; when false, initDo
	 * shows the offline panel and never logs in.
	 */
	private boolean isonline;
	/**
	 * Name of the panel last passed to showSwitch, persisted under "STATUS" in the "GEMEIQI"
	 * preferences.
	 */
	private String STATUS;
	/**
	 * Indexed by device mode, directly for 0 and 10 to 13 and through the mapping in updateUI
	 * otherwise; index 2 is an empty label.
	 */
	private String[] modeTxt = { "待机", "功率", "", "夜电", "预约", "增容", "智能", "即热",
			"保洁", "即热", "晨约", "午后", "晨约+午后", "抑菌" };
	/**
	 * Parallel to modeTxt with the same 14 entries, so both must always be read with the same
	 * index.
	 */
	private int[] modeIco = { R.mipmap.fire, R.mipmap.model_kw_blue,
			R.mipmap.model_eco_blue, R.mipmap.fire, R.mipmap.model_settime_blue,
			R.mipmap.fire, R.mipmap.model_wealthy_blue, R.mipmap.fire,
			R.mipmap.cleanalert, R.mipmap.fire, R.mipmap.model_settime_blue,
			R.mipmap.model_settime_blue, R.mipmap.model_settime_blue,
			R.mipmap.model_stopgerm_blue };
	private Dialog dialog;
	private ProgressDialog progressDialog;
	/**
	 * True from onResume to onPause; the QUERY loop reschedules itself only while this is true.
	 */
	private boolean isshow = true;

	/**
	 * Message.what carries ordinal(), and the handler maps it back with values()[what], so senders
	 * and handler must use this same enum.
	 */
	private enum handler_key {
		RESP, UPDATE_UI, LOGIN, FAIL, CONNECTION_CLOSED, ERROR, QUERY
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        Historys.put(this);
		// initData must run first because it creates progressDialog and reads isonline; initView
		// then binds the views that initDo's showSwitch call touches.
		initData();
		initView();
		initDo();
		// 监听提示
		opreationpopview("waiting");
		opreationpopview("disonline");
	}

	private void initIsOnline() {
		// The dialog closes on the first handler message, normally the LOGIN posted from didLogin.
		showDialog();// 请稍等dialog
		loginDevice();// 登录设备
	}

	private void initDo() {
		if (isonline) {
			initIsOnline();
			// The saved panel is shown at once; the first status reply can replace it through
			// updateUI.
			STATUS = getSharedPreferences("GEMEIQI", MODE_PRIVATE).getString("STATUS",
					"connect_open");
			Log.e("STATUS", "=======" + STATUS + "=====");
			showSwitch(STATUS);
		} else {
			showSwitch("close");
		}
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isonline = bundle.getBoolean("isonline");
		}
		// The dialog stays open until the handler receives its first message of any kind.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("读取设备中…");
		deviceStatu = new HashMap<String, Object>();

		// Built once and reused; isrotate keeps each status reply from restarting it.
		anima = initAnima();
		showDialog();
	}

	private void initView() {
		mainBox = (LinearLayout) findViewById(R.id.rl_main_box);

		boxConnectClose = (LinearLayout) findViewById(R.id.box_connect_close);
		boxConnectOpen = (LinearLayout) findViewById(R.id.box_connect_open);
		boxConnectNoOpen = (LinearLayout) findViewById(R.id.box_connect_no_open);
		boxError1 = (LinearLayout) findViewById(R.id.box_error1);
		boxError3 = (LinearLayout) findViewById(R.id.box_error3);

		btn_breakone_switch = (ImageView) findViewById(R.id.btn_breakone_switch);
		btn_breaktwo_switch = (ImageView) findViewById(R.id.btn_breaktwo_switch);

		mpower = (TextView) findViewById(R.id.tv_btn_power);
		mstatusWake = (RelativeLayout) findViewById(R.id.rl_wake_mode);
		mstatusMode = (RelativeLayout) findViewById(R.id.rl_status_mode);
		mstatusIco = (ImageView) findViewById(R.id.iv_status_mode);
		mstatusTxt = (TextView) findViewById(R.id.tv_status_mode);
		mfreeze = (RelativeLayout) findViewById(R.id.rl_status_freeze);

		mpower.setOnClickListener(this);
		btn_breakone_switch.setOnClickListener(this);
		btn_breaktwo_switch.setOnClickListener(this);
		initConnectionOpen();
	}

	/*
	 * 请稍等dialog
	 */
	private void showDialog() {
		progressDialog.show();
	}

	/**
	 * Called for every handler message, so dismiss is guarded by isShowing.
	 */
	private void closeDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Sizes the rotating circle and places the temperature block and settings button against a
	 * 360x480 dp reference. Example: on a 360x640 dp screen, widthScale is 1.0 and heightScale
	 * about 1.33, so the width branch gives circleSize 70 dp, settingMargin 24 dp and scale
	 * 480/640 = 0.75.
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
		RelativeLayout Rela_currenttemp = (RelativeLayout) findViewById(R.id.Rela_currenttemp);

		// 按比例适配
		float widthScale, heightScale;
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int scwidth = DensityUtils.px2dip(this, display.getWidth());
		int scheight = DensityUtils.px2dip(this, display.getHeight());
		widthScale = (float) scwidth / (float) 360;
		heightScale = (float) scheight / (float) 480;

		double scale = 0;
		float circleSize = 0, settingMargin = 0;

		// The smaller ratio marks the limiting dimension, so the circle fits both ways. scale is
		// reference over actual along that dimension, so it falls below 1 on screens larger than
		// the reference.
		if (widthScale > heightScale) {
			circleSize = 70 * heightScale;
			settingMargin = 24 * heightScale;
			Log.e("MAIN_wh", circleSize + "");
			scale = 360.0f / scwidth;
		} else {
			circleSize = 70 * widthScale;
			settingMargin = 24 * widthScale;
			Log.e("MAIN_wh", circleSize + "");
			scale = 480.0f / scheight;
		}

		// 通过反射读取状态栏高度
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		double screenH = (double) DensityUtils.getScreenH(this)
				- statusBarHeight;

		// In the example, 1 - 0.75 = 0.25, so top is 2.5 percent of the usable height: 1200 px
		// gives 30. When the screen is smaller than the reference, scale exceeds 1 and top goes
		// negative.
		int top = (int) (screenH * (1 - scale) * 0.1);

		Log.e("dddddd", screenH + "-------," + (1 - scale) * 0.1 + "===,"
				+ top);

		// circleSize has been in dp until here; the layout params need pixels.
		circleSize = DensityUtils.dip2px(this, circleSize);

		RelativeLayout.LayoutParams cicle = (RelativeLayout.LayoutParams) iv_rotatecicle.getLayoutParams();
		cicle.height = (int) circleSize;
		cicle.width = (int) circleSize;
		cicle.topMargin = top;
		iv_rotatecicle.setLayoutParams(cicle);

		// The temperature block is pulled up by the same top the circle was pushed down. An extra
		// 20 dp downward is added only when DensityUtils.hasSoftKeys reports no soft keys.
		if (!DensityUtils.hasSoftKeys(getWindowManager())) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Rela_currenttemp
					.getLayoutParams();
			Log.e("top", top + "=====");
			params.topMargin = -top + DensityUtils.dip2px(this, 20);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			Rela_currenttemp.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Rela_currenttemp
					.getLayoutParams();
			Log.e("top", top + "===vr");
			params.topMargin = -top;
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			Rela_currenttemp.setLayoutParams(params);
		}

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) btn_ivsetting.getLayoutParams();
		Log.e("top", settingMargin + "");
		// settingMargin is a dp value scaled like the circle and is converted to pixels here.
		param.rightMargin = DensityUtils.dip2px(this, settingMargin);
		btn_ivsetting.setLayoutParams(param);

		frambtn_model.setOnClickListener(this);
		frambtn_quickcontrol.setOnClickListener(this);
		frambtn_mesg.setOnClickListener(this);
		btn_ivsetting.setOnClickListener(this);
		btn_ivback.setOnClickListener(this);
		mswitch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Wraps deviceStatu in a list inside a raw ArrayList so it can go through
		// putParcelableArrayList under "deviceValues". It is built on every click, whichever view
		// was pressed.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(deviceStatu);

		ArrayList bundlelist = new ArrayList<HashMap<String, Object>>();

		bundlelist.add(list);

		switch (v.getId()) {
		case R.id.btn_ivback:
			// STATUS is saved before finishing so the next launch restores this panel.
			writeStatus();
			finish();
			break;
		case R.id.btn_ivsetting:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_switch:
			showdialog();
			break;
		case R.id.frambtn_model:
			Intent intent_model = new Intent(this, ModelActivity.class);

			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("deviceValues", bundlelist);
			intent_model.putExtras(bundle);

			startActivity(intent_model);
			break;
		case R.id.frambtn_quickcontrol:

			// hot_temp must be present before it is parsed. A value above 0 from StringUtils.toInt
			// sends cHOT_TEMP before QuickActivity opens.
			if (deviceStatu.get("hot_temp") != null) {
				if (StringUtils.toInt(deviceStatu.get("hot_temp").toString()) > 0) {
					mCenter.cHOT_TEMP(mXpgWifiDevice);
				}
			}
			Intent intent_quickcontrol = new Intent(this, QuickActivity.class);

			bundle = new Bundle();
			bundle.putParcelableArrayList("deviceValues", bundlelist);
			intent_quickcontrol.putExtras(bundle);

			startActivity(intent_quickcontrol);
			break;
		case R.id.frambtn_mesg:
			Intent intent_mesg = new Intent(this, MesgActivity.class);
			startActivity(intent_mesg);
			break;
		case R.id.tv_btn_power:
			openPower();
			break;
		// The buttons on both fault panels send power 0, the same command the close dialog
		// confirms, and keep the progress dialog up until the next handler message.
		case R.id.btn_breakone_switch:
			showDialog();
			mCenter.cFUNCTION_POWER(mXpgWifiDevice, 0);
			break;
		case R.id.btn_breaktwo_switch:
			showDialog();
			mCenter.cFUNCTION_POWER(mXpgWifiDevice, 0);
			break;
		// These two ids belong to the dialog built in showdialog, which registers this activity as
		// their click listener.
		case R.id.dialog_item_cancel:// 取消
			cancalDialog();
			break;
		case R.id.dialog_item_ensure:// 确定
			// The dialog is dismissed before the power-off command goes out; no progress dialog is
			// shown on this path.
			cancalDialog();
			mCenter.cFUNCTION_POWER(mXpgWifiDevice, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends power 1; the screen changes only when a later status reply reports function_power as
	 * true.
	 */
	private void openPower() {
		mCenter.cFUNCTION_POWER(mXpgWifiDevice, 1);
	}

	/**
	 * Builds a new Dialog on each call and keeps it in dialog for cancalDialog; requestFeature has
	 * to come before setContentView.
	 */
	private void showdialog() {
		dialog = new Dialog(this, R.style.Dialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.dialog_set_item, null);
		RadioButton dialog_ensure = (RadioButton) view
				.findViewById(R.id.dialog_item_ensure);
		RadioButton dialog_cancel = (RadioButton) view
				.findViewById(R.id.dialog_item_cancel);
		TextView showtext = (TextView) view.findViewById(R.id.dialog_showinfor);
		showtext.setText("你确定关闭设备？");
		dialog.setContentView(view);

		dialog_ensure.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
		dialog.show();
	}

	private void cancalDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * uid and token are inherited fields, not declared here; the outcome arrives in didLogin.
	 */
	private void loginDevice() {
		// 在这里登陆设备
		mCenter.cDeviceLogin(mXpgWifiDevice, uid, token);
	}

	@Override
	protected void didLogin(XPGWifiDevice device, int result) {
		Log.i("didLogin", result + "");
		// Work is handed to the handler so that views are touched only inside handleMessage.
		Message msg = new Message();
		msg.what = handler_key.LOGIN.ordinal();
		handler.sendMessage(msg);
	}

	private void getStatus() {
		Log.i("getStatus", "获取设备状态");
		// The null checks let an early QUERY pass without effect; the reply comes back through
		// didReceiveData.
		if (null != mCenter && null != mXpgWifiDevice) {
			mCenter.cGetStatus(mXpgWifiDevice);
		}
	}

	@Override
	protected void didReceiveData(XPGWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int result) {
		Log.i("didReceiveDataUI", result + "");
		if (result == 0) {
			Log.i("didReceiveDataUI", dataMap.toString());
			if (null != dataMap.get("data")) {
				Log.i("infoUI", (String) dataMap.get("data"));
				Message msg = new Message();
				msg.obj = dataMap.get("data");
				msg.what = handler_key.RESP.ordinal();
				handler.sendMessage(msg);
			}
			if (null != dataMap.get("alters")) {
			}
			if (null != dataMap.get("faults")) {
			}
			if (null != dataMap.get("binary")) {
			}
		} else if (result == -7) {
			Message msg = new Message();
			msg.what = handler_key.CONNECTION_CLOSED.ordinal();
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so any reply or poll tick ends the waiting dialog.
			closeDialog();

			// msg.what must be a valid ordinal; any other value throws
			// ArrayIndexOutOfBoundsException here.
			handler_key key = handler_key.values()[msg.what];

			switch (key) {
			case RESP:
				Log.i("RESP_UI", "接收到新数据");
				String data = msg.obj.toString();
				showDataInUI(data);
				break;
			case UPDATE_UI:
				// 执行状态更新界面处理函数
				updateUI();
				break;
			case LOGIN:
				getStatus();
				// Starts the five-second QUERY loop after the first status request.
				handler.sendEmptyMessageDelayed(handler_key.QUERY.ordinal(), 5 * 1000);
				break;
			case FAIL:
				ToastUtils.showShort(MainActivity.this, "发生错误");
				break;
			case CONNECTION_CLOSED:
				updateConnectClose();
				break;
			case QUERY:
				// When isshow is false the loop ends without rescheduling; onResume posts a fresh
				// QUERY to restart it.
				if (isshow) {
					getStatus();
					handler.sendEmptyMessageDelayed(handler_key.QUERY.ordinal(), 5 * 1000);
				}
				break;
			default:
				break;
			}

		}
	};

	private void updateConnectClose() {
		Log.i("updateConnectClose", "连接已关闭");
		showSwitch("close");
	}

	// 接收dataMap数据更新界面
	private void updateUI() {
		Log.i("updateUI", "执行状态更新界面");
		// 判断故障，先更新故障
		int error;
		// Example: function_error 3 calls showSwitch("error_3"). A value of 2 builds "error_2",
		// which changes no view and only overwrites STATUS.
		if (null != deviceStatu.get("function_error")) {
			error = StringUtils.toInt(deviceStatu.get("function_error")
					.toString());
			if (error > 0) {
				showSwitch("error_" + error);// 切换故障界面
				return;
			}
		}

		// 判断功率是否打开
		if (null != deviceStatu.get("function_power")) {
			Log.i("FUNCTION_POWER_TEST", deviceStatu.get("function_power")
					.toString());

			if ((Boolean) deviceStatu.get("function_power")) {
				Log.i("FUNCTION_POWER_BOOL", "true");
			} else {
				Log.i("FUNCTION_POWER_BOOL", "false");
			}

			// The choice compares string forms, so a Boolean true and the string "true" both
			// select the running panel.
			if ("true".equals(deviceStatu.get("function_power").toString())) {
				Log.i("FUNCTION_POWER_INNER", deviceStatu.get("function_power")
						.toString());
				// ON
				showSwitch("connect_open");

				// A missing key prints as "null", since concatenation goes through String.valueOf.
				mwater.setText(deviceStatu.get("remaining_water") + "");
				mtemperature.setText(deviceStatu.get("actual_temp") + "");

				if (null != deviceStatu.get("function_status")) {
					String function_status = deviceStatu.get("function_status")
							.toString();
					if ("true".equals(function_status)) {
						Log.e("anim", "true");
						// isrotate stops startAnimation from restarting the spin on every
						// five-second reply.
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

				if (null != deviceStatu.get("function_mode")) {
					int mode = StringUtils.toInt(deviceStatu.get(
							"function_mode").toString());
					Log.i("mode", mode + "");
					// Device modes 14 to 17 map onto the modeIco and modeTxt entries at 9, 6, 2
					// and 1. Modes 10 to 13 index the arrays directly. Modes 1 to 9 and anything
					// above 17 hide the mode view until a known mode shows it again.
					mstatusMode.setVisibility(View.VISIBLE);
					switch (mode) {
					case 0:// 待机
						mstatusIco.setImageResource(modeIco[0]);
						mstatusTxt.setText(modeTxt[0]);
						break;
					// 多模式
					case 10:
					case 11:
					case 12:
					case 13:
						mstatusIco.setImageResource(modeIco[mode]);
						mstatusTxt.setText(modeTxt[mode]);
						break;
					// 单模式
					case 14:// 即热
						mstatusIco.setImageResource(modeIco[9]);
						mstatusTxt.setText(modeTxt[9]);
						break;
					case 15:// 智能
						mstatusIco.setImageResource(modeIco[6]);
						mstatusTxt.setText(modeTxt[6]);
						break;
					case 16:
						mstatusIco.setImageResource(modeIco[2]);
						mstatusTxt.setText(modeTxt[2]);
						break;
					case 17:// 功率
						mstatusIco.setImageResource(modeIco[1]);
						mstatusTxt.setText(modeTxt[1]);
						break;
					default:
						// 功能未知
						mstatusMode.setVisibility(View.INVISIBLE);
						break;
					}
				}
				// If anti_freeze is missing, the freeze icon keeps its previous visibility.
				if (null != deviceStatu.get("anti_freeze")) {
					if ("true".equals(deviceStatu.get("anti_freeze").toString())) {
						mfreeze.setVisibility(View.VISIBLE);
					} else {
						mfreeze.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				Log.i("FUNCTION_POWER_OUT", deviceStatu.get("function_power")
						.toString());
				// OFF
				showSwitch("connect_close");
			}
		}
	}

	/**
	 * Each top-level key except cmd, qos, seq and version is read as a nested object, and its
	 * entries are copied flat into deviceStatu. Nesting is lost, so params with the same name in
	 * different groups overwrite each other. Example: {"cmd":4,"status":{"function_power":true}}
	 * stores function_power=true.
	 */
	private void showDataInUI(String data) {
		Log.i("revjson_YUI", data);
		// 刷新UI, 界面显示
		JSONObject receive = null;
		try {
			receive = new JSONObject(data);
			Log.i("receive_length", receive.length() + "");
		} catch (JSONException e1) {
			Log.i("printStackTrace", e1.toString());
			e1.printStackTrace();
		}
		@SuppressWarnings("rawtypes")
		Iterator actions = receive.keys();

		while (actions.hasNext()) {
			String action = actions.next().toString();

			if (action.equals("cmd") || action.equals("qos")
					|| action.equals("seq") || action.equals("version")) {
				continue;
			}

			JSONObject action_json;
			try {
				action_json = receive.getJSONObject(action);
				@SuppressWarnings("rawtypes")
				Iterator it_params = action_json.keys();

				while (it_params.hasNext()) {
					String param = it_params.next().toString();
					Object value = action_json.get(param);
					deviceStatu.put(param, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The UI update is posted through the handler instead of called directly, so closeDialog
		// runs once more before updateUI.
		Message msg = new Message();
		msg.obj = data;
		msg.what = handler_key.UPDATE_UI.ordinal();
		handler.sendMessage(msg);
	}

	/**
	 * After any of the five known statuses, exactly one box is visible, and the fault panels also
	 * hide the settings button. Unknown strings change no view but still overwrite STATUS.
	 */
	private void showSwitch(String status) {
		switch (status) {
		case "close":
			boxConnectClose.setVisibility(View.VISIBLE);
			boxConnectOpen.setVisibility(View.GONE);
			boxConnectNoOpen.setVisibility(View.GONE);
			boxError1.setVisibility(View.GONE);
			boxError3.setVisibility(View.GONE);
			mainBox.setBackgroundResource(R.mipmap.bg_disonline);
			btn_ivsetting.setVisibility(View.VISIBLE);
			break;
		case "connect_open":
			boxConnectClose.setVisibility(View.GONE);
			boxConnectOpen.setVisibility(View.VISIBLE);
			boxConnectNoOpen.setVisibility(View.GONE);
			boxError1.setVisibility(View.GONE);
			boxError3.setVisibility(View.GONE);
			mainBox.setBackgroundResource(R.mipmap.mainpage_bg);
			btn_ivsetting.setVisibility(View.VISIBLE);
			break;
		case "connect_close":
			boxConnectClose.setVisibility(View.GONE);
			boxConnectOpen.setVisibility(View.GONE);
			boxConnectNoOpen.setVisibility(View.VISIBLE);
			boxError1.setVisibility(View.GONE);
			boxError3.setVisibility(View.GONE);
			mainBox.setBackgroundResource(R.mipmap.bg_waiting);
			btn_ivsetting.setVisibility(View.VISIBLE);
			break;
		case "error_1":
			boxError1.setVisibility(View.VISIBLE);
			boxConnectClose.setVisibility(View.GONE);
			boxConnectOpen.setVisibility(View.GONE);
			boxConnectNoOpen.setVisibility(View.GONE);
			boxError3.setVisibility(View.GONE);
			mainBox.setBackgroundResource(R.mipmap.bg_break);
			btn_ivsetting.setVisibility(View.GONE);
			break;
		case "error_3":
			boxError3.setVisibility(View.VISIBLE);
			boxConnectClose.setVisibility(View.GONE);
			boxConnectOpen.setVisibility(View.GONE);
			boxConnectNoOpen.setVisibility(View.GONE);
			boxError1.setVisibility(View.GONE);
			mainBox.setBackgroundResource(R.mipmap.bg_break);
			btn_ivsetting.setVisibility(View.GONE);
			break;
		case "error_2":
			break;
		default:
			break;
		}
		STATUS = status;
	}

	/**
	 * One turn every 1800 ms about the view centre, repeating indefinitely; the linear
	 * interpolator keeps the speed even.
	 */
	private AnimationSet initAnima() {
		AnimationSet anim = new AnimationSet(true);

		RotateAnimation ra = new RotateAnimation(0, 356,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ra.setFillAfter(true);
		ra.setDuration(1800);
		ra.setRepeatCount(RotateAnimation.INFINITE);
		ra.setFillBefore(true);
		anim.addAnimation(ra);
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Polls at once on each return to the screen. isshow is set after posting, but the message
		// is handled later on the main thread, so it already sees true.
		Message msg = Message.obtain();
		msg.what = handler_key.QUERY.ordinal();
		handler.sendMessage(msg);

		isshow = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the QUERY loop from rescheduling while the screen is hidden.
		isshow = false;
	}

	private void writeStatus() {
		SharedPreferences sp = getSharedPreferences("GEMEIQI", Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before the caller finishes the
		// activity.
		sp.edit().putString("STATUS", STATUS).commit();
		Log.e("STATUS", "=======" + STATUS + "=====");
	}

	/**
	 * Places the waiting popup, or for any other str the offline popup: popTop is screenH times a
	 * fixed factor, minus half of a 139 dp height, minus 48 dp. Example: if dip2px scales by a
	 * density of 2 and screenH is 1200 px, the waiting popup gets 588 - 139 - 96 = 353 px.
	 */
	private void opreationpopview(String str) {
		ImageView ivpop;
		double heightFactor = 0;
		if ("waiting".equals(str)) {
			heightFactor = 0.49014084507042255;
			ivpop = (ImageView) findViewById(R.id.iv_wait_pop);
		} else {
			heightFactor = 0.4704225352112676;
			ivpop = (ImageView) findViewById(R.id.iv_disonline_pop);
		}

		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		double screenH = (double) DensityUtils.getScreenH(this)
				- statusBarHeight;

		int halfPopHeight = DensityUtils.dip2px(this, 139) / 2;
		int popTop = (int) (screenH * ((heightFactor))) - halfPopHeight
				- DensityUtils.dip2px(this, 48);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivpop
				.getLayoutParams();
		Log.i("screenh", screenH + "");
		Log.i("t_t", halfPopHeight + "");
		Log.i("t", popTop + "");
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = popTop;
		ivpop.setLayoutParams(params);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves STATUS the same way the back image button does, then the event still goes on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            writeStatus();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
