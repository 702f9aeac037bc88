/*
 * Binds a discovered device to the current user account. The did and remark arrive as intent
 * extras. Tapping the fix button starts the circular progress view and calls mCenter.cBindDevice
 * with the inherited uid and token and the fixed DeviceConfig passcode. The result returns through
 * didBindDevice and handler: success closes the screen, and failure shows a toast.
 */
package com.fenterio.gemeiqireshiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.selfview.CicleView;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

public class LockingActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_machinefrag2_fixmachine;
	private ImageButton btn_machinefrag2_ivback;
	private RelativeLayout Rela_machinefrag2_top;
	/**
	 * Id of the device to bind; it stays null when the intent has no extras.
	 */
	private String did;
	private CicleView Cicle_progressview;
	private String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		Rela_machinefrag2_top = (RelativeLayout) findViewById(R.id.Rela_machinefrag2_top);
		Rela_machinefrag2_top.getBackground().setAlpha(100);// 0~255透明度值
		btn_machinefrag2_fixmachine = (Button) findViewById(R.id.btn_machinefrag2_fixmachine);
		btn_machinefrag2_ivback = (ImageButton) findViewById(R.id.btn_machinefrag2_ivback);
		Cicle_progressview = (CicleView) findViewById(R.id.Cicle_progressview);
		btn_machinefrag2_fixmachine.setOnClickListener(this);
		btn_machinefrag2_ivback.setOnClickListener(this);
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			did = b.getString("did");
			remark = b.getString("remark");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_machinefrag2_ivback:
			finish();
			break;
		case R.id.btn_machinefrag2_fixmachine:
			Cicle_progressview.startCicle(25);
			
			// This only starts the binding; its outcome arrives later in didBindDevice.
			mCenter.cBindDevice(uid, token, did, DeviceConfig.PASSCODE, remark);
			break;

		default:
			break;
		}

	}

	@Override
	protected void didBindDevice(int error, String errorMessage, String did) {
		if (error == 0) {
			Message msg = new Message();
			msg.what = handler_key.SUCCESS.ordinal();
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = handler_key.FAIL.ordinal();
			// The error text travels with the FAIL message, although the toast shows a fixed text.
			msg.obj = errorMessage;
			handler.sendMessage(msg);
		}

	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is a handler_key ordinal matching the values posted in didBindDevice; a
			// number outside the enum would throw here.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case SUCCESS:
				finish();
				break;
			case FAIL:
				ToastUtils.showShort(LockingActivity.this, "绑定失败");
				break;
			default:
				break;
			}
		}
	};

	private enum handler_key {
		SUCCESS,  FAIL
	}
}
