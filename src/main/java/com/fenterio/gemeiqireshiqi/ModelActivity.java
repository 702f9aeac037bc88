/*
 * Shows a six-tile mode grid and two reservation buttons for a connected device, and keeps them in
 * step with a shared state map, deviceStatu. The map comes from the launching screen. Incoming
 * device data refreshes it along the path didReceiveData, handler, showDataInUI, updateUI, and
 * onActivityResult adds the results of the child setting screens. Each child screen gets the map
 * back in a Bundle. Tile and reservation taps send commands through mCenter and light one tile via
 * updateLight. After taps on tiles 1 to 5, a five-second timer keeps device pushes from redrawing
 * the tiles, though they still update deviceStatu.
 */
package com.fenterio.gemeiqireshiqi;

import com.fenterio.gemeiqireshiqi.activity.EntureActivity;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.selfview.MyGridView;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelActivity extends BaseActivity implements OnClickListener {

	// 执行请求操作时requestCode
	public static final int MODE_REQUEST_CODE = 0;
	// 预约模式的resultCode
	public static final int MODE_RESPONSE_ENTURE = 1;
	// 即热模式的resultCode
	public static final int MODE_RESPONSE_QUICK = 2;
	// 功率模式的resultCode
	public static final int MODE_RESPONSE_KW = 3;
	// 财富模式的resultCode
	public static final int MODE_RESPONSE_WEALTHY = 4;
	// 节能模式的resultCode
	public static final int MODE_RESPONSE_ECO = 5;

	/**
	 * Reservation buttons for the first (晨约) and second (午后) slots. Their images show on (…date2)
	 * or off, driven by reserve_enable1/2 and by function modes 10 to 12.
	 */
	private ImageView iv_btn_morning;
	private ImageView iv_btn_afternoon;

	/**
	 * State map keyed by the device's field names (function_mode, reserve_hour1, hot_temp and
	 * others). Values keep whatever type arrived (JSON values, ints, Booleans), so most reads go
	 * through toString and StringUtils.toInt.
	 */
	private HashMap<String, Object> deviceStatu;

	private MyGridView gv_model;
	private Gvadapter adapter;
	private TextView tv_showcommon;
	private ImageView iv_water;
	private TextView tv_showdate;
	private TextView tv_showmodelname;
	private TextView tv_showintroduce;
	private ImageView mback;
	private LinearLayout Line_date;
	private RelativeLayout Rela_model;
	private ProgressDialog progressDialog;
	/**
	 * The six tile maps built by initlist and shared with Gvadapter. The list index is the tile
	 * position, and "on" equal to 1 highlights that tile.
	 */
	private LinkedList<Map<String, Object>> list;

	/**
	 * Timer thread started by startsRunable. Only one is kept, because a new tap interrupts the
	 * previous one before starting another.
	 */
	private Thread thread;

	/**
	 * strs[i] and imgs[i] form tile i. Index 4 has an empty label, which is why getView hides the
	 * text and centers the icon at position 4.
	 */
	private String[] strs = { "预约", "即热", "功率", "智能", "", "抑菌" };
	private int[] imgs = { R.mipmap.model_settime, R.mipmap.model_quickemp, R.mipmap.model_kw, R.mipmap.model_wealthy,
			R.mipmap.model_eco, R.mipmap.model_stopgerm };
	/**
	 * While this is false, UPDATE_UI messages are dropped, so tiles lit by a tap are not redrawn
	 * from device data. Taps on tiles 1 to 5 set it false; the TIME message or a tap on tile 0
	 * sets it back to true.
	 */
	private boolean endtime = true;
	private boolean status = true;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model);
		deviceStatu = new HashMap<String, Object>();
		// The launcher passes deviceValues as a list whose first element is itself a list of maps.
		// Its first map becomes deviceStatu, the same shape initMornig and the tile click handler
		// build. Without extras, deviceStatu stays an empty map and no tile is lit.
		Bundle bd = getIntent().getExtras();

		if (null != bd) {
			final ArrayList lists = bd.getParcelableArrayList("deviceValues");
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) lists.get(0);
			deviceStatu = list.get(0);
		}
		Rela_model = (RelativeLayout) findViewById(R.id.Rela_model);
		gv_model = (MyGridView) findViewById(R.id.gv_model);
		tv_showcommon = (TextView) findViewById(R.id.tv_showcommon);
		iv_water = (ImageView) findViewById(R.id.iv_water);
		tv_showdate = (TextView) findViewById(R.id.tv_showdate);
		tv_showmodelname = (TextView) findViewById(R.id.tv_showmodelname);
		tv_showintroduce = (TextView) findViewById(R.id.tv_showintroduce);
		mback = (ImageView) findViewById(R.id.btn_model_ivback);
		Line_date = (LinearLayout) findViewById(R.id.Line_date);
		iv_btn_morning = (ImageView) findViewById(R.id.iv_btn_morning);
		iv_btn_afternoon = (ImageView) findViewById(R.id.iv_btn_afternoon);

		iv_btn_morning.setOnClickListener(this);
		iv_btn_afternoon.setOnClickListener(this);
		mback.setOnClickListener(this);

		// The cast holds because initlist builds a LinkedList.
		list = (LinkedList<Map<String, Object>>) initlist();

		// Mode codes map to tiles as follows: 10, 11 and 12 to tile 0 (morning, afternoon or both
		// reservation images lit), 13 to tile 5, 14 to 1, 15 to 3, 16 to 4 and 17 to 2. updateUI
		// repeats this table, and the click handler sends 13, 15, 16 and 17 for tiles 5, 3, 4 and
		// 2. An unlisted code lights no tile.
		if (deviceStatu.get("function_mode") != null) {

			int mode = StringUtils.toInt(deviceStatu.get("function_mode").toString());
			// Both reservation images start off, so only the cases below turn one on.
			iv_btn_morning.setImageResource(R.mipmap.morningdate);
			iv_btn_afternoon.setImageResource(R.mipmap.afternoondate);
			switch (mode) {
			// 预约
			case 10:
				list.get(0).put("on", 1);
				iv_btn_morning.setImageResource(R.mipmap.morningdate2);
				isdate(true);
				isshow(false);
				isintorduce(false);
				break;
			case 11:
				list.get(0).put("on", 1);
				iv_btn_afternoon.setImageResource(R.mipmap.afternoondate2);
				isdate(true);
				isshow(false);
				isintorduce(false);
				break;
			case 12:
				list.get(0).put("on", 1);
				iv_btn_morning.setImageResource(R.mipmap.morningdate2);
				iv_btn_afternoon.setImageResource(R.mipmap.afternoondate2);
				isdate(true);
				isshow(false);
				isintorduce(false);
				break;
			// 抑菌
			case 13:
				list.get(5).put("on", 1);
				isdate(false);
				isshow(false);
				isintorduce(true);
				break;
			// 即热
			case 14:
				list.get(1).put("on", 1);
				isdate(false);
				isshow(true);
				isintorduce(false);
				break;
			// 财富
			case 15:
				list.get(3).put("on", 1);
				isdate(false);
				isshow(true);
				isintorduce(false);
				break;
			// 节能
			case 16:
				list.get(4).put("on", 1);
				isdate(false);
				isshow(true);
				isintorduce(false);
				break;
			// 功率
			case 17:
				list.get(2).put("on", 1);
				isdate(false);
				isshow(true);
				isintorduce(false);
				break;
			}
		}
		// The adapter shares this list, so later put calls followed by notifyDataSetChanged redraw
		// the grid.
		adapter = new Gvadapter(list);
		gv_model.setAdapter(adapter);
		Rela_model.setBackgroundResource(R.mipmap.bg_model);
		// initData has to run before any handler message arrives, because handleMessage calls
		// closeDialog on the dialog it creates.
		initData();
	}

	private void initData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("读取设备中…");
	}

	private void showDialog() {
		progressDialog.show();
	}

	private void closeDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
		// Result 0 carries data and -7 marks a closed command link; any other value is reported as
		// a failure. Each outcome is posted to handler, which does the UI work.
		Log.i("didReceiveData", result + "");
		if (result == 0) {
			Log.i("didReceiveData", dataMap.toString());
			if (dataMap.get("data") != null) {
				Log.i("info", (String) dataMap.get("data"));
				// Only the "data" entry is forwarded; showDataInUI parses its string later.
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
		} else if (result == -7) {// cmd 断开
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
	 * Message codes are the ordinals of these constants, and handleMessage turns msg.what back
	 * into a constant with values(). Any what outside 0 to 4 would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private enum handler_key {
		RESP, UPDATE_UI, FAIL, CONNECTION_CLOSED, TIME
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, TIME included, dismisses the progress dialog if it is showing.
			closeDialog();
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case RESP:
				String data = msg.obj.toString();
				try {
					showDataInUI(data);
				} catch (JSONException e) {
					ToastUtils.showShort(ModelActivity.this, "发生错误");
					e.printStackTrace();
				}
				break;
			case UPDATE_UI:
				// This is skipped while a tap's five-second window is open. deviceStatu already
				// holds the new values from showDataInUI, so the first UPDATE_UI handled after
				// TIME shows them.
				if (endtime) {
					updateUI();
				}
				break;
			case FAIL:
				ToastUtils.showShort(ModelActivity.this, "发生错误");
				break;
			case CONNECTION_CLOSED:
				ToastUtils.showShort(ModelActivity.this, "连接已断开");
				break;
			// The timer posts this five seconds after the last tile tap. It only reopens redrawing
			// and does not redraw by itself.
			case TIME:
				endtime = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Redraws the grid and the reservation images from deviceStatu. It acts only when
	 * function_power reads "true"; otherwise it shows the powered-off toast and leaves the tiles
	 * as they were.
	 */
	@SuppressLint("NewApi")
	private void updateUI() {

		Log.i("FUNCTION_POWER", deviceStatu.get("function_power").toString() + "");
		if ("true".equals(deviceStatu.get("function_power").toString())) {
			if (deviceStatu.get("function_mode") != null) {

				int mode = StringUtils.toInt(deviceStatu.get("function_mode").toString());
				Log.i("mode", mode + "");
				// Every tile is cleared first, so exactly one tile ends up lit, or none for an
				// unknown mode.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).put("on", 0);
				}
				iv_btn_morning.setImageResource(R.mipmap.morningdate);
				iv_btn_afternoon.setImageResource(R.mipmap.afternoondate);
				// These casts expect Boolean values under reserve_enable1 and reserve_enable2,
				// which is what initMornig, initAfternoon and JSON booleans store.
				if ((boolean) deviceStatu.get("reserve_enable1")) {
					iv_btn_morning.setImageResource(R.mipmap.morningdate2);
				}
				if ((boolean) deviceStatu.get("reserve_enable2")) {
					iv_btn_afternoon.setImageResource(R.mipmap.afternoondate2);
				}
				// The mode can force a reservation image on even when its enable flag is false.
				// For example, mode 12 lights both.
				switch (mode) {
				// 预约
				case 10:
					list.get(0).put("on", 1);
					iv_btn_morning.setImageResource(R.mipmap.morningdate2);
					isdate(true);
					isshow(false);
					isintorduce(false);
					adapter.notifyDataSetChanged();
					break;
				case 11:
					list.get(0).put("on", 1);
					iv_btn_afternoon.setImageResource(R.mipmap.afternoondate2);
					isdate(true);
					isshow(false);
					isintorduce(false);
					adapter.notifyDataSetChanged();
					break;
				case 12:
					list.get(0).put("on", 1);
					iv_btn_morning.setImageResource(R.mipmap.morningdate2);
					iv_btn_afternoon.setImageResource(R.mipmap.afternoondate2);
					isdate(true);
					isshow(false);
					isintorduce(false);
					adapter.notifyDataSetChanged();
					break;
				// 抑菌
				case 13:
					list.get(5).put("on", 1);
					isdate(false);
					isshow(false);
					isintorduce(true);
					adapter.notifyDataSetChanged();
					break;
				// 即热
				case 14:
					list.get(1).put("on", 1);
					isdate(false);
					isshow(true);
					isintorduce(false);
					adapter.notifyDataSetChanged();
					break;
				// 智能
				case 15:
					list.get(3).put("on", 1);
					isdate(false);
					isshow(true);
					isintorduce(false);
					adapter.notifyDataSetChanged();
					break;
				// 节能
				case 16:
					list.get(4).put("on", 1);
					isdate(false);
					isshow(true);
					isintorduce(false);
					adapter.notifyDataSetChanged();
					break;
				// 功率
				case 17:
					list.get(2).put("on", 1);
					isdate(false);
					isshow(true);
					isintorduce(false);
					adapter.notifyDataSetChanged();
					break;
				// An unknown mode still redraws, leaving every tile off after the clearing loop.
				default:
					adapter.notifyDataSetChanged();
					break;
				}
			}

		} else {
			ToastUtils.showShort(ModelActivity.this, "设备已经关机");
		}

	}

	/**
	 * Merges every field of each nested JSON object into deviceStatu, skipping the top-level cmd,
	 * qos, seq and version keys. Example: {"cmd":4,"a":{"function_mode":14,"hot_temp":45}} stores
	 * function_mode 14 and hot_temp 45, and the UPDATE_UI that follows lights tile 1. A top-level
	 * key that is not an object throws JSONException, which handleMessage turns into the error
	 * toast. Fields merged before the throw stay, and no UPDATE_UI is posted.
	 */
	private void showDataInUI(String data) throws JSONException {
		Log.i("revjson", data);
		JSONObject receive = new JSONObject(data);
		Iterator<?> keys = receive.keys();
		while (keys.hasNext()) {
			String action = keys.next().toString();
			if (action.equals("cmd") || action.equals("qos") || action.equals("seq") || action.equals("version")) {
				continue;
			}
			JSONObject params = receive.getJSONObject(action);
			Iterator<?> it_params = params.keys();
			while (it_params.hasNext()) {
				String param = it_params.next().toString();
				Object value = params.get(param);
				deviceStatu.put(param, value);
			}
		}
		Message msg = new Message();
		msg.obj = data;
		msg.what = handler_key.UPDATE_UI.ordinal();
		handler.sendMessage(msg);
	}

	/**
	 * Handles a tap on the morning reservation button. With no stored temperature or hour, it
	 * opens EntureActivity. With a stored time, reserve_hour1 plus reserve_minute1 above 0 toggles
	 * the slot: if the slot is on, it is switched off with value 0; if off, it is switched on with
	 * value 1, tile 0 is lit and the editor opens. Example: 7:30 gives 37 > 0 and toggles, while
	 * 0:00 gives 0 and only opens the editor.
	 */
	private void initMornig() {
		// Wraps deviceStatu in the same nested list shape that onCreate unpacks, so the child
		// screen gets the current state under deviceValues.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(deviceStatu);
		ArrayList bundlelist = new ArrayList();
		bundlelist.add(list);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("deviceValues", bundlelist);
		if (deviceStatu.get("reserve_seting1") == null || deviceStatu.get("reserve_hour1") == null) {
			Intent intent = new Intent(ModelActivity.this, EntureActivity.class);
			// The DATE extra "晨约" marks the morning slot. onActivityResult picks slot 1 or 2 from
			// the returned mornOrAfter, not from this extra.
			intent.putExtra("DATE", "晨约");
			intent.putExtras(bundle);
			startActivityForResult(intent, MODE_REQUEST_CODE);
		} else {
			if (StringUtils.toInt(deviceStatu.get("reserve_hour1").toString())
					+ StringUtils.toInt(deviceStatu.get("reserve_minute1").toString()) > 0) {
				if ("true".equals(deviceStatu.get("reserve_enable1").toString())) {
					mCenter.cRESERVE_ENABLE1(mXpgWifiDevice, 0);
					// deviceStatu is updated locally at once, so a second tap toggles back without
					// waiting for device data.
					deviceStatu.put("reserve_enable1", false);
					iv_btn_morning.setImageResource(R.mipmap.morningdate);
				} else {
					deviceStatu.put("reserve_enable1", true);
					mCenter.cRESERVE_ENABLE1(mXpgWifiDevice, 1);
					iv_btn_morning.setImageResource(R.mipmap.morningdate2);
					updateLight(0);
					Intent intent = new Intent(ModelActivity.this, EntureActivity.class);
					intent.putExtra("DATE", "晨约");
					intent.putExtras(bundle);
					startActivityForResult(intent, MODE_REQUEST_CODE);
				}
			} else {
				Intent intent = new Intent(ModelActivity.this, EntureActivity.class);
				intent.putExtra("DATE", "晨约");
				intent.putExtras(bundle);
				startActivityForResult(intent, MODE_REQUEST_CODE);
			}
		}
	}

	/**
	 * Follows the same flow as initMornig for the afternoon slot, using the keys ending in 2,
	 * cRESERVE_ENABLE2 and DATE "午后".
	 */
	private void initAfternoon() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(deviceStatu);
		ArrayList bundlelist = new ArrayList();
		bundlelist.add(list);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("deviceValues", bundlelist);

		if (deviceStatu.get("reserve_seting2") == null || deviceStatu.get("reserve_hour2") == null) {

			Intent intent1 = new Intent(ModelActivity.this, EntureActivity.class);
			intent1.putExtra("DATE", "午后");
			intent1.putExtras(bundle);
			startActivityForResult(intent1, MODE_REQUEST_CODE);
		} else {
			if (StringUtils.toInt(deviceStatu.get("reserve_hour2").toString())
					+ StringUtils.toInt(deviceStatu.get("reserve_minute2").toString()) > 0) {
				if ("true".equals(deviceStatu.get("reserve_enable2").toString())) {
					mCenter.cRESERVE_ENABLE2(mXpgWifiDevice, 0);
					deviceStatu.put("reserve_enable2", false);
					iv_btn_afternoon.setImageResource(R.mipmap.afternoondate);
				} else {
					mCenter.cRESERVE_ENABLE2(mXpgWifiDevice, 1);
					deviceStatu.put("reserve_enable2", true);
					iv_btn_afternoon.setImageResource(R.mipmap.afternoondate2);
					updateLight(0);
					Intent intent2 = new Intent(ModelActivity.this, EntureActivity.class);
					intent2.putExtra("DATE", "午后");
					intent2.putExtras(bundle);
					startActivityForResult(intent2, MODE_REQUEST_CODE);
				}
			} else {
				Intent intent2 = new Intent(ModelActivity.this, EntureActivity.class);
				intent2.putExtra("DATE", "午后");
				intent2.putExtras(bundle);
				startActivityForResult(intent2, MODE_REQUEST_CODE);
			}
		}
	}

	/**
	 * Handles the back button and the two reservation buttons. Tile taps have their own listeners,
	 * set in getView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_model_ivback:
			finish();
			break;
		case R.id.iv_btn_morning:
			initMornig();

			break;
		case R.id.iv_btn_afternoon:
			initAfternoon();
			break;
		}
	}

	/**
	 * Holds one grid cell's views and is stored as the view's tag, so recycled cells skip
	 * findViewById.
	 */
	class Viewholder {
		ImageView iv;
		TextView tv;
		RelativeLayout re;
	}

	/**
	 * Adapter over the shared tile list. It also holds the tap logic and the timer with its start
	 * and stop, which reach the outer fields deviceStatu, thread and endtime.
	 */
	private class Gvadapter extends BaseAdapter {
		private LinkedList<Map<String, Object>> list;

		public Gvadapter(LinkedList<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			View view;
			Viewholder viewholder;
			boolean on;

			if (convertview == null) {
				view = getLayoutInflater().inflate(R.layout.item_model, null, false);
				viewholder = new Viewholder();
				viewholder.iv = (ImageView) view.findViewById(R.id.iv_modelitem);
				viewholder.tv = (TextView) view.findViewById(R.id.tv_modelitem);
				viewholder.re = (RelativeLayout) view.findViewById(R.id.Relabtn_model_item);
				view.setTag(viewholder);
			} else {
				view = convertview;
				viewholder = (Viewholder) view.getTag();
			}

			// Cells are recycled, so other positions must remove the centering rule and show the
			// label again. Otherwise a cell reused from position 4 would keep its icon centered
			// and its label hidden. addRule with 0 clears the rule.
			if (position == 4) {
				viewholder.tv.setVisibility(View.GONE);
				RelativeLayout.LayoutParams parmes = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
				parmes.addRule(RelativeLayout.CENTER_IN_PARENT);
				viewholder.iv.setLayoutParams(parmes);
			} else {
				viewholder.tv.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams parmes = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
				parmes.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				viewholder.iv.setLayoutParams(parmes);
			}
			viewholder.iv.setImageResource((Integer) list.get(position).get("img"));
			viewholder.tv.setText((String) list.get(position).get("tv"));

			// "on" holds an int put by initlist, updateLight or updateUI, so it is read through
			// toString and compared with 1.
			on = (StringUtils.toInt(list.get(position).get("on").toString()) == 1);

			if (on) {
				viewholder.re.setBackgroundResource(R.drawable.selector_modelbtnon);
			} else {
				viewholder.re.setBackgroundResource(R.drawable.selector_modelbtn);
			}
			// A new listener is set on each bind and captures this cell's position.
			viewholder.re.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Builds the same nested deviceValues bundle as initMornig from the current
					// deviceStatu on each tap.
					List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					list.add(deviceStatu);
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(list);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("deviceValues", bundlelist);
					switch (position) {
					// Tile 0 only reveals the reservation panel. It sends nothing and reopens
					// device redraws at once.
					case 0:
						isdate(true);
						isshow(false);
						isintorduce(false);
						endtime = true;
						break;
					case 1:
						isdate(false);
						isshow(true);
						isintorduce(false);
						// Tiles 1 to 4 share a pattern. When the stored setting for that mode is
						// above 0, the command is sent and the tile lit before the setting screen
						// opens. When the setting is missing or 0, only the screen opens, and its
						// result later fills the setting through onActivityResult. Example:
						// hot_temp 45 sends cHOT_TEMP and lights tile 1, while hot_temp 0 just
						// opens QuickActivity.
						if (deviceStatu.get("hot_temp") != null) {
							if (StringUtils.toInt(deviceStatu.get("hot_temp").toString()) > 0) {
								// Unlike tiles 2, 3, 4 and 5, tile 1 sends cHOT_TEMP rather than a
								// function mode and does not write function_mode locally.
								mCenter.cHOT_TEMP(mXpgWifiDevice);
								updateLight(1);
								Intent intent1 = new Intent(ModelActivity.this, QuickActivity.class);
								intent1.putExtras(bundle);
								startActivityForResult(intent1, MODE_REQUEST_CODE);
							} else {
								Intent intent1 = new Intent(ModelActivity.this, QuickActivity.class);
								intent1.putExtras(bundle);
								startActivityForResult(intent1, MODE_REQUEST_CODE);
							}
						} else {
							Intent intent1 = new Intent(ModelActivity.this, QuickActivity.class);
							intent1.putExtras(bundle);
							startActivityForResult(intent1, MODE_REQUEST_CODE);
						}
						// Opens the five-second window during which UPDATE_UI is ignored.
						endtime = false;
						startsRunable();
						break;
					case 2:
						isdate(false);
						isshow(true);
						isintorduce(false);
						if (deviceStatu.get("reserve_seting3") != null) {
							if (StringUtils.toInt(deviceStatu.get("reserve_seting3").toString()) > 0) {
								// updateUI and onCreate map code 17 back to tile 2. Storing it
								// locally keeps deviceStatu in step with the lit tile before the
								// device replies.
								mCenter.cFUNCTION_MODE(mXpgWifiDevice, 17);
								deviceStatu.put("function_mode", 17);
								updateLight(2);
								Intent intent2 = new Intent(ModelActivity.this, KwActivity.class);
								intent2.putExtras(bundle);
								startActivityForResult(intent2, MODE_REQUEST_CODE);
							} else {
								Intent intent2 = new Intent(ModelActivity.this, KwActivity.class);
								intent2.putExtras(bundle);
								startActivityForResult(intent2, MODE_REQUEST_CODE);
							}
						} else {
							Intent intent2 = new Intent(ModelActivity.this, KwActivity.class);
							intent2.putExtras(bundle);
							startActivityForResult(intent2, MODE_REQUEST_CODE);
						}
						endtime = false;
						startsRunable();
						break;
					case 3:
						isdate(false);
						isshow(true);
						isintorduce(false);
						if (deviceStatu.get("night_temp") != null) {
							if (StringUtils.toInt(deviceStatu.get("night_temp").toString()) > 0) {
								// updateUI and onCreate map code 15 back to tile 3.
								mCenter.cFUNCTION_MODE(mXpgWifiDevice, 15);
								deviceStatu.put("function_mode", 15);
								updateLight(3);
								Intent intent3 = new Intent(ModelActivity.this, WealthyActivity.class);
								intent3.putExtras(bundle);
								startActivityForResult(intent3, MODE_REQUEST_CODE);
							} else {
								Intent intent3 = new Intent(ModelActivity.this, WealthyActivity.class);
								intent3.putExtras(bundle);
								startActivityForResult(intent3, MODE_REQUEST_CODE);
							}
						} else {
							Intent intent3 = new Intent(ModelActivity.this, WealthyActivity.class);
							intent3.putExtras(bundle);
							startActivityForResult(intent3, MODE_REQUEST_CODE);
						}
						endtime = false;
						startsRunable();
						break;
					case 4:
						isdate(false);
						isshow(true);
						isintorduce(false);
						if (deviceStatu.get("reserve_seting4") != null) {
							if (StringUtils.toInt(deviceStatu.get("reserve_seting4").toString()) > 0) {
								// updateUI and onCreate map code 16 back to tile 4.
								mCenter.cFUNCTION_MODE(mXpgWifiDevice, 16);
								deviceStatu.put("function_mode", 16);
								updateLight(4);
								Intent intent4 = new Intent(ModelActivity.this, EcoActivity.class);
								intent4.putExtras(bundle);
								startActivityForResult(intent4, MODE_REQUEST_CODE);
							} else {
								Intent intent4 = new Intent(ModelActivity.this, EcoActivity.class);
								intent4.putExtras(bundle);
								startActivityForResult(intent4, MODE_REQUEST_CODE);
							}
						} else {
							Intent intent4 = new Intent(ModelActivity.this, EcoActivity.class);
							intent4.putExtras(bundle);
							startActivityForResult(intent4, MODE_REQUEST_CODE);
						}
						endtime = false;
						startsRunable();
						break;
					case 5:
						isdate(false);
						isshow(false);
						isintorduce(true);
						// Tile 5 has no setting screen: it shows its description and sends mode 13
						// at once.
						tv_showmodelname.setText("抑菌模式：");
						tv_showintroduce.setText("此模式为一次性加热模式，系统自动在固定的温度段进行加热保温，最终达到高温抑菌的效果。");
						mCenter.cFUNCTION_MODE(mXpgWifiDevice, 13);
						deviceStatu.put("function_mode", 13);
						updateLight(5);
						endtime = false;
						startsRunable();
						break;
					}
				}

			});

			return view;
		}

		/**
		 * Sleeps 5 s and then posts TIME. It then interrupts its own thread, not the field thread
		 * that a later tap may have replaced, so the loop ends after a single pass.
		 */
		private Runnable timer = new Runnable() {

			@Override
			public void run() {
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
		 * Restarts the five-second window. Any running timer is interrupted first, so only the
		 * latest tap's timer posts TIME. Example: taps at 0 s and 3 s give a single TIME at about
		 * 8 s.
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
		 * Clearing the field lets startsRunable create a fresh Thread, because a Thread cannot be
		 * started twice.
		 */
		public void stopRunable() {
			if (thread != null) {
				thread.interrupt();
				thread = null;
			}
		}
	}

	/**
	 * Shows or hides the reservation panel, its label and its date row together; only tile 0 and
	 * modes 10 to 12 show it.
	 */
	private void isdate(boolean tag) {
		if (tag) {
			tv_showdate.setVisibility(View.VISIBLE);
			Line_date.setVisibility(View.VISIBLE);
		} else {
			tv_showdate.setVisibility(View.GONE);
			Line_date.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides the common text and the water image together; tiles 1 to 4 and modes 14 to 17
	 * show them.
	 */
	private void isshow(boolean tag) {
		if (tag) {
			tv_showcommon.setVisibility(View.VISIBLE);
			iv_water.setVisibility(View.VISIBLE);
		} else {
			tv_showcommon.setVisibility(View.GONE);
			iv_water.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides the mode name and description together; only tile 5 and mode 13 show them.
	 */
	private void isintorduce(boolean tag) {
		if (tag) {
			tv_showmodelname.setVisibility(View.VISIBLE);
			tv_showintroduce.setVisibility(View.VISIBLE);
		} else {
			tv_showmodelname.setVisibility(View.GONE);
			tv_showintroduce.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the six tile maps with every "on" at 0, which requires strs and imgs to have at least
	 * six entries.
	 */
	private List<Map<String, Object>> initlist() {
		LinkedList<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
		for (int i = 0; i < 6; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv", strs[i]);
			map.put("img", imgs[i]);
			map.put("on", 0);
			list.add(map);
		}
		return list;
	}

	/**
	 * Lights exactly one tile and redraws. postion must be 0 to 5, or list.get throws.
	 */
	private void updateLight(int postion) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("on", 0);
		}
		list.get(postion).put("on", 1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Requests fresh status each time the screen comes to the front, which includes coming back
	 * from a child setting screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mCenter != null && mXpgWifiDevice != null) {
			mCenter.cGetStatus(mXpgWifiDevice);
		}
	}

	/**
	 * Copies the child screen's chosen values into deviceStatu, so the next tap on that tile finds
	 * a setting above 0 and sends the mode. Result codes outside 1 to 5, such as a cancelled
	 * screen's 0, change nothing, and missing extras read as 0. Example: KwActivity returning val
	 * 3 stores reserve_seting3 = 3, so the next tap on tile 2 sends mode 17.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MODE_REQUEST_CODE) {
			switch (resultCode) {
			// 预约模式
			case MODE_RESPONSE_ENTURE: {
				int hour = data.getIntExtra("hour", 0);
				int minite = data.getIntExtra("minute", 0);
				int temp = data.getIntExtra("temp", 0);
				int mornOrAfter = data.getIntExtra("mornOrAfter", 0);
				// mornOrAfter 0 fills slot 1 (reserve_hour1 and the other 1 keys); any other value
				// fills slot 2. The stored hour and minute feed the sum test in initMornig and
				// initAfternoon.
				if (mornOrAfter == 0) {
					deviceStatu.put("reserve_hour1", hour);
					deviceStatu.put("reserve_minute1", minite);
					deviceStatu.put("reserve_seting1", temp);
				} else {
					deviceStatu.put("reserve_hour2", hour);
					deviceStatu.put("reserve_minute2", minite);
					deviceStatu.put("reserve_seting2", temp);
				}
			}
				break;
			// 即热模式
			case MODE_RESPONSE_QUICK: {
				int temp = data.getIntExtra("val", 0);
				deviceStatu.put("hot_temp", temp);
			}
				break;
			// 功率模式
			case MODE_RESPONSE_KW: {
				int kw = data.getIntExtra("val", 0);
				int standard_temp = data.getIntExtra("temp", 0);
				deviceStatu.put("reserve_seting3", kw);
				deviceStatu.put("standard_temp", standard_temp);
			}
				break;
			// 财富模式
			case MODE_RESPONSE_WEALTHY: {
				int night_temp = data.getIntExtra("temp", 0);
				deviceStatu.put("night_temp", night_temp);
			}
				break;
			// 节能模式
			case MODE_RESPONSE_ECO: {
				int kw = data.getIntExtra("kw", 0);
				deviceStatu.put("reserve_seting4", kw);
			}
				break;
			}
		}
	}

}
