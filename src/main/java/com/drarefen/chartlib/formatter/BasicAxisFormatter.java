package com.drarefen.chartlib.formatter;

/**
 * Displays the value as a plain number.
 */
public class BasicAxisFormatter implements AxisFormatter {

    @Override
    public CharSequence format(long value, int index) {
        return String.valueOf(value);
    }
}
