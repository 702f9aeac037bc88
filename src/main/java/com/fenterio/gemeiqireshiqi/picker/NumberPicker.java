/*
 * Changes only the value listener, so the callback receives this subclass instead of the selfview
 * type. All drawing and colour handling comes from the selfview picker.
 */
package com.fenterio.gemeiqireshiqi.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The selfview NumberPicker under the name the root package uses, with a value listener that
 * receives this class.
 */
public class NumberPicker extends com.fenterio.gemeiqireshiqi.selfview.NumberPicker {

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * null removes the listener; any other listener is wrapped.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
                : new com.fenterio.gemeiqireshiqi.selfview.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(com.fenterio.gemeiqireshiqi.selfview.NumberPicker picker,
                                      int oldVal, int newVal) {
                // NumberPicker.this is the same picker the parent callback receives, typed as this
                // subclass.
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
