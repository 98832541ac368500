package com.drarefen.app.devices;

import androidx.annotation.IdRes;

import com.drarefen.app.R;

/**
 * Month enum class
 */
public enum Month {
    /**
     * Values are zero-based: JANUARY is 0 and DECEMBER is 11.
     */
    JANUARY(R.id.month_january, 0), FEBRUARY(R.id.month_february, 1), MARCH(R.id.month_march, 2),
    APRIL(R.id.month_april, 3), MAY(R.id.month_may, 4), JUNE(R.id.month_june, 5), JULY(R.id.month_july, 6),
    AUGUST(R.id.month_august, 7), SEPTEMBER(R.id.month_september, 8), OCTOBER(R.id.month_october, 9),
    NOVEMBER(R.id.month_november, 10), DECEMBER(R.id.month_december, 11);

    @IdRes
    private int resId;
    private int value;

    Month(@IdRes int id, int value) {
        resId = id;
        this.value = value;
    }

    /**
     * Since a month is determined by an id, we transform this id into an integer
     *
     * @param id idRes
     * @return an integer representing a month, or -1 if the id is unknown
     */
    public static int fromId(@IdRes int id) {
        // The first month whose resId matches wins. Unknown ids give -1, so callers must check for
        // it before using the result as a month.
        for (Month month : values()) {
            if (month.resId == id) {
                return month.value;
            }
        }
        return -1;
    }
}
