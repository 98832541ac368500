/*
 * Extends TimeSlot with a ventilation program mode and turns a slot into a small JSON object
 * holding its start time and mode.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.parsers.JSONTimeProgramForVentilationParser;

import org.json.JSONException;
import org.json.JSONObject;

public class VentilTimeSlot extends TimeSlot {
    /**
     * Null when the slot was built without a mode; toVentilJsonObject then sends UNKNOWN.
     */
    @Nullable
    private JSONTimeProgramForVentilationParser.VentilProgramMode mVentilProgMode = null;

    public VentilTimeSlot() {
    }

    public VentilTimeSlot(int mStartHour, int mStartMinute, int mEndHour, int mEndMinute) {
        super(mStartHour, mStartMinute, mEndHour, mEndMinute);
    }

    /**
     * The mode must not be null, because its getValue result is passed to the superclass
     * constructor before this field is assigned. An empty string is passed as the last argument.
     */
    public VentilTimeSlot(int mStartHour, int mStartMinute, int mEndHour, int mEndMinute, JSONTimeProgramForVentilationParser.VentilProgramMode mVentilProgMode) {
        super(mStartHour, mStartMinute, mEndHour, mEndMinute, mVentilProgMode.getValue(), "");
        this.mVentilProgMode = mVentilProgMode;
    }

    @Nullable
    public JSONTimeProgramForVentilationParser.VentilProgramMode getVentilProgramMode() {
        return mVentilProgMode;
    }

    public void setVentilProgramMode(JSONTimeProgramForVentilationParser.VentilProgramMode mVentilProgMode) {
        this.mVentilProgMode = mVentilProgMode;
    }

    @NonNull
    public JSONObject toVentilJsonObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // Only the start hour and minute are written, joined by a colon; the end of the slot is
        // not part of this object.
        jsonObject.put("start", valueToString(this.mStartHour) + ":" + valueToString(this.mStartMinute));
        // Without a mode, "mode" is written as UNKNOWN's "", which the parser reads back as UNKNOWN.
        jsonObject.put("mode", (this.mVentilProgMode != null ? this.mVentilProgMode
                : JSONTimeProgramForVentilationParser.VentilProgramMode.UNKNOWN).getValue());

        return jsonObject;
    }
}
