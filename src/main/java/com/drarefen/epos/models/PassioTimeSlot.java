/*
 * Adds a heating program mode to a TimeSlot's start and stop times. The nested enum maps mode
 * labels to constants by comparing them without regard to case.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

public class PassioTimeSlot extends TimeSlot
{
    private PassioProgMode mode;

    public PassioTimeSlot()
    {
        super();
    }

    public PassioTimeSlot(int startHour, int startMinute, int stopHour, int stopMinute, PassioProgMode mode)
    {
        super(startHour, startMinute, stopHour, stopMinute);
        this.mode = mode;
    }

    /**
     * Copies the four hour and minute values out of the given slot rather than keeping a
     * reference, so later changes to that slot do not affect this one.
     */
    public PassioTimeSlot(TimeSlot TimeSlot, PassioProgMode mode)
    {
        super(TimeSlot.getStartHour(), TimeSlot.getStartMinute(), TimeSlot.getStopHour(), TimeSlot.getStopMinute());
        this.mode = mode;
    }

    public PassioProgMode getMode()
    {
        return mode;
    }

    public void setMode(PassioProgMode mode)
    {
        this.mode = mode;
    }

    @NonNull
    @Override
    public String toString()
    {
        // Minutes are not zero-padded, so 8:05 to 17:30 in Eco mode prints "Start = 8:5 Stop =
        // 17:30 Mode : ECO".
        return "Start = " + mStartHour + ":" + mStartMinute + " Stop = " + mStopHour + ":" + mStopMinute + " Mode : " + mode;
    }

    public enum PassioProgMode
    {
        COMFORT("Comfort"),
        ECO("Eco"),
        UNKNOWN("");

        PassioProgMode(String value)
        {
            this.value = value;
        }

        private String value;

        public String getValue()
        {
            return value;
        }

        /**
         * Matching ignores case, so "comfort" gives COMFORT. Anything else, including an empty
         * string, gives UNKNOWN, and a null value throws NullPointerException.
         */
        @NonNull
        public static PassioProgMode getModeFromValue(String value)
        {
            if (value.equalsIgnoreCase(COMFORT.getValue()))
                return COMFORT;
            else if (value.equalsIgnoreCase(ECO.getValue()))
                return ECO;
            return UNKNOWN;
        }
    }
}
