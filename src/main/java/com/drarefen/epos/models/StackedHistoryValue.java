/*
 * Holds one timestamped point of a stacked history series: one value per stack level, optional
 * sample counts, and a when time that compareTo uses to sort points in ascending order.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public class StackedHistoryValue implements Comparable<StackedHistoryValue> {

    public double[] values;
    public int[] samples;
    public long when;

    public StackedHistoryValue() { }

    /**
     * A copy with its own values array, so changing the copy's values leaves src as it is.
     */
    public StackedHistoryValue(@NonNull StackedHistoryValue src) {
        values = src.values.clone();
        // Unlike values, the samples array is shared with src.
        samples = src.samples;
        when = src.when;
    }

    public StackedHistoryValue(JSONObject jsonObject){
        JSONArray valuesJSONArray = jsonObject.optJSONArray("values");
        // optDouble turns an entry that is not a number into NaN.
        values = new double[valuesJSONArray.length()];

        for (int i = 0; i < valuesJSONArray.length(); i++) {
            values[i] = valuesJSONArray.optDouble(i);
        }
        JSONArray samplesJSONArray = jsonObject.optJSONArray("samples");

        // samples stays null when the array is absent or empty.
        if (samplesJSONArray != null && samplesJSONArray.length() > 0) {
            samples = new int[samplesJSONArray.length()];

            for (int i = 0; i < samplesJSONArray.length(); i++) {
                samples[i] = samplesJSONArray.optInt(i);
            }
        }

        when = jsonObject.optLong("when");
    }

    /**
     * Ascending by when, so a later point sorts after an earlier one; for example, when 100
     * compared against 200 returns -1.
     */
    @Override
    public int compareTo( @NonNull StackedHistoryValue stackedHistoryValue) {
        if (stackedHistoryValue.when > this.when) {
            return -1;
        } else if (stackedHistoryValue.when == this.when) {
            return 0;
        }
        return 1;
    }
}
