/*
 * Settings screen. It offers a time-check screen, factory recovery, password reset, device
 * unbinding and an update link. Items two to four open a confirmation dialog whose buttons route
 * back to onClick. dialogHandle then sends recovery or unbind through mCenter and shows a progress
 * dialog. SDK callbacks post to the handler, which closes that progress dialog, shows a toast or,
 * after an unbind, opens MachineActivity and calls Historys.finishALl.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.utils.Historys;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 类说明：设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_setting_ivback;
	private RelativeLayout rela_settingitem_one;
	private RelativeLayout rela_settingitem_two;
	private RelativeLayout rela_settingitem_three;
	private RelativeLayout rela_settingitem_four;
	private ProgressDialog progressDialog;
	/**
	 * Dialog tags; dialogHandle and showdialog switch on the literal values 1, 2 and 3, so these
	 * numbers must stay in step with those cases.
	 */
	private static int TAG_RECOVERY = 1;
	private static int TAG_RESET_PASSWORD = 2;
	private static int TAG_UNBIND = 3;
	/**
	 * Static, so it is shared by all instances of this class. showdialog sets it just before the
	 * dialog is shown, and dialogHandle reads it.
	 */
	private static int CURRENT_TAG = 0;
	private Dialog dialog;
	private ImageView iv_newversion;
	private boolean newversion;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Registered here so the Historys.finishALl call after a successful unbind applies to this
		// screen as well.
		Historys.put(this);
		rela_settingitem_one = (RelativeLayout) findViewById(R.id.rela_settingitem_one);
		rela_settingitem_two = (RelativeLayout) findViewById(R.id.rela_settingitem_two);
		rela_settingitem_three = (RelativeLayout) findViewById(R.id.rela_settingitem_three);
		rela_settingitem_four = (RelativeLayout) findViewById(R.id.rela_settingitem_four);
		btn_setting_ivback = (ImageView) findViewById(R.id.btn_setting_ivback);
		iv_newversion = (ImageView) findViewById(R.id.iv_newversion);
		tv_version = (TextView) findViewById(R.id.tv_version);
		btn_setting_ivback.setOnClickListener(this);
		rela_settingitem_one.setOnClickListener(this);
		rela_settingitem_two.setOnClickListener(this);
		rela_settingitem_three.setOnClickListener(this);
		rela_settingitem_four.setOnClickListener(this);
		iv_newversion.setOnClickListener(this);
		SharedPreferences mSharedPreferences = getSharedPreferences("geimeiqi",Context.MODE_PRIVATE);
		// The "newversion" flag, false by default, picks the icon and decides whether tapping it
		// opens the update page.
		newversion = mSharedPreferences.getBoolean("newversion",false);
		if(newversion){
			iv_newversion.setImageResource(R.mipmap.version_on);
		}else{
			iv_newversion.setImageResource(R.mipmap.version_off);
		}
		// A missing package throws NameNotFoundException; the version label then keeps its layout
		// text.
		try {
			String version =  getPackageManager().	getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText("版本"+version	);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		progressDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_ivback: {
			finish();
			break;
		}
		case R.id.rela_settingitem_one: {
			Intent intent = new Intent(this, ChecktimeActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.rela_settingitem_two: {
			showdialog(TAG_RECOVERY);
			break;
		}
		case R.id.rela_settingitem_three: {
			showdialog(TAG_RESET_PASSWORD);
			break;
		}
		case R.id.rela_settingitem_four: {
			showdialog(TAG_UNBIND);
			break;
		}
		case R.id.iv_newversion:
			// With the flag false the tap does nothing.
			if(newversion){
				Intent update = new Intent(Intent.ACTION_VIEW,Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenterio.gemeiqireshiqi"));
				startActivity(update);
			}
			break;
		// These ids belong to the dialog's buttons, which showdialog wires to this listener.
		case R.id.dialog_item_cancel: {
			cancalDialog();
			break;
		}
		case R.id.dialog_item_ensure: {
			dialogHandle();
			break;
		}
		}
	}

	/**
	 * The dialog is dismissed first, and then the action for the stored tag runs. Tag 1 sends
	 * recovery with argument 1 to mGizWifiDevice. Tag 3 unbinds using uid, token and did from
	 * BaseActivity. Both show the progress dialog, which the handler closes.
	 */
	private void dialogHandle() {
		cancalDialog();
		switch (CURRENT_TAG) {
		case 1: {
			progressDialog.show();
			mCenter.cRECOVERY(mGizWifiDevice, 1);
			break;
		}
		case 3: {
			progressDialog.show();
			mCenter.cUnbindDevice(uid, token, did);
			break;
		}
		}
	}

	/**
	 * A new Dialog is built on each call and replaces the field, so cancalDialog only reaches the
	 * latest one. The message text follows the tag.
	 */
	private void showdialog(int tag) {
		CURRENT_TAG = tag;
		dialog = new Dialog(this, R.style.Dialog);
		// requestFeature must run before setContentView; calling it after the content is set
		// throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.dialog_set_item, null);
		RadioButton dialog_ensure = (RadioButton) view
				.findViewById(R.id.dialog_item_ensure);
		RadioButton dialog_cancel = (RadioButton) view
				.findViewById(R.id.dialog_item_cancel);
		TextView dialog_showinfor = (TextView) view
				.findViewById(R.id.dialog_showinfor);
		switch (tag) {
		case 1: {
			dialog_showinfor.setText("是否恢复出厂设置？");
			break;
		}
		case 2: {
			dialog_showinfor.setText("是否恢复初始登录密码？");
			break;
		}
		case 3: {
			dialog_showinfor.setText("是否解绑设备？");
			break;
		}
		}
		dialog.setContentView(view);
		dialog_ensure.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
		dialog.show();
	}

	/**
	 * dialog is null until showdialog runs, and this is reached only from the dialog's own
	 * buttons, so it is set by then.
	 */
	private void cancalDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private enum handler_key {
		SUCCESS, FAIL, CONNECTION_CLOSED,UNBIND
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Maps msg.what back to a key by ordinal.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			// Checks isShowing because data can arrive when no progress dialog is open.
			case SUCCESS: {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;
			}
			case FAIL:
				progressDialog.dismiss();
				ToastUtils.showShort(SettingActivity.this, "发生错误");
				break;
			case CONNECTION_CLOSED:
				progressDialog.dismiss();
				ToastUtils.showShort(SettingActivity.this, "连接已断开");
				break;
				// After a successful unbind, opens MachineActivity and then calls
				// Historys.finishALl.
				case UNBIND:{
					progressDialog.dismiss();
					Intent intent = new Intent(SettingActivity.this,MachineActivity.class);
					startActivity(intent);
					Historys.finishALl();
				}
			}
		}
	};

	@Override
	protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int sn) {
		Log.i("didReceiveData", result + "");
		// A successful result carrying data becomes SUCCESS. A closed connection shows its own
		// toast, and every other code becomes FAIL.
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			Log.i("didReceiveData", dataMap.toString());
			if (dataMap.get("data") != null) {
				Log.i("info", dataMap.get("data").toString());
				Message msg = new Message();
				msg.obj = dataMap.get("data");
				msg.what = handler_key.SUCCESS.ordinal();
				handler.sendMessage(msg);
			}
			if (dataMap.get("alters") != null) {
			}
			if (dataMap.get("faults") != null) {
			}
			if (dataMap.get("binary") != null) {
			}
		} else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED) {
			Message msg = new Message();
			msg.what = handler_key.CONNECTION_CLOSED.ordinal();
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = handler_key.FAIL.ordinal();
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void didUnbindDevice(GizWifiErrorCode result, String did) {
		Log.i("didReceiveData",result+"");
		// Success goes to UNBIND; any other code dismisses the progress dialog and shows the error
		// toast via FAIL.
		if(result==GizWifiErrorCode.GIZ_SDK_SUCCESS){
			Message msg = new Message();
			msg.what = handler_key.UNBIND.ordinal();
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(handler_key.FAIL.ordinal());
		}

	}
}
