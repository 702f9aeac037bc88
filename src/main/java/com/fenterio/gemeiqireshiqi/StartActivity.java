/*
 * Runs the login screen. It starts the WiFi SDK, fetches product configuration for every key in
 * Configs.KEYLIST and fills the form from the "login" preferences. A successful product update
 * triggers an auto-login with credentials kept in setmanager. Manual and auto-login both call
 * mCenter.cLogin, show a progress dialog and arm a 10-second timeout message. didUserLogin posts
 * success or failure to the handler, which cancels the timeout and either opens MachineActivity or
 * shows a toast.
 */
package com.fenterio.gemeiqireshiqi;

import com.fenterio.gemeiqireshiqi.activity.RegisterActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.config.Configs;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

public class StartActivity extends BaseActivity implements View.OnClickListener {
	private EditText etname;
	private EditText etpassword;
	private String username = "";
	private String password = "";
	private Button btn_login;
	private Button btn_regiter;
	private Button btn_forgetpw;
	private CheckBox iv_btnremainber;
	private RelativeLayout Rela_bottom;
	private TextView tvremainber;
	private ProgressDialog dialog;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// The SDK is started before any mCenter call, including the product update that onCreate
		// starts later.
		XPGWifiSDK.sharedInstance().startWithAppID(
				getApplicationContext(), "YOUR_APP_ID");

		XPGWifiSDK.sharedInstance().setLogLevel(XPGWifiSDK.GizLogPrintLevel.GizLogPrintAll,true);
		Rela_bottom = (RelativeLayout) findViewById(R.id.Rela_bottom);
		// Alpha 100 of 255 makes the bottom bar's background about 40% opaque.
		Rela_bottom.getBackground().setAlpha(100);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_regiter = (Button) findViewById(R.id.btn_regiter);
		btn_forgetpw = (Button) findViewById(R.id.btn_forgetpw);
		iv_btnremainber = (CheckBox) findViewById(R.id.iv_btnremainber);
		etname = (EditText) findViewById(R.id.etname);
		etpassword = (EditText) findViewById(R.id.etpassword);
		tvremainber = (TextView) findViewById(R.id.tv_remainber);
		btn_login.setOnClickListener(this);
		btn_regiter.setOnClickListener(this);
		btn_forgetpw.setOnClickListener(this);
		iv_btnremainber.setOnClickListener(this);
		tvremainber.setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("登录中，请稍后");

		// updateProduct runs on its own thread. Its callback starts autoLogin, so auto-login waits
		// for the product update, while remainber fills the form at once.
		updateProduct();
		remainber();
	}

	/**
	 * Ordinals of these keys serve as Message.what in the handler.
	 */
	private enum handler_key {
		LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_TIMEOUT, AUTOLOGIN, UPDATELOAG
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case LOGIN_SUCCESS: {
				dialog.cancel();
				// Removing the pending timeout keeps a late LOGIN_TIMEOUT from showing a timeout
				// toast after the result has arrived.
				handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
				Intent intent = new Intent(StartActivity.this,
						MachineActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			case LOGIN_FAIL: {
				dialog.cancel();
				handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
				// Only this exact server message text counts as bad credentials; every other error
				// message gets the network toast.
				if ("username or password error!".equals(msg.obj.toString())) {
					ToastUtils.showShort(StartActivity.this, "账号或密码错误");
				} else {
					ToastUtils.showShort(StartActivity.this, "网络延迟或错误，请检查网络");
				}
				break;
			}
			case LOGIN_TIMEOUT: {
				dialog.cancel();
				handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
				ToastUtils.showShort(StartActivity.this, "登陆超时");
				break;
			}
			case AUTOLOGIN: {
				autoLogin();
				break;
			}
			case UPDATELOAG: {
				ToastUtils.showShort(StartActivity.this, "下载产品配置文件失败");
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Auto-login runs only when setmanager's remember flag is "1" and both stored username and
	 * password are non-empty. It posts the login 200 ms later on a new Handler created on the
	 * thread that runs this handler.
	 */
	private void autoLogin() {
		String remenberPassword = setmanager.getRememberPassword();
		if ("1".equals(remenberPassword)) {
			iv_btnremainber.setChecked(true);
			username = setmanager.getUserName();
			password = setmanager.getPassword();
			if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mCenter.cLogin(username, password);
						dialog.show();
						// A LOGIN_TIMEOUT posted 10 000 ms later fires unless a success or failure
						// message removes it first.
						handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), 10 * 1000);
					}
				}, 200);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regiter: {
			Intent intentReg = new Intent(this, RegisterActivity.class);
			startActivity(intentReg);
			break;
		}
		case R.id.btn_login: {
			login();
			break;
		}
		// Tapping the label flips the checkbox, so the label acts as part of it.
		case R.id.tv_remainber: {
			if (iv_btnremainber.isChecked()) {
				iv_btnremainber.setChecked(false);
			} else {
				iv_btnremainber.setChecked(true);
			}
			break;
		}
		}
	}

	private void remainber() {
		// 获取application的设置存储对象
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		username = sp.getString("username", "");
		password = sp.getString("password", "");
		etname.setText(username);
		etpassword.setText(password);
		// With no saved preference the box defaults to checked.
		boolean check = sp.getBoolean("checked", true);
		if (check) {
			iv_btnremainber.setChecked(true);
		} else
			iv_btnremainber.setChecked(false);
	}

	/**
	 * Passwords of 6 to 16 characters inclusive pass: 5 is rejected and 16 is accepted. An empty
	 * username is checked first.
	 */
	private void login() {
		username = etname.getText().toString();
		password = etpassword.getText().toString();
		// Preferences are written before validation, so the typed text is kept (or cleared) even
		// when the login is not sent.
		spwrite();
		if (StringUtils.isEmpty(username)) {
			ToastUtils.showShort(this, "请输入账号");
		} else if (password.length() < 6 || password.length() > 16) {
			ToastUtils.showShort(this, "密码长度应为6~16");
		} else {
			mCenter.cLogin(username, password);
			dialog.show();
			handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), 10 * 1000);
		}
	}

	// 保存或清除记住的账号密码
	private void spwrite() {
		// 获取application的设置存储对象
		sp = getSharedPreferences("login", MODE_PRIVATE);
		// 添加到存储对象中
		SharedPreferences.Editor ed = sp.edit();
		// A checked box stores username, password and true; an unchecked box overwrites both with
		// empty strings and false. commit writes at once.
		if (iv_btnremainber.isChecked()) {
			ed.putString("username", username);
			ed.putString("password", password);
			ed.putBoolean("checked", true);
		} else {
			ed.putString("username", "");
			ed.putString("password", "");
			ed.putBoolean("checked", false);
		}
		// 提交存储对象
		ed.commit();
	}

	@Override
	protected void didUserLogin(int error, String errorMessage, String uid,
			String token) {
		// An empty uid or token is treated as failure and errorMessage goes to the handler.
		// Otherwise the credentials, uid and token are saved in setmanager for later screens and
		// auto-login.
		if (uid.isEmpty() || token.isEmpty()) {
			Message msg = new Message();
			msg.what = handler_key.LOGIN_FAIL.ordinal();
			msg.obj = errorMessage;
			handler.sendMessage(msg);
		} else {
			setmanager.setUserName(username);
			setmanager.setPassword(password);
			setmanager.setUid(uid);
			setmanager.setToken(token);
			// The remember flag stored here is what autoLogin later compares with "1".
			if (iv_btnremainber.isChecked()) {
				setmanager.setRememberPassword("1");
			} else {
				setmanager.setRememberPassword("0");
			}
			handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
		}
	}

	private void updateProduct() {
		// Runs the per-key updates off the UI thread; results return through didUpdateProduct.
		new updateProductThread().start();
	}

	@Override
	protected void didUpdateProduct(int error, String productKey) {
		Log.i("didUpdateProduct", error + "");
		// Error 0 starts auto-login through the handler; any other code shows a toast saying the
		// product config download failed.
		if (error == 0) {
			Message msg = new Message();
			msg.what = handler_key.AUTOLOGIN.ordinal();
			handler.sendMessage(msg);
		} else {
			Log.i("didUpdateProduct", error + "");
			Message msg = new Message();
			msg.what = handler_key.UPDATELOAG.ordinal();
			handler.sendMessage(msg);
		}
	}

	private class updateProductThread extends Thread {
		@Override
		public void run() {
			// Requests an update for each product key in order; this loop does not wait for any
			// result.
			for (int i = 0; i < Configs.KEYLIST.length; i++) {
				mCenter.cupdateDeviceFromServer(Configs.KEYLIST[i]);
			}
		}
	}
}
