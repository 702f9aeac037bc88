/*
 * Robolectric tests for the mode grid, its per-mode setting screens and the reservation editors,
 * driven through the heater's data points, which heater(did) exposes as a map that tests seed
 * beforehand and read afterwards. Most tests open ModelActivity with model(did, productKey), tap a
 * tile by index, open the intent it starts, change pickers or buttons and call save. save returns
 * the result Intent and takes the original request. Assertions check both the returned extras and
 * the points written, then reopen the tile to see the screen start from the stored value. tiles
 * renders the grid as labels joined by | with * on the lit tile.
 */
package com.fenterio.gemeiqireshiqi;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fenterio.gemeiqireshiqi.activity.EcoActivity;
import com.fenterio.gemeiqireshiqi.activity.Enture2Activity;
import com.fenterio.gemeiqireshiqi.activity.EntureActivity;
import com.fenterio.gemeiqireshiqi.activity.KwActivity;
import com.fenterio.gemeiqireshiqi.activity.MainActivity;
import com.fenterio.gemeiqireshiqi.activity.ModelActivity;
import com.fenterio.gemeiqireshiqi.activity.OrderActivity;
import com.fenterio.gemeiqireshiqi.activity.QuickActivity;
import com.fenterio.gemeiqireshiqi.activity.QuicktempActivity;
import com.fenterio.gemeiqireshiqi.activity.TankActivity;
import com.fenterio.gemeiqireshiqi.activity.WealthyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The mode grid (ModelActivity), its setting screens and the reservation editors. */
@RunWith(RobolectricTestRunner.class)
public class ModeScreensTest extends ModeTestBase {

    /**
     * Product keys passed to current along with the did. The grid's tiles depend on the key, as
     * seasonRowAndTankScreen shows by opening Q3 under another one.
     */
    private static final String Q3_KEY = "a996f079dbba43f5b4e0da4cab7f3840";
    private static final String K2_KEY = "40404b4a123741659bb08da79d9f29fe";

    private static ModelActivity model(String did, String productKey) throws Exception {
        // The grid is opened directly from the intent current builds, without going through the
        // home screen.
        return open(ModelActivity.class, current(did, productKey));
    }

    @Test
    public void modeButtonOpensTheProductTilesWithTheModeLit() throws Exception {
        heater(Q3).put("function_mode", 14);
        heater(Q3).put("function_status", false); // no heating spin: an endless animation would hold the looper
        // Only this test reaches the grid from the home screen; the others open it directly.
        Intent home = new Intent().putExtra("isonline", true).putExtra("DEVICE", device(Q3));
        MainActivity main = open(MainActivity.class, home);
        click(main, R.id.frambtn_model);
        ModelActivity model = open(ModelActivity.class, started(main, ModelActivity.class));
        // function_mode 14 lights the 即热 tile, the same mode the quick tile writes in
        // quickScreenSetsTheInstantTemperature.
        assertEquals("预约|*即热|功率|智能||抑菌", tiles(model));
        click(main, R.id.btn_ivback); // stops the home screen's poll timer
    }

    @Test
    public void tileWithoutSettingScreenSwitchesTheMode() throws Exception {
        ModelActivity model = model(Q3, Q3_KEY);
        // Tile 5 has no setting screen: it writes mode 13 at once, lights 抑菌, renames the mode
        // label and starts nothing.
        tap(model, 5);
        assertEquals(13, heater(Q3).get("function_mode"));
        assertEquals("预约|即热|功率|智能||*抑菌", tiles(model));
        assertEquals("抑菌模式：", text(model, R.id.tv_showmodelname));
        assertNull(shadowOf(model).getNextStartedActivity());
    }

    @Test
    public void quickScreenSetsTheInstantTemperature() throws Exception {
        ModelActivity model = model(Q3, Q3_KEY);
        tap(model, 1);
        // The mode is written before the screen opens because hot_temp is above zero.
        // settingTileWithoutStoredValueOpensWithoutSwitching shows the zero case.
        assertEquals(14, heater(Q3).get("function_mode"));
        Intent request = started(model, QuickActivity.class);
        QuickActivity quick = open(QuickActivity.class, request);
        assertEquals("即热模式：", text(quick, R.id.tv_currentname));
        // The picker starts from the stored hot_temp, 45 here. After picking 60 and saving, val is
        // 60 and hot_temp becomes 60, so reopening starts at 60.
        assertEquals(45, value(quick, R.id.numPicker));
        pick(quick, R.id.numPicker, 60);
        assertEquals(60, save(quick, R.id.btn_quick_save, 2, model, request).getIntExtra("val", 0));
        assertEquals(60, heater(Q3).get("hot_temp"));
        tap(model, 1);
        assertEquals(60, value(open(QuickActivity.class, started(model, QuickActivity.class)), R.id.numPicker));
    }

    @Test
    public void kwScreenSetsLevelAndTemperature() throws Exception {
        // Level 1 is stored, so the first level button starts selected.
        heater(Q3).put("reserve_seting3", 1);
        ModelActivity model = model(Q3, Q3_KEY);
        tap(model, 2);
        assertEquals(17, heater(Q3).get("function_mode"));
        Intent request = started(model, KwActivity.class);
        KwActivity kw = open(KwActivity.class, request);
        assertEquals(50, value(kw, R.id.numPicker));
        assertTrue(kw.findViewById(R.id.iv_btn_kw1).isSelected());
        // Choosing level 3 and temperature 65 returns val 3 and temp 65, and writes
        // reserve_seting3 and standard_temp.
        click(kw, R.id.iv_btn_kw3);
        pick(kw, R.id.numPicker, 65);
        Intent result = save(kw, R.id.btn_kw_save, 3, model, request);
        assertEquals(3, result.getIntExtra("val", 0));
        assertEquals(65, result.getIntExtra("temp", 0));
        Map<String, Object> h = heater(Q3);
        assertEquals(3, h.get("reserve_seting3"));
        assertEquals(65, h.get("standard_temp"));
        tap(model, 2);
        request = started(model, KwActivity.class);
        kw = open(KwActivity.class, request);
        assertEquals(65, value(kw, R.id.numPicker));
        assertTrue(kw.findViewById(R.id.iv_btn_kw3).isSelected());
        pick(kw, R.id.numPicker, 70); // the level is not tapped: saving keeps the heater's level
        assertEquals(3, save(kw, R.id.btn_kw_save, 3, model, request).getIntExtra("val", 0));
        assertEquals(3, h.get("reserve_seting3"));
    }

    @Test
    public void kwScreenMarksTheTappedLevelInTheRowShown() throws Exception {
        heater(G6S).put("reserve_seting3", 2);
        // Under this product key the row Rela_kw_btn1 is gone and levels come from the buttons
        // whose ids end in 2. Tapping 3 there selects it and clears 2, although 2 was stored.
        KwActivity kw = open(KwActivity.class, current(G6S, "9b4be5ad51284189b0fad63ac5919f9d"));
        assertEquals(View.GONE, kw.findViewById(R.id.Rela_kw_btn1).getVisibility());
        click(kw, R.id.iv_btn_kw32);
        assertTrue(kw.findViewById(R.id.iv_btn_kw32).isSelected());
        assertFalse(kw.findViewById(R.id.iv_btn_kw22).isSelected());
    }

    @Test
    public void wealthyScreenSetsTheSmartTemperature() throws Exception {
        ModelActivity model = model(Q3, Q3_KEY);
        tap(model, 3);
        Intent request = started(model, WealthyActivity.class);
        WealthyActivity wealthy = open(WealthyActivity.class, request);
        assertEquals("智能模式：", text(wealthy, R.id.tv_wealcurrentname));
        assertEquals(45, value(wealthy, R.id.numPicker));
        pick(wealthy, R.id.numPicker, 55);
        // This screen returns the picked value as temp, not val, and writes mode 15 and
        // night_temp.
        assertEquals(55, save(wealthy, R.id.btn_wealthy_save, 4, model, request).getIntExtra("temp", 0));
        assertEquals(15, heater(Q3).get("function_mode"));
        assertEquals(55, heater(Q3).get("night_temp"));
        tap(model, 3);
        assertEquals(55, value(open(WealthyActivity.class, started(model, WealthyActivity.class)), R.id.numPicker));
    }

    @Test
    public void ecoScreenSetsTheLevel() throws Exception {
        // A stored level of 3 preselects the third eco button. Saving after choosing 1 returns kw
        // 1, writes mode 16, and the reopened screen marks only button 1.
        heater(Q3).put("reserve_seting4", 3);
        ModelActivity model = model(Q3, Q3_KEY);
        tap(model, 4);
        Intent request = started(model, EcoActivity.class);
        EcoActivity eco = open(EcoActivity.class, request);
        assertTrue(eco.findViewById(R.id.iv_btn_eco3).isSelected());
        click(eco, R.id.iv_btn_eco1);
        assertEquals(1, save(eco, R.id.btn_eco_save, 5, model, request).getIntExtra("kw", 0));
        assertEquals(16, heater(Q3).get("function_mode"));
        assertEquals(1, heater(Q3).get("reserve_seting4"));
        tap(model, 4);
        eco = open(EcoActivity.class, started(model, EcoActivity.class));
        assertTrue(eco.findViewById(R.id.iv_btn_eco1).isSelected());
        assertFalse(eco.findViewById(R.id.iv_btn_eco3).isSelected());
    }

    @Test
    public void quicktempScreenSetsPeopleAndTemperature() throws Exception {
        ModelActivity model = model(K2, K2_KEY);
        // On the second product, tile 1 writes mode 5 and opens QuicktempActivity.
        tap(model, 1); // 增容
        assertEquals(5, heater(K2).get("function_mode"));
        Intent request = started(model, QuicktempActivity.class);
        QuicktempActivity quick = open(QuicktempActivity.class, request);
        assertEquals(55, value(quick, R.id.numPicker));
        // llpl starts selected. Choosing llpr and 40 returns val 3 and temp 40, stored as
        // quick_wash_num and quick_heat_temp, and the reopened screen marks llpr.
        assertTrue(quick.findViewById(R.id.llpl).isSelected());
        click(quick, R.id.llpr);
        pick(quick, R.id.numPicker, 40);
        Intent result = save(quick, R.id.btn_kw_save, 6, model, request);
        assertEquals(3, result.getIntExtra("val", 0));
        assertEquals(40, result.getIntExtra("temp", 0));
        assertEquals(3, heater(K2).get("quick_wash_num"));
        assertEquals(40, heater(K2).get("quick_heat_temp"));
        tap(model, 1);
        quick = open(QuicktempActivity.class, started(model, QuicktempActivity.class));
        assertEquals(40, value(quick, R.id.numPicker));
        assertTrue(quick.findViewById(R.id.llpr).isSelected());
    }

    /** Variable tank product: the row under the grid means season or tank by the tile tapped last. */
    @Test
    public void seasonRowAndTankScreen() throws Exception {
        heater(Q3).put("half_tank_temp", 40);
        // Q3 opened under this key gets the variable tank tiles, where the two row buttons under
        // the grid change meaning with the tile tapped last.
        ModelActivity model = model(Q3, "0b52c533db854e17a99365a3bda23713");
        tap(model, 1); // 季节模式
        // With the season tile tapped last, the second row button writes season 2.
        click(model, R.id.lineiv_btn2);
        assertEquals(2, heater(Q3).get("season"));
        tap(model, 2); // variable tank
        // After the tank tile, the first row button instead starts TankActivity with TANK "H"; its
        // picker starts from half_tank_temp, 40.
        click(model, R.id.lineiv_btn1);
        Intent request = started(model, TankActivity.class);
        assertEquals("H", request.getStringExtra("TANK"));
        TankActivity tank = open(TankActivity.class, request);
        assertEquals(40, value(tank, R.id.numPicker));
        pick(tank, R.id.numPicker, 70);
        assertEquals(70, save(tank, R.id.btn_tank_save, 9, model, request).getIntExtra("temp", 0));
        assertEquals(70, heater(Q3).get("half_tank_temp"));
    }

    @Test
    public void morningAndAfternoonReservations() throws Exception {
        Map<String, Object> h = heater(Q3);
        h.put("reserve_hour1", 0);
        h.put("reserve_minute1", 0); // no morning time yet
        ModelActivity model = model(Q3, Q3_KEY);
        tap(model, 0);
        // Tile 0 shows the row holding the morning and afternoon buttons.
        assertEquals(View.VISIBLE, model.findViewById(R.id.Line_iv).getVisibility());
        click(model, R.id.lineiv_btn1);
        Intent request = started(model, EntureActivity.class);
        // The morning button asks for 晨约, the afternoon one for 午后.
        assertEquals("晨约", request.getStringExtra("DATE"));
        EntureActivity editor = open(EntureActivity.class, request);
        pick(editor, R.id.np_hour, 7);
        pick(editor, R.id.np_minute, 15);
        pick(editor, R.id.np_temp, 60);
        // Saving returns mornOrAfter 0 for morning and stores the picked 07:15 and 60 in the
        // slot-1 points with reserve_enable1 set true.
        Intent result = save(editor, R.id.btn_enture_save, 1, model, request);
        assertEquals(0, result.getIntExtra("mornOrAfter", -1));
        assertEquals(7, h.get("reserve_hour1"));
        assertEquals(15, h.get("reserve_minute1"));
        assertEquals(60, h.get("reserve_seting1"));
        assertEquals(true, h.get("reserve_enable1"));

        // afternoon 18:00, off: the tap turns it on and opens the editor on the stored time
        click(model, R.id.lineiv_btn2);
        assertEquals(true, h.get("reserve_enable2"));
        request = started(model, EntureActivity.class);
        assertEquals("午后", request.getStringExtra("DATE"));
        editor = open(EntureActivity.class, request);
        // The editor starts from the stored afternoon hour 18 and temperature 55; only the minute
        // is changed, to 45, and mornOrAfter comes back as 1.
        assertEquals(18, value(editor, R.id.np_hour));
        assertEquals(55, value(editor, R.id.np_temp));
        pick(editor, R.id.np_minute, 45);
        assertEquals(1, save(editor, R.id.btn_enture_save, 1, model, request).getIntExtra("mornOrAfter", -1));
        assertEquals(45, h.get("reserve_minute2"));

        // tapping the enabled afternoon reservation turns it off, with no editor
        click(model, R.id.lineiv_btn2);
        assertEquals(false, h.get("reserve_enable2"));
        assertNull(shadowOf(model).getNextStartedActivity());
        // Turning the reservation off puts the afternoondate image back on the button.
        assertEquals(R.mipmap.afternoondate,
                shadowOf(((ImageView) model.findViewById(R.id.lineiv_btn2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void orderScreenListsSwitchesAndEditsTheFiveSlots() throws Exception {
        ModelActivity model = model(K2, K2_KEY);
        // For this product, tile 0 writes mode 4 and starts OrderActivity rather than showing the
        // row under the grid.
        tap(model, 0);
        assertEquals(4, heater(K2).get("function_mode"));
        OrderActivity order = open(OrderActivity.class, started(model, OrderActivity.class));
        // Times show as two-digit hour, a full-width colon and a space, then two-digit minute:
        // 6:00 shows as "06： 00" and 22:45 as "22： 45"; temperatures end in ℃.
        assertEquals("06： 00", text(order, R.id.item1time));
        assertEquals("50℃", text(order, R.id.item1temp));
        assertTrue(((CheckBox) order.findViewById(R.id.item1btn)).isChecked());
        assertEquals("22： 45", text(order, R.id.item5time));
        assertFalse(((CheckBox) order.findViewById(R.id.item2btn)).isChecked());

        // Ticking slot 2's box enables it at once without opening an editor.
        click(order, R.id.item2btn);
        assertEquals(true, heater(K2).get("reserve_enable2"));

        click(order, R.id.item4);
        Intent request = started(order, Enture2Activity.class);
        // Tapping a slot row passes its number as HWNUM, and the editor opens on that slot's
        // stored hour 20 and temperature 60.
        assertEquals(4, request.getIntExtra("HWNUM", 0));
        Enture2Activity editor = open(Enture2Activity.class, request);
        assertEquals(20, value(editor, R.id.np_hour));
        assertEquals(60, value(editor, R.id.np_temp));
        pick(editor, R.id.np_hour, 21);
        pick(editor, R.id.np_minute, 30);
        pick(editor, R.id.np_temp, 65);
        // The result carries enable as the string "true". The order screen then shows 21： 30 and
        // 65℃ and ticks slot 4, and all four slot-4 points are written.
        assertEquals("true", save(editor, R.id.btn_enture_save, 4, order, request).getStringExtra("enable"));
        Map<String, Object> h = heater(K2);
        assertEquals(21, h.get("reserve_hour4"));
        assertEquals(30, h.get("reserve_minute4"));
        assertEquals(65, h.get("reserve_seting4"));
        assertEquals(true, h.get("reserve_enable4"));
        assertEquals("21： 30", text(order, R.id.item4time));
        assertEquals("65℃", text(order, R.id.item4temp));
        assertTrue(((CheckBox) order.findViewById(R.id.item4btn)).isChecked());
    }

    // ---- further rules ----

    /** A setting tile switches the mode only when its stored value is above zero. */
    @Test
    public void settingTileWithoutStoredValueOpensWithoutSwitching() throws Exception {
        // With hot_temp at zero and no night_temp, both tiles open their screens but mode stays 0
        // and no tile lights.
        heater(Q3).put("hot_temp", 0);
        heater(Q3).remove("night_temp");
        ModelActivity model = model(Q3, Q3_KEY);
        tap(model, 1);
        // Without a stored value above zero the quick picker starts at 50.
        assertEquals(50, value(open(QuickActivity.class, started(model, QuickActivity.class)), R.id.numPicker));
        tap(model, 3);
        started(model, WealthyActivity.class);
        assertEquals(0, heater(Q3).get("function_mode"));
        assertEquals("预约|即热|功率|智能||抑菌", tiles(model));
    }

    /** Heater reports relight the grid when the screen comes back, or warn when it is off. */
    @Test
    public void reportsRelightTheGridOrWarnWhenOff() throws Exception {
        // The controller is kept so pause and resume can be replayed; a changed point in the map
        // shows on the grid after resume and an idle.
        ActivityController<ModelActivity> c = Robolectric.buildActivity(ModelActivity.class, current(Q3, Q3_KEY)).setup();
        TestSupport.idle();
        heater(Q3).put("function_mode", 15);
        c.pause().resume();
        TestSupport.idle();
        assertEquals("预约|即热|功率|*智能||抑菌", tiles(c.get()));
        // With function_power false, the next resume shows the 设备已经关机 toast instead.
        heater(Q3).put("function_power", false);
        c.pause().resume();
        TestSupport.idle();
        assertEquals("设备已经关机", ShadowToast.getTextOfLatestToast());
    }

    /** Unticking a slot turns it off; leaving the editor by its back button changes nothing. */
    @Test
    public void orderSlotOffAndEditorBack() throws Exception {
        OrderActivity order = open(OrderActivity.class, current(K2, K2_KEY));
        // Slot 1 starts enabled, so one click on its box writes reserve_enable1 false.
        click(order, R.id.item1btn);
        assertEquals(false, heater(K2).get("reserve_enable1"));
        click(order, R.id.item1);
        Intent request = started(order, Enture2Activity.class);
        Enture2Activity editor = open(Enture2Activity.class, request);
        pick(editor, R.id.np_hour, 9);
        click(editor, R.id.btn_enture_back);
        assertTrue(editor.isFinishing());
        // The editor's result code and intent are handed to the order screen by hand. After back,
        // slot 1 keeps hour 6 and its row is unchanged, so back carries no edit.
        shadowOf(order).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(6, heater(K2).get("reserve_hour1"));
        assertEquals("06： 00", text(order, R.id.item1time));
        assertFalse(((CheckBox) order.findViewById(R.id.item1btn)).isChecked());
    }
}
