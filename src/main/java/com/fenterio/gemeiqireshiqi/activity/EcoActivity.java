/*
 * Lets the user pick one of three energy-saving levels and send it to the device. The starting
 * level comes from the "deviceValues" extra, read as a nested list whose first inner element is
 * the status map; its reserve_seting4 entry sets kw and the highlight. Icon taps update kw and the
 * highlight through selectedid. Save sends kw with cRESERVE_SETTING4, returns it as extra "kw"
 * with result code 5, and finishes. didReceiveData posts only CONNECTION_CLOSED to the handler;
 * the RESP branch parses a JSON string into deviceStatu.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.annotation.SuppressLint;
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

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EcoActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_currentname;//当前机型
	private TextView tv_currentintorduce;//品牌名
	private ImageView iv_btn_eco1;//节能选择按钮1
	private ImageView iv_btn_eco2;//节能选择按钮2
	private ImageView iv_btn_eco3;//节能选择按钮3
	private RelativeLayout Rela_eco_btn1;
	private Button msave; //保存
	private Button mback; //返回
	private TextView tv_eco_show;
	private ImageView btn_eco_ivback;//返回
	/**
	 * Defaults to 2, the middle level. When no extras arrive, selectedid is not called, so the
	 * buttons show their layout defaults while kw is 2.
	 */
	private int kw=2; //节能选项值
	/**
	 * Replaced by the map taken from the extras, so later puts in showDataInUI write into that
	 * same map object.
	 */
	private HashMap<String, Object> deviceStatu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eco);
		Rela_eco_btn1 = (RelativeLayout) findViewById(R.id.Rela_eco_btn1);
		iv_btn_eco1 = (ImageView) findViewById(R.id.iv_btn_eco1);
		iv_btn_eco2 = (ImageView) findViewById(R.id.iv_btn_eco2);
		iv_btn_eco3 = (ImageView) findViewById(R.id.iv_btn_eco3);
		tv_eco_show = (TextView) findViewById(R.id.tv_eco_show);
		tv_currentname = (TextView) findViewById(R.id.tv_ecocurrentname);
		tv_currentintorduce = (TextView) findViewById(R.id.tv_ecocurrentintorduce);
		btn_eco_ivback = (ImageView) findViewById(R.id.btn_eco_ivback);
		msave = (Button) findViewById(R.id.btn_eco_save);
		mback = (Button) findViewById(R.id.btn_eco_back);
		btn_eco_ivback.setOnClickListener(this);
		msave.setOnClickListener(this);
		mback.setOnClickListener(this);
		iv_btn_eco1.setOnClickListener(this);
		iv_btn_eco2.setOnClickListener(this);
		iv_btn_eco3.setOnClickListener(this);
		// 数据集合
		deviceStatu = new HashMap<String, Object>();

		// 接收数据
		Bundle bunde = this.getIntent().getExtras();
		if (bunde != null) {
			// The extra must be present with this shape: element 0 is a list whose element 0 is
			// the status map. An empty list or a different nesting throws here.
			@SuppressWarnings("unchecked")
			List deviceValues = bunde.getParcelableArrayList("deviceValues");
			deviceStatu = (HashMap<String, Object>) ((List) deviceValues.get(0)).get(0);
			if (deviceStatu.get("reserve_seting4") != null) {
				// For example, "3" sets kw to 3 and selects button 3. Any value other than 1 or 3
				// highlights button 2 through selectedid, while kw keeps the raw value.
				int eco = StringUtils.toInt(deviceStatu.get("reserve_seting4").toString());
				kw = eco;
				selectedid(eco);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.btn_eco_ivback:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	
	/**
	 * 发送控制命令
	 */
	private void send() {
		// 发送控制命令
		Log.i("kw", kw + "");
		// The level is sent to the device first. The same value is then handed back through
		// setResult, so the starting activity can read it in onActivityResult without waiting for
		// a device report.
		mCenter.cRESERVE_SETTING4(mGizWifiDevice, kw);
		Intent intent = new Intent();
		intent.putExtra("kw", kw);
		setResult(5, intent);
		finish();
		
	}
	
	
	// =============================================================================

	/**
	 * 接收到设备数据
	 */
	@Override
	protected void didReceiveData(GizWifiErrorCode result,
			GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
			int sn) {

		Log.i("didReceiveData", result + "===" + dataMap + "====");
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			Log.i("didReceiveData", dataMap.toString());
			dataMap.get("data");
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
	 * The ordinals are used as msg.what and mapped back with values()[msg.what]; there is no QUERY
	 * here, so this screen does not poll.
	 */
	private enum handler_key {

		RESP, // 收到设备汇报数据
		UPDATE_UI, // 更新界面
		FAIL, // 请求失败
		CONNECTION_CLOSED, // 连接断开

	}

	// 网络请求可能是异步的，需要加Handler管理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];

			switch (key) {

			case RESP:
				// msg.obj must print as JSON text; a parse failure becomes the error toast instead
				// of a crash.
				String rsp = msg.obj.toString();
				try {
					showDataInUI(rsp);// 更新UI显示数据

				} catch (JSONException e) {
					ToastUtils.showShort(EcoActivity.this, "发生错误");
					e.printStackTrace();
				}
				break;

			case CONNECTION_CLOSED:
				ToastUtils.showShort(EcoActivity.this, "连接已断开");
				break;
			case FAIL:
				ToastUtils.showShort(EcoActivity.this, "发生错误");
				break;

			default:
				break;
			}
		}

	};

	@SuppressWarnings("unchecked")
	private void showDataInUI(String data) throws JSONException {
		Log.i("revjson", data);

		// Every key except cmd, qos, seq and version must map to a JSON object, or getJSONObject
		// throws. For example, {"cmd":4,"x":{"reserve_seting4":3}} stores reserve_seting4=3 and
		// selects button 3.
		JSONObject json = new JSONObject(data);
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String key = iterator.next().toString();
			if (key.equals("cmd") || key.equals("qos") || key.equals("seq")
					|| key.equals("version")) {

			} else {
				// 除了前面几个固定属性，其他都是可变数据
				JSONObject rsp_subobject = json.getJSONObject(key);
				Iterator<String> rsp_iterator = rsp_subobject.keys();
				while (rsp_iterator.hasNext()) {
					String key_sub = rsp_iterator.next().toString();
					Object vlaue_sub = rsp_subobject.get(key_sub);
					deviceStatu.put(key_sub, vlaue_sub);
				}
			}
		}
		// 此处我们只取了部分参数，具体参考APP通信协议。
		if (deviceStatu.get("reserve_seting4") != null) {
			int eco = StringUtils.toInt(deviceStatu.get("reserve_seting4").toString());
			// Unlike selectedid, this branch only adds a highlight and clears none, so an earlier
			// selection can stay marked.
			if (eco == 1) {
				iv_btn_eco1.setSelected(true);
			}else if (eco ==2) {
				iv_btn_eco2.setBackgroundResource(R.color.yellow);	
			}else if (eco ==3) {
				iv_btn_eco3.setSelected(true);
			}
		}
	}

	/**
	 * Button 2 shows its state by background color, yellow when chosen and blue otherwise, while
	 * buttons 1 and 3 use their selected state. Button 2 is reset to blue first, and any bt other
	 * than 1 or 3 chooses button 2.
	 */
	private void selectedid(int bt){
		iv_btn_eco2.setBackgroundResource(R.color.blue);	
		if (bt==1) {
			iv_btn_eco1.setSelected(true);
			iv_btn_eco3.setSelected(false);
		}else if(bt==3){
			iv_btn_eco1.setSelected(false);
			iv_btn_eco3.setSelected(true);
		}else {
			iv_btn_eco1.setSelected(false);
			iv_btn_eco3.setSelected(false);
			iv_btn_eco2.setBackgroundResource(R.color.yellow);
		}
	}
}
