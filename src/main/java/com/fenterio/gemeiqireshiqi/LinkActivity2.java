/*
 * Sends the home Wi-Fi name and password to a device in air-link mode and reports the outcome.
 * onCreate fills the SSID field from the current connection and fixes the module type list.
 * Tapping the bottom frame spins an image, shows a progress dialog and calls mCenter.cSetAirLink.
 * The result returns through didSetDeviceWifi, which posts to handler. On success it shows a
 * confirmation dialog, opens MachineActivity and closes every activity kept in Historys; on
 * failure it shows a dialog whose retry button only dismisses it.
 */
package com.fenterio.gemeiqireshiqi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenterio.gemeiqireshiqi.utils.Historys;
import com.fenterio.gemeiqireshiqi.utils.NetUtils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK.XPGWifiGAgentType;

import java.util.ArrayList;

public class LinkActivity2 extends BaseActivity implements View.OnClickListener {

	private ImageView btn_linkfrag2_ivback;
	private FrameLayout Fram_linkfrag2_bottom;
	private ImageView iv_linkfrag2_gobg;
	private EditText etssid;
	private EditText etpassword;
	private LinearLayout mremainber;
	private Button mchkremainber;
	private ProgressDialog progressDialog;
	/**
	 * Module types passed to cSetAirLink; filled once in setSSID, with the HF type only.
	 */
	private ArrayList<XPGWifiGAgentType> typeList;
	/**
	 * The last dialog returned by showDialog, kept so the retry button can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Assigned by didSetDeviceWifi only when configuration fails.
	 */
	private XPGWifiDevice device;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link2);
		Fram_linkfrag2_bottom = (FrameLayout) findViewById(R.id.Fram_linkfrag2_bottom);
		iv_linkfrag2_gobg = (ImageView) findViewById(R.id.iv_linkfrag2_gobg);
		btn_linkfrag2_ivback = (ImageView) findViewById(R.id.btn_linkfrag2_ivback);
		mremainber = (LinearLayout) findViewById(R.id.Linebtn_remainber);
		mchkremainber = (Button) findViewById(R.id.iv_btnremainber);
		Fram_linkfrag2_bottom.setOnClickListener(this);
		btn_linkfrag2_ivback.setOnClickListener(this);
		mremainber.setOnClickListener(this);
		etssid = (EditText) findViewById(R.id.et_ssidname);
		etpassword = (EditText) findViewById(R.id.et_keypw);
		setSSID();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在配置中，请耐心等待…");

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_linkfrag2_ivback:
			iv_linkfrag2_gobg.clearAnimation();
			finish();
			break;
		case R.id.Linebtn_remainber:
			// The button's selected state tracks whether the password is visible: selecting it
			// switches to plain text, deselecting it masks the text again.
			if (mchkremainber.isSelected()) {
				mchkremainber.setSelected(false);
				etpassword.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				mchkremainber.setSelected(true);
				etpassword.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}

			break;
		case R.id.Fram_linkfrag2_bottom:
			iv_linkfrag2_gobg.startAnimation(initAnima());
			progressDialog.show();
			wifiSet();
			
			break;
		// This button exists only inside the failure dialog, which uses this activity as its
		// listener.
		case R.id.dialog_retry:
			cancalDialog(dialog);
			break;
		default:
			break;
		}
	}

	private Dialog showDialog(boolean tag) {
		Dialog dialog = new Dialog(this, R.style.Dialog);
		// Android requires window features to be requested before content is set, so this call
		// must come before setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (tag) {
			dialog.setContentView(R.layout.dialog_set_ture);
		} else {
			View view = getLayoutInflater()
					.inflate(R.layout.dialog_set_failure, null);
			Button dialog_retry = (Button) view.findViewById(R.id.dialog_retry);
			dialog_retry.setOnClickListener(this);
			dialog.setContentView(view);
		}
		dialog.show();
		return dialog;
	}

	private void cancalDialog(Dialog dialog) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	private AnimationSet initAnima() {
		AnimationSet anim = new AnimationSet(true);
		// Rotates the image from -90 to 350 degrees around its centre over 500 ms, played once per
		// tap.
		RotateAnimation ra = new RotateAnimation(-90, 350,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(500);
		anim.addAnimation(ra);
		return anim;
	}

	private void setSSID() {
		String ssid = NetUtils.getCurentWifiSSID(LinkActivity2.this);
		etssid.setText(ssid);
		typeList = new ArrayList<XPGWifiGAgentType>();
		typeList.add(XPGWifiGAgentType.XPGWifiGAgentTypeHF);
	}

	/**
	 * 接口配置家庭wifi的信息
	 */
	private void wifiSet() {
		String ssid = etssid.getText().toString();
		String key = etpassword.getText().toString();
		ArrayList<XPGWifiGAgentType> types = new ArrayList<XPGWifiGAgentType>();
		// A fresh list is built from typeList, so the call receives a copy rather than the field
		// itself.
		for (int i = 0; i < typeList.size(); i++) {
			types.add(typeList.get(i));
		}
		mCenter.cSetAirLink(ssid, key, types);

	}

	
	/**
	 * Logs the product key only when a device was stored earlier. After showing the confirmation
	 * dialog it waits 800 ms without holding the main thread, then closes the dialog, starts
	 * MachineActivity and closes this screen along with everything registered in Historys, such as
	 * LinkActivity1.
	 */
	private void success() {
		if (device != null)
			Log.i("ProductKey", device.getProductKey());
		dialog = showDialog(true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(LinkActivity2.this,MachineActivity.class);
				startActivity(intent);
				Historys.finishALl();
				cancalDialog(dialog);
				finish();
			}
		}, 800);
	}

	@Override
	protected void didSetDeviceWifi(int error, XPGWifiDevice device) {
		// The progress dialog is closed before either outcome is posted, so the result dialog
		// takes its place.
		progressDialog.dismiss();
		if (error == 0) {
			Message msg = new Message();
			msg.what = handler_key.SUCCESS.ordinal();
			msg.obj = "配置成功";
			handler.sendMessage(msg);

		} else {
			this.device = device;
			Message msg = new Message();
			msg.what = handler_key.TIEMOUT.ordinal();
			msg.obj = "配置超时";
			handler.sendMessage(msg);
		}

	}

	private enum handler_key {
		FAIL, SUCCESS, TIEMOUT
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what holds a handler_key ordinal; FAIL and TIEMOUT both show the failure dialog.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case FAIL:
				dialog = showDialog(false);
				break;
			case SUCCESS:
				success();
				break;
			case TIEMOUT:
				dialog = showDialog(false);
				
				break;
			default:
				break;
			}
		}
	};

}
