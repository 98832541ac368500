/*
 * Turns plain strings into spannables whose chosen parts are coloured and bolded. getTextWithColor
 * finds those parts between pairs of '#' marks, and getHeaderColoredText finds them as runs of
 * digits. Both hand each part to colorRange, which applies the colour and the bold style together.
 */
package com.drarefen.app.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Coloured texts for the list headers and the action labels.
 */
public class StringHelper {

    private static final char COLOR_MARK = '#';

    /**
     * Colours and bolds the parts of the text put between two '#' marks, which are removed: "at
     * #50 %#" shows "at 50 %" with "50 %" coloured. A text without marks is coloured whole.
     */
    public static Spannable getTextWithColor(String text, @ColorInt int color) {
        // With no mark at all, the whole text gets the colour but not the bold style that marked
        // parts receive.
        if (text.indexOf(COLOR_MARK) < 0) {
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spannable;
        }
        StringBuilder builder = new StringBuilder();
        List<int[]> ranges = new ArrayList<>();
        // start holds the output position where an opening mark fell, or -1 between pairs.
        // Positions count only the built text, so the removed marks never shift a range.
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != COLOR_MARK) {
                builder.append(c);
            } else if (start < 0) {
                // For "at #50 %#", the first mark opens at 3, the output length after "at ". The
                // closing mark then gives the range 3 to 7, covering "50 %".
                start = builder.length();
            } else {
                ranges.add(new int[]{start, builder.length()});
                start = -1;
            }
        }
        // If the marks are unpaired, the last one is still dropped, and the text after it stays
        // plain because its range is never closed.
        SpannableString spannable = new SpannableString(builder);
        for (int[] range : ranges) {
            colorRange(spannable, range[0], range[1], color);
        }
        return spannable;
    }

    /**
     * Header of a list ("3 products installed"): the numbers of the text are coloured and bold.
     */
    public static Spannable getHeaderColoredText(Context context, String text, @ColorRes int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        SpannableString spannable = new SpannableString(text);
        int start = -1;
        // The loop runs one step past the end, where digit is false, so a number ending the text,
        // as in "page 12", is still closed and coloured.
        for (int i = 0; i <= text.length(); i++) {
            boolean digit = i < text.length() && Character.isDigit(text.charAt(i));
            if (digit && start < 0) {
                start = i;
            } else if (!digit && start >= 0) {
                colorRange(spannable, start, i, color);
                start = -1;
            }
        }
        return spannable;
    }

    private static void colorRange(SpannableString spannable, int start, int end, @ColorInt int color) {
        // Both spans are inclusive at both ends, so text later inserted at a range's edges also
        // takes the colour and the bold style.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
