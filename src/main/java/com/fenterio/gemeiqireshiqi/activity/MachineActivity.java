/*
 * Lists the Gizwits devices bound to the signed-in account in a swipe list and lets the user open,
 * rename or unbind each one. onResume calls reload, which shows a progress dialog and asks mCenter
 * for the bound devices. didDiscovered stores and sorts the answer, then posts UIDEVICELIST so
 * that updateDeviceList rebuilds the Device rows, a new adapter and the swipe listeners on the
 * handler's thread. Bind, rename and unbind results come back through didBindDevice,
 * didSetCustomInfo and didUnbindDevice, and each success leads to another search. devicesList and
 * list are shared by all these steps and are kept index-aligned.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.entity.Device;
import com.fenterio.gemeiqireshiqi.swiperlist.DeviceListSwipeAdapter;
import com.fenterio.gemeiqireshiqi.swiperlist.SwipeListView;
import com.fenterio.gemeiqireshiqi.utils.DBname;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MachineActivity extends BaseActivity implements View.OnClickListener {


	private Dialog sdialog;
	private Button btn_addmachine2, mreload, mbindVirtual;
	private SwipeListView mlist;
	private DeviceListSwipeAdapter adapter;
	private RelativeLayout Rela_machine_top;
	private ProgressDialog dialog;
	/**
	 * Messages carry a constant's ordinal in what, and handleMessage maps it back with
	 * values()[what]. Any what outside 0..4 would throw ArrayIndexOutOfBoundsException, so every
	 * sender must set what from ordinal().
	 */
	private enum handler_key {

		UIDEVICELIST, BINDUPDATE, FAIL, NODEVICE, ENDTIME
		
	}

	/**
	 * Holds the SDK devices from the last successful search, in display order once sortldevice has
	 * run, and stays null until the first success. setAdapter's positions index into this list.
	 */
	private List<GizWifiDevice> devicesList;
	/**
	 * Holds the Device rows built from devicesList in the same order. The swipe listeners read
	 * this field when a click happens, so they always see the rows from the latest update.
	 */
	private List<Device> list = new ArrayList<Device>();

	/**
	 * Created with no Looper while the activity is built, so it runs on that thread's looper; SDK
	 * callbacks post here so that their UI work happens on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
				//设备列表
				case UIDEVICELIST:
					updateDeviceList();
					break;
				//绑定更新
				case BINDUPDATE:
					// adapter is only assigned in updateDeviceList; a BINDUPDATE before the first
					// list update only searches again.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					searchDeviceList();
					break;
				//失败处理
				case FAIL:
					closeDialog();
					ToastUtils.showShort(MachineActivity.this, msg.obj.toString());
					break;
				//结束处理
				case ENDTIME:
					// dialog is set in onCreate, so it is never null here; the check lets a late
					// ENDTIME pass when the dialog is already closed.
					if (dialog.isShowing()) {
						closeDialog();
					}
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine);
		// A single ProgressDialog serves both refresh and unbind; closeDialog and ENDTIME dismiss
		// it.
		dialog = new ProgressDialog(this);
		Rela_machine_top = (RelativeLayout) findViewById(R.id.Rela_machine_top);
		// Drawable alpha runs from 0 to 255, so 100 leaves the top bar background about 39%
		// opaque.
		Rela_machine_top.getBackground().setAlpha(100);
		btn_addmachine2 = (Button) findViewById(R.id.btn_addmachine2);
		mreload = (Button) findViewById(R.id.btn_reload);
		mbindVirtual = (Button) findViewById(R.id.bt_bind_virtual);
		mlist = (SwipeListView) findViewById(R.id.lv_device);
		//绑定监听
		btn_addmachine2.setOnClickListener(this);
		mreload.setOnClickListener(this);
		mbindVirtual.setOnClickListener(this);
		// 设置底部，增加空间感
		LayoutInflater inflater = LayoutInflater.from(MachineActivity.this);
		View footView = inflater.inflate(R.layout.footview, null);
		// The footer is added with isSelectable false, so it only pads the end of the list and
		// takes no clicks.
		mlist.addFooterView(footView, null, false);

	}

	private void bindVirtual() {
		String did = mGizWifiDevice.getDid();
		String passcode = DeviceConfig.PASSCODE;
		Log.e("BINDVR", "uid=" + uid + "==,did=" + did + "==");
		mCenter.cBindDevice(uid, token, did, passcode, "虚拟设备ZS5060");

	}

	//绑定虚拟设备进行测试
	private void getToBinVirtual() {
		System.out.println("绑定虚拟设备进行测试");
		String did = "yVVJKCAq4ctqzLEsB9Mvb8";
		String passcode = DeviceConfig.PASSCODE;
		mCenter.cBindDevice(uid, token, did, passcode, "11虚拟设备-测试");
	}
	//点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The test button binds one fixed device, the add button opens the pairing screen, and
		// reload repeats the search.
		case R.id.bt_bind_virtual:
			//绑定虚拟设备进行测试
			getToBinVirtual();
			break;
		case R.id.btn_addmachine2:
			startActivity(new Intent(this, LinkActivity1.class));
			break;
		case R.id.btn_reload:
			reload();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs from onResume and from the reload button. The dialog is shown before the request so
	 * that it is already up when a fast answer closes it through updateDeviceList or FAIL.
	 */
	private void reload() {
		dialog.setMessage("正在刷新，请稍后");
		dialog.show();
		searchDeviceList();
		Message message = Message.obtain();
		message.what = handler_key.ENDTIME.ordinal();
		// Sets a 10 second cap on the refresh dialog; if no device list arrives, ENDTIME closes
		// the dialog. An earlier pending ENDTIME is removed so that it cannot close this dialog early.
		handler.removeMessages(handler_key.ENDTIME.ordinal());
		handler.sendMessageDelayed(message, 10 * 1000);
	}

	/**
	 * Nothing is returned; the shown list changes only when didDiscovered receives a result and
	 * posts a message.
	 */
	private void searchDeviceList() {
		mCenter.cGetBoundDevices(uid, token);
	}

	// 搜索到设备的回调
	protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
		// 刷新个人设备列表
		Log.e("BINDE", "===============");
		// The previous list is cleared before the result is checked, so a failed search leaves
		// devicesList empty while the shown adapter keeps its old Device entries.
		if (devicesList != null) {
			devicesList.clear();
		}
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			// An empty successful result is shown too, as an empty list.
			Log.e("搜索结果回调", "===============");
			devicesList = deviceList;
			// 将设备按在线状态排序
			sortldevice();
			Message msg = new Message();
			msg.what = handler_key.UIDEVICELIST.ordinal();
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = handler_key.FAIL.ordinal();
			msg.obj = "获取设备列表失败，请检查后重试";
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sorts devicesList in place, so the rows built later and the unbound positions both follow
	 * this order.
	 */
	private void sortldevice() {
		Collections.sort(devicesList, new Comparator<GizWifiDevice>() {

			@Override
			public int compare(GizWifiDevice device1, GizWifiDevice device2) {
				// Online before not online; devices alike keep their order.
				boolean on1 = device1.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline;
				boolean on2 = device2.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline;
				// Collections.sort is stable, so [offline A, online B, controlled C, online D]
				// becomes [B, D, A, C]. Only GizDeviceOnline counts here, although
				// updataeDeviceList2 also treats controlled devices as online.
				return on1 == on2 ? 0 : (on1 ? -1 : 1);
			}
		});
	}

	//绑定设备结果
	protected void didBindDevice(GizWifiErrorCode result, String did) {
		Log.e("didBindDeviceDD", "=====" + result.getResult());
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			// list is empty until the first UIDEVICELIST has been handled, so a bind result before
			// that marks nothing. Only the first Device with a matching did is marked.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getDid().equals(did)) {
					list.get(i).setIsbind(true);
					break;
				}
			}
			Message msg = new Message();
			msg.what = handler_key.BINDUPDATE.ordinal();
			handler.sendMessage(msg);
			Log.i("didBindDevice1", "=====" + result.getResult() + "===did," + did);
		} else {
			Log.i("didBindDevice2", "=====" + result.getResult() + "===did," + did);
		}
	}

	//设备列表更新
	private void updateDeviceList() {
		// The dialog is closed before the null check, so the refresh dialog ends even if no list
		// is available.
		closeDialog();
		list = new ArrayList<Device>();
		if (devicesList != null) {
			updataeDeviceList2();
			// The adapter must exist before setAdapter runs, because setAdapter attaches its row
			// listener to it.
			adapter = new DeviceListSwipeAdapter(MachineActivity.this, list,
					mlist.getRightViewWidth(), 0, APP_ICO);
			setAdapter();
			mlist.setAdapter(adapter);

		}
		
	}

	//列表更新
	private void updataeDeviceList2() {
		list.clear();
		// Builds exactly one Device per SDK device, in the same order, which keeps position i in
		// list matched to position i in devicesList.
		for (int i = 0; i < devicesList.size(); i++) {
			GizWifiDevice g = devicesList.get(i);
			Device device = new Device();
			// A device with an empty remark is shown by its product name, so a new device with
			// remark "" gets a readable title.
			if (StringUtils.isEmpty(g.getRemark())) {
				device.setRemark(g.getProductName());
			} else {
				device.setRemark(g.getRemark());
			}
			device.setProductkey(g.getProductKey());
			device.setDid(g.getDid());
			// A device counts as online when it is online or controlled; this flag is passed to
			// the control screen.
			boolean ison = (g.getNetStatus()==GizWifiDeviceNetStatus.GizDeviceOnline)||(g.getNetStatus()==GizWifiDeviceNetStatus.GizDeviceControlled);
			device.setIsonline(ison);
			device.setIsbind(g.isBind());
			setDstatus(device, g);
			device.setMac(g.getMacAddress());
			device.setGizWifiDevice(g);
			// Devices with this fixed product key get their own icon here and their own control
			// screen in onLeftItemClick; all others use the defaults.
			if (g.getProductKey().equals("9b4be5ad51284189b0fad63ac5919f9d")) {
				device.setImg(R.mipmap.g6s_icon);
			} else {
				device.setImg(R.mipmap.product_01);
			}
			
			list.add(device);
		}

	}

	//设置设备状态
	private void setDstatus(Device device, GizWifiDevice g) {
		// The status depends on net state and binding: offline gives 1, unavailable gives 0,
		// online or controlled gives 2 if bound and 0 if not.
		switch (g.getNetStatus()) {
		case GizDeviceOffline:
			device.setStatus(1);
			break;
		case GizDeviceUnavailable:
			device.setStatus(0);
			break;
		case GizDeviceOnline:
		case GizDeviceControlled:
			if (!g.isBind()) {
				device.setStatus(0);
			} else {
				device.setStatus(2);
			}

			break;
		// Any other net status leaves the status on the Device unset.
		default:
			break;

		}

	}

	/**
	 * Tells the swipe list which rows are unbound and wires the swipe actions. With devicesList
	 * [bound, unbound, bound], for example, the positions are [1] and the length is 3. It must run
	 * after adapter and devicesList are both set.
	 */
	public void setAdapter() {
		List<Integer> unboundPositions = new ArrayList<Integer>();

		for (int i = 0; i < devicesList.size(); i++) {
			GizWifiDevice device = devicesList.get(i);
			System.out.println(uid+"-------------------:---------------"+device.isBind());
			if (!device.isBind()) {
				unboundPositions.add(i);
			}
		}
		mlist.setLength(devicesList.size());
		mlist.setmListPosition(unboundPositions);
		// These callbacks only change the row background: plain white for one event and the
		// wifi-model drawable for the other.
		mlist.setOnRightItemClickListener(new SwipeListView.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v) {
				RelativeLayout item_left = (RelativeLayout) v
						.findViewById(R.id.item_left);
				item_left.setBackgroundColor(Color.WHITE);
			}

			@Override
			public void onRightItemClick2(View v) {
				RelativeLayout item_left = (RelativeLayout) v
						.findViewById(R.id.item_left);
				item_left
						.setBackgroundResource(R.drawable.bg_allwifimodel);
			}

			@Override
			public void onLeftItemClick(View v) {
				
			}

		});
		// The position given to each callback indexes list, which matches devicesList because both
		// lists are built in the same order.
		adapter.setOnRightItemClickListener(new DeviceListSwipeAdapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick2(View v, int position) {
				Device d = list.get(position);
				// 解绑设备
				mCenter.cUnbindDevice(uid, token, d.getDid());
				dialog.setMessage("正在解绑。。。");
				dialog.show();
				handler.removeMessages(handler_key.ENDTIME.ordinal());
				handler.sendEmptyMessageDelayed(handler_key.ENDTIME.ordinal(), 5000);
			}

			@Override
			public void onRightItemClick(View v, final int position) {
				final Device d = list.get(position);
				// 重命名
				sdialog = new Dialog(MachineActivity.this, R.style.Dialog);
				// 去掉标题栏
				sdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				View dialogView = LayoutInflater.from(MachineActivity.this)
						.inflate(R.layout.dialog_rename, null, false);
				sdialog.setContentView(dialogView);
				final EditText dialog_etname = (EditText) dialogView.findViewById(R.id.dialog_etname);
				RadioButton dialog_cancel = (RadioButton) dialogView.findViewById(R.id.dialog_cancel);
				RadioButton dialog_ensure = (RadioButton) dialogView.findViewById(R.id.dialog_ensure);
				dialog_etname.setText(d.getRemark());
				sdialog.show();
				dialog_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						sdialog.dismiss();
					}
				});
				dialog_ensure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// An empty name shows a toast and leaves the dialog open so the user can
						// type one.
						if (StringUtils.isEmpty(dialog_etname.getText()
								.toString())) {
							ToastUtils.showShort(MachineActivity.this, "请输入设备名称");
						} else {
							sdialog.dismiss();
							// The same text is passed for both trailing arguments; the refresh
							// after didSetCustomInfo shows the new name. That answer comes
							// through the device's own listener.
							d.getGizWifiDevice().setListener(deviceListener);
							mCenter.cUpdateRemark(d.getGizWifiDevice(),
									dialog_etname.getText().toString(),
									dialog_etname.getText().toString());
						}
					}
				});

			}

			@Override
			public void onLeftItemClick(View v, int position) {

				Device device = list.get(position);
				// These static fields are set before either screen starts, so the next screen can
				// read the chosen device from DeviceConfig as well as from the extras.
				DeviceConfig.CURRENT_PRODUCT_KEY = device.getProductkey();
				DeviceConfig.CURRENT_DID = device.getDid();
				DeviceConfig.CURRENT_MAC = device.getMac();
				DeviceConfig.CURRENT_DEVICE = device.getGizWifiDevice();
				//进入主页面
				if (device.isbind()) {
					System.out.println(DeviceConfig.CURRENT_PRODUCT_KEY+"===??????????????===9b4be5ad51284189b0fad63ac5919f9d");
					if (DeviceConfig.CURRENT_PRODUCT_KEY.equals("9b4be5ad51284189b0fad63ac5919f9d")) {
						Intent intent = new Intent(MachineActivity.this, MainActivity_G6S.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isonline", device.isonline());
						bundle.putParcelable("DEVICE", device.getGizWifiDevice());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
					Intent intent = new Intent(MachineActivity.this,	MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isonline", device.isonline());
					bundle.putParcelable("DEVICE", device.getGizWifiDevice());
					intent.putExtras(bundle);
					startActivity(intent);
					}
				} else {
					Intent intent = new Intent(MachineActivity.this, LockingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("DEVICE", device.getGizWifiDevice());
					// A null remark is sent as a single space, so the remark extra is never null.
					if (device.getRemark() == null) {
						bundle.putString("remark", " ");
					} else {
						bundle.putString("remark", device.getRemark());
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});

	}



	private void widfdb(EditText etxt,Device device) {
		//输入完成之后，更新数据库状态之改变
		DBname helper = new DBname(getBaseContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		//ContentValues也是一个Map,但是只能把内容存入
		ContentValues contentValues = new ContentValues();
		//将名称存入
		contentValues.put("dname", etxt.getText().toString());
		//将数据更新到数据库
		db.update("DBNAME", contentValues, "did=?", new String[]{""+device.getDid()});
		db.close();
		helper.close();
	}

	private void qidfdb(Device device,GizWifiDevice g) {
		DBname helper = new DBname(getBaseContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from DBNAME where did=?", new String[]{""+g.getDid()});
		//若cursor可以向下移动一步，则代表有数据

		if (cursor.moveToNext()) {
			//将游标先回到原点
			cursor.moveToPrevious();
			while (cursor.moveToNext()) {
				device.setRemark(cursor.getString(cursor.getColumnIndex("dname")));
			}
		} else {  //没有相关did登入过
			ContentValues values = new ContentValues();
			values.put("did", ""+g.getDid());
			values.put("dname", device.getRemark());
			db.insert("DBNAME", null, values);
		}
		cursor.close();
		db.close();
		helper.close();
	}
	/**
	 * Checks for null and showing, so it can be called from any path without knowing whether the
	 * dialog is up.
	 */
	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void didUnbindDevice(GizWifiErrorCode result, String did) {
		// Both outcomes close the unbind dialog. Only success searches again, and the list without
		// the device then arrives through didDiscovered.
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			closeDialog();
			searchDeviceList();
		} else {
			closeDialog();
			ToastUtils.showShort(MachineActivity.this, "解绑失败，请检查后重试" );
		}
	}
	@Override
	protected void didSetCustomInfo(GizWifiErrorCode result,GizWifiDevice device) {
		Log.e("didSetCustomInfo", "=====" + result.getResult());
		// A successful rename posts BINDUPDATE, which redraws the current rows and then searches
		// again so the new remark is shown.
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			Message msg = new Message();
			msg.what = handler_key.BINDUPDATE.ordinal();
			handler.sendMessage(msg);
			Log.i("didSetCustomInfo", "=====" + result.getResult() + "===device," + device.getRemark());
		} else {
			Log.i("didSetCustomInfo", "=====" + result.getResult() + "===device," + device.getRemark());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
