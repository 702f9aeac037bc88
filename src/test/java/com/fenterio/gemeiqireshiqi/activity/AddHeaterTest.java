/*
 * Drives heater onboarding end to end under Robolectric. setUp resets state, logs in tester
 * through MachineActivityTest's helper and saves uid and token through SettingManager. openLink2
 * follows the add button from the device list into LinkActivity1 and on to LinkActivity2, keeping
 * link1 so a test can check both setup screens close. The tests check the progress, success and
 * failure dialogs, the DID and product left in DeviceConfig, the HF linker's running flag after
 * its timeout, and that choosing a row in AllwifiActivity makes that product current and opens the
 * device list.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.TestSupport;
import com.fenterio.gemeiqireshiqi.config.Configs;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.utils.SettingManager;
import com.gizwits.gizwifisdk.api.HFSnifferSmartLinker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a heater (LinkActivity1, LinkActivity2) and picking a product (AllwifiActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddHeaterTest {

    /**
     * Same DID as the offline heater of MachineActivityTest; onboarding is expected to report this
     * one.
     */
    static final String K6 = MachineActivityTest.K6;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Reuses MachineActivityTest's login so both test classes register and log in the same
        // way.
        String[] login = MachineActivityTest.login("tester");
        SettingManager setting = new SettingManager(RuntimeEnvironment.getApplication());
        setting.setUid(login[0]);
        setting.setToken(login[1]);
    }

    /** The dialog in front, when it is showing and shows this text. */
    private static Dialog shown(String text) {
        // Only the latest dialog is checked; an older dialog still showing with the text would not
        // satisfy the assertion.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches text contained in a view, ignoring case, so a longer message
        // that holds the text also passes.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, dialog.isShowing() && !found.isEmpty());
        return dialog;
    }

    /**
     * Set by openLink2 so the success test can check the intro screen finished too.
     */
    private LinkActivity1 link1;

    /** From the device list through the setup intro to the Wi-Fi screen. */
    private LinkActivity2 openLink2() {
        MachineActivity machine = Robolectric.buildActivity(MachineActivity.class).setup().get();
        TestSupport.idle();
        machine.findViewById(R.id.btn_addmachine2).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the next
        // screen started.
        Intent intent = shadowOf(machine).getNextStartedActivity();
        assertEquals(LinkActivity1.class.getName(), intent.getComponent().getClassName());
        link1 = Robolectric.buildActivity(LinkActivity1.class, intent).setup().get();
        link1.findViewById(R.id.btn_linkfrag1_next).performClick();
        intent = shadowOf(link1).getNextStartedActivity();
        assertEquals(LinkActivity2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LinkActivity2.class, intent).setup().get();
    }

    @Test
    public void onboardingAddsTheHeater() {
        // Fakes a connection to a network named HomeNet so LinkActivity2 can prefill the SSID
        // field from it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
        LinkActivity2 link2 = openLink2();
        assertEquals("HomeNet", ((EditText) link2.findViewById(R.id.et_ssidname)).getText().toString());
        ((EditText) link2.findViewById(R.id.et_keypw)).setText("secret88");
        link2.findViewById(R.id.Fram_linkfrag2_bottom).performClick();
        // The progress dialog must already show before the looper runs; idle then delivers the
        // configuration result.
        shown("正在配置中，请耐心等待…");
        TestSupport.idle();
        shown("配置成功");

        // The return to the device list happens after a delay; 800 ms of looper time must be
        // enough for it and for both setup screens to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent intent = shadowOf(link2).getNextStartedActivity();
        assertEquals(MachineActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(link1.isFinishing() && link2.isFinishing());
        assertEquals(K6, DeviceConfig.CURRENT_DID);
        // The product ID is now the onboarded heater's, not the default reset put in place.
        assertEquals("07b2f98722f24f618e3a6d54d15d6519", DeviceConfig.CURRENT_PRODUCT_ID);
        MachineActivity machine = Robolectric.buildActivity(MachineActivity.class, intent).setup().get();
        TestSupport.idle();
        // A fresh device list built from the returned intent lists K6 by product name as onboarded
        // but not bound to the account.
        assertTrue(MachineActivityTest.rows(machine).contains("热水器 K6/SA/未绑定"));
    }

    @Test
    public void failedOnboardingOffersRetry() {
        LinkActivity2 link2 = openLink2();
        // No Wi-Fi info is faked here, so the field starts empty; this attempt ends in the failure
        // dialog, and once an SSID is typed the retry succeeds.
        assertEquals("", ((EditText) link2.findViewById(R.id.et_ssidname)).getText().toString());
        link2.findViewById(R.id.Fram_linkfrag2_bottom).performClick();
        TestSupport.idle();
        Dialog failure = shown("配置失败");

        ((EditText) link2.findViewById(R.id.et_ssidname)).setText("HomeNet");
        // Retry closes the failure dialog at once and shows progress before any looper work runs.
        failure.findViewById(R.id.dialog_retry).performClick();
        assertFalse(failure.isShowing());
        shown("正在配置中，请耐心等待…");
        TestSupport.idle();
        shown("配置成功");
        assertEquals(K6, DeviceConfig.CURRENT_DID);
    }

    @Test
    public void hfConfigurationCanRunAgainAfterItsTimeout() {
        HFSnifferSmartLinker hf = HFSnifferSmartLinker.sharedInstance();
        // The linker reports running right after start; draining the main looper runs its timeout,
        // after which isRunning is false again.
        hf.start("HomeNet", "12345678", 0, RuntimeEnvironment.getApplication());
        assertTrue(hf.isRunning());
        TestSupport.idle();
        assertFalse(hf.isRunning());
    }

    @Test
    public void pickingAProductMakesItCurrent() {
        AllwifiActivity a = Robolectric.buildActivity(AllwifiActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_product);
        // Measuring and laying out at 1080 by 4000 px makes the adapter create child views; the
        // height must fit every product row, as the count check below requires.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        assertEquals(Configs.KEYLIST.length, lv.getChildCount());
        for (int i = 0; i < Configs.NAMELIST.length; i++) {
            assertEquals(Configs.NAMELIST[i],
                    ((TextView) lv.getChildAt(i).findViewById(R.id.tv_product_name)).getText().toString());
        }
        // Row 7 carries the G6S icon; its key, product ID and icon must all become current and the
        // device list must open.
        lv.performItemClick(lv.getChildAt(7), 7, 7);
        assertEquals("9b4be5ad51284189b0fad63ac5919f9d", DeviceConfig.CURRENT_PRODUCT_KEY);
        assertEquals("2c5e0e7a654b48168edef5e043a10c12", DeviceConfig.CURRENT_PRODUCT_ID);
        assertEquals(R.mipmap.g6s_icon, DeviceConfig.CURRENT_ICO);
        assertEquals(MachineActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
