/*
 * Wraps the platform number picker so the app's dialogs can set range, value, long-press speed and
 * change listener through this API, and adds a shared two-digit formatter.
 */
package com.tornelix.gw.components;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * The platform number picker with the range, current value, speed and change listener in the form
 * that the app's dialogs use.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /**
     * Pads to two digits with a fixed US locale so the digits do not change with the device
     * locale, e.g. 7 shows as 07 and 12 stays 12.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int min, int max) {
        setRange(min, max, null);
    }

    /**
     * displayed, when given, holds the text shown for each value from min to max.
     */
    public void setRange(int min, int max, String[] displayed) {
        // Displayed values are cleared before the range changes so the old array never meets the
        // new range, then set again; displayed needs one entry per value, e.g. 12 strings for 1 to
        // 12.
        setDisplayedValues(null);
        setMaxValue(max);
        setMinValue(min);
        setDisplayedValues(displayed);
    }

    public void setCurrent(int current) {
        setValue(current);
    }

    public int getCurrent() {
        return getValue();
    }

    /**
     * How many milliseconds apart the value steps while a button is held.
     */
    public void setSpeed(long speed) {
        setOnLongPressUpdateInterval(speed);
    }

    /**
     * Wraps the listener so it receives this subclass rather than the platform picker; a later
     * call replaces the earlier listener.
     */
    public void setOnChangeListener(final OnValueChangeListener listener) {
        setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
