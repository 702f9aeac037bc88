/*
 * Checks two screens that talk to the old-SDK device held in DeviceConfig.CURRENT_DEVICE rather
 * than to GizWifiSDK. oldDevice installs an XPGWifiDevice subclass whose write only appends each
 * JSON string to writes, so a test can read back what a screen sent. One test leaves
 * ChecktimeActivity, tears it down and then lets thirty seconds of main-looper time pass,
 * expecting no more writes; the other opens KwActivity with a reported reserve_seting3 and expects
 * saving to return and send that same value.
 */
package com.fenterio.gemeiqireshiqi;

import com.fenterio.gemeiqireshiqi.ChecktimeActivity;
import com.fenterio.gemeiqireshiqi.KwActivity;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screens of the package root, on the older SDK's do-nothing device. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends ModeTestBase {

    /** What the screen writes to the current old-SDK device. */
    private final List<String> writes = new ArrayList<>();

    /**
     * Run before building the screen, so any write it makes lands in the list; TestSupport.reset
     * puts CURRENT_DEVICE back to null before the next test.
     */
    private void oldDevice() {
        DeviceConfig.CURRENT_DEVICE = new XPGWifiDevice() {
            @Override
            public void write(String json) {
                writes.add(json);
            }
        };
    }

    @Test
    public void timeScreenStopsPollingOnceLeft() {
        oldDevice();
        ActivityController<ChecktimeActivity> c = Robolectric.buildActivity(ChecktimeActivity.class).setup();
        click(c.get(), R.id.btn_checktime_ivback);
        c.pause().stop().destroy();
        // Writes made while the screen was open are dropped, so only writes after destroy count
        // against the check.
        writes.clear();
        // Advances the main looper clock by thirty seconds, running any delayed posts a polling
        // loop would have queued.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(0, writes.size());
    }

    @Test
    public void powerScreenSavesTheReportedMode() {
        oldDevice();
        HashMap<String, Object> reported = new HashMap<>();
        reported.put("reserve_seting3", 3);
        KwActivity kw = open(KwActivity.class, status(reported));
        click(kw, R.id.btn_kw_save);
        assertEquals(3, shadowOf(kw).getResultIntent().getIntExtra("val", 0));
        // The first write doubles as the failure message; it must hold the value 3 as an unquoted
        // JSON number.
        assertTrue(writes.get(0), writes.get(0).contains("\"reserve_seting3\":3"));
    }
}
