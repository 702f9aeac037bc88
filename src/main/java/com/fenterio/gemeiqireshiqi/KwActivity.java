/*
 * Lets the user pick a target temperature and one of three modes for the heater, then sends both
 * to the device and returns them to the calling activity. onCreate seeds the picker and the mode
 * buttons from the device status map passed in the launching intent. A mode tap goes through
 * selectedid and records kw. Save calls send, which writes through mCenter, sets result code 3
 * with "val" and "temp" extras and finishes. Device callbacks arrive in didReceiveData and are
 * posted to handler, whose RESP case merges JSON parameters into deviceStatu via showDataInUI and
 * refreshes the same controls.
 */
package com.fenterio.gemeiqireshiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.picker.NumberPicker;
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

public class KwActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout Rela_kw_btn1;
	private NumberPicker numPicker;
	private TextView tv_kw_show;
	private ImageView iv_btn_kw1;
	private ImageView iv_btn_kw2;
	private ImageView iv_btn_kw3;
	private TextView tv_currentname;
	private TextView tv_currentintorduce;
	private ImageView btn_kw_ivback;
	private Button msave;
	private Button mback;
	/**
	 * Mode number sent by send(); it starts at 2 and follows the mode that the status map reports
	 * or that one of the three mode buttons picks.
	 */
	private int kw = 2;
	/**
	 * Labels for picker values 29 to 76, one per value, where index = value - 29: value 50 shows
	 * displayValues[21], which is "50", and the blank first and last entries belong to 29 and 76.
	 */
	private String[] displayValues = { "", "30","31","32","33","34","35","36","37","38","39","40","41","42","43","44","45","46","47","48","49","50","51","52","53","54","55","56","57","58","59","60","61","62","63","64","65","66","67","68","69","70","71","72","73","74","75","" };
	/**
	 * Latest known device parameters by name; replaced by the map from the intent, then updated in
	 * place by showDataInUI.
	 */
	private HashMap<String, Object> deviceStatu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kw);
		numPicker = (NumberPicker) findViewById(R.id.numPicker);
		Rela_kw_btn1 = (RelativeLayout) findViewById(R.id.Rela_kw_btn1);
		iv_btn_kw1 = (ImageView) findViewById(R.id.iv_btn_kw1);
		iv_btn_kw2 = (ImageView) findViewById(R.id.iv_btn_kw2);
		iv_btn_kw3 = (ImageView) findViewById(R.id.iv_btn_kw3);
		tv_kw_show = (TextView) findViewById(R.id.tv_kw_show);
		tv_currentname = (TextView) findViewById(R.id.tv_kwcurrentname);
		tv_currentintorduce = (TextView) findViewById(R.id.tv_kwcurrentintorduce);
		btn_kw_ivback = (ImageView) findViewById(R.id.btn_kw_ivback);
		msave = (Button) findViewById(R.id.btn_kw_save);
		mback = (Button) findViewById(R.id.btn_kw_back);
		// The range keeps one blank slot beyond each end of 30..75 so the wheel can scroll fully
		// to the edge values; the listener below refuses to stay on those blank slots.
		numPicker.setMinValue(29);
		numPicker.setMaxValue(76);
		numPicker.setWrapSelectorWheel(false);
		numPicker.setSelectColor(getResources().getColor(R.color.blue));
		numPicker.setUnSelectColor(getResources().getColor(R.color.blue2));
		numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numPicker.setDisplayedValues(displayValues);
		numPicker.setValue(50);
		numPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			/**
			 * @param picker 选择器控件
			 * @param oldVal 旧值（回调之前）
			 * @param newVal 新值（回调之后）
			 */
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Landing on a blank end slot snaps back: scrolling from 75 to 76 restores 75, so
				// a user change always leaves the picker on 30..75.
				if (newVal == 29 || newVal == 76) {
					picker.setValue(oldVal);
				}
			}

		});

		btn_kw_ivback.setOnClickListener(this);
		msave.setOnClickListener(this);
		mback.setOnClickListener(this);
		iv_btn_kw1.setOnClickListener(this);
		iv_btn_kw2.setOnClickListener(this);
		iv_btn_kw3.setOnClickListener(this);
		deviceStatu = new HashMap<String, Object>();
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// The intent carries a parcelable list whose first element is itself a list of maps;
			// the first map in that inner list becomes the status map.
			ArrayList<Parcelable> getList = b.getParcelableArrayList("deviceValues");
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) getList.get(0);
			deviceStatu = list.get(0);
			if (deviceStatu.get("standard_temp") != null) {
				int temp = StringUtils.toInt(deviceStatu.get("standard_temp").toString());
				// Only values strictly between the blank slots are applied; anything else leaves
				// the default of 50 in place.
				if (temp > 29 && temp < 76) {
					numPicker.setValue(temp);
				}
			}
			if (deviceStatu.get("reserve_seting3") != null) {
				int val = StringUtils.toInt(deviceStatu.get("reserve_seting3").toString());
				// Mode 2 is shown by a yellow background rather than by the selected state that
				// modes 1 and 3 use.
				if (val == 1) {
					iv_btn_kw1.setSelected(true);
					kw = 1;
				} else if (val == 2) {
					iv_btn_kw2.setBackgroundResource(R.color.yellow);
				} else if (val == 3) {
					iv_btn_kw3.setSelected(true);
					kw = 3;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_kw_ivback:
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
		case R.id.btn_kw_save:
			send();
			break;
		case R.id.btn_kw_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the picker and kw, sends them through mCenter.cRESERVE_SETTING3 on mXpgWifiDevice, and
	 * hands the same pair back with result code 3 before closing, without waiting for a device
	 * reply.
	 */
	private void send() {

		int temp = numPicker.getValue();
		int val = kw;
		Log.i("temp", temp + "");
		Log.i("val", val + "");
		mCenter.cRESERVE_SETTING3(mXpgWifiDevice, temp, val);
		Intent data = new Intent();  
        data.putExtra("val", val);  
        data.putExtra("temp", temp);  
        setResult(ModelActivity.MODE_RESPONSE_KW, data); 
		finish();


	}

	@Override
	protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
		Log.i("didReceiveData", result + "");
		// Result 0 is a normal report, -7 is a server disconnect, and any other code counts as a
		// failure; the non-zero cases post a message so the toast is shown by handler.
		if (result == 0) {
			Log.i("didReceiveData", dataMap.toString());

			if (dataMap.get("data") != null) {
				String info = (String) dataMap.get("data");
				Log.i("info", info);
				Message msg = new Message();
				msg.obj = info;
				msg.what = handler_key.RESP.ordinal();
				handler.sendMessage(msg);
			}

			if (dataMap.get("alters") != null) {
			}

			if (dataMap.get("faults") != null) {
			}

			if (dataMap.get("binary") != null) {
			}

		} else if (result == -7) { // 服务器断开事件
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
	 * Created while the activity is constructed on the main thread, so messages are handled there.
	 * msg.what holds a handler_key ordinal, and values()[msg.what] throws for any number outside
	 * the enum.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case RESP: {
				String data = msg.obj.toString();
				try {
					// A JSONException, whether from parsing or from a section that is not an
					// object, ends in the same error toast as FAIL.
					showDataInUI(data);
				} catch (JSONException e) {
					ToastUtils.showShort(KwActivity.this, "发生错误");
					e.printStackTrace();
				}
				break;
			}
			case FAIL:
				ToastUtils.showShort(KwActivity.this, "发生错误");
				break;
			case CONNECTION_CLOSED:
				ToastUtils.showShort(KwActivity.this, "连接已断开");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Parses the reply and skips the envelope keys cmd, qos, seq and version. Every other key is
	 * read as an object whose fields overwrite the same names in deviceStatu. Temperature and mode
	 * are then redrawn from the merged map.
	 */
	private void showDataInUI(String data) throws JSONException {
		Log.i("revjson", data);
		JSONObject receive = new JSONObject(data);
		Iterator actions = receive.keys();
		while (actions.hasNext()) {
			String action = actions.next().toString();
			if (action.equals("cmd") || action.equals("qos") || action.equals("seq") || action.equals("version"))
				continue;

			JSONObject params = receive.getJSONObject(action);
			Iterator it_params = params.keys();

			while (it_params.hasNext()) {
				String param = it_params.next().toString();
				Object value = params.get(param);
				deviceStatu.put(param, value);
			}
		}
		if (deviceStatu.get("standard_temp") != null) {
			numPicker.setValue(StringUtils.toInt(deviceStatu.get("standard_temp").toString()));
		}
		if (deviceStatu.get("reserve_seting3") != null) {
			int val = StringUtils.toInt(deviceStatu.get("reserve_seting3").toString());
			 if (val == 1) {
				iv_btn_kw1.setSelected(true);
				kw = 1;
			} else if (val == 2) {
				iv_btn_kw2.setBackgroundResource(R.color.yellow);
				kw = 2;
			} else if (val == 3) {
				iv_btn_kw3.setSelected(true);
				kw = 3;
			}
		}
	}

	/**
	 * Ordinals double as Message.what codes, so reordering the constants changes which case a
	 * posted message reaches.
	 */
	private enum handler_key {
		RESP, UPDATE_UI, FAIL, CONNECTION_CLOSED
	}

	/**
	 * Clears mode 2's yellow background first, then marks the chosen mode. Any tag other than 1 or
	 * 3 selects mode 2, and modes 1 and 3 are updated on every call so only one mode appears
	 * chosen.
	 */
	private void selectedid(int tag) {
		iv_btn_kw2.setBackgroundResource(R.color.blue);
		if (tag == 1) {
			iv_btn_kw1.setSelected(true);
			iv_btn_kw3.setSelected(false);
		} else if (tag == 3) {
			iv_btn_kw1.setSelected(false);
			iv_btn_kw3.setSelected(true);
		} else {
			iv_btn_kw1.setSelected(false);
			iv_btn_kw3.setSelected(false);
			iv_btn_kw2.setBackgroundResource(R.color.yellow);
		}
	}

}
