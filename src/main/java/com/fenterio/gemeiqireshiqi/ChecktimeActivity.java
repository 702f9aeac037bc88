/*
 * Shows the time held by the device as four digit images and can set the device clock to the
 * phone's current hour and minute. onCreate asks for the device status at once and schedules a
 * QUERY message that asks again every 10 seconds. Replies reach didReceiveData, which turns them
 * into handler messages so the UI work runs in handleMessage. For a RESP message, showDataInUI
 * merges the JSON into deviceStatu and redraws the digits. onDestroy removes the pending QUERY,
 * which ends the polling.
 */
package com.fenterio.gemeiqireshiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.utils.DateUtil;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChecktimeActivity extends BaseActivity implements View.OnClickListener {
	//定时时间数字图片
	private int[] num = new int[] { R.mipmap.p_0,
			R.mipmap.p_1, R.mipmap.p_2, R.mipmap.p_3,
			R.mipmap.p_4, R.mipmap.p_5, R.mipmap.p_6,
			R.mipmap.p_7, R.mipmap.p_8, R.mipmap.p_9 };

	/**
	 * msg.what carries a constant's ordinal, and handleMessage reads it back with
	 * values()[msg.what]. Every message sent to the handler must therefore use an ordinal of this
	 * enum.
	 */
	private enum handler_key {

        //接收到消息
		RESP,

        //更新界面
		UPDATE_UI,

        //接收数据失败
		FAIL,

        //设备连接已经断开
		CONNECTION_CLOSED,

        //跟设备主动交互
		QUERY
	}


	private ImageView mtime1, mtime2, mtime3, mtime4, btn_checktime_ivback;
	private Button btn_checktime;

	/**
	 * Params from each reply are merged in here and never removed, so a key keeps its last
	 * reported value until a newer reply overwrites it.
	 */
	private HashMap<String, Object> deviceStatu;

	private TextView tv_timeshowinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checktime);

		mtime1 = (ImageView) this.findViewById(R.id.iv_time_first);
		mtime2 = (ImageView) this.findViewById(R.id.iv_time_second);
		// mtime1 and mtime2 show the tens and ones of the hour. mtime3 and mtime4 show the tens
		// and ones of the minute.
		mtime3 = (ImageView) this.findViewById(R.id.iv_time_fourth);
		mtime4 = (ImageView) this.findViewById(R.id.iv_time_fiveth);

		btn_checktime_ivback = (ImageView) this.findViewById(R.id.btn_checktime_ivback);
		btn_checktime = (Button) this.findViewById(R.id.btn_checktime);

		tv_timeshowinfo = (TextView) this.findViewById(R.id.tv_timeshowinfo);
        tv_timeshowinfo.getBackground().setAlpha(100);

		btn_checktime_ivback.setOnClickListener(this);
		btn_checktime.setOnClickListener(this);

		deviceStatu = new HashMap<String, Object>();

        //发送cGetStatus命令给机器
		mCenter.cGetStatus(mXpgWifiDevice);

        // The first repeat poll runs 10 seconds after the screen opens. The QUERY case then
        // schedules each following poll.
        handler.sendEmptyMessageDelayed(handler_key.QUERY.ordinal(), 10 * 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_checktime_ivback:
			finish();
			break;
		case R.id.btn_checktime:
			save();

			break;
		default:
			break;
		}

	}
    /**
     * 发送当前的时间给机器
     */
	private void save() {
    	// The hour and minute come from the phone's clock at the moment of the tap. The short fade
    	// from full to half opacity is the only visible feedback, and because fillAfter is not
    	// set, the button returns to full opacity afterwards.
    	int hour = DateUtil.getCurrentHour();
    	int minute = DateUtil.getCurrentMin();
    	Log.i("hour",""+hour);
    	Log.i("minute",""+minute);
    	mCenter.cTIME(mXpgWifiDevice, hour, minute);
		AlphaAnimation anim = new AlphaAnimation(1, 0.5f);
		anim.setDuration(200);
		btn_checktime.startAnimation(anim);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void didReceiveData(XPGWifiDevice device,
                                  ConcurrentHashMap<String, Object> dataMap, int result) {
		Log.i("didReceiveData", "" + result);
		// Result 0 means data arrived, -7 means the connection closed, and any other code is
		// reported as a failure. Only the "data" entry is passed on, as a RESP message whose obj
		// is the raw JSON.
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
		}
		else {
			Message msg = new Message();
			msg.what = handler_key.FAIL.ordinal();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Top-level keys other than cmd, qos, seq and version must hold JSON objects; their inner
	 * params are copied flat into deviceStatu. A non-object value makes getJSONObject throw
	 * JSONException, which the RESP case reports with a toast.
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
		if (deviceStatu.get("function_hour")!= null)
		{
			// The value is split into two digits. For example, 14 gives tens 1 and ones 4, and 7
			// gives tens 0 and ones 7. The split is valid only for 0 to 99, because other values
			// index past num.
			int h = StringUtils.toInt(deviceStatu.get("function_hour").toString());
			int hshi = 0;
			int hge = h;
			if (h > 9) {
				hshi = (int) Math.floor(h / 10);
				hge = h - (hshi * 10);
			}

			mtime1.setImageResource(num[hshi]);
			mtime2.setImageResource(num[hge]);
		}

		if (deviceStatu.get("function_minute")!= null) {
			// The minute is split the same way. For example, 45 gives tens 4 and ones 5.
			int min = StringUtils.toInt(deviceStatu.get("function_minute").toString());
			int mshi = 0;
			int mge = min;
			if (min > 9) {
				mshi = (int) Math.floor(min / 10);
				mge = min - (mshi * 10);
			}

			mtime3.setImageResource(num[mshi]);
			mtime4.setImageResource(num[mge]);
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
					String data = msg.obj.toString();
					try {
						showDataInUI(data);
					} catch (JSONException e) {
						ToastUtils.showShort(ChecktimeActivity.this,"发生错误");
						e.printStackTrace();
					}
					break;

            // 连接已断开
				case CONNECTION_CLOSED:

					ToastUtils.showShort(ChecktimeActivity.this,"连接已断开");
					break;

            // 出现错误
				case FAIL:
					ToastUtils.showShort(ChecktimeActivity.this, "发生错误");
					break;
				// Each poll's reply comes back through didReceiveData as a RESP message, so the
				// digits refresh about every 10 seconds while this screen exists.
				case QUERY:
					// This re-arms itself every time, so polling continues until onDestroy removes
					// the pending QUERY.
					mCenter.cGetStatus(mXpgWifiDevice);
                    handler.sendEmptyMessageDelayed(handler_key.QUERY.ordinal(), 10 * 1000);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the QUERY first stops the self-rescheduling loop. Without this, polls would
		// keep running after the screen closes.
		handler.removeMessages(handler_key.QUERY.ordinal());
		super.onDestroy();
	}

}
