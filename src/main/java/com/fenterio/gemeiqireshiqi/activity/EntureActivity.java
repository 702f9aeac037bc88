/*
 * Edits one reservation through hour, minute and temperature pickers. onCreate picks the slot and
 * path from the intent's HWNUM or DATE extra and fills the pickers from the optional deviceValues
 * status map. On save, send gives the matching command to mCenter for the static mGizWifiDevice,
 * then returns the picked values as the activity result and finishes.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.selfview.NumberPicker;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 预约编辑：时间与温度。Opened with DATE "晨约" (slot 1) or "午后" (slot 2), answering result 1 with
 * hour, minute, temp and mornOrAfter; or with HWNUM 1..5 by OrderActivity, answering result HWNUM
 * with hour, minute, temp and enable. Saving also switches the reservation on.
 */
public class EntureActivity extends BaseActivity implements View.OnClickListener {

    private NumberPicker np_hour, np_minute, np_temp;
    /**
     * Slot number: 1..5 on the HWNUM path, 1 or 2 on the DATE path. It suffixes the status keys
     * and is the result code on the HWNUM path.
     */
    private int slot;
    /**
     * True when the screen was opened with HWNUM; it decides both the command and the shape of the
     * result in send.
     */
    private boolean hwnum;
    /**
     * 48 labels for picker values 29..76: index 0 (value 29) and index 47 (value 76) are blank,
     * and value 50 maps to index 21, "50".
     */
    private String[] displayValues = new String[]{"", "30", "31", "32", "33", "34", "35", "36", "37",
            "38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48",
            "49", "50", "51", "52", "53", "54", "55", "56", "57", "58",
            "59", "60", "61", "62", "63", "64", "65", "66", "67", "68",
            "69", "70", "71", "72", "73", "74", "75", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enture);
        TextView title = (TextView) findViewById(R.id.tv_enture_title);
        np_hour = (NumberPicker) findViewById(R.id.np_hour);
        np_minute = (NumberPicker) findViewById(R.id.np_minute);
        np_temp = (NumberPicker) findViewById(R.id.np_temp);
        Button save = (Button) findViewById(R.id.btn_enture_save);
        Button back = (Button) findViewById(R.id.btn_enture_back);
        save.setOnClickListener(this);
        back.setOnClickListener(this);

        hwnum = getIntent().hasExtra("HWNUM");
        String date = getIntent().getStringExtra("DATE");
        // HWNUM present gives its int (1 if it cannot be read as one); otherwise "午后" gives slot 2
        // and any other DATE, null included, gives slot 1.
        slot = hwnum ? getIntent().getIntExtra("HWNUM", 1) : ("午后".equals(date) ? 2 : 1);
        title.setText(hwnum ? "预约" + slot : date);

        np_hour.setMinValue(0);
        np_hour.setMaxValue(23);
        np_minute.setMinValue(0);
        np_minute.setMaxValue(59);
        // The range 29..76 holds 48 values, matching the 48 entries of displayValues set below.
        np_temp.setMinValue(29);
        np_temp.setMaxValue(76);
        // Without wrapping, scrolling stops at the blank ends instead of running from one blank
        // entry to the other.
        np_temp.setWrapSelectorWheel(false);
        np_temp.setDisplayedValues(displayValues);
        // Default of 50 when no stored temperature is accepted below.
        np_temp.setValue(50);
        np_temp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //首尾两个空白项不可选中,滚到时退回原值
                if (newVal == 29 || newVal == 76) {
                    // Moving back to oldVal makes 30..75 the only values that stay selected.
                    picker.setValue(oldVal);
                }
            }
        });
        for (NumberPicker picker : new NumberPicker[]{np_hour, np_minute, np_temp}) {
            picker.setSelectColor(getResources().getColor(R.color.blue));
            picker.setUnSelectColor(getResources().getColor(R.color.blue2));
            // Blocking descendant focus keeps the centre EditText from taking focus, so a tap does
            // not open the soft keyboard.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }

        // deviceValues is read as a list whose first element is a List whose own first element is
        // the status map.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getParcelableArrayList("deviceValues") != null) {
            HashMap<String, Object> deviceStatu = (HashMap<String, Object>) ((List) bundle
                    .getParcelableArrayList("deviceValues").get(0)).get(0);
            // Keys take the slot as suffix, so slot 3 reads reserve_hour3; a missing key leaves
            // the picker at its default (hour and minute 0, temp 50).
            if (deviceStatu.get("reserve_hour" + slot) != null) {
                np_hour.setValue(StringUtils.toInt(deviceStatu.get("reserve_hour" + slot).toString()));
            }
            if (deviceStatu.get("reserve_minute" + slot) != null) {
                np_minute.setValue(StringUtils.toInt(deviceStatu.get("reserve_minute" + slot).toString()));
            }
            if (deviceStatu.get("reserve_seting" + slot) != null) {
                int temp = StringUtils.toInt(deviceStatu.get("reserve_seting" + slot).toString());
                // Only 30..75 is taken, so the blank ends are never selected; a stored 20, for
                // example, leaves 50.
                if (temp > 29 && temp < 76) {
                    np_temp.setValue(temp);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enture_save:
                send();
                break;
            case R.id.btn_enture_back:
                finish();
                break;
        }
    }

    /**
     * The command is sent before finish; the picked temperature lies in 30..75 because the blank
     * ends are rejected.
     */
    private void send() {
        int hour = np_hour.getValue();
        int minute = np_minute.getValue();
        int temp = np_temp.getValue();
        Intent intent = new Intent();
        intent.putExtra("hour", hour);
        intent.putExtra("minute", minute);
        intent.putExtra("temp", temp);
        if (hwnum) {
            mCenter.cRESERVE(mGizWifiDevice, slot, hour, minute, temp, 1);
            // The enable extra is the string "true", not a boolean.
            intent.putExtra("enable", "true");
            setResult(slot, intent);
        } else {
            if (slot == 1) {
                mCenter.cMORNING(mGizWifiDevice, hour, minute, temp, 1);
            } else {
                mCenter.cAFTERNOON(mGizWifiDevice, hour, minute, temp, 1);
            }
            // mornOrAfter is 0 for slot 1 and 1 for slot 2.
            intent.putExtra("mornOrAfter", slot - 1);
            // The DATE path always answers result code 1, so the caller tells the two slots apart
            // by mornOrAfter.
            setResult(1, intent);
        }
        finish();
    }
}
