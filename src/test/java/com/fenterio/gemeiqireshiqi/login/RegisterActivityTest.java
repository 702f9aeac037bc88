/*
 * Drives the registration screen with Robolectric. The first test reaches it from the login
 * screen's register button and checks the toasts for an empty name and a short password. It then
 * registers, returns to the login screen and logs in with the new account. The second test checks
 * an overlong password and a name that is already taken. Every form submission goes through
 * register, which runs TestSupport.idle before the caller reads the latest toast.
 */
package com.fenterio.gemeiqireshiqi.login;

import android.content.Intent;
import android.widget.EditText;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.TestSupport;
import com.fenterio.gemeiqireshiqi.activity.MachineActivity;
import com.fenterio.gemeiqireshiqi.activity.RegisterActivity;
import com.fenterio.gemeiqireshiqi.activity.StartActivity;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void registerFromLoginThenLogIn() {
        ActivityController<StartActivity> startCtl = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = startCtl.get();
        TestSupport.idle();
        start.findViewById(R.id.btn_regiter).performClick();
        // The click only records the intent in Robolectric, so the register screen is built by
        // hand from this same intent below.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the login screen puts it behind the register screen, so it can
        // later be restarted and resumed as on return.
        startCtl.pause().stop();

        ActivityController<RegisterActivity> regCtl = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        RegisterActivity reg = regCtl.get();
        register(reg, "", "bobpass1");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        register(reg, "bob", "12345");
        assertEquals("密码长度应为6~16", ShadowToast.getTextOfLatestToast());
        // Form errors keep the screen open; only the successful registration below finishes it.
        assertFalse(reg.isFinishing());
        register(reg, "bob", "bobpass1");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());

        // Pausing register, restarting and resuming login, then stopping and destroying register
        // follows the lifecycle order when a finished activity returns to the one beneath it.
        regCtl.pause();
        startCtl.restart().resume();
        regCtl.stop().destroy();
        // The login screen from the start of the test is reused, so the account made through the
        // form must be known to the shared SDK instance.
        StartActivityTest.login(start, "bob", "bobpass1");
        StartActivityTest.assertStarted(start, MachineActivity.class);
    }

    @Test
    public void takenAccountOrTooLongPasswordIsNotRegistered() {
        // Registers bob directly through the SDK singleton before the screen exists, so the form's
        // registration of bob below answers GIZ_SDK_USERNAME_UNAVAILABLE.
        GizWifiSDK.sharedInstance().registerUser("bob", "bobpass1");
        TestSupport.idle();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // 17 characters is one above the upper bound of 16 and gets the length toast.
        register(reg, "carol", "12345678901234567");
        assertEquals("密码长度应为6~16", ShadowToast.getTextOfLatestToast());
        register(reg, "bob", "another1");
        assertEquals("注册失败：" + GizWifiErrorCode.GIZ_SDK_USERNAME_UNAVAILABLE.getResult(),
                ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
    }

    private static void register(RegisterActivity a, String name, String password) {
        // Clearing first means a toast left by an earlier submit cannot satisfy the next
        // assertion.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_reg_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_reg_password)).setText(password);
        a.findViewById(R.id.btn_reg_submit).performClick();
        TestSupport.idle();
    }
}
