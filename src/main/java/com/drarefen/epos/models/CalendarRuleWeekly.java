/*
 * Weekly calendar rule whose selected weekdays form a seven-bit mask, with Monday in bit 0 through
 * Sunday in bit 6. DayMask converts between these bits, java.util.Calendar day constants and lists
 * of either. The rule keeps two views: parsedDayMask holds any bit combination, while dayMask is a
 * single DayMask that fromInteger sets to Unknow whenever the combination is neither one day nor
 * all days. The add and remove methods change parsedDayMask and recompute dayMask after it, and
 * getJSONAdditionalParameter writes whichever view carries the value under the key the JSON
 * constructor reads.
 */
package com.drarefen.epos.models;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.manager.CalendarRuleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CalendarRuleWeekly extends CalendarRule {

    /**
     * Values are single bits except Unknow (0) and AllDays (0x7F, all seven bits set), so ORing
     * values builds a combined mask.
     */
    public enum DayMask {
        Unknow(0), Monday(1), Tuesday(1 << 1), Wednesday(1 << 2), Thursday(1 << 3),
        Friday(1 << 4), Saturday(1 << 5), Sunday(1 << 6), AllDays(0x7F);

        private final int id;

        DayMask(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }

        /**
         * Return a list of weekCalendar Day Of Week constant from the DayMask
         *
         * @param pDaymask
         * @return
         */
        @NonNull
        @Deprecated
        public static List<Integer> weekCalendarDayfromDayMask(@Nullable DayMask pDaymask) {
            // A null mask yields an empty list; otherwise days come out in Monday-to-Sunday order,
            // so AllDays gives all seven constants and Unknow gives none.
            List<Integer> calendarList = new ArrayList<>();

            if (pDaymask == null) return calendarList;

            if (Monday.getValue() == (pDaymask.getValue() & Monday.getValue()))
                calendarList.add(Calendar.MONDAY);
            if (Tuesday.getValue() == (pDaymask.getValue() & Tuesday.getValue()))
                calendarList.add(Calendar.TUESDAY);
            if (Wednesday.getValue() == (pDaymask.getValue() & Wednesday.getValue()))
                calendarList.add(Calendar.WEDNESDAY);
            if (Thursday.getValue() == (pDaymask.getValue() & Thursday.getValue()))
                calendarList.add(Calendar.THURSDAY);
            if (Friday.getValue() == (pDaymask.getValue() & Friday.getValue()))
                calendarList.add(Calendar.FRIDAY);
            if (Saturday.getValue() == (pDaymask.getValue() & Saturday.getValue()))
                calendarList.add(Calendar.SATURDAY);
            if (Sunday.getValue() == (pDaymask.getValue() & Sunday.getValue()))
                calendarList.add(Calendar.SUNDAY);

            return calendarList;
        }

        /**
         * Return a list of weekCalendar Day Of Week constant from the DayMask
         *
         * @return
         */
        @NonNull
        public List<Integer> weekCalendarDayfromDayMask() {
            // Runs the same bit tests on this constant's own id, so no null check is needed; a
            // single day gives a one-element list.
            List<Integer> calendarList = new ArrayList<>();
            if (Monday.getValue() == (id & Monday.getValue()))
                calendarList.add(Calendar.MONDAY);
            if (Tuesday.getValue() == (id & Tuesday.getValue()))
                calendarList.add(Calendar.TUESDAY);
            if (Wednesday.getValue() == (id & Wednesday.getValue()))
                calendarList.add(Calendar.WEDNESDAY);
            if (Thursday.getValue() == (id & Thursday.getValue()))
                calendarList.add(Calendar.THURSDAY);
            if (Friday.getValue() == (id & Friday.getValue()))
                calendarList.add(Calendar.FRIDAY);
            if (Saturday.getValue() == (id & Saturday.getValue()))
                calendarList.add(Calendar.SATURDAY);
            if (Sunday.getValue() == (id & Sunday.getValue()))
                calendarList.add(Calendar.SUNDAY);

            return calendarList;
        }

        @NonNull
        public static DayMask fromCalendarDay(int calendarDay) {
            // Any value outside the seven Calendar day constants falls through the switch and
            // yields Sunday, for example 0 or 8.
            DayMask mask = DayMask.Sunday;
            switch (calendarDay) {
                case Calendar.MONDAY:
                    mask = DayMask.Monday;
                    break;
                case Calendar.TUESDAY:
                    mask = DayMask.Tuesday;
                    break;
                case Calendar.WEDNESDAY:
                    mask = DayMask.Wednesday;
                    break;
                case Calendar.THURSDAY:
                    mask = DayMask.Thursday;
                    break;
                case Calendar.FRIDAY:
                    mask = DayMask.Friday;
                    break;
                case Calendar.SATURDAY:
                    mask = DayMask.Saturday;
                    break;
                case Calendar.SUNDAY:
                    mask = DayMask.Sunday;
                    break;
            }

            return mask;
        }

        @NonNull
        public static List<Integer> getDaysListFromParsedMask(int parsedMask) {
            // Works on a raw mask, so combinations are kept: 0x41 (65) gives [MONDAY, SUNDAY].
            // Bits above the seventh are ignored.
            List<Integer> daysList = new ArrayList<>();

            if (maskContainsDay(DayMask.Monday, parsedMask))
                daysList.add(Calendar.MONDAY);
            if (maskContainsDay(DayMask.Tuesday, parsedMask))
                daysList.add(Calendar.TUESDAY);
            if (maskContainsDay(DayMask.Wednesday, parsedMask))
                daysList.add(Calendar.WEDNESDAY);
            if (maskContainsDay(DayMask.Thursday, parsedMask))
                daysList.add(Calendar.THURSDAY);
            if (maskContainsDay(DayMask.Friday, parsedMask))
                daysList.add(Calendar.FRIDAY);
            if (maskContainsDay(DayMask.Saturday, parsedMask))
                daysList.add(Calendar.SATURDAY);
            if (maskContainsDay(DayMask.Sunday, parsedMask))
                daysList.add(Calendar.SUNDAY);

            return daysList;
        }

        @NonNull
        public static List<DayMask> getDayMaskListFromParsedMask(int parsedMask) {
            // Same decomposition as getDaysListFromParsedMask but returns DayMask values; 5 gives
            // [Monday, Wednesday].
            List<DayMask> daysList = new ArrayList<>();

            if (maskContainsDay(DayMask.Monday, parsedMask))
                daysList.add(DayMask.Monday);
            if (maskContainsDay(DayMask.Tuesday, parsedMask))
                daysList.add(DayMask.Tuesday);
            if (maskContainsDay(DayMask.Wednesday, parsedMask))
                daysList.add(DayMask.Wednesday);
            if (maskContainsDay(DayMask.Thursday, parsedMask))
                daysList.add(DayMask.Thursday);
            if (maskContainsDay(DayMask.Friday, parsedMask))
                daysList.add(DayMask.Friday);
            if (maskContainsDay(DayMask.Saturday, parsedMask))
                daysList.add(DayMask.Saturday);
            if (maskContainsDay(DayMask.Sunday, parsedMask))
                daysList.add(DayMask.Sunday);

            return daysList;
        }

        public static int fromCalendarDayList(List<Integer> daysList) {
            // ORs each day's bit in; an empty list gives 0, and duplicates set the same bit once.
            // Because fromCalendarDay maps unknown values to Sunday, such values add bit 6.
            int parsedMask = 0;

            for (int calendarDay : daysList) {
                parsedMask |= fromCalendarDay(calendarDay).getValue();
            }

            return parsedMask;
        }

        @Deprecated
        public static boolean maskContainsDay(DayMask day, int parsedMask) {
            // True only if every bit of day is set in parsedMask. For Unknow (0) the test is true
            // for any mask, and for AllDays only when all seven bits are set.
            return (parsedMask & day.getValue()) == day.getValue();
        }

        public boolean maskContainsDay(int parsedMask) {
            return (parsedMask & id) == id;
        }

        @Deprecated
        public static boolean parsedMaskContainsDay(int parsedMask, DayMask day) {
            return (parsedMask & day.getValue()) == day.getValue();
        }

        @NonNull
        public static DayMask fromInteger(int x) {
            switch (x) {
                case 1:
                    return Monday;
                case 2:
                    return Tuesday;
                case 4:
                    return Wednesday;
                case 8:
                    return Thursday;
                case 16:
                    return Friday;
                case 32:
                    return Saturday;
                case 64:
                    return Sunday;
                case 127:
                    return AllDays;
            }
            return Unknow;
        }
    }

    /**
     * Single-constant view of the selection, recomputed from parsedDayMask by every method that
     * changes the mask.
     */
    protected DayMask dayMask;
    /**
     * Raw bit mask of the selected days; containsDay and hasEmptyParsedDayMask read only this
     * field.
     */
    protected int parsedDayMask;

    public CalendarRuleWeekly() {
        super();
    }

    public CalendarRuleWeekly(@Nullable JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        // A missing "dayMask" key gives 0, which maps to Unknow and an empty selection.
        parsedDayMask = json.optInt("dayMask");
        dayMask = DayMask.fromInteger(parsedDayMask);
    }

    public CalendarRuleWeekly(int year, @NonNull DayMask dayMask) {
        super();
        mIsCopy = true;
        // mIsCopy is set before this instance is handed to CalendarRuleManager, so any setter the
        // manager calls passes the check.
        CalendarRuleManager.getInstance().setDefaultCalendarRuleWeeklyForYearAndDayMask(year, dayMask, this);
    }

    public CalendarRuleWeekly(@NonNull DayMask dayMask, String calendarDayOid) {
        super();
        mIsCopy = true;
        // setParsedDayMask also overwrites dayMask, so it must run before setDayMask; in the other
        // order the given dayMask would be replaced by fromInteger(DISABLED).
        this.setParsedDayMask(DISABLED);
        this.setDayMask(dayMask);
        this.setCalendarDayOid(calendarDayOid);
    }

    public CalendarRuleWeekly(int parsedDayMask, String calendarDayOid) {
        super();
        mIsCopy = true;

        this.setParsedDayMask(parsedDayMask);
        // Forced to Unknow after setParsedDayMask, so getJSONAdditionalParameter writes
        // parsedDayMask as given, even when it is a single day.
        this.setDayMask(DayMask.Unknow);
        this.setCalendarDayOid(calendarDayOid);
    }


    @NonNull
    @Override
    protected String getJSONName() {
        return "weeklyCalendarRule";
    }

    @NonNull
    @Override
    protected List<Pair<String, ?>> getJSONAdditionalParameter() {
        List<Pair<String, ?>> list = new ArrayList<>();
        // With dayMask Unknow the raw combination is written, otherwise the single constant's
        // value; parsedDayMask 6 with dayMask Unknow writes 6.
        list.add(Pair.create("dayMask", (dayMask == DayMask.Unknow) ? parsedDayMask : dayMask.getValue()));
        return list;
    }

    public DayMask getDayMask() {
        return dayMask;
    }

    public void setDayMask(DayMask dayMask) {
        if (!mIsCopy) throw new IllegalStateException(sExceptionMessage);

        this.dayMask = dayMask;
    }

    public int getParsedDayMask() {
        return parsedDayMask;
    }

    public void setParsedDayMask(int parsedDayMask) {
        if (!mIsCopy) throw new IllegalStateException(sExceptionMessage);

        this.parsedDayMask = parsedDayMask;
        // Keeps dayMask in step with the mask: 4 gives Wednesday, 6 gives Unknow.
        dayMask = DayMask.fromInteger(this.parsedDayMask);
    }

    public void addDay(@NonNull DayMask day) {
        // OR makes adding a day that is already present a no-op; 1 (Monday) plus Wednesday gives
        // 5, and dayMask becomes Unknow.
        parsedDayMask |= day.getValue();
        dayMask = DayMask.fromInteger(this.parsedDayMask);
    }

    public void removeDays(@NonNull List<Integer> days) {
        // XOR clears a bit only because the day was first checked to be present; without that
        // check it would switch an absent day on. Values outside the Calendar day constants are
        // treated as Sunday by fromCalendarDay.
        for (int day : days) {
            //si le jour courant est sélectionné
            if (DayMask.maskContainsDay(DayMask.fromCalendarDay(day), parsedDayMask)) {
                parsedDayMask ^= DayMask.fromCalendarDay(day).getValue();
                dayMask = DayMask.fromInteger(parsedDayMask);
            }
        }
    }

    public void addDays(@NonNull List<Integer> days) {
        for (int day : days) {
            // Each Calendar constant is converted with fromCalendarDay and ORed in through addDay,
            // so dayMask is recomputed after each day.
            addDay(DayMask.fromCalendarDay(day));
        }
    }

    public void removeDay(@NonNull DayMask day) {
        //si le jour courant est sélectionné
        if (DayMask.maskContainsDay(day, parsedDayMask)) {
            // Only reached when the day is set, so XOR clears it: 5 minus Monday gives 4, and
            // dayMask becomes Wednesday.
            parsedDayMask ^= day.getValue();
            dayMask = DayMask.fromInteger(parsedDayMask);
        }
    }


    public void removeDays(int parsedMask) {
        // Decomposes the argument into its days and clears those that are present, so the net
        // effect is parsedDayMask with the argument's seven day bits cleared; 7 minus 5 gives 2
        // (Tuesday).
        List<Integer> days = DayMask.getDaysListFromParsedMask(parsedMask);
        for (int day : days) {
            if (DayMask.maskContainsDay(DayMask.fromCalendarDay(day), parsedDayMask)) {
                parsedDayMask ^= DayMask.fromCalendarDay(day).getValue();
                dayMask = DayMask.fromInteger(parsedDayMask);
            }
        }
    }

    public boolean containsDay(@NonNull DayMask day) {
        // Reads only parsedDayMask, so the answer comes from that field whatever dayMask holds.
        return DayMask.maskContainsDay(day, parsedDayMask);
    }

    public boolean hasEmptyParsedDayMask() {
        // True when no day bit is set, for example after the last selected day is removed.
        return parsedDayMask == 0;
    }
}
