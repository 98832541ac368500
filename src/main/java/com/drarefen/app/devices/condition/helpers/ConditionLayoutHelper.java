/*
 * Shows whether a condition is met: green with the info icon and the met text when true, red with
 * the error icon and the not-met text otherwise.
 */
package com.drarefen.app.devices.condition.helpers;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarefen.app.R;

/**
 * Shows, under a condition being edited, whether the sensor's current value meets it.
 */
public class ConditionLayoutHelper {

    public static void changeLayoutIfConditionIsTrue(boolean isConditionTrue, ImageView imgConditionState, TextView tvConditionState) {
        // The one colour is resolved from the text view's context and then applied to both the
        // icon tint and the text, so the two always match.
        int color = ContextCompat.getColor(tvConditionState.getContext(), isConditionTrue ? R.color.base_green : R.color.red);
        imgConditionState.setImageResource(isConditionTrue ? R.drawable.ic_info : R.drawable.ic_error);
        imgConditionState.setColorFilter(color);
        tvConditionState.setText(isConditionTrue ? R.string.condition_met : R.string.condition_not_met);
        tvConditionState.setTextColor(color);
    }
}
