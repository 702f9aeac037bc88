/*
 * Lets the user pick a night temperature from 30 to 75 and sends it to the device. onCreate fills
 * a status map from the launching intent and sets the picker to its night_temp. Saving passes the
 * value to mCenter.cNIGHT_TEMP, returns it with result code 4 and closes the screen.
 * didReceiveData turns a status report, a closed connection or other errors into handler messages,
 * and showDataInUI merges JSON status into the same map and moves the picker.
 */
package com.fenterio.gemeiqireshiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class WealthyActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_currentname;
	private TextView tv_currentintorduce;
	private ImageView btn_wealthy_ivback;
	private Button msave;
	private Button mback;
	private NumberPicker numPicker;
	 /**
	  * One label per picker value from 29 to 76, so index 0 is value 29; the blank first and last
	  * entries pad the wheel, and the change listener refuses those two values.
	  */
	 private String[] displayValues ={"","30","31","32","33","34","35","36","37","38","39","40","41","42","43","44","45","46","47","48","49","50","51","52","53","54","55","56","57","58","59","60","61","62","63","64","65","66","67","68","69","70","71","72","73","74","75",""};
	 private HashMap<String,Object> deviceStatu;

	/**
	 * A message's what field holds the ordinal of one of these keys, so senders and the handler
	 * depend on this order.
	 */
	private enum handler_key{
		RESP,
        UPDATE_UI,
        FAIL, 
        CONNECTION_CLOSED,
        }
	private Handler handler = new Handler()
	{
		
		@Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	// An ordinal outside the enum throws ArrayIndexOutOfBoundsException here; UPDATE_UI
        	// falls to the default branch and does nothing.
        	handler_key key = handler_key.values()[msg.what];
        	switch(key){
        	case RESP:
        	    String data=msg.obj.toString();
        	    try {
					showDataInUI(data);
				} catch (JSONException e) {
					ToastUtils.showShort(WealthyActivity.this, "发生错误");
					e.printStackTrace();
				}
        		break;
			case CONNECTION_CLOSED:
				ToastUtils.showShort(WealthyActivity.this, "连接已断开");
				break;
			case FAIL:
				ToastUtils.showShort(WealthyActivity.this, "发生错误");
				break;
			default:
				break;
        	
        	}
        }
		
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wealthy);
		numPicker=(NumberPicker)findViewById(R.id.numPicker);
		tv_currentname=(TextView) findViewById(R.id.tv_wealcurrentname);
		tv_currentintorduce=(TextView) findViewById(R.id.tv_wealcurrentintorduce);
		btn_wealthy_ivback=(ImageView) findViewById(R.id.btn_wealthy_ivback);
		msave=(Button) findViewById(R.id.btn_wealthy_save);
		mback=(Button) findViewById(R.id.btn_wealthy_back);
		// The range is one wider on each side than the usable 30 to 75 so the blank labels have
		// slots; displayValues has 48 entries, which equals 76 minus 29 plus 1.
		numPicker.setMinValue(29);
		numPicker.setMaxValue(76);
		numPicker.setWrapSelectorWheel(false);
		numPicker.setSelectColor(getResources().getColor(R.color.blue));
		numPicker.setUnSelectColor(getResources().getColor(R.color.blue2));
		numPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		numPicker.setDisplayedValues(displayValues);
		numPicker.setValue(50);
		
		numPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				  // Scrolling onto a blank end slot snaps back: moving from 75 to 76 sets the
				  // value to 75 again.
				  if(newVal==29 ||newVal==76){  
	                    picker.setValue(oldVal);  
	                }  
			}
		});
		btn_wealthy_ivback.setOnClickListener(this);
		msave.setOnClickListener(this);
		mback.setOnClickListener(this);
		deviceStatu = new HashMap<String, Object>();
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			@SuppressWarnings("unchecked")
			ArrayList getList=bundle.getParcelableArrayList("deviceValues");
			List<HashMap<String, Object>> lists=(List) getList.get(0);
			deviceStatu = lists.get(0);
			if (deviceStatu.get("night_temp") != null) {
				int temp = StringUtils.toInt(deviceStatu.get("night_temp").toString());
				// Stored values outside 30 to 75 are ignored, and the picker keeps its default.
				if (temp > 29 && temp < 76) {
					numPicker.setValue(temp);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case  R.id.btn_wealthy_ivback:
			  finish();
			break;
		 case  R.id.btn_wealthy_save:
			  send();
			 break;
		 case R.id.btn_wealthy_back:
			 finish();
			 break;
		 default:
			 break;
		}
		
	}

	private void send() {
		// The change listener keeps this value within 30 to 75; the caller receives it under the
		// extra temp.
		int temp=numPicker.getValue();
        Log.i("temp",temp+"");
		mCenter.cNIGHT_TEMP(mXpgWifiDevice,temp);
		Intent intent=new Intent();
		intent.putExtra("temp",temp);
		setResult(ModelActivity.MODE_RESPONSE_WEALTHY,intent);
		finish();
	}
	@Override
    protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
		
		Log.i("didReceiveData",result+"");
        // Zero means success, minus seven a closed connection, and any other value a failure;
        // success posts its data as RESP.
        if (result == 0) {
            Log.i("didReceiveData",dataMap.toString());
         // 接收到设备可读类型数据（dataMap中存在"data"这个key）
            if (dataMap.get("data") != null) {
                Log.i("info", (String) dataMap.get("data"));
                Message msg=new Message();
                msg.obj=dataMap.get("data");
                msg.what=handler_key.RESP.ordinal();
                handler.sendMessage(msg);
            }
         // 接收到报警（dataMap中存在"alters"这个key）
            if (dataMap.get("alters") != null) {
            }
            // 接收到故障（dataMap中存在"faults"这个key）
            if (dataMap.get("faults") != null) {
            }
            // 接收到二进制类型数据（dataMap中存在"binary"这个key）
            if (dataMap.get("binary") != null) {


            }
            
        } else if (result == -7) { // 连接已经断开
        	// Posting to the handler runs the toast on the thread the handler was created with,
        	// not on the callback's thread.
        	Message msg=new Message();
    		msg.what=handler_key.CONNECTION_CLOSED.ordinal();
    		handler.sendMessage(msg);
        }
        else { // 未定义错误
        	Message msg=new Message();
    		msg.what=handler_key.FAIL.ordinal();
    		handler.sendMessage(msg);
        }
    }


	private void showDataInUI(String data) throws JSONException {

		Log.i("revjson",data);
		JSONObject receive = new JSONObject(data);
		
		Iterator actions = receive.keys();

		while(actions.hasNext())
		{
			
			String action = actions.next().toString();
			// Envelope keys are skipped, and every other top-level value must be a JSON object, or
			// getJSONObject throws and the handler shows the error toast. For
			// {"cmd":4,"entity0":{"night_temp":45}} only entity0 is read, and night_temp becomes
			// 45.
			if(!action.equals("cmd") && !action.equals("qos") && !action.equals("seq") && !action.equals("version"))
			{
				JSONObject params = receive.getJSONObject(action);
				
				Iterator it_params = params.keys();
				while(it_params.hasNext())
				{
					String param = it_params.next().toString();
					Object value = params.get(param);
					
					deviceStatu.put(param, value);
				}
			}
		}
		
		
		// Unlike onCreate, this does not check the value against 30 to 75 before applying it.
		if (deviceStatu.get("night_temp") != null) {
			numPicker.setValue(StringUtils.toInt(deviceStatu.get("night_temp").toString()));
		}
	}
	
	

}
