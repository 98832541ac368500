package com.drarefen.chartlib.formatter;

/**
 * Turns a value of an axis (or a value shown over a bar) into the text displayed for it.
 */
public interface AxisFormatter {

    /**
     * @param value
     *      the value to display
     * @param index
     *      the position of the value among those displayed
     * @return
     *      the text to display, lines separated by '\n'
     */
    CharSequence format(long value, int index);
}
