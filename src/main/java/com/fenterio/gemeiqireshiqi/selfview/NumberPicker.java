package com.fenterio.gemeiqireshiqi.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Platform NumberPicker with a selected colour for the centre value and an unselected colour for
 * the rows above and below, and a value listener that receives this class.
 */
public class NumberPicker extends android.widget.NumberPicker {
    private int mSelectColor;
    private boolean mHasSelectColor;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
                : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /**
     * Colour (not a resource id) of the centre value.
     */
    public void setSelectColor(int color) {
        mSelectColor = color;
        mHasSelectColor = true;
        applySelectColor();
    }

    /**
     * Colour (not a resource id) of the other rows.
     */
    public void setUnSelectColor(int color) {
        // Colours the wheel paint and the centre EditText alike (API 29)
        setTextColor(color);
        applySelectColor();
    }

    // The centre value is drawn by the child EditText
    private void applySelectColor() {
        if (!mHasSelectColor) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(mSelectColor);
            }
        }
    }
}
