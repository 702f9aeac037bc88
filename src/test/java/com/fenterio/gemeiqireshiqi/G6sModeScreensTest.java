/*
 * Robolectric tests for the G6S heater's mode grid and the editor screens it opens. Each test
 * reads and sets the heater's data points through heater(G6S). Most tests open ModelActivity_G6S
 * through model(), tap grid tiles by index, and check two things: the points sent and the tile
 * string, in which a star marks a lit tile. Editors are opened from the intent the grid started.
 * save() returns the editor's result intent for the checks that follow.
 */
package com.fenterio.gemeiqireshiqi;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenterio.gemeiqireshiqi.activity.EntureActivity_G6S;
import com.fenterio.gemeiqireshiqi.activity.KwActivity_G6S;
import com.fenterio.gemeiqireshiqi.activity.MachineActivity;
import com.fenterio.gemeiqireshiqi.activity.MainActivity_G6S;
import com.fenterio.gemeiqireshiqi.activity.ModelActivity_G6S;
import com.fenterio.gemeiqireshiqi.activity.WealthyActivity;
import com.fenterio.gemeiqireshiqi.entity.Device;
import com.fenterio.gemeiqireshiqi.utils.SettingManager;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The G6S heater's mode grid (ModelActivity_G6S) and its screens. */
@RunWith(RobolectricTestRunner.class)
public class G6sModeScreensTest extends ModeTestBase {

    /**
     * Product key passed with the G6S id when model() opens the grid for this heater.
     */
    private static final String G6S_KEY = "9b4be5ad51284189b0fad63ac5919f9d";

    private static ModelActivity_G6S model() throws Exception {
        return open(ModelActivity_G6S.class, current(G6S, G6S_KEY));
    }

    @Test
    public void g6sHeaterOpensItsHomeAndModeScreen() throws Exception {
        heater(G6S).put("function_status", false); // no heating spin: an endless animation would hold the looper
        String[] login = login();
        // The bind uses the login's uid and token. The same pair is then stored through
        // SettingManager before the device list screen is opened.
        GizWifiSDK.sharedInstance().bindDevice(login[0], login[1], G6S, "", "");
        TestSupport.idle();
        SettingManager setting = new SettingManager(RuntimeEnvironment.getApplication());
        setting.setUid(login[0]);
        setting.setToken(login[1]);
        MachineActivity machine = open(MachineActivity.class, new Intent());
        ListView rows = (ListView) machine.findViewById(R.id.lv_device);
        // Clicks the left part of the row whose Device has the G6S id. Adapter index is used as
        // child index, which holds only while the list shows its rows from the top.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof Device && G6S.equals(((Device) rows.getAdapter().getItem(i)).getDid())) {
                rows.getChildAt(i).findViewById(R.id.item_left).performClick();
            }
        }
        // The home screen gets the exact intent the list recorded, with the extras a real tap
        // would send.
        MainActivity_G6S main = open(MainActivity_G6S.class, started(machine, MainActivity_G6S.class));
        assertEquals("功率", text(main, R.id.tv_status_mode)); // function_mode 1, the G6S's name for it
        click(main, R.id.frambtn_model);
        ModelActivity_G6S model = open(ModelActivity_G6S.class, started(main, ModelActivity_G6S.class));
        assertEquals("预约|出水断电|智能|*功率|节能|抑菌", tiles(model));
        click(main, R.id.btn_ivback); // stops the home screen's poll timer
    }

    @Test
    public void waterBlackOutTurnsOnAndOff() throws Exception {
        ModelActivity_G6S model = model();
        // Tile 1 flips water_black_out. The first tap sets it true and lights its tile, the second
        // clears both, and the power tile stays lit throughout.
        tap(model, 1);
        assertEquals(true, heater(G6S).get("water_black_out"));
        assertEquals("预约|*出水断电|智能|*功率|节能|抑菌", tiles(model));
        tap(model, 1);
        assertEquals(false, heater(G6S).get("water_black_out"));
        assertEquals("预约|出水断电|智能|*功率|节能|抑菌", tiles(model));
    }

    @Test
    public void powerTileSendsLevelAndTemperature() throws Exception {
        // Mode 2 is set first, so the later function_mode 1 can only come from the power tile's
        // tap.
        heater(G6S).put("function_mode", 2);
        ModelActivity_G6S model = model();
        tap(model, 3);
        assertEquals(1, heater(G6S).get("function_mode")); // kw_setting 1
        Intent request = started(model, KwActivity_G6S.class);
        KwActivity_G6S kw = open(KwActivity_G6S.class, request);
        // The power editor opens on level kw22 with kw2_temp 50. Choosing kw32 moves the picker to
        // kw3_temp 55.
        assertEquals(50, value(kw, R.id.numPicker)); // kw2_temp
        assertTrue(kw.findViewById(R.id.iv_btn_kw22).isSelected());
        click(kw, R.id.iv_btn_kw32);
        assertEquals(55, value(kw, R.id.numPicker)); // kw3_temp
        pick(kw, R.id.numPicker, 62);
        // Saving level kw32 at 62 writes kw_setting 2 and kw3_temp 62 and leaves kw2_temp at 50,
        // so only the chosen level's temperature changes.
        Intent result = save(kw, R.id.btn_kw_save, 3, model, request);
        assertEquals(0, result.getIntExtra("val", -1));
        assertEquals(62, result.getIntExtra("temp", 0));
        Map<String, Object> h = heater(G6S);
        assertEquals(2, h.get("kw_setting"));
        assertEquals(62, h.get("kw3_temp"));
        assertEquals(50, h.get("kw2_temp"));
    }

    @Test
    public void smartEnergyAndAntibacterialTiles() throws Exception {
        ModelActivity_G6S model = model();
        // Tile 2 sends function_mode 7 and moves the light from the power tile to the smart tile.
        tap(model, 2);
        assertEquals(7, heater(G6S).get("function_mode"));
        assertEquals("预约|出水断电|*智能|功率|节能|抑菌", tiles(model));
        // the G6S smart temperature is standard_temp (50), not night_temp (45)
        Intent request = started(model, WealthyActivity.class);
        WealthyActivity smart = open(WealthyActivity.class, request);
        assertEquals(50, value(smart, R.id.numPicker));
        pick(smart, R.id.numPicker, 58);
        // Saving 58 writes standard_temp and keeps mode 7. Reopening the smart editor then starts
        // from 58, not from a fixed default.
        save(smart, R.id.btn_wealthy_save, 4, model, request);
        assertEquals(58, heater(G6S).get("standard_temp"));
        assertEquals(7, heater(G6S).get("function_mode"));
        tap(model, 2);
        assertEquals(58, value(open(WealthyActivity.class, started(model, WealthyActivity.class)), R.id.numPicker));
        // Tile 4 sends mode 2 and sets the ECO label. Tile 5 sends mode 3 and lights the last tile
        // alone.
        tap(model, 4);
        assertEquals(2, heater(G6S).get("function_mode"));
        assertEquals("ECO节能模式：", text(model, R.id.tv_showmodelname));
        tap(model, 5);
        assertEquals(3, heater(G6S).get("function_mode"));
        assertEquals("预约|出水断电|智能|功率|节能|*抑菌", tiles(model));
    }

    @Test
    public void reservationsOpenTheG6sEditorAndSavingEnablesTheSlot() throws Exception {
        // Built through a controller instead of open() so the grid can be paused while the editor
        // covers it and resumed afterwards.
        ActivityController<ModelActivity_G6S> c =
                Robolectric.buildActivity(ModelActivity_G6S.class, current(G6S, G6S_KEY)).setup();
        TestSupport.idle();
        ModelActivity_G6S model = c.get();
        tap(model, 0);
        // After tile 0, the first reservation button starts the editor with DATE 晨约.
        click(model, R.id.lineiv_btn1);
        Intent request = started(model, EntureActivity_G6S.class);
        assertEquals("晨约", request.getStringExtra("DATE"));
        c.pause();
        EntureActivity_G6S editor = open(EntureActivity_G6S.class, request);
        // The morning editor opens at hour 7.
        assertEquals(7, value(editor, R.id.np_hour));
        pick(editor, R.id.np_minute, 45);
        // The first slot comes back with mornOrAfter 0. After the resume and an idle, the heater
        // holds reserve_minute1 45 and reserve_enable1 true, and the button shows the morningdate2
        // image.
        assertEquals(0, save(editor, R.id.btn_enture_save, 1, model, request).getIntExtra("mornOrAfter", -1));
        c.resume();
        TestSupport.idle();
        Map<String, Object> h = heater(G6S);
        assertEquals(45, h.get("reserve_minute1"));
        assertEquals(true, h.get("reserve_enable1"));
        assertEquals(R.mipmap.morningdate2,
                shadowOf(((ImageView) model.findViewById(R.id.lineiv_btn1)).getDrawable()).getCreatedFromResId());

        // The second button starts the editor with DATE 午后. A plain save there enables the second
        // slot.
        click(model, R.id.lineiv_btn2);
        request = started(model, EntureActivity_G6S.class);
        assertEquals("午后", request.getStringExtra("DATE"));
        save(open(EntureActivity_G6S.class, request), R.id.btn_enture_save, 1, model, request);
        assertEquals(true, h.get("reserve_enable2"));

        // the enabled morning reservation is turned off by a tap
        click(model, R.id.lineiv_btn1);
        assertEquals(false, h.get("reserve_enable1"));
        // Turning the slot off starts no editor.
        assertNull(shadowOf(model).getNextStartedActivity());
    }

    // ---- further rules ----

    /** Level 2 on the heater is kw32 on screen; the power tile sends mode 0 and saving keeps level 2. */
    @Test
    public void secondPowerLevelMapsBothWays() throws Exception {
        heater(G6S).put("kw_setting", 2);
        ModelActivity_G6S model = model();
        tap(model, 3);
        // function_mode 0 here, against 1 when kw_setting is 1, shows that the tile's mode follows
        // the stored level.
        assertEquals(0, heater(G6S).get("function_mode"));
        Intent request = started(model, KwActivity_G6S.class);
        KwActivity_G6S kw = open(KwActivity_G6S.class, request);
        // With kw_setting 2 the editor opens on kw32 at kw3_temp 55, and saving unchanged keeps
        // both values.
        assertTrue(kw.findViewById(R.id.iv_btn_kw32).isSelected());
        assertEquals(55, value(kw, R.id.numPicker));
        assertEquals(0, save(kw, R.id.btn_kw_save, 3, model, request).getIntExtra("val", -1));
        assertEquals(2, heater(G6S).get("kw_setting"));
        assertEquals(55, heater(G6S).get("kw3_temp"));
    }

    /** 出水断电 is not a mode: it stays lit while mode tiles change. */
    @Test
    public void waterBlackOutStaysLitBesideTheMode() throws Exception {
        heater(G6S).put("water_black_out", true);
        ModelActivity_G6S model = model();
        assertEquals("预约|*出水断电|智能|*功率|节能|抑菌", tiles(model));
        // Tile 5 moves the mode light from power to antibacterial, and water_black_out is left
        // untouched.
        tap(model, 5);
        assertEquals(true, heater(G6S).get("water_black_out"));
        assertEquals("预约|*出水断电|智能|功率|节能|*抑菌", tiles(model));
    }
}
