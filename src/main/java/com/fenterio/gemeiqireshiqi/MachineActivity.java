/*
 * Shows the user's bound devices in a swipe list and lets them refresh, add, open, rename or
 * unbind a device. A refresh shows a progress dialog, asks mCenter for the bound devices and arms
 * a timeout. The answer comes back through didDiscovered, which posts a message to the handler so
 * that updateDeviceList rebuilds list and the adapter on the handler's thread. Bind and unbind
 * answers arrive in didBindDevice and didUnbindDevice, and a successful one ends in another
 * search. The fields list and devicesList are shared state: adapter row positions index list,
 * which is built in the same order as devicesList.
 */
package com.fenterio.gemeiqireshiqi;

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

import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.entity.Device;
import com.fenterio.gemeiqireshiqi.swiperlist.DeviceListSwipeAdapter;
import com.fenterio.gemeiqireshiqi.swiperlist.SwipeListView;
import com.fenterio.gemeiqireshiqi.utils.DBname;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.List;

public class MachineActivity extends BaseActivity implements android.view.View.OnClickListener {
    private Button mreload, mbindVirtual, btn_addmachine2;
    private RelativeLayout Rela_machine_top;

    private SwipeListView mlist;
    private DeviceListSwipeAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Holds the last device list from a successful didDiscovered. It is null until the first one
     * arrives, and while it is null updateDeviceList builds no adapter.
     */
    private List<XPGWifiDevice> devicesList;
    /**
     * Holds the rows shown by the adapter, one Device for each entry of devicesList at the same
     * index. Each update replaces it with a new list instead of clearing it.
     */
    private List<Device> list = new ArrayList<Device>();
    /**
     * Holds the rename dialog; a new one is made for each rename tap.
     */
    private Dialog sdialog;

    /**
     * Runs the UI work for results posted from the callbacks; msg.what carries a handler_key
     * ordinal.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Turns what back into the enum. For example, ENDTIME is the fifth constant, so what 4
            // maps to it.
            handler_key key = handler_key.values()[msg.what];

            switch (key) {
                case UIDEVICELIST:
                    updateDeviceList();
                    break;
                case BINDUPDATE:
                    // The adapter reads the same Device objects that didBindDevice just edited, so
                    // a redraw shows the new bind state before the fresh server list arrives. Before
                    // the first list there is no adapter, and only the search runs.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    searchDeviceList();
                    break;
                case FAIL:
                    closeDialog();
                    // A FAIL message must carry its text in obj, and didDiscovered always sets it.
                    ToastUtils.showShort(MachineActivity.this, msg.obj.toString());
                    break;
                case ENDTIME:
                    // A timeout that fires after the list has already closed the dialog does
                    // nothing.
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
        // The progress dialog must exist before reload, which shows it.
        dialog = new ProgressDialog(MachineActivity.this);
        reload();
        Rela_machine_top = (RelativeLayout) findViewById(R.id.Rela_machine_top);
        // An alpha of 100 out of 255 leaves the header background partly see-through.
        Rela_machine_top.getBackground().setAlpha(100);
        this.btn_addmachine2 = (Button) findViewById(R.id.btn_addmachine2);
        this.mreload = (Button) findViewById(R.id.btn_reload);
        this.mbindVirtual = (Button) findViewById(R.id.bt_bind_virtual);
        this.mlist = (SwipeListView) findViewById(R.id.lv_device);
        this.btn_addmachine2.setOnClickListener(this);
        this.mreload.setOnClickListener(this);
        this.mbindVirtual.setOnClickListener(this);
    }

    /**
     * Binds a fixed device id to the current user with the configured passcode and a fixed remark;
     * the result comes back through didBindDevice.
     */
    private void bindVirtual() {
        String did = "9CaA8BUcYpFSAhJzuYPHcY";
        String passCode = DeviceConfig.PASSCODE;
        String remark = "虚拟设备";

        Log.e("BIND", "uid=" + uid + "===,did=" + did + "==");

        mCenter.cBindDevice(uid, token, did, passCode, remark);
    }

    /**
     * Opens LockingActivity for the same fixed device id and passes no remark extra.
     */
    private void getToBinVirtual() {
        Intent intent = new Intent(MachineActivity.this, LockingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("did", "9CaA8BUcYpFSAhJzuYPHcY");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                reload();
                break;
            case R.id.btn_addmachine2:
                // Opens the add-device flow; the list refreshes when this screen resumes.
                Intent intent2 = new Intent(MachineActivity.this, LinkActivity1.class);
                startActivity(intent2);
                break;
            case R.id.bt_bind_virtual:
                getToBinVirtual();
                break;
            default:
                break;
        }

    }

    /**
     * Shows the refresh dialog, starts the search and arms a timeout. On first start both onCreate
     * and onResume call it, and the second call replaces the first timeout.
     */
    private void reload() {
        dialog.setMessage("正在刷新，请稍后");
        dialog.show();
        searchDeviceList();
        Message msg = Message.obtain();
        msg.what = handler_key.ENDTIME.ordinal();
        // Closes the progress dialog after 10 seconds even if no device list ever arrives. An
        // earlier pending timeout is removed, so it cannot close this dialog early.
        handler.removeMessages(msg.what);
        handler.sendMessageDelayed(msg, 10 * 1000);
    }

    private void searchDeviceList() {
        mCenter.cGetBoundDevices(uid, token);
    }

    @Override
    protected void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
        Log.e("BINDE","===============");
        // An empty list with no error is posted too, so the list empties and the dialog closes.
        if (0 == error) {
            Log.e("搜索结果回调","===============");
            this.devicesList = devicesList;
            Message msg = new Message();
            msg.what = handler_key.UIDEVICELIST.ordinal();
            handler.sendMessage(msg);
        } else {
            // Any nonzero error keeps the old list and devicesList, closes the dialog and shows a
            // fixed message.
            Message msg = new Message();
            msg.what = handler_key.FAIL.ordinal();
            msg.obj = "读取设备列表失败，请检查WIFI重启应用";
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void didBindDevice(int error, String errorMessage, String did) {
        Log.e("AAAA", "uid=" + uid + "===,did=" + did + "==");
        Log.e("didBindDeviceDD", "=====" + error);

        // Only success changes state; a failure is only logged.
        if (error == 0) {
            // list is rebuilt in updateDeviceList; before the first list it is empty and nothing is
            // marked.
            for (int i = 0; i < list.size(); i++) {
                // Stops at the first Device whose did matches.
                if (list.get(i).getDid().equals(did)) {
                    list.get(i).setIsbind(true);
                    break;
                }
            }
            Message msg = new Message();
            msg.what = handler_key.BINDUPDATE.ordinal();
            handler.sendMessage(msg);
            Log.i("didBindDevice1", errorMessage);
        } else {
            Log.i("didBindDevice2", errorMessage);
        }
    }

    // 更新数据信息显示设备列表
    private void updateDeviceList() {

        // The result has arrived, so the refresh or unbind dialog closes at once instead of
        // waiting for its timeout.
        closeDialog();
        list = new ArrayList<Device>();
        if (devicesList != null) {

            for (int i = 0; i < devicesList.size(); i++) {

                XPGWifiDevice wifiDevice = devicesList.get(i);
               
                Device device = new Device();
               
                // An empty remark falls back to the product name, so each row has a label.
                if (StringUtils.isEmpty(wifiDevice.getRemark())) {
                    device.setRemark(wifiDevice.getProductName());
                } else {
                    device.setRemark(wifiDevice.getRemark());
                }
                // Both code and mac take the MAC address.
                device.setCode(wifiDevice.getMacAddress());
                device.setDid(wifiDevice.getDid());
                device.setIsonline(wifiDevice.isOnline());
                // Bind state is per user and is checked against uid.
                device.setIsbind(wifiDevice.isBind(uid));
                device.setPassCode(wifiDevice.getPasscode());
                device.setMac(wifiDevice.getMacAddress());
                device.setWifiDevice(wifiDevice);
                list.add(device);
            }
          

            // A new adapter is built over the new list each time. It must be assigned before
            // setAdapter runs, because setAdapter registers listeners on it.
            adapter = new DeviceListSwipeAdapter(this,list,mlist.getRightViewWidth(), 0, APP_ICO);

            setAdapter();

            mlist.setAdapter(adapter);
        }

    }
    // 设置右边滑出样式
    public void setAdapter() {
        // Collects the indexes of devices not bound to uid; for example, bound, unbound, unbound
        // gives [1, 2]. These match row positions because list follows the order of devicesList.
        List<Integer> mListPosition = new ArrayList<Integer>();
        for (int i = 0; i < devicesList.size(); i++) {
            XPGWifiDevice d = devicesList.get(i);
            System.out.println(uid + "-------------------:---------------" + d.isBind(uid));
            if (!d.isBind(uid)) {
                mListPosition.add(i);
            }
        }
        mlist.setmListPosition(mListPosition);
        
        // Sets the row background: one callback turns the left part white and the other restores
        // its drawable. Left taps do nothing here because the adapter listener handles them.
        mlist.setOnRightItemClickListener(new SwipeListView.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v) {
                RelativeLayout r = (RelativeLayout) v.findViewById(R.id.item_left);
                r.setBackgroundColor(Color.WHITE);
            }
                      
            @Override
            public void onRightItemClick2(View v) {
                RelativeLayout r = (RelativeLayout) v.findViewById(R.id.item_left);
                r.setBackgroundResource(R.drawable.bg_allwifimodel);
                
            }

            @Override
            public void onLeftItemClick(View v) {

            }
         

        });

        adapter.setOnRightItemClickListener(new DeviceListSwipeAdapter.onRightItemClickListener() {
         
           

            @Override
            // 解绑
            public void onRightItemClick2(View v, int position) {

                // position indexes list, which is the list the adapter was built from.
                Device device = list.get(position);
                // The unbind answer arrives in didUnbindDevice, which closes the dialog and
                // searches again.
                mCenter.cUnbindDevice(uid, token, device.getDid(), device.getPassCode());

                dialog.setMessage("正在解绑。。。");
                dialog.show();

                // The unbind dialog gets a shorter 5 second timeout, in place of any earlier
                // refresh's. didUnbindDevice closes it earlier if the answer comes first.
                int what = handler_key.ENDTIME.ordinal();
                handler.removeMessages(what);
                handler.sendEmptyMessageDelayed(what, 5 * 1000);
            }
            // 更改备注名信息dialog
            @Override
            public void onRightItemClick(View v, int position) {

                // Declared final so the dialog's click listeners can read the tapped device.
                final Device device = list.get(position);
                sdialog = new Dialog(MachineActivity.this, R.style.Dialog);
               

                // requestFeature must run before setContentView.
                sdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                final View view = LayoutInflater.from(MachineActivity.this)
                        .inflate(R.layout.dialog_rename, null, false);

                sdialog.setContentView(view);
                final EditText dialog_etname = (EditText) view.findViewById(R.id.dialog_etname);
                RadioButton dialog_cancel = (RadioButton) view.findViewById(R.id.dialog_cancel);
                RadioButton dialog_ensure = (RadioButton) view.findViewById(R.id.dialog_ensure);

                // The box starts with the current remark, which may be the product-name fallback.
                dialog_etname.setText(device.getRemark());

                sdialog.show();

                dialog_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sdialog.dismiss();
                    }
                });
                
                dialog_ensure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // An empty name keeps the dialog open and shows a hint.
                        if (StringUtils.isEmpty(dialog_etname.getText().toString()))

                        {
                            ToastUtils.showShort(MachineActivity.this, "请输入设备名称");

                        } else {
                            sdialog.dismiss();
                            Log.e("AAAA", "uid=" + uid + "===,did=" + device.getDid() 
                                    + "==" + did);
                            // Sends the new remark for this device id and passcode.
                            mCenter.cUpdateRemark(uid, token, device.getDid(), device
                                    .getPassCode(), dialog_etname.getText().toString());
                        }

                    }
                });
            }
            // 检测设备状态连接
            @Override
            public void onLeftItemClick(View v, int position) {
                Device device = list.get(position);
                // Bound devices open the control screen; other devices go to LockingActivity to be
                // bound.
                if (device.isbind()) {
                    // These static fields hold the chosen device for later screens, so they are
                    // set before MainActivity starts.
                    DeviceConfig.CURRENT_DID = device.getDid();
                    DeviceConfig.CURRENT_MAC = device.getMac();
                    DeviceConfig.CURRENT_DEVICE = device.getWifiDevice();
                    DeviceConfig.PASSCODE = device.getPassCode();
                    
                    Intent intent = new Intent(MachineActivity.this, MainActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the online state as it was when the list was built.
                    bundle.putBoolean("isonline", device.isonline());
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(MachineActivity.this, LockingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("did", device.getDid());
                   
                    // A null remark is sent as a single space, so the extra is never null.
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

   
    /**
     * Message codes for the handler. Only the ordinal travels in msg.what, so reordering the
     * constants changes what every code means.
     */
    private enum handler_key {
        UIDEVICELIST, BINDUPDATE, FAIL, NODEVICE, ENDTIME
    }
    /**
     * Writes the text of the edit box as the stored name for the device's did in DBNAME.
     */
    private void widfdb(EditText dialog_etname, Device device) {
        DBname helper = new DBname(getBaseContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("dname", dialog_etname.getText().toString());
        db.update("DBNAME", values, "did=?", new String[] {
            "" + device.getDid()
        });
        db.close();
        helper.close();
    }
    
    /**
     * Looks up a stored name for the device. If rows exist, the device takes the name from them;
     * otherwise its current remark is saved as a new row.
     */
    private void qidfdb(Device device, XPGWifiDevice wifiDevice) {
        DBname helper = new DBname(getBaseContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from DBNAME where did=?", new String[] {
            "" + wifiDevice.getDid()
        });
        
        if (cursor.moveToNext()) {
            // The first moveToNext only tests whether a row exists. Moving back puts the cursor
            // before the first row, so the loop reads every row and the last one wins.
            cursor.moveToPrevious();
            while (cursor.moveToNext()) {
                device.setRemark(cursor.getString(cursor.getColumnIndex("dname")));
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("did", "" + wifiDevice.getDid());
            values.put("dname", device.getRemark());
            db.insert("DBNAME", null, values);
            
        }

        cursor.close();
        db.close();
        helper.close();
    }


    /**
     * The guards let it run from both the timeout and the result handlers when nothing is showing.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void didUnbindDevice(int error, String errorMessage, String did) {
        // Success refreshes the list so the unbound device shows its new state.
        if (error == 0) {
            closeDialog();
            searchDeviceList();
        } else {
            closeDialog();
            // Failure shows the server's message and keeps the current list.
            ToastUtils.showShort(MachineActivity.this, errorMessage);
        }
    }
   

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to this screen, for example after adding a device in
        // LinkActivity1.
        reload();
    }

    @Override
    // 返回键退出
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // Back ends the whole process at once, so the return below runs only for other keys.
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
