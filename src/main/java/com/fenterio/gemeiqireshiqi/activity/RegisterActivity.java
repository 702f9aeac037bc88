/*
 * Registers a new account. onClick checks the input and calls mCenter.cRegisterUser under a
 * progress dialog. The SDK answer comes back through BaseActivity's front to didRegisterUser,
 * which closes the dialog and finishes the screen on success or shows the error code.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;
import com.fenterio.gemeiqireshiqi.utils.ToastUtils;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * 注册：account and password are checked as login checks them, then registered through the SDK.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etname, etpassword;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        etname = (EditText) findViewById(R.id.et_reg_name);
        etpassword = (EditText) findViewById(R.id.et_reg_password);
        Button btn_submit = (Button) findViewById(R.id.btn_reg_submit);
        btn_submit.setOnClickListener(this);
        // Built once and reused for every submit.
        dialog = new ProgressDialog(this);
        dialog.setMessage("注册中，请稍后");
    }

    @Override
    public void onClick(View v) {
        // Only the submit button gets this listener, so the view id is not checked.
        String username = etname.getText().toString();
        String password = etpassword.getText().toString();
        if (StringUtils.isEmpty(username)) {
            ToastUtils.showShort(this, "请输入账号");
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showShort(this, "密码长度应为6~16");
        } else {
            mCenter.cRegisterUser(username, password);
            // The dialog stays open until didRegisterUser cancels it.
            dialog.show();
        }
    }

    @Override
    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
        dialog.cancel();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            ToastUtils.showShort(this, "注册成功");
            finish();
        } else {
            // Appends the error's getResult value to the message; the screen stays open so the
            // user can retry.
            ToastUtils.showShort(this, "注册失败：" + result.getResult());
        }
    }
}
