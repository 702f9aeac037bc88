/*
 * Tests the login screen against the in-memory GizWifiSDK. It covers the form's checks on name and
 * password length, a failed and then a successful login that opens MachineActivity and stores uid
 * and token, and the remember box that refills the fields and logs in by itself on the next start.
 * setUp registers alice with secret1 before each test and keeps the uid and token the SDK hands
 * back in account, so tests can compare them with what SettingManager stored. login and
 * assertStarted are package-visible because RegisterActivityTest reuses them.
 */
package com.fenterio.gemeiqireshiqi.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.TestSupport;
import com.fenterio.gemeiqireshiqi.activity.MachineActivity;
import com.fenterio.gemeiqireshiqi.activity.StartActivity;
import com.fenterio.gemeiqireshiqi.utils.SettingManager;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.api.GizWifiSDKListener;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Slot 0 holds the uid and slot 1 the token from the last didRegisterUser; filled in setUp,
     * read after a successful login.
     */
    private final String[] account = new String[2];

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The SDK keeps a single listener, so this one only has to catch the registration below; a
        // screen that sets its own would take its place.
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
                account[0] = uid;
                account[1] = token;
            }
        });
        GizWifiSDK.sharedInstance().registerUser("alice", "secret1");
        // Idles so that account holds the uid and token before the test body runs.
        TestSupport.idle();
    }

    @Test
    public void loginRefusesBadFormAndWrongPasswordThenOpensDeviceList() {
        StartActivity a = start();
        login(a, "", "secret1");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login(a, "alice", "12345");
        assertEquals("密码长度应为6~16", ShadowToast.getTextOfLatestToast());
        login(a, "alice", "12345678901234567");
        assertEquals("密码长度应为6~16", ShadowToast.getTextOfLatestToast());
        // wrong12 has 7 characters, so it passes the form and reaches the SDK, which finds the
        // password unequal and answers GIZ_SDK_USERNAME_PASSWORD_ERROR.
        login(a, "alice", "wrong12");
        assertEquals("登陆失败。请检查后重试", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts started a screen; getNextStartedActivity also removes the
        // intent it returns.
        assertNull(shadowOf(a).getNextStartedActivity());

        login(a, "alice", "secret1");
        assertStarted(a, MachineActivity.class);
        SettingManager setting = new SettingManager(a);
        // The uid and token stored on login must be the ones handed out for alice's registration
        // in setUp.
        assertEquals(account[0], setting.getUid());
        assertEquals(account[1], setting.getToken());
    }

    @Test
    public void rememberedAccountIsFilledAgainAndLogsInByItself() {
        StartActivity first = start();
        // The remember box is ticked on a first start.
        assertTrue(((CheckBox) first.findViewById(R.id.iv_btnremainber)).isChecked());
        login(first, "alice", "secret1");
        assertStarted(first, MachineActivity.class);

        // A second screen, built without idling, shows what the first one stored.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("alice", text(again, R.id.etname));
        assertEquals("secret1", text(again, R.id.etpassword));
        assertTrue(((CheckBox) again.findViewById(R.id.iv_btnremainber)).isChecked());
        TestSupport.idle(); // didUpdateProduct -> autoLogin, which logs in 200 ms later
        // Nothing has started yet, so the login waits rather than happening right away.
        assertNull(shadowOf(again).getNextStartedActivity());
        // Advances the main looper clock by exactly the delay, and then idles again for the
        // login's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.idle();
        assertStarted(again, MachineActivity.class);
    }

    @Test
    public void notRememberedAccountIsNeitherFilledNorLoggedInByItself() {
        StartActivity first = start();
        first.findViewById(R.id.tv_remainber).performClick(); // the label unticks the box
        assertFalse(((CheckBox) first.findViewById(R.id.iv_btnremainber)).isChecked());
        login(first, "alice", "secret1");
        assertStarted(first, MachineActivity.class);
        // With the box unticked the stored password is empty, so there is nothing to fill in or
        // log in with next time.
        assertEquals("", new SettingManager(first).getPassword());

        StartActivity again = start();
        // One second is well past the 200 ms auto-login delay, so the missing start that follows
        // is not just early timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(again, R.id.etname));
        assertEquals("", text(again, R.id.etpassword));
        assertFalse(((CheckBox) again.findViewById(R.id.iv_btnremainber)).isChecked());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void formRulesAtTheirBounds() {
        StartActivity a = start();
        // A name of only spaces gets the same toast as an empty name.
        login(a, "   ", "secret1");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // 6 and 16 characters pass the check and reach the SDK, which knows no such account
        for (String pw : new String[]{"123456", "1234567890123456"}) {
            login(a, "nobody", pw);
            // pw is the assertion message, so a failure names which bound broke.
            assertEquals(pw, "登陆失败。请检查后重试", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Idles after setup so the SDK's startup answer and anything it triggers are handled before
     * the test acts.
     */
    private static StartActivity start() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestSupport.idle();
        return a;
    }

    /**
     * Clears the last toast first so the caller sees only this attempt's toast, then idles so the
     * answer to the click is handled.
     */
    static void login(StartActivity a, String name, String password) {
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.etname)).setText(name);
        ((EditText) a.findViewById(R.id.etpassword)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        TestSupport.idle();
    }

    /**
     * Takes and removes the next started intent, so two calls on one activity check two different
     * starts.
     */
    static void assertStarted(android.app.Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static String text(StartActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }
}
