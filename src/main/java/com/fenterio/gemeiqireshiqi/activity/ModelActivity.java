/*
 * Shows a grid of water-heater function modes for the product key in DeviceConfig, lets the user
 * switch modes, and keeps the grid and its text panels in step with the status the device reports.
 * Status lives in the deviceStatu map. It is seeded from the launching intent and merged with each
 * report that passes through didReceiveData, the Handler and showDataInUI. It is also changed
 * locally after taps and child-screen results, and handed to child settings screens in a bundle. A
 * tap sends a mode through mCenter, lights one grid cell and often opens a settings screen, and a
 * five-second timer thread then blocks redraws so an older report cannot undo the change;
 * showtypeUI turns a numeric function_mode into the lit cell and the visible panels.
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
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.selfview.MyGridView;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as its own listener for the back image and the two row buttons (onClick) and for grid cells
 * (onItemClick); mCenter, mGizWifiDevice and the didReceiveData callback come from the
 * BaseActivity parent.
 */
public class ModelActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Device data points keyed by name, such as function_mode, function_power, season, the
	 * reserve_* keys and the temperature keys. The map is never null after onCreate, but get()
	 * returns null for any key the device or a child screen has not supplied yet.
	 */
	private HashMap<String, Object> deviceStatu;
	private RelativeLayout Rela_model;
	private MyGridView gv_model;
	private ImageView mback;
	private TextView tv_showcommon;
	private ImageView iv_water;
	private TextView tv_showmodelname;
	private TextView tv_showintroduce;
	/**
	 * One map per grid cell, with keys tv (label), img (drawable id) and on (0 or 1). The adapter
	 * draws from these maps, so a change shows only after notifyDataSetChanged; index n here is
	 * the n that showtypeUI, updateLight and the doIt methods use.
	 */
	private LinkedList<Map<String, Object>> list;
	private Gvadapter adapter;
	private LinearLayout Line_iv, Lineivbg;
	private ImageView lineiv_btn1, lineivb1bg;

	private ImageView lineiv_btn2, lineivb2bg;
	private ProgressDialog progressDialog;
	/**
	 * Parallel label and image arrays chosen by product key in initData; every branch gives both
	 * arrays the same length, which initlist relies on when it indexes imgs by the strs loop.
	 */
	private String[] strs;
	private int[] imgs;
	/**
	 * The live five-second timer thread, or null; startsRunable replaces it on each command.
	 */
	private Thread thread;
	/**
	 * False while a command's five-second window runs; the handler then drops UPDATE_UI messages,
	 * and the TIME message sets it back to true.
	 */
	private boolean endtime = true;
	private boolean status = true;
	/**
	 * When false, didReceiveData stops forwarding reported data to the handler at all; grid
	 * position 0 clears it and every other grid tap sets it again.
	 */
	private boolean isUpdate = true;
	/**
	 * 用于更新UI界面的Handler
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		// Runs on the main thread, because the no-argument Handler binds to the looper of the
		// thread that builds the activity; the timer thread and the device callback post here
		// instead of touching views. Every message first closes the progress dialog.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 收到消息，关闭dialog
			closeDialog();

			// msg.what must be a handler_key ordinal, as every sender here sets it through
			// ordinal(); values()[what] turns it back into the enum.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {

			case RESP:
				// obj is the data sub-map that didReceiveData pulled out of the SDK result.
				ConcurrentHashMap<String, Object> data = (ConcurrentHashMap<String, Object>) msg.obj;
				showDataInUI(data);
				break;

			case UPDATE_UI:
				// A dropped refresh loses nothing from the status: showDataInUI already merged it
				// into deviceStatu, so the next report after TIME redraws with it.
				if(endtime){
					updateUI();
				}
				break;
			case FAIL:
				Log.e("FIAL", "=====error====");
				ToastUtils.showShort(ModelActivity.this, "发生错误");
				break;

			case CONNECTION_CLOSED:
				ToastUtils.showShort(ModelActivity.this, "连接已断开");
				break;
			case TIME:
				// Only reopens refreshes; nothing is redrawn here, so the screen catches up on the
				// next reported status.
				endtime = true;
				break;
			default:
				break;

			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model);
		deviceStatu = new HashMap<String, Object>();
		// The launcher passes deviceValues as a list whose first element is a list whose first
		// element is the status map; the tap handlers rebuild this same nesting when they open
		// child screens.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ArrayList deviceValues = bundle
					.getParcelableArrayList("deviceValues");
			deviceStatu = (HashMap<String, Object>) ((List) deviceValues.get(0)).get(0);
		}
		// findViews must run first, because initData sets images on the row buttons and attaches
		// the adapter to the grid.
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
		mback=(ImageView) findViewById(R.id.btn_model_ivback);
		Line_iv = (LinearLayout) findViewById(R.id.Line_iv);
		Lineivbg = (LinearLayout) findViewById(R.id.Line_ivbg);
		lineiv_btn1 = (ImageView) findViewById(R.id.lineiv_btn1);
		lineiv_btn2 = (ImageView) findViewById(R.id.lineiv_btn2);
		lineivb1bg = (ImageView) findViewById(R.id.lineiv_btn1bg);
		lineivb2bg = (ImageView) findViewById(R.id.lineiv_btn2bg);
		// The two row buttons and the back image all route to onClick.
		lineiv_btn1.setOnClickListener(this);
		lineiv_btn2.setOnClickListener(this);
		mback.setOnClickListener(this);
	}

	private void initData() {
		// Picks the grid items for one of seven known product keys; each key has its own item
		// order, and that order fixes every cell index used by showtypeUI and the doIt methods. In
		// the comments below the keys are called first to seventh in the order checked here.
		if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("a996f079dbba43f5b4e0da4cab7f3840")) {
			strs = new String[] { "预约", "即热", "功率", "智能", "", "抑菌" };
			imgs = new int[] { R.mipmap.model_settime, R.mipmap.model_quickemp,
					R.mipmap.model_kw,R.mipmap.model_wealthy, R.mipmap.model_eco,
					R.mipmap.model_stopgerm };
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("0b52c533db854e17a99365a3bda23713")) {
			strs = new String[] { "预约", "季节模式", "", "安全盾", "", "水巡航" };
			imgs = new int[] { R.mipmap.model_settime, R.mipmap.model_season,
					R.mipmap.model_csave, R.mipmap.model_safep,
					R.mipmap.model_eco, R.mipmap.model_waterk };
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("e529b01fab7f45b1a8dd2b638ed43e24")) {
			strs = new String[] { "预约", "季节模式", "功率", "安全盾" };
			imgs = new int[] { R.mipmap.model_settime, R.mipmap.model_season,
					R.mipmap.model_kw, R.mipmap.model_safep };
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("45eb571a19724f60abaac02a29f26558")) {
			strs = new String[] { "预约", "洁醒", "分浴增容", "一键速热", "智能", "生活用水",
					"抑菌" };
			imgs = new int[] { R.mipmap.model_settime, R.mipmap.model_clear,
					R.mipmap.model_splitadd, R.mipmap.model_quick,
					R.mipmap.model_smart, R.mipmap.model_life,
					R.mipmap.model_defeatjun };
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("e01797f1419240b1b2d89804e79acad0")) {
			strs = new String[] { "预约", "", "抑菌", "" };
			imgs = new int[] { R.mipmap.model_settime, R.mipmap.model_quickr,
					R.mipmap.model_defeatjun, R.mipmap.model_eco };
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("6144e5da643c47f3be99052a4ccf45a0")) {
			strs = new String[] { "预约", "", "抑菌", "", "功率" };
			imgs = new int[] { R.mipmap.model_settime, R.mipmap.model_smart2,
					R.mipmap.model_defeatjun, R.mipmap.model_eco,
					R.mipmap.model_kw };
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("40404b4a123741659bb08da79d9f29fe")) {
			strs = new String[] { "预约", "增容", "标准", "智能", "夜电", "经济", "即热" };
			imgs = new int[] { R.mipmap.model_settime, R.mipmap.addvthired,
					R.mipmap.standard, R.mipmap.model_wealthy,
					R.mipmap.nightm, R.mipmap.oeco, R.mipmap.model_quickemp};
		}
		// Must come after the array choice because initlist reads strs and imgs.
		list = (LinkedList<Map<String, Object>>) initlist();
		// 初始化
		if (deviceStatu.get("function_mode") != null) {
			int mode = StringUtils.toInt(deviceStatu.get("function_mode").toString());
			lineiv_btn1.setImageResource(R.mipmap.morningdate);
			lineiv_btn2.setImageResource(R.mipmap.afternoondate);
			showtypeUI(mode);

		}
		adapter = new Gvadapter(list, ModelActivity.this);
		gv_model.setAdapter(adapter);
		gv_model.setOnItemClickListener(this);
		Rela_model.setBackgroundResource(R.mipmap.bg_model);
		// closeDialog runs on every handler message, so a shown dialog lasts until the next
		// message of any kind.
		progressDialog = new ProgressDialog(ModelActivity.this);
		progressDialog.setMessage("读取设备中…");

	}

	/**
	 * activity生命周期中，获取一次状态
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Requests a fresh status each time the screen comes back, for example after a child
		// settings screen closes; the reply arrives through didReceiveData.
		if (mCenter != null && mGizWifiDevice != null) {
			mCenter.cGetStatus(mGizWifiDevice);
		}
	}

	/**
	 * 显示转盘进度对话框
	 */
	private void showDialog() {

		progressDialog.show();

	}

	/**
	 * 关闭转盘进度对话框
	 */
	private void closeDialog() {

		// Every handler message calls this, so it must cope with a dialog that was never shown or
		// is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * 接受数据
	 */
	@Override
	protected void didReceiveData(GizWifiErrorCode result,
			GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
		Log.i("didReceiveData", result + "===" + dataMap + "====");
		// Results reach the views only through the handler; a successful result is forwarded only
		// when it has a data entry and isUpdate is true, and other error codes besides a closed
		// connection are ignored.
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			if (null != dataMap.get("data")) {
				if(isUpdate){
					// 获取从模组上报上来的数据
					Message msg = new Message();
					msg.obj = dataMap.get("data");
					msg.what = handler_key.RESP.ordinal();
					handler.sendMessage(msg);
				}

			}
			// 读取报警数据
			dataMap.get("alters");
			// 读取故障数据
			dataMap.get("faults");
			// 透传数据
			dataMap.get("binary");

		} else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED) {
			// 通知界面连接已断开
			Message msg = new Message();
			// Only the message is posted; deviceStatu keeps its last values.
			msg.what = handler_key.CONNECTION_CLOSED.ordinal();
			handler.sendMessage(msg);

		}

	}

	/**
	 * update界面
	 */
	private void updateUI() {
		Log.i("FUNCTION_POWER", deviceStatu.get("function_power").toString());
		// Needs function_power in deviceStatu. When it reads true, all cells are cleared and the
		// reservation icons reset before being relit from reserve_enable1 and reserve_enable2, so
		// the previous mode's cell goes dark and showtypeUI lights at most one cell; any other
		// value only shows a powered-off toast.
		if ("true".equals(deviceStatu.get("function_power").toString())) {
			if (deviceStatu.get("function_mode") != null) {
				int mode = StringUtils.toInt(deviceStatu.get("function_mode")
						.toString());
				Log.i("mode", mode + "");
				for (int i = 0; i < list.size(); i++) {
					list.get(i).put("on", 0);
				}
				lineiv_btn1.setImageResource(R.mipmap.morningdate);
				lineiv_btn2.setImageResource(R.mipmap.afternoondate);
				// reserve_enable1 and reserve_enable2 are cast to Boolean, so these entries must
				// hold Boolean values, as initMornig and initAfternoon also store.
				if ((Boolean) deviceStatu.get("reserve_enable1")) {
					lineiv_btn1.setImageResource(R.mipmap.morningdate2);
				}
				if ((Boolean) deviceStatu.get("reserve_enable2")) {
					lineiv_btn2.setImageResource(R.mipmap.afternoondate2);
				}

				showtypeUI(mode);
				adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtils.showShort(this, "设备已经关机");
		}

	}

	/**
	 * 判断模式显示该模式对应的界面
	 * 
	 * @param mode
	 */
	private void showtypeUI(int mode) {
		// Maps a function_mode code to one grid cell and to panels: isline shows the two-button
		// row, isshow the shared note with the water image, isintorduce the mode name and
		// introduction. The index given to list.get is that mode's place in the current product's
		// strs, so one code can light different cells per product; codes not listed change
		// nothing.
		int on = -1;
		switch (mode) {
		// 标准模式
		case 1:
			// Codes 1 to 7 follow the seventh product's item order: 1 标准 at 2, 2 经济 at 5, 3 夜电 at
			// 4, 4 预约 at 0, 5 增容 at 1, 6 智能 at 3 and 7 即热 at 6.
			isline(false);
			isshow(true);
			isintorduce(false);
			on = 1;
			list.get(2).put("on", on);
			tv_showcommon.setText("以上功能模式为50、60Z/S机型特有功能");
			break;
		// 经济模式
		case 2:
			isline(false);
			isshow(false);
			isintorduce(true);
			tv_showmodelname.setText("经济模式：");
			tv_showintroduce.setText("用户仅有少量用热水需求时，则可选择此模式，以达到节能用水的经济时效。");
			on = 1;
			list.get(5).put("on", on);
			break;
		// 夜电模式
		case 3:
			isline(false);
			isshow(true);
			isintorduce(false);
			tv_showcommon.setText("以上功能模式为50、60Z/S机型特有功能");
			on = 1;
			list.get(4).put("on", on);
			break;
		// 预约
		case 4:
			isline(false);
			isshow(true);
			isintorduce(false);
			tv_showcommon.setText("以上功能模式为50、60Z/S机型特有功能");
			on = 1;
			list.get(0).put("on", on);
			break;
		// 增容模式
		case 5:
			isline(false);
			isshow(true);
			isintorduce(false);
			tv_showcommon.setText("以上功能模式为50、60Z/S机型特有功能");
			on = 1;
			list.get(1).put("on", on);
			break;
		// 智能模式
		case 6:
			isline(false);
			isshow(false);
			isintorduce(true);
			tv_showmodelname.setText("智能模式：");
			tv_showintroduce.setText("系统自动学习用户用水习惯，可自动按学习数据，智能进行加热，该功能适用于有规律用水的用户使用。");
			on = 1;
			list.get(3).put("on", on);
			break;
		// 即热
		case 7:
			isline(false);
			isshow(true);
			isintorduce(false);
			on = 1;
			list.get(6).put("on", on);
			tv_showcommon.setText("以上功能模式为50、60Z/S机型特有功能");
			break;
		// 季节模式
		case 20:
			// chirldModel(2) turns the row into season buttons, and selline highlights the
			// reported season; season 1 or 2 selects a button, and 0 hides the highlight
			// background.
			chirldModel(2);
			int seanum = StringUtils.toInt(deviceStatu.get("season").toString());
			on = 1;
			list.get(1).put("on", on);
			isshow(false);
			isintorduce(true);
			isline(true);
			selline(seanum);
			tv_showmodelname.setText("季节模式：");
			tv_showintroduce
					.setText("用户可根据实际需求选择相应的季节模式后，系统可自动加热至相应季节的加热温度，无需用户再手动调节加热温度。");
			break;
		// 抑菌
		case 13:
			on = 1;
			// The 抑菌 cell sits at a different index per product: 6 in the fourth key's seven
			// items, 2 for the fifth and sixth keys, and 5 otherwise, as in the first key's list.
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("45eb571a19724f60abaac02a29f26558")) {
				list.get(6).put("on", on);
			} else {
				if (DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("6144e5da643c47f3be99052a4ccf45a0")
						|| DeviceConfig.CURRENT_PRODUCT_KEY
								.equals("e01797f1419240b1b2d89804e79acad0")) {
					list.get(2).put("on", on);

				} else {
					list.get(5).put("on", on);
				}
			}
			isline(false);
			isshow(false);
			isintorduce(true);
			tv_showmodelname.setText("抑菌模式：");
			tv_showintroduce.setText("此模式为一次性加热模式，系统自动在固定的温度段进行加热保温，最终达到高温抑菌的效果。");
			break;
		// 即热
		case 14:
			isline(false);
			isshow(true);
			isintorduce(false);
			on = 1;
			list.get(1).put("on", on);
			tv_showcommon.setText("以上功能模式为Q3/SA机型特有功能");
			break;
		// 智能模式
		case 15:
			// Only the fourth, sixth and first product keys react to this code; for any other key
			// the screen stays as it was.
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("45eb571a19724f60abaac02a29f26558")) {
				on = 1;
				list.get(4).put("on", on);
				isline(false);
				isshow(false);
				isintorduce(true);
				tv_showmodelname.setText("智能模式：");
				tv_showintroduce
						.setText("系统自动学习用户用水习惯，可自动按学习数据，智能进行加热，该功能适用于有规律用水的用户使用。");
			} else {
				if (DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("6144e5da643c47f3be99052a4ccf45a0")) {
					on = 1;
					list.get(1).put("on", on);
					isline(false);
					isshow(true);
					isintorduce(false);
					tv_showcommon.setText("以上功能模式为K8/SC机型特有功能");
				} else if(DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("a996f079dbba43f5b4e0da4cab7f3840")){
					on = 1;
					list.get(3).put("on", on);
					isline(false);
					isshow(true);
					isintorduce(false);

				}
			}
			break;
		// 预约
		case 10:
			// Codes 10, 11 and 12 light the morning icon, the afternoon icon, or both, after
			// chirldModel(1) resets the row to reservations; for the seventh product key every
			// panel is hidden instead and no cell is lit.
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("40404b4a123741659bb08da79d9f29fe")) {
				isline(false);
				isshow(false);
				isintorduce(false);
			} else {
				chirldModel(1);
				on = 1;
				list.get(0).put("on", on);
				lineiv_btn1.setImageResource(R.mipmap.morningdate2);
				isshow(false);
				isintorduce(false);
				isline(true);
				tv_showintroduce.setText("用户根据所需的用水时间进行预约设定，当到达预约时间则将热水加热至设定温度。");
			}
			break;
		case 11:
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("40404b4a123741659bb08da79d9f29fe")) {
				isline(false);
				isshow(false);
				isintorduce(false);
			} else {
				chirldModel(1);
				on = 1;
				list.get(0).put("on", on);
				lineiv_btn2.setImageResource(R.mipmap.afternoondate2);
				isshow(false);
				isintorduce(false);
				isline(true);
				tv_showintroduce.setText("用户根据所需的用水时间进行预约设定，当到达预约时间则将热水加热至设定温度。");
			}
			break;
		case 12:
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("40404b4a123741659bb08da79d9f29fe")) {
				isline(false);
				isshow(false);
				isintorduce(false);
			} else {
				chirldModel(1);
				on = 1;
				list.get(0).put("on", on);
				lineiv_btn1.setImageResource(R.mipmap.morningdate2);
				lineiv_btn2.setImageResource(R.mipmap.afternoondate2);
				isshow(false);
				isintorduce(false);
				isline(true);
				tv_showintroduce.setText("用户根据所需的用水时间进行预约设定，当到达预约时间则将热水加热至设定温度。");
			}
			break;
		// 分浴增容
		case 27:
			isline(false);
			isshow(true);
			isintorduce(false);
			on = 1;
			list.get(2).put("on", on);
			tv_showcommon.setText("以上功能模式为K8/S机型特有功能");
			break;
		case 25:
			on = 1;
			list.get(5).put("on", on);
			isline(false);
			isshow(false);
			isintorduce(true);
			tv_showmodelname.setText("生活用水模式：");
			tv_showintroduce.setText("此模式适用于用户少量用水的情况，以达到节能、环保用水的目的。");
			break;
		// 洁醒模式
		case 26:
			on = 1;
			list.get(1).put("on", on);
			isline(false);
			isshow(false);
			isintorduce(true);
			tv_showmodelname.setText("洁醒模式：");
			tv_showintroduce.setText("系统可自动侦测电热水器的使用时间，当达到规定时间时，会自动提醒用户进行内胆清洗。");
			break;
		case 28:
			on = 1;
			list.get(1).put("on", on);
			isline(false);
			isshow(true);
			isintorduce(false);
			tv_showcommon.setText("以上功能模式为K8/SA机型特有功能");
			break;
		// ECO节能模式
		case 16:
			// The ECO cell is at 4 with the intro panel for the second key, at 3 with the intro
			// panel for the fifth and sixth keys, and at 4 with the shared note for the rest.
			if(DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("0b52c533db854e17a99365a3bda23713")){
				on = 1;
				list.get(4).put("on", on);
				isline(false);
				isshow(false);
				isintorduce(true);
				tv_showmodelname.setText("ECO节能模式：");
				tv_showintroduce.setText("用户仅有少量用热水需求时，则可选择此模式，以达到节能用水的经济时效。");
			}else{
				
				if(DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("6144e5da643c47f3be99052a4ccf45a0")||DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("e01797f1419240b1b2d89804e79acad0")){
					on = 1;
					list.get(3).put("on", on);
					isline(false);
					isshow(false);
					isintorduce(true);
					tv_showmodelname.setText("ECO节能模式：");
					tv_showintroduce.setText("用户仅有少量用热水需求时，则可选择此模式，以达到节能用水的经济时效。");
				}else{
					on = 1;
					list.get(4).put("on", on);
					isline(false);
					isshow(true);
					isintorduce(false);
				}
				
			}
			break;
		// 功率
		case 17:
			// The 功率 cell is at 2 for the third key, at 4 for the sixth key, and at 2 for the
			// rest, as in the first key's list.
			if(DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("e529b01fab7f45b1a8dd2b638ed43e24")){
				on = 1;
				list.get(2).put("on", on);
				isline(false);
				isshow(true);
				isintorduce(false);
				tv_showcommon.setText("以上功能模式为K6/SA机型特有功能");
			}else{
				if(DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("6144e5da643c47f3be99052a4ccf45a0")){
					on = 1;
					list.get(4).put("on", on);
					isline(false);
					isshow(true);
					isintorduce(false);
					tv_showcommon.setText("以上功能模式为K8/SC机型特有功能");
				}else{
					on = 1;
					list.get(2).put("on", on);
					isline(false);
					isshow(true);
					isintorduce(false);
				}
				
			}
			
			break;
		// 水巡航
		case 21:
			on = 1;
			list.get(5).put("on", on);
			isline(false);
			isshow(false);
			isintorduce(true);
			tv_showmodelname.setText("水巡航：");
			tv_showintroduce
					.setText("此功能可根据不同季节自动调节加热温度以及加热时间，以达到节能用水和智能加热的效果。");
			break;
		// 可变容积
		case 22:

			// The row becomes half and full tank buttons. Reported capacity 1 selects button 2
			// (the half tank, as initHtank also selects), 2 or more selects button 1, 0 hides the
			// highlight, and a negative value leaves the row as it was.
			chirldModel(3);
			int csa = StringUtils
					.toInt(deviceStatu.get("variable_capacity").toString());
			on = 1;
			list.get(2).put("on", on);
			isshow(false);
			isintorduce(false);
			isline(true);
			if (csa > 0) {
				if (csa == 1) {
					selline(2);
				} else {
					selline(1);
				}
			} else {
				selline(csa);
			}
			tv_showintroduce.setText("为方便用户不同的热水需求，可选择半胆速热或全胆速热");
			break;
		// 安全盾
		case 23:
			on = 1;
			list.get(3).put("on", on);
			isshow(false);
			isline(false);
			isintorduce(true);
			tv_showmodelname.setText("安全盾：");
			tv_showintroduce.setText("为保障用户更安全用水，当系统检测到用水情况时将自动关闭加热系统。");
			break;
		// 一键速热
		case 24:
			on = 1;
			list.get(3).put("on", on);
			isline(false);
			isshow(true);
			isintorduce(false);
			tv_showcommon.setText("以上功能模式为K8/S机型特有功能");
			break;
		}

	}

	/**
	 * 处理当前显示界面的数据
	 * 
	 * @param dataMap
	 */
	private void showDataInUI(ConcurrentHashMap<String, Object> dataMap) {
		Log.i("revjson", "==" + dataMap + "==");
		String name="";
		// Merges the whole report into deviceStatu and posts one UPDATE_UI for each key other than
		// cmd, qos, seq and version. For example, a report with keys cmd, a and b is merged twice
		// and posts two UPDATE_UI messages, while a report holding only those four keys changes
		// nothing.
		for (Object key : dataMap.keySet()) {
			 name = key.toString();
			if (!name.equals("cmd") && !name.equals("qos")
					&& !name.equals("seq") && !name.equals("version")) {
				for (String key1 : dataMap.keySet()) {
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
	 * 界面消息类型
	 */
	private enum handler_key {
		/**
		 * Order matters: messages carry ordinal() and handleMessage indexes values() with it, so
		 * inserting or reordering names changes what every posted code means.
		 */
		RESP, UPDATE_UI, FAIL, CONNECTION_CLOSED,TIME;

	}

	/**
	 * 界面点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_model_ivback:
			finish();
			break;
		// The row buttons mean different things by chdmodel, which chirldModel last set: 3 half
		// and full tank, 2 season 1 and 2, otherwise morning and afternoon reservations.
		case R.id.lineiv_btn1:
			if (chdmodel == 3) {
				initHtank();
			} else {
				if (chdmodel == 2) {
					// Season taps send the value straight to the device and update the local copy
					// and highlight without waiting for a report; they start no timer.
					mCenter.cSEASON(mGizWifiDevice, 1);
					deviceStatu.put("season", 1);
					selline(1);
				} else {
					initMornig();
				}
			}
			break;
		case R.id.lineiv_btn2:
			if (chdmodel == 3) {
				initWtank();
			} else {
				if (chdmodel == 2) {
					mCenter.cSEASON(mGizWifiDevice, 2);
					deviceStatu.put("season", 2);
					selline(2);
				} else {
					initAfternoon();
				}
			}

			break;
		}

	}

	/**
	 * 上班预约
	 */
	private void initMornig() {
		// 当前设备列表（页面传到详情页面的列表）
		List<HashMap<String, Object>> deviceList = new ArrayList<HashMap<String, Object>>();
		// Wraps the live deviceStatu in the list-in-list shape that onCreate unpacks, so the child
		// screen reads the current status.
		deviceList.add(deviceStatu);
		// 所有设备列表
		ArrayList deviceValues = new ArrayList<List<HashMap<String, Object>>>();
		deviceValues.add(deviceList);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("deviceValues", deviceValues);
		Intent intent;
		// With no stored temperature or hour the reservation screen opens directly. Otherwise a
		// non-zero time makes the tap a toggle: hour 7, minute 30 and enabled sends 0 and only
		// dims the icon, while disabled sends 1, lights cell 0 and also opens the screen. A 0:00
		// time just opens the screen.
		if ((deviceStatu.get("reserve_seting1")==null)||(deviceStatu
				.get("reserve_hour1") == null)) {
			intent = new Intent(ModelActivity.this, EntureActivity.class);
			intent.putExtra("DATE", "晨约");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else {
			if (StringUtils.toInt(deviceStatu.get(
					"reserve_minute1").toString())
					+ StringUtils.toInt(deviceStatu.get(
							"reserve_hour1").toString()) > 0) {
				if ("true".equals(deviceStatu.get(
						"reserve_enable1").toString())) {
					mCenter.cRESERVE_ENABLE1(mGizWifiDevice, 0);
					deviceStatu.put("reserve_enable1", false);
					lineiv_btn1.setImageResource(R.mipmap.morningdate);
				} else {
					deviceStatu.put("reserve_enable1", true);
					mCenter.cRESERVE_ENABLE1(mGizWifiDevice, 1);
					lineiv_btn1
							.setImageResource(R.mipmap.morningdate2);
					updateLight(0);
					intent = new Intent(ModelActivity.this,
							EntureActivity.class);
					intent.putExtra("DATE", "晨约");
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			} else {
				intent = new Intent(ModelActivity.this, EntureActivity.class);
				intent.putExtra("DATE", "晨约");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}

		}

	}

	/**
	 * 下午预约
	 */
	private void initAfternoon() {
		// 当前设备列表（页面传到详情页面的列表）
		List<HashMap<String, Object>> deviceList = new ArrayList<HashMap<String, Object>>();
		deviceList.add(deviceStatu);
		// 所有设备列表
		ArrayList deviceValues = new ArrayList<List<HashMap<String, Object>>>();
		deviceValues.add(deviceList);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("deviceValues", deviceValues);
		Intent intent;
		// Mirrors initMornig for the second slot, using the reserve_*2 keys, cRESERVE_ENABLE2 and
		// the afternoon icons, with DATE set to 午后.
		if ((deviceStatu.get("reserve_seting2")==null)||(deviceStatu
				.get("reserve_hour2") == null)) {
			intent = new Intent(ModelActivity.this, EntureActivity.class);
			intent.putExtra("DATE", "午后");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else {
			if (StringUtils.toInt(deviceStatu.get(
					"reserve_minute2").toString())
					+ StringUtils.toInt(deviceStatu.get(
							"reserve_hour2").toString()) > 0) {
				if ("true".equals(deviceStatu.get(
						"reserve_enable2").toString())) {
					mCenter.cRESERVE_ENABLE2(mGizWifiDevice, 0);
					deviceStatu.put("reserve_enable2", false);
					lineiv_btn2.setImageResource(R.mipmap.afternoondate);
				} else {
					mCenter.cRESERVE_ENABLE2(mGizWifiDevice, 1);
					deviceStatu.put("reserve_enable2", true);
					lineiv_btn2
							.setImageResource(R.mipmap.afternoondate2);
					updateLight(0);
					intent = new Intent(ModelActivity.this,
							EntureActivity.class);
					intent.putExtra("DATE", "午后");
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			} else {
				intent = new Intent(ModelActivity.this, EntureActivity.class);
				intent.putExtra("DATE", "午后");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}

		}

	}

	/**
	 * 半胆
	 */
	private void initHtank() {
		// 当前设备列表（页面传到详情页面的列表）
		List<HashMap<String, Object>> deviceList = new ArrayList<HashMap<String, Object>>();
		deviceList.add(deviceStatu);
		// 所有设备列表
		ArrayList deviceValues = new ArrayList<List<HashMap<String, Object>>>();
		deviceValues.add(deviceList);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("deviceValues", deviceValues);
		Intent intent;
		// A positive half_tank_temp is sent back to the device, then button 2 is highlighted and
		// cell 2 lit before TankActivity opens with TANK H; a missing or non-positive value only
		// opens the screen.
		if (deviceStatu.get("half_tank_temp") != null) {
			int temp = StringUtils.toInt(deviceStatu.get("half_tank_temp")
					.toString());
			if (temp > 0) {
				deviceStatu.put("half_tank_temp", temp);
				mCenter.cTNAK_HTEMP(mGizWifiDevice, temp);
				selline(2);
				updateLight(2);
				intent = new Intent(ModelActivity.this,
						TankActivity.class);
				intent.putExtra("TANK", "H");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else {
				intent = new Intent(ModelActivity.this,
						TankActivity.class);
				intent.putExtra("TANK", "H");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		} else {
			intent = new Intent(ModelActivity.this, TankActivity.class);
			intent.putExtra("TANK", "H");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * 全胆
	 */
	private void initWtank() {
		// 当前设备列表（页面传到详情页面的列表）
		List<HashMap<String, Object>> deviceList = new ArrayList<HashMap<String, Object>>();
		deviceList.add(deviceStatu);
		// 所有设备列表
		ArrayList deviceValues = new ArrayList<List<HashMap<String, Object>>>();
		deviceValues.add(deviceList);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("deviceValues", deviceValues);
		Intent intent;
		// Same flow for the full tank with TANK W; it selects button 1, the one showtypeUI shows
		// for a capacity above 1.
		if (deviceStatu.get("full_tank_temp") != null) {
			int temp = StringUtils.toInt(deviceStatu.get("full_tank_temp")
					.toString());
			if (temp > 0) {
				deviceStatu.put("full_tank_temp", temp);
				mCenter.cTNAK_WTEMP(mGizWifiDevice, temp);
				selline(1);
				updateLight(2);
				intent = new Intent(ModelActivity.this,
						TankActivity.class);
				intent.putExtra("TANK", "W");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else {
				intent = new Intent(ModelActivity.this,
						TankActivity.class);
				intent.putExtra("TANK", "W");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		} else {
			intent = new Intent(ModelActivity.this, TankActivity.class);
			intent.putExtra("TANK", "W");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * 列表点击事件处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 当前设备列表（页面传到详情页面的列表）
		List<HashMap<String, Object>> deviceList = new ArrayList<HashMap<String, Object>>();
		// Each tap gets a fresh bundle around the live deviceStatu; what a position means depends
		// on the product key, so each doIt method branches on it.
		deviceList.add(deviceStatu);
		// 所有设备列表
		ArrayList deviceValues = new ArrayList<List<HashMap<String, Object>>>();
		deviceValues.add(deviceList);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("deviceValues", deviceValues);
		isUpdate=true;
		switch (position) {
		case 0:
			// Only cell 0 stops forwarding of device reports, and forwarding stays off until some
			// other cell is tapped.
			isUpdate=false;
			doItei0(bundle);
			break;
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
		case 6:
			// Position 6 exists only for the seven-item products, the fourth and seventh keys.
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("40404b4a123741659bb08da79d9f29fe")) {
				oneactshowitem(
						bundle,
						"以上功能模式为50、60Z/S机型特有功能",
						"hot_people", 7, 6, 2);
			} else {
				sampleitem("抑菌模式：",
						"此模式为一次性加热模式，系统自动在固定的温度段进行加热保温，最终达到高温抑菌的效果。", 13,
						6);
			}
			break;

		}
	}

	/**
	 * 预约
	 * 
	 * @param bundle
	 * 
	 */
	private void doItei0(Bundle bundle) {
		if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("40404b4a123741659bb08da79d9f29fe")) {
			isline(false);
			isshow(true);
			isintorduce(false);
			tv_showcommon.setText("以上功能模式为50、60Z/S机型特有功能");
			Intent intent = new Intent(ModelActivity.this, OrderActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			mCenter.cFUNCTION_MODE(mGizWifiDevice, 4);
			deviceStatu.put("function_mode", 4);
			updateLight(0);
			endtime=false;
			startsRunable();
		} else {
			// Other products only show the reservation row with cell 0 lit, sending no mode;
			// endtime is set true so the next report can redraw at once.
			updateLight(0);
			chirldModel(1);
			isshow(false);
			isintorduce(false);
			isline(true);
			endtime = true;
			tv_showintroduce.setText("用户根据所需的用水时间进行预约设定，当到达预约时间则将热水加热至设定温度。");
		}

	}

	/**
	 * 列表第二项
	 * 
	 * @param bundle
	 */
	private void doItmei1(Bundle bundle) {
		// Cell 1 is 即热 for the first key, the season row for the second and third keys, 洁醒 for the
		// fourth, a settings screen for the fifth and seventh, and 智能 for the sixth.
		if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("a996f079dbba43f5b4e0da4cab7f3840")) {

			isline(false);
			isshow(true);
			isintorduce(false);
			tempitem(bundle, "hot_temp", 14, 1, -1);

		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("0b52c533db854e17a99365a3bda23713")
				|| DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("e529b01fab7f45b1a8dd2b638ed43e24")) {
			// Shows the season row and highlights the stored season; no mode is sent until one of
			// the row buttons is tapped.
			chirldModel(2);
			int csa = StringUtils.toInt(deviceStatu.get("season")
					.toString());
			isshow(false);
			isintorduce(true);
			isline(true);
			selline(csa);
			tv_showmodelname.setText("季节模式：");
			tv_showintroduce
					.setText("用户可根据实际需求选择相应的季节模式后，系统可自动加热至相应季节的加热温度，无需用户再手动调节加热温度。");
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("45eb571a19724f60abaac02a29f26558")) {

			sampleitem("洁醒模式：", "系统可自动侦测电热水器的使用时间，当达到规定时间时，会自动提醒用户进行内胆清洗。",
					26, 1);

		} else {
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("e01797f1419240b1b2d89804e79acad0")) {

				oneactshowitem(bundle, "以上功能模式为K8/SA机型特有功能",
						"quick_wash_num", 28, 1, -1);
			} else {
				if (DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("6144e5da643c47f3be99052a4ccf45a0")) {
					isline(false);
					isshow(true);
					isintorduce(false);
					tv_showcommon.setText("以上功能模式为K8/SC机型特有功能");
					smartitem(bundle, 1);
				} else {
					if (DeviceConfig.CURRENT_PRODUCT_KEY
							.equals("40404b4a123741659bb08da79d9f29fe")) {
						oneactshowitem(bundle, "以上功能模式为50、60Z/S机型特有功能",
								"capacity_mode", 5, 1, 1);
					}
				}

			}

		}
	}

	/**
	 * 列表第三项
	 * 
	 * @param bundle
	 */
	private void doItmei2(Bundle bundle) {

		if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("a996f079dbba43f5b4e0da4cab7f3840")) {
			isline(false);
			isshow(true);
			isintorduce(false);
			kwitem(bundle, 2);
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("0b52c533db854e17a99365a3bda23713")) {
			// Shows the capacity row with the same value-to-button mapping as showtypeUI code 22,
			// sending nothing until a row button is tapped.
			chirldModel(3);
			int csa = StringUtils.toInt(deviceStatu.get(
					"variable_capacity").toString());
			isshow(false);
			isintorduce(false);
			isline(true);
			if (csa > 0) {
				if (csa == 1) {
					selline(2);
				} else {
					selline(1);
				}
			} else {
				selline(csa);
			}
			tv_showintroduce.setText("为方便用户不同的热水需求，可选择半胆速热或全胆速热");
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("e529b01fab7f45b1a8dd2b638ed43e24")) {
			isline(false);
			isshow(true);
			isintorduce(false);
			tv_showcommon.setText("以上功能模式为K6/SA机型特有功能");
			kwitem(bundle, 2);
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("45eb571a19724f60abaac02a29f26558")) {
			oneactshowitem(bundle, "以上功能模式为K8/S机型特有功能",
					"seperate_wash_num", 27, 2, -1);

		} else {
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("e01797f1419240b1b2d89804e79acad0")
					|| DeviceConfig.CURRENT_PRODUCT_KEY
							.equals("6144e5da643c47f3be99052a4ccf45a0")) {
				sampleitem("抑菌模式：",
						"此模式为一次性加热模式，系统自动在固定的温度段进行加热保温，最终达到高温抑菌的效果。", 13, 2);
			} else {
				if (DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("40404b4a123741659bb08da79d9f29fe")) {
					isline(false);
					isshow(true);
					isintorduce(false);
					tv_showcommon.setText("以上功能模式为50、60Z/S机型特有功能");
					tempitem(bundle, "standard_temp", 1, 2, 1);
				}
			}

		}
	}

	/**
	 * 列表第四项
	 * 
	 * @param bundle
	 */
	private void doitemi3(Bundle bundle) {
		// Cell 3 opens the smart screen for the first key, switches straight to 安全盾 for the second
		// and third, opens the one-key heat screen for the fourth, switches to ECO for the fifth
		// and sixth, and to 智能 for the seventh.
		if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("a996f079dbba43f5b4e0da4cab7f3840")) {
			isline(false);
			isshow(true);
			isintorduce(false);
			smartitem(bundle, 3);
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("0b52c533db854e17a99365a3bda23713")) {

			sampleitem("安全盾：", "为保障用户更安全用水，当系统检测到用水情况时将自动关闭加热系统。", 23, 3);

		} else {
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("e529b01fab7f45b1a8dd2b638ed43e24")) {
				sampleitem("安全盾：", "为保障用户更安全用水，当系统检测到用水情况时将自动关闭加热系统。", 23, 3);
			} else {
				if (DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("45eb571a19724f60abaac02a29f26558")) {
					isline(false);
					isshow(true);
					isintorduce(false);
					tv_showcommon.setText("以上功能模式为K8/S机型特有功能");
					tempitem(bundle, "one_key_heat_temp", 24, 3, -1);

				} else {
					if (DeviceConfig.CURRENT_PRODUCT_KEY
							.equals("e01797f1419240b1b2d89804e79acad0")
							|| DeviceConfig.CURRENT_PRODUCT_KEY
									.equals("6144e5da643c47f3be99052a4ccf45a0")) {
						sampleitem("ECO节能模式：", "用户仅有少量用热水需求时，则可选择此模式，以达到节能用水的经济时效。",
								16, 3);
					} else {
						if (DeviceConfig.CURRENT_PRODUCT_KEY
								.equals("40404b4a123741659bb08da79d9f29fe")) {
							sampleitem("智能模式：", "系统自动学习用户用水习惯，可自动按学习数据，智能进行加热，该功能适用于有规律的用水的用户使用。",
									6, 3);
						}
					}
				}
			}
		}

	}

	/**
	 * 列表第五项
	 * 
	 * @param bundle
	 */
	private void doitemi4(Bundle bundle) {
		// Cell 4 opens the ECO screen for the first key, switches to ECO for the second, opens the
		// smart screen for the fourth, the power screen for the sixth and the night screen for the
		// seventh; the third and fifth keys have no cell 4.
		if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("a996f079dbba43f5b4e0da4cab7f3840")) {
			isline(false);
			isshow(true);
			isintorduce(false);
			ecoitem(bundle, 4);
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("0b52c533db854e17a99365a3bda23713")) {
			sampleitem("ECO节能模式：", "用户仅有少量用热水需求时，则可选择此模式，以达到节能用水的经济时效。", 16, 4);
		} else {
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("45eb571a19724f60abaac02a29f26558")) {
				isline(false);
				isshow(false);
				isintorduce(true);
				tv_showmodelname.setText("智能模式：");
				tv_showintroduce
						.setText("系统自动学习用户用水习惯，可自动按学习数据，智能进行加热，该功能适用于有规律用水的用户使用。");
				smartitem(bundle, 4);
			} else {
				if (DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("6144e5da643c47f3be99052a4ccf45a0")) {
					isline(false);
					isshow(true);
					isintorduce(false);
					tv_showcommon.setText("以上功能模式为K8/SC机型特有功能");
					kwitem(bundle, 4);
				} else {
					if (DeviceConfig.CURRENT_PRODUCT_KEY
							.equals("40404b4a123741659bb08da79d9f29fe")) {
						isline(false);
						isshow(true);
						isintorduce(false);
						tv_showcommon.setText("以上功能模式为50、60Z/S机型特有功能");
						tempitem(bundle, "night_temp", 3, 4, 2);

					}

				}
			}
		}

	}

	/**
	 * 列表第六项
	 */
	private void doitemi5() {
		// Cell 5 switches directly to a mode that has no settings screen, whose code depends on
		// the product key; products without a sixth item never reach it.
		if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("a996f079dbba43f5b4e0da4cab7f3840")) {

			sampleitem("抑菌模式：", "此模式为一次性加热模式，系统自动在固定的温度段进行加热保温，最终达到高温抑菌的效果。", 13,
					5);
		} else if (DeviceConfig.CURRENT_PRODUCT_KEY
				.equals("0b52c533db854e17a99365a3bda23713")) {

			sampleitem("水巡航：", "此功能可根据不同季节自动调节加热温度以及加热时间，以达到节能用水和智能加热的效果。",
					21, 5);
		} else {
			if (DeviceConfig.CURRENT_PRODUCT_KEY
					.equals("45eb571a19724f60abaac02a29f26558")) {
				sampleitem("生活用水模式：", "此模式适用于用户少量用水的情况，以达到节能、环保用水的目的。",
						25, 5);
			} else {
				if (DeviceConfig.CURRENT_PRODUCT_KEY
						.equals("40404b4a123741659bb08da79d9f29fe")) {
					sampleitem("经济模式：", "用户仅有少量用热水需求时，则可选择此模式，以达到节能用水的经济时效。",
							2, 5);
				}
			}
		}

	}

	/**
	 * 标准温度预想参数
	 * 
	 * @param intent
	 */
	private void dffsign(Intent intent, int dff) {

		// Only positive categories are added, so the -1 several callers pass leaves the DFF extra
		// absent.
		if (dff > 0) {
			intent.putExtra("DFF", dff);
		}
	}

	/**
	 * 温度设置界面参数的初始化
	 * 
	 * @param bundle
	 * @param key
	 *            设置必传的参数
	 * @param mode
	 *            设置模式下标
	 * @param on
	 *            亮灯下标
	 * @param dom
	 *            定义多界面中温度的类别，-1为默认，1，2，3如果有不同界面则添加此参数
	 */
	private void tempitem(Bundle bundle, String key, int mode, int on, int dom) {
		// The mode is sent and its cell lit only when the named key holds a positive value; for
		// example hot_temp 55 with mode 14 and on 1 sends 14 and lights cell 1, while a missing or
		// zero value just opens QuickActivity. Either way the five-second window starts.
		if (deviceStatu.get(key) != null) {
			int stored = StringUtils.toInt(deviceStatu.get(key).toString());
			if (stored > 0) {
				mCenter.cFUNCTION_MODE(mGizWifiDevice, mode);
				deviceStatu.put("function_mode", mode);
				updateLight(on);
				Intent intent = new Intent(ModelActivity.this,
						QuickActivity.class);
				intent.putExtras(bundle);
				dffsign(intent, dom);
				startActivityForResult(intent, 0);

			} else {
				Intent intent = new Intent(ModelActivity.this,
						QuickActivity.class);
				intent.putExtras(bundle);
				dffsign(intent, dom);
				startActivityForResult(intent, 0);
			}
		} else {
			Intent intent = new Intent(ModelActivity.this,
					QuickActivity.class);
			intent.putExtras(bundle);
			dffsign(intent, dom);
			startActivityForResult(intent, 0);
		}

		endtime = false;
		startsRunable();

	}

	/**
	 * 一界面带温度的设置
	 * 
	 * @param bundle
	 * @param text
	 *            显示出来的文字
	 * @param key
	 *            判断用的参数
	 * @param mode
	 *            必传的mode模式
	 * @param on
	 *            对应灯亮下标
	 * @param dom
	 *            温度的类别参数
	 */
	private void oneactshowitem(Bundle bundle, String text, String key, int mode,
			int on, int dom) {
		// Same gate as tempitem, but the given note is shown first and QuicktempActivity opens.
		isline(false);
		isshow(true);
		isintorduce(false);
		tv_showcommon.setText(text);
		if (deviceStatu.get(key) != null) {
			int stored = StringUtils.toInt(deviceStatu.get(key).toString());
			if (stored > 0) {
				mCenter.cFUNCTION_MODE(mGizWifiDevice, mode);
				deviceStatu.put("function_mode", mode);
				updateLight(on);
				Intent intent = new Intent(ModelActivity.this,
						QuicktempActivity.class);
				intent.putExtras(bundle);
				dffsign(intent, dom);
				startActivityForResult(intent, 0);

			} else {
				Intent intent = new Intent(ModelActivity.this,
						QuicktempActivity.class);
				intent.putExtras(bundle);
				dffsign(intent, dom);
				startActivityForResult(intent, 0);
			}
		} else {
			Intent intent = new Intent(ModelActivity.this,
					QuicktempActivity.class);
			intent.putExtras(bundle);
			dffsign(intent, dom);
			startActivityForResult(intent, 0);
		}
		endtime = false;
		startsRunable();
	}

	/**
	 * 无设置界面的模式，直接切换并显示介绍
	 */
	private void sampleitem(String modelname, String intorduce, int mode, int location) {
		// For modes with no settings screen: the intro panel shows, the mode is sent, and the cell
		// is lit at once, then the window starts so an older report cannot undo the highlight.
		isline(false);
		isshow(false);
		isintorduce(true);
		tv_showmodelname.setText(modelname);
		tv_showintroduce.setText(intorduce);
		mCenter.cFUNCTION_MODE(mGizWifiDevice, mode);
		deviceStatu.put("function_mode", mode);
		updateLight(location);
		endtime = false;
		startsRunable();
	}

	/**
	 * eco节能模式
	 */
	private void ecoitem(Bundle bundle, int num) {
		// A positive reserve_seting4, which onActivityResult code 5 stores, sends mode 16 and
		// lights the cell before EcoActivity opens; otherwise the screen opens alone.
		if (deviceStatu.get("reserve_seting4") != null) {
			int eco = StringUtils.toInt(deviceStatu
					.get("reserve_seting4").toString());
			if (eco > 0) {
				mCenter.cFUNCTION_MODE(mGizWifiDevice, 16);
				deviceStatu.put("function_mode", 16);
				updateLight(num);
				Intent intent = new Intent(ModelActivity.this,
						EcoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(ModelActivity.this,
						EcoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		} else {
			Intent intent = new Intent(ModelActivity.this, EcoActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
		endtime = false;
		startsRunable();
	}

	/**
	 * 功率界面
	 */
	private void kwitem(Bundle bundle, int num) {
		// Gated on reserve_seting3, which result code 3 stores; a positive value sends mode 17
		// before KwActivity opens.
		if (deviceStatu.get("reserve_seting3") != null) {
			int kws = StringUtils.toInt(deviceStatu
					.get("reserve_seting3").toString());
			if (kws > 0) {
				mCenter.cFUNCTION_MODE(mGizWifiDevice, 17);
				deviceStatu.put("function_mode", 17);
				updateLight(num);
				Intent intent = new Intent(ModelActivity.this, KwActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(ModelActivity.this, KwActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		} else {
			Intent intent = new Intent(ModelActivity.this, KwActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
		endtime = false;
		startsRunable();
	}

	/**
	 * 智能模式
	 */
	private void smartitem(Bundle bundle, int num) {
		// Gated on night_temp, which result codes 4 and 11 store; a positive value sends mode 15
		// before WealthyActivity opens.
		if (deviceStatu.get("night_temp") != null) {
			int nightTemp = StringUtils.toInt(deviceStatu.get("night_temp")
					.toString());
			if (nightTemp > 0) {
				mCenter.cFUNCTION_MODE(mGizWifiDevice, 15);
				deviceStatu.put("function_mode", 15);
				updateLight(num);
				Intent intent = new Intent(ModelActivity.this,
						WealthyActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(ModelActivity.this,
						WealthyActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		} else {
			Intent intent = new Intent(ModelActivity.this,
					WealthyActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
		endtime = false;
		startsRunable();
	}

	/**
	 * 启动计时线程，5秒后重新允许刷新界面
	 */
	private void startsRunable() {
		if (thread == null) {
			thread = new Thread(timer);
			thread.start();
		} else {
			// Restarting keeps one live timer: the old thread is interrupted while asleep and
			// exits without posting TIME. Taps at 0 s and 3 s therefore end the window at 8 s, not
			// 5 s.
			stopRunable();
			thread = new Thread(timer);
			thread.start();
		}
	}

	/**
	 * 停止线程
	 */
	private void stopRunable() {
		if (thread != null) {
			// Clearing the field lets startsRunable treat the next start as fresh; the interrupted
			// thread ends on its own.
			thread.interrupt();
			thread = null;
		}
	}
/**
 * Row mode set by chirldModel and read by onClick: 1 reservations (the starting value), 2 seasons,
 * 3 tank capacity.
 */
private int chdmodel=1;
	/**
	 * 是否显示line_iv
	 */
	private void isline(boolean bol) {
		// tv_showintroduce is shared with isintorduce, so whichever call runs later decides it;
		// showtypeUI code 22 hides the intro panel and then shows the text again through this
		// call. Showing the row leaves the highlight background to chirldModel and selline.
		if (bol) {
			tv_showintroduce.setVisibility(View.VISIBLE);
			Line_iv.setVisibility(View.VISIBLE);
		} else {
			tv_showintroduce.setVisibility(View.GONE);
			Line_iv.setVisibility(View.GONE);
			Lineivbg.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否显示顶部
	 */
	private void isshow(boolean bol) {
		if (bol) {
			tv_showcommon.setVisibility(View.VISIBLE);
			iv_water.setVisibility(View.VISIBLE);
		} else {
			tv_showcommon.setVisibility(View.GONE);
			iv_water.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否显示模式介绍
	 */
	private void isintorduce(boolean bol) {
		if (bol) {
			tv_showmodelname.setVisibility(View.VISIBLE);
			tv_showintroduce.setVisibility(View.VISIBLE);
		} else {
			tv_showmodelname.setVisibility(View.GONE);
			tv_showintroduce.setVisibility(View.GONE);
		}
	}

	/**
	 * 不同模式显示不同图片seting
	 */
	private void chirldModel(int num) {
		// The background is shown for seasons and capacity; reservations hide it again and restore
		// full opacity, since selline may have dimmed a button.
		Lineivbg.setVisibility(View.VISIBLE);
		// 可变容积
		if (num == 3) {
			chdmodel=3;
			lineiv_btn1.setImageResource(R.mipmap.csave1);
			lineiv_btn2.setImageResource(R.mipmap.csave2);
		} else {
			// 季节模式
			if (num == 2) {
				chdmodel=2;
				lineiv_btn1.setImageResource(R.mipmap.season1);
				lineiv_btn2.setImageResource(R.mipmap.season2);
			} else {
				// 预约
				chdmodel=1;
				Lineivbg.setVisibility(View.GONE);
				lineiv_btn1.setAlpha(1f);
				lineiv_btn2.setAlpha(1f);
				lineiv_btn1.setImageResource(R.mipmap.morningdate);
				lineiv_btn2.setImageResource(R.mipmap.afternoondate);
			}
		}
		

	}

	/**
	 * 选择背景选中时间
	 */
	private void selline(int num) {

		// 1 and 2 show one highlight and dim the other button to half opacity, 0 hides the whole
		// background and dims both; any other value changes nothing.
		if (num == 1) {
			lineivb1bg.setVisibility(View.VISIBLE);
			lineivb2bg.setVisibility(View.INVISIBLE);
			lineiv_btn1.setAlpha(1f);
			lineiv_btn2.setAlpha(0.5f);
		} else {
			if (num == 2) {
				lineivb1bg.setVisibility(View.INVISIBLE);
				lineivb2bg.setVisibility(View.VISIBLE);
				lineiv_btn1.setAlpha(0.5f);
				lineiv_btn2.setAlpha(1f);
			} else {
				if (num == 0) {
					Lineivbg.setVisibility(View.GONE);
					lineiv_btn1.setAlpha(0.5f);
					lineiv_btn2.setAlpha(0.5f);
				}
			}
		}

	}

	/**
	 * 线程计时处理
	 */
	private Runnable timer = new Runnable() {

		@Override
		public void run() {
			// 如果线程未被打断
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// It waits five seconds, then posts TIME and interrupts itself, leaving a newer
					// timer alone, so the loop ends after one pass.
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
	 * 表示页面的模式list数据初始化
	 * 
	 * @return
	 */
	private List initlist() {
		// Every cell starts unlit; initData casts the returned list back to LinkedList.
		LinkedList<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
		for (int i = 0; i < strs.length; i++) {
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("tv", strs[i]);
			maps.put("img", imgs[i]);
			maps.put("on", 0);
			list.add(maps);
		}
		return list;
	}

	/**
	 * 点亮当前按钮
	 * 
	 * @param bt
	 */
	private void updateLight(int bt) {
		// Lights exactly one cell; bt must be a valid position in the current product's list.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("on", 0);
		}
		list.get(bt).put("on", 1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取各设置界面返回的数据
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child screen is started with request code 0, and the result code tells which
		// screen answered and which keys to store. Values only update the local copy for the next
		// tap; nothing is sent to the device here, and a missing extra is stored as 0.
		if (requestCode == 0) {
			if (data != null) {
				switch (resultCode) {
				case 1:
					int hour = data.getIntExtra("hour", 0);
					int minute = data.getIntExtra("minute", 0);
					int temp = data.getIntExtra("temp", 0);
					int mornOrAfter = data.getIntExtra("mornOrAfter", 0);
					// mornOrAfter 0 writes the morning slot keys ending in 1; any other value
					// writes the afternoon slot keys ending in 2.
					if (mornOrAfter == 0) {
						deviceStatu.put("reserve_hour1", hour);
						deviceStatu.put("reserve_minute1", minute);
						deviceStatu.put("reserve_seting1", temp);
					} else {
						deviceStatu.put("reserve_hour2", hour);
						deviceStatu.put("reserve_minute2", minute);
						deviceStatu.put("reserve_seting2", temp);
					}
					break;
				case 2:
					int temps = data.getIntExtra("val", 0);
					deviceStatu.put("hot_temp", temps);
					break;
				case 3:
					int kwLevel = data.getIntExtra("val", 0);
					int temperature = data.getIntExtra("temp", 0);
					deviceStatu.put("reserve_seting3", kwLevel);
					deviceStatu.put("standard_temp", temperature);
					break;
				case 4:
					int wealthyheat = data.getIntExtra("temp", 0);
					deviceStatu.put("night_temp", wealthyheat);
					break;
				case 5:
					int kw = data.getIntExtra("kw", 0);
					deviceStatu.put("reserve_seting4", kw);
					break;
				case 6:
					int washNum = data.getIntExtra("val", 0);
					int temperatures = data.getIntExtra("temp", 0);
					deviceStatu.put("quick_wash_num", washNum);
					deviceStatu.put("quick_heat_temp", temperatures);
					break;
				case 7:
					int washnum = data.getIntExtra("val", 0);
					int temps1 = data.getIntExtra("temp", 0);
					deviceStatu.put("seperate_wash_num", washnum);
					deviceStatu.put("seperate_wash_temp", temps1);
					break;
				case 8:
					int keyheat = data.getIntExtra("val", 0);
					deviceStatu.put("one_key_heat_temp", keyheat);
					break;
				case 9:
					// Also writes one_key_heat_temp, taking the temp extra where code 8 takes val.
					int tankTemp = data.getIntExtra("temp", 0);
					deviceStatu.put("one_key_heat_temp", tankTemp);
					break;
				
				case 10:
					int standardTemp = data.getIntExtra("val", 0);
					deviceStatu.put("standard_temp", standardTemp);
					break;
				case 11:
					int wealthy = data.getIntExtra("val", 0);
					deviceStatu.put("night_temp", wealthy);
					break;
				case 12:
					int hot_people = data.getIntExtra("val",0);
					int hot_people_temp =data.getIntExtra("temp",0);
					deviceStatu.put("hot_people", hot_people);
					deviceStatu.put("hot_temp", hot_people_temp);
					break;
				case 13:
					// 经济模式数据的获取
					int mode=data.getIntExtra("val",0);
					int economyTemp=data.getIntExtra("temp",0);
					
					deviceStatu.put("capacity_mode", mode);
					deviceStatu.put("economy_temp", economyTemp);
					break;
				}

			}
		}

	}
}
