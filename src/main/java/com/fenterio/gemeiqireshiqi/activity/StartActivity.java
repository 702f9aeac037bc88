/*
 * Login screen for the Gizwits cloud SDK: it starts the SDK, fills the account fields from the
 * "login" SharedPreferences and sends the credentials through mCenter. Results arrive in the
 * didUserLogin and didUpdateProduct callbacks, which only post handler_key messages. The handler
 * then closes the progress dialog, drops the pending 10-second timeout, and either opens
 * MachineActivity or shows a toast. A successful product download posts AUTOLOGIN, which logs in
 * again with the credentials held in setmanager when its remember flag is "1". SharedPreferences
 * only prefill the form, while setmanager feeds automatic login.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.utils.PermissionsChecker;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    // 权限检查
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    /**
     * Matched in onActivityResult: a result of PERMISSIONS_DENIED for this request closes the
     * activity.
     */
    private static final int REQUEST_CODE = 99999; // 系统权限管理页面的参数

    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE,//读取外部文件
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private PermissionsChecker mPermissionsChecker; // 权限检测器


    private Button btn_login, btn_regiter, btn_forgetpw;
    private CheckBox iv_btnremainber;
    private EditText etname, etpassword;
    private TextView tvremainber;
    private SharedPreferences sp;
    /**
     * The delayed runnable in autoLogin reads these fields when it runs, not when it is posted, so
     * a login() in between changes what it sends.
     */
    private String username = "", password = "";
    private ProgressDialog dialog;
    private RelativeLayout Rela_bottom;
    /**
     * Messages carry the ordinal of one of these constants, and handleMessage maps msg.what back
     * by index into values(). Reordering or inserting constants changes which case a sent message
     * reaches; for example, LOGIN_TIMEOUT is sent as 2.
     */
    private enum handler_key {
        LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_TIMEOUT, AUTOLOGIN, UPDATELOAG
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The SDK is started here, before the form is filled or any login can be sent.
        GizWifiSDK.sharedInstance().startWithAppID(getApplicationContext(), "YOUR_GIZWITS_APP_ID");
        System.out.println("----[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[[GizSDK.version------" + GizWifiSDK.sharedInstance().getVersion());

        Rela_bottom = (RelativeLayout) findViewById(R.id.Rela_bottom);
        // An alpha of 100 out of 255 leaves the bottom background about 39% opaque.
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

        // One dialog is reused for every attempt; each result case in handler cancels it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("登录中，请稍后");

        remainber();
    }
    /**
     * Every request uses PERMISSION_REQUEST_CODE so that onRequestPermissionsResult can recognise
     * its own results.
     */
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * 返回确认状态
     *
     * @return true        全部Granted
     * false       有Denied
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty grantResults array finds no denial and yields true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Both buttons close the activity, and setCancelable(false) means the dialog can only be
        // left through them.
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code shows the dialog too, as does a single denied permission.
        if (requestCode != PERMISSION_REQUEST_CODE || !hasAllPermissionsGranted(grantResults)) {
            showMissingPermissionDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == PERMISSIONS_DENIED) {
            finish();
        }
    }

    /**
     * The Handler binds to the looper of the thread that constructs the activity. The SDK
     * callbacks below only post messages, leaving the dialog, toast and navigation work to this
     * handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A msg.what outside 0..4 would throw here, so only handler_key ordinals may be sent
            // to this handler.
            handler_key key = handler_key.values()[msg.what];

            switch (key) {
                // 登录成功
                case LOGIN_SUCCESS:
                    dialog.cancel();
                    // Removing the queued timeout stops a late "login timeout" toast from
                    // appearing after the real result.
                    handler.removeMessages(handler_key.LOGIN_TIMEOUT
                            .ordinal());

                    Intent intent = new Intent(StartActivity.this, MachineActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so going back from MachineActivity does
                    // not return here.
                    StartActivity.this.finish();
                    break;
                // 登录失败
                case LOGIN_FAIL:
                    dialog.cancel();
                    handler.removeMessages(handler_key.LOGIN_TIMEOUT
                            .ordinal());
                    // msg.obj is the GizWifiErrorCode that didUserLogin attached.
                    Log.e("logerror", "登陆失败,ERRORCODE:" + msg.obj);
                    ToastUtils.showShort(StartActivity.this, "登陆失败。请检查后重试");
                    break;
                case LOGIN_TIMEOUT:
                    dialog.cancel();
                    handler.removeMessages(handler_key.LOGIN_TIMEOUT
                            .ordinal());
                    ToastUtils.showShort(StartActivity.this, "登陆超时");
                    break;
                case AUTOLOGIN:
                    autoLogin();
                    break;
                case UPDATELOAG:
                    ToastUtils.showShort(StartActivity.this, "下载产品配置文件失败");
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Reached only through AUTOLOGIN after a successful product download. It reads setmanager
     * rather than SharedPreferences, so it acts only after a previous successful login stored "1"
     * with a non-empty username and password.
     */
    private void autoLogin() {
        if ("1".equals(setmanager.getRememberPassword())) {
            iv_btnremainber.setChecked(true);
            username = setmanager.getUserName();
            password = setmanager.getPassword();

            if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                // The login is sent 200 ms later and arms the same 10-second timeout as a manual
                // login.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCenter.cLogin(username, password);
                        dialog.show();
                        handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), 10 * 1000);
                    }
                }, 200);

            }
        }
    }
    @Override
    public void onClick(View v) {
        // btn_forgetpw and the checkbox are registered but have no case, so their clicks do
        // nothing here; the checkbox still toggles itself.
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_regiter:

                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);

                break;

            case R.id.tv_remainber:

                // Tapping the label flips the checkbox, so the label acts as part of the control.
                if (iv_btnremainber.isChecked()) {

                    iv_btnremainber.setChecked(false);
                } else {

                    iv_btnremainber.setChecked(true);
                }
                break;
        }
    }


    /**
     * 从sharepreference读取记住密码的账号内容
     */
    private void remainber() {
        // Missing keys give empty fields and a checked box, because "checked" defaults to true.
        sp = getSharedPreferences("login", MODE_PRIVATE);
        username = sp.getString("username", "");
        password = sp.getString("password", "");
        etname.setText(username);
        etpassword.setText(password);
        boolean checked = sp.getBoolean("checked", true);
        if (checked == true) {

            iv_btnremainber.setChecked(true);

        } else {
            iv_btnremainber.setChecked(false);
        }

    }

    /**
     * 登录的逻辑
     */
    private void login() {

        username = etname.getText().toString();
        password = etpassword.getText().toString();
        // Saving happens before validation, so the checkbox state and the typed text (or blanks)
        // are written even when the input is then rejected.
        spwrite();//在点击登录的时候把记住密码状态保存在本地
        // The account is checked first, then the password length must be 6 to 16 inclusive. A
        // 5-character password is rejected; a 16-character one is sent.
        if (StringUtils.isEmpty(username)) {

            ToastUtils.showShort(StartActivity.this, "请输入账号");
        } else if ((password.length()) < 6 || (password.length()) > 16) {

            ToastUtils.showShort(StartActivity.this, "密码长度应为6~16");
        } else {
            // LOGIN_SUCCESS or LOGIN_FAIL removes the timeout message. If neither arrives within
            // 10000 ms, LOGIN_TIMEOUT closes the dialog and shows a toast.
            mCenter.cLogin(username, password);
            dialog.show();
            handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), 10 * 1000);
        }
    }

    private void spwrite() {//用sharepreference将号码状态跟checkbox状态保存在本地

        sp = getSharedPreferences("login", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Unchecking clears both stored strings, so the next remainber() shows an empty form with
        // the box unchecked.
        if (iv_btnremainber.isChecked() == true) {
            editor.putString("username", username);
            editor.putString("password", password);
            editor.putBoolean("checked", true);
        } else {
            editor.putString("username", "");
            editor.putString("password", "");
            editor.putBoolean("checked", false);
        }
        // commit() writes synchronously, so the values are on disk before the login request goes
        // out.
        editor.commit();

    }

    @Override
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
        // Success requires uid and token to be non-null and non-empty. Any other combination is
        // reported as a failure, whatever result holds.
        if (uid != null && token != null && !uid.isEmpty() && !token.isEmpty()) {
            setmanager.setUserName(username);
            // Kept only when the user asks for the password to be remembered.
            setmanager.setPassword(iv_btnremainber.isChecked() ? password : "");
            setmanager.setUid(uid);
            setmanager.setToken(token);
            // "1" is the value autoLogin checks for; "0" keeps later product updates from logging
            // in automatically.
            if (iv_btnremainber.isChecked() == true) {
                setmanager.setRememberPassword("1");
            } else {
                setmanager.setRememberPassword("0");
            }

            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
        } else {
            Message msg = new Message();
            msg.what = handler_key.LOGIN_FAIL.ordinal();
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void didUpdateProduct(GizWifiErrorCode result, String productKey, String productUI) {
        Log.i("didUpdateProduct", "" + result.getResult());
        // 成功下载产品信息
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // Only a successful download triggers autoLogin; any other result just shows a toast
            // through UPDATELOAG.
            Message msg = new Message();
            msg.what = handler_key.AUTOLOGIN.ordinal();
            handler.sendMessage(msg);
        } else {
            // 下载产品信息失败
            Log.i("didUpdateProduct", "" + result.getResult());
            Message msg = new Message();
            msg.what = handler_key.UPDATELOAG.ordinal();
            handler.sendMessage(msg);
        }
    }
}
