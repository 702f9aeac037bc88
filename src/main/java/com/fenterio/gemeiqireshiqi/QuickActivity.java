/*
 * Shows a quick-setting screen where the user picks a hot-water temperature from 30 to 75 and
 * sends it to the connected device. onCreate seeds deviceStatu and the picker from the
 * "deviceValues" extra. Save sends the picked value through mCenter and returns it to the caller
 * as the result. Device data reported by the SDK callback is posted to the handler, parsed, merged
 * into deviceStatu and, when it carries hot_temp, shown on the picker.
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

public class QuickActivity extends BaseActivity implements View.OnClickListener {
	private NumberPicker numPicker;
	private TextView tv_currentname;
	private TextView tv_currentintorduce;
	private ImageView btn_quick_ivback;
	private Button msave;
	private Button mback;
	/**
	 * Labels for picker values 29 to 76, found at index value - 29: value 50 shows index 21, "50".
	 * The blank first and last entries only pad the wheel, so the array length (48) must match max
	 * - min + 1.
	 */
	private String[] displayValues = { "", "30", "31", "32", "33", "34", "35",
			"36", "37", "38", "39", "40", "41", "42", "43", "44", "45", "46",
			"47", "48", "49", "50", "51", "52", "53", "54", "55", "56", "57",
			"58", "59", "60", "61", "62", "63", "64", "65", "66", "67", "68",
			"69", "70", "71", "72", "73", "74", "75", "" };
	private HashMap<String, Object> deviceStatu;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick);
		numPicker = (NumberPicker) findViewById(R.id.numPicker);
		tv_currentname = (TextView) findViewById(R.id.tv_currentname);
		tv_currentintorduce = (TextView) findViewById(R.id.tv_currentintorduce);
		btn_quick_ivback = (ImageView) findViewById(R.id.btn_quick_ivback);
		msave = (Button) findViewById(R.id.btn_quick_save);
		mback = (Button) findViewById(R.id.btn_quick_back);
		mback.setOnClickListener(this);
		msave.setOnClickListener(this);
		btn_quick_ivback.setOnClickListener(this);
		// These bounds must stay in step with displayValues; only 30..75 are real temperatures.
		numPicker.setMinValue(29);
		numPicker.setMaxValue(76);
		numPicker.setWrapSelectorWheel(false);
		numPicker.setSelectColor(getResources().getColor(R.color.blue));
		numPicker.setUnSelectColor(getResources().getColor(R.color.blue2));
		numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numPicker.setDisplayedValues(displayValues);
		// Value 50 is the default when no extra or no usable hot_temp arrives.
		numPicker.setValue(50);
		numPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// 29 and 76 are blank padding entries; snap back from them
						if (newVal == 29 || newVal == 76) {
							picker.setValue(oldVal);
						}
					}
				});
		deviceStatu = new HashMap<String, Object>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The extra is expected to be a list whose first element is a list of maps; the first
			// of those maps becomes the device status.
			ArrayList getList = bundle.getParcelableArrayList("deviceValues");
			List<HashMap<String, Object>> lists = (List<HashMap<String, Object>>) getList
					.get(0);
			deviceStatu = lists.get(0);
			if (deviceStatu.get("hot_temp") != null) {
				int temp = StringUtils.toInt(deviceStatu.get("hot_temp")
						.toString());
				// Only 30..75 is applied, so a stored value outside the labelled range leaves the
				// default 50.
				if (temp > 29 && temp < 76) {
					numPicker.setValue(temp);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_quick_ivback: {
			finish();
			break;
		}
		case R.id.btn_quick_save: {
			send();
			break;
		}
		case R.id.btn_quick_back: {
			finish();
			break;
		}
		}
	}

	/**
	 * Reads the picker value, sends it to the device with mXpgWifiDevice from BaseActivity, hands
	 * the same value back and closes the screen without waiting for a device reply.
	 */
	private void send() {
		int val = numPicker.getValue();
		Log.i("val", val + "");
		mCenter.cHOT_TEMP2(mXpgWifiDevice, val);
		Intent intent = new Intent();
		intent.putExtra("val", val);
		// The caller gets the value under "val" with result code MODE_RESPONSE_QUICK.
		setResult(ModelActivity.MODE_RESPONSE_QUICK, intent);
		finish();
	}

	@Override
	protected void didReceiveData(XPGWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int result) {
		Log.i("didReceiveData", result + "");
		// Result 0 carries data, -7 means the connection closed, and any other code is reported as
		// a failure. Each case is posted to the handler, so the UI work runs on the thread that
		// created the activity.
		if (result == 0) {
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
		} else if (result == -7) {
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
	 * The handler uses these ordinals as Message.what, so reordering the constants changes which
	 * case a message reaches.
	 */
	private enum handler_key {
		RESP, UPDATE_UI, FAIL, CONNECTION_CLOSED
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Turns msg.what back into the key; a what outside the enum would throw here.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case RESP: {
				String data = msg.obj.toString();
				try {
					showDataInUI(data);
				} catch (JSONException e) {
					ToastUtils.showShort(QuickActivity.this, "发生错误");
					e.printStackTrace();
				}
			}
				break;
			case FAIL:
				ToastUtils.showShort(QuickActivity.this, "发生错误");
				break;
			case CONNECTION_CLOSED:
				ToastUtils.showShort(QuickActivity.this, "连接已断开");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Parses the JSON, copies every entry of each nested object into deviceStatu and then moves
	 * the picker. With {"cmd":4,"e":{"hot_temp":45}}, hot_temp becomes 45 and the picker shows 45.
	 * A key that is not skipped but holds no JSON object throws JSONException, which the handler
	 * turns into an error toast.
	 */
	private void showDataInUI(String data) throws JSONException {
		Log.i("revjson", data);
		JSONObject receive = new JSONObject(data);
		Iterator actions = receive.keys();
		while (actions.hasNext()) {
			String action = actions.next().toString();
			// These four keys are message metadata, not parameter groups, so their values are not
			// read as objects.
			if (!action.equals("cmd") && !action.equals("qos")
					&& !action.equals("seq") && !action.equals("version")) {
				JSONObject params = receive.getJSONObject(action);
				Iterator it_params = params.keys();
				while (it_params.hasNext()) {
					String param = it_params.next().toString();
					Object value = params.get(param);
					deviceStatu.put(param, value);
				}
			}
		}
		// Runs after the merge, so it can use a hot_temp kept from an earlier message or from the
		// launch extras.
		if (deviceStatu.get("hot_temp") != null) {
			numPicker.setValue(StringUtils.toInt(deviceStatu.get("hot_temp")
					.toString()));
		}
	}
}
