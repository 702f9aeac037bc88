/*
 * Shows the device's clock as four digit images and lets the user send the phone's hour and minute
 * to the device. onCreate requests the status once and starts a 10-second polling loop through the
 * handler's QUERY message, and onDestroy cancels that loop. didReceiveData, called from the base
 * class, posts successful "data" maps to the handler as RESP. The handler runs showDataInUI on the
 * main thread, which merges each map into deviceStatu and draws function_hour and function_minute.
 * A closed connection shows a toast.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.utils.DateUtil;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ChecktimeActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_checktime;// 校时
	private ImageView btn_checktime_ivback;// 返回
	/**
	 * Index i holds the image for digit i, so any digit used to index it must be 0 to 9.
	 */
	private int[] num = { R.mipmap.p_0, R.mipmap.p_1, R.mipmap.p_2,
			R.mipmap.p_3, R.mipmap.p_4, R.mipmap.p_5, R.mipmap.p_6,
			R.mipmap.p_7, R.mipmap.p_8, R.mipmap.p_9 };
	private ImageView mtime1;
	private ImageView mtime2;
	private ImageView mtime3;
	private ImageView mtime4;
	/**
	 * Keeps the last known value of each key across reports; entries are overwritten but never
	 * removed.
	 */
	private HashMap<String, Object> deviceStatu;// 数据集合
	private TextView tv_timeshowinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checktime);
		mtime1 = (ImageView) findViewById(R.id.iv_time_first);
		mtime2 = (ImageView) findViewById(R.id.iv_time_second);
		// mtime3 and mtime4 hold the minute digits, while mtime1 and mtime2 hold the hour digits.
		mtime3 = (ImageView) findViewById(R.id.iv_time_fourth);
		mtime4 = (ImageView) findViewById(R.id.iv_time_fiveth);
		btn_checktime_ivback = (ImageView) findViewById(R.id.btn_checktime_ivback);
		btn_checktime = (Button) findViewById(R.id.btn_checktime);
		tv_timeshowinfo = (TextView) findViewById(R.id.tv_timeshowinfo);
		tv_timeshowinfo.getBackground().setAlpha(100);

		btn_checktime_ivback.setOnClickListener(this);
		btn_checktime.setOnClickListener(this);
		deviceStatu = new HashMap<String, Object>();
		// The first status request goes out at once; the QUERY loop takes over after 10000 ms.
		mCenter.cGetStatus(mGizWifiDevice);// 首次拿到数据
		handler.sendEmptyMessageDelayed(handler_key.QUERY.ordinal(), 10000);// 10秒后第一次查询机器状态
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_checktime_ivback:// 返回
			finish();
			break;
		case R.id.btn_checktime:// 校时按钮
			save();
			break;
		default:
			break;
		}
	}

	/** 将当前时间发送给设备 */
	private void save() {
		// The hour and minute are taken from DateUtil at the moment of the press and sent together
		// through cTIME.
		int hour = DateUtil.getCurrentHour();
		int minute = DateUtil.getCurrentMin();
		Log.i("hour", hour + "");
		Log.i("minute", minute + "");
		mCenter.cTIME(mGizWifiDevice, hour, minute);

		// 按钮动画
		AlphaAnimation aa = new AlphaAnimation(1, 0.5f);
		aa.setDuration(200);
		btn_checktime.startAnimation(aa);

	}

	/**
	 * 接收到设备数据
	 */
	@Override
	protected void didReceiveData(GizWifiErrorCode result,
			GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
			int sn) {

		Log.i("didReceiveData", result + "===" + dataMap + "====");
		// This callback comes from the SDK. Posting to the handler, which was created with the
		// activity on the main thread, moves the view updates onto that thread.
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			Log.i("didReceiveData", dataMap.toString());
			if (dataMap.get("data") != null) {
				Message msg = new Message();
				msg.obj = dataMap.get("data");
				msg.what = handler_key.RESP.ordinal();
				handler.sendMessage(msg);
			}

			dataMap.get("alters");
			dataMap.get("faults");
			dataMap.get("binary");
		} else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED) {
			Message msg = new Message();
			msg.what = handler_key.CONNECTION_CLOSED.ordinal();
			handler.sendMessage(msg);
		}
	}

	/**
	 * msg.what carries each constant's ordinal, and handleMessage maps it back with
	 * values()[msg.what]. A what outside the range of constants would throw.
	 */
	private enum handler_key {

		RESP, // 收到设备汇报数据
		UPDATE_UI, // 更新界面
		FAIL, // 请求失败
		CONNECTION_CLOSED, // 连接断开
		QUERY // 轮询定时器
	}

	// 网络请求可能是异步的，需要加Handler管理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];

			switch (key) {
			case RESP:
				// This cast needs the "data" entry to be a ConcurrentHashMap; any other type
				// throws ClassCastException here.
				ConcurrentHashMap<String, Object> hashMap = (ConcurrentHashMap<String, Object>) msg.obj;
				showDataInUI(hashMap);// 更新UI显示数据
				break;
			case CONNECTION_CLOSED:
				ToastUtils.showShort(ChecktimeActivity.this, "连接已断开");
				break;
			// Each QUERY sends a status request and schedules the next QUERY 10 seconds later, so
			// polling keeps going until onDestroy removes the pending QUERY.
			case QUERY:
				mCenter.cGetStatus(mGizWifiDevice);// 发送查询命令
				handler.sendEmptyMessageDelayed(handler_key.QUERY.ordinal(), 10000);// 将消息发送到MessageQueue中
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the pending QUERY breaks the self-rescheduling loop; without this, status
		// requests would continue after the activity is gone.
		handler.removeMessages(handler_key.QUERY.ordinal());
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	private void showDataInUI(ConcurrentHashMap<String, Object> data) {
		Log.i("revjson", "===" + data + "====");
		// Whenever at least one key is not one of the four fixed ones, the inner loop copies every
		// key of data, the fixed ones included, into deviceStatu.
		for (String key : data.keySet()) {
			if (key.equals("cmd") || key.equals("qos") || key.equals("seq")
					|| key.equals("version")) {

			} else {
				// 除了前面几个固定属性，其他都是可变数据
				for (String key_sub : data.keySet()) {
					deviceStatu.put(key_sub, data.get(key_sub));
				}
			}
		}
		// 此处我们只取了部分参数，具体参考APP通信协议。
		if (deviceStatu.get("function_hour") != null) {
			// The hour must be 0 to 99 for both digit indexes to be valid. For example, 23 gives
			// hourTens = 2 and a remainder of 3, and 7 gives 0 and 7.
			String timehour = deviceStatu.get("function_hour").toString();
			int intTimeHour = StringUtils.toInt(timehour);
			int hourTens = 0;
			if (intTimeHour > 9) {
				hourTens = (int) Math.floor(intTimeHour / 10);
				intTimeHour = intTimeHour - hourTens * 10;
			}
			mtime1.setImageResource(num[hourTens]);
			mtime2.setImageResource(num[intTimeHour]);
		}

		// Minutes split the same way as hours, for example 59 into tens 5 and ones 9, so the value
		// must be 0 to 99.
		if (deviceStatu.get("function_minute") != null) {
			String timemin = deviceStatu.get("function_minute").toString();
			int intTimeMin = StringUtils.toInt(timemin);
			int minuteTens = 0;
			if (intTimeMin > 9) {
				minuteTens = (int) Math.floor(intTimeMin / 10);
				intTimeMin = intTimeMin - minuteTens * 10;
			}
			mtime3.setImageResource(num[minuteTens]);
			mtime4.setImageResource(num[intTimeMin]);
		}
	}
}
