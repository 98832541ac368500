package com.drarefen.epos.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.models.UserLocation;

import java.util.Calendar;
import java.util.TimeZone;

public class DateHelper {

    /**
     * The current time in the time zone of the setup's location, which the server applies to
     * calendar rules; the device's own time zone while no location is known.
     */
    @NonNull
    public static Calendar getServerCalendar() {
        UserLocation location = EPSetupManager.getInstance().getCurrentUserLocation();
        if (location != null && !TextUtils.isEmpty(location.getTimeZone())) {
            return Calendar.getInstance(TimeZone.getTimeZone(location.getTimeZone()));
        }
        return Calendar.getInstance();
    }
}
