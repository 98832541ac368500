package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.TimeSlot;
import com.drarefen.epos.models.VentilTimeSlot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONTimeProgramForVentilationParser
 * <p>
 * To be used when working on a ventilation product program: this parser will
 * parse the returned JSON and build the two custom programs and the program
 * used for each day of the week.
 * <p>
 * Non Synchronized
 */
public class JSONTimeProgramForVentilationParser {
    public static final String TAG = "JSONTimeProgramForVentilationParser";

    /**
     * Static, so every parser instance shares it: each parse() replaces it for all of them, and
     * getTimeSlotsForMode(PROG_1) hands out this very list, not a copy.
     */
    @NonNull
    private static List<VentilTimeSlot> mProgram1Slots = new ArrayList<>();
    /**
     * Shared across instances in the same way as mProgram1Slots; holds the slots of the second
     * entry of the "programs" array.
     */
    @NonNull
    private static List<VentilTimeSlot> mProgram2Slots = new ArrayList<>();
    /**
     * The parsed JSON response
     */
    @Nullable
    private JSONObject mResponseObject = null;
    /**
     * Prog 1 as a JSON object
     */
    @Nullable
    private JSONObject mProg1JSONObject = null;
    /**
     * Prog 2 as a JSON object
     */
    @Nullable
    private JSONObject mProg2JSONObject = null;
    /**
     * Maps each Calendar day constant to that day's program; refilled by every parse() call.
     */
    @NonNull
    private HashMap<Integer, VentilProgram> parsedProgram = new HashMap<>();

    public JSONTimeProgramForVentilationParser() {
    }

    public boolean parse(@NonNull String jsonResponse) {
        // Cleared before anything can fail, so after a false return getModeForDay gives null for
        // every day. mProgram1Slots and mProgram2Slots are not cleared here and keep their values
        // from the last parse that reached them.
        parsedProgram.clear();

        try {
            mResponseObject = new JSONObject(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (mResponseObject == null) {
            return false;
        }


        //retrieve the programs array, which lists the slots of each custom program.
        JSONArray daysArray = mResponseObject.optJSONArray("programs");
        if (daysArray == null) {
            return false;
        }

        //read the two prog and save them
        mProgram1Slots = parseProgramObject(daysArray.optJSONObject(0));
        mProgram2Slots = parseProgramObject(daysArray.optJSONObject(1));

        // A day missing from "daymode" reads as the optString default, which matches no program
        // value and so maps to UNKNOWN.
        JSONObject daymode = mResponseObject.optJSONObject("daymode");
        String monday_mode = daymode.optString("monday");
        String tuesday_mode = daymode.optString("tuesday");
        String wednesday_mode = daymode.optString("wednesday");
        String thursday_mode = daymode.optString("thursday");
        String friday_mode = daymode.optString("friday");
        String saturday_mode = daymode.optString("saturday");
        String sunday_mode = daymode.optString("sunday");

        // Keys are the Calendar day constants, the same ones getModeForDay and the per-day getters
        // look up.
        parsedProgram.put(Calendar.MONDAY, getVentilModeFromString(monday_mode));
        parsedProgram.put(Calendar.TUESDAY, getVentilModeFromString(tuesday_mode));
        parsedProgram.put(Calendar.WEDNESDAY, getVentilModeFromString(wednesday_mode));
        parsedProgram.put(Calendar.THURSDAY, getVentilModeFromString(thursday_mode));
        parsedProgram.put(Calendar.FRIDAY, getVentilModeFromString(friday_mode));
        parsedProgram.put(Calendar.SATURDAY, getVentilModeFromString(saturday_mode));
        parsedProgram.put(Calendar.SUNDAY, getVentilModeFromString(sunday_mode));

        return true;
    }

    /**
     * Returns the list of partially sorted TimeSlots.
     * <p>
     * The notion of merged timeslots with the same modes is
     * not taken into consideration here: slots are composed of start time and mode for the
     * duration between the start of the slot and the beginning of the next slot.
     *
     * @param programObject The JSONObject corresponding to a daily program.
     * @return A partially sorted, not unique, list of the slots.
     */
    @NonNull
    private List<VentilTimeSlot> getPartialSortedTimeSlots(@NonNull JSONObject programObject) {
        List<VentilTimeSlot> sortedSlots = new ArrayList<>();

        JSONObject dayJSON = programObject.optJSONObject("slots");
        // The loop runs to "count", not to the length of "definitions"; a missing count reads as 0
        // and gives an empty list.
        final int slotsCount = dayJSON.optInt("count");
        JSONArray dayArray = dayJSON.optJSONArray("definitions");

        for (int i = 0; i < slotsCount; i++) {
            JSONObject slotObject = dayArray.optJSONObject(i);

            // "HH:MM" gives hour and minute, e.g. "08:30" gives 8 and 30; any other shape gives -1
            // for both. A slot with a non-numeric part is skipped.
            final int startHour;
            final int startMin;
            try {
                startHour = getHourFormJSON(slotObject.optString("start"));
                startMin = getMinuteFormJSON(slotObject.optString("start"));
            } catch (NumberFormatException e) {
                continue;
            }

            VentilTimeSlot slot = new VentilTimeSlot();
            slot.setStartHour(startHour);
            slot.setStartMinute(startMin);

            //parse the program-mode name from the JSON and set the corresponding enum in the time slot
            if (slotObject.opt("mode").toString().equalsIgnoreCase("away")) {
                slot.setVentilProgramMode(VentilProgramMode.AWAY);
            } else if (slotObject.opt("mode").toString().equalsIgnoreCase("presence")) {
                slot.setVentilProgramMode(VentilProgramMode.PRESENCE);
            } else if (slotObject.opt("mode").toString().equalsIgnoreCase("presence-plus")) {
                slot.setVentilProgramMode(VentilProgramMode.PRESENCE_PLUS);
            } else {
                slot.setVentilProgramMode(VentilProgramMode.UNKNOWN);
            }

            sortedSlots.add(slot);

        }//for

        // parseProgramObject and mergeList both depend on this ascending start-time order.
        Collections.sort(sortedSlots, new SlotComparator());

        return sortedSlots;
    }//getPartialSortedTimeSlots

    /**
     * Generates a list of time slots from the JSONObject by merging the already sorted
     * slots obtained by getPartialSortedTimeSlots(JSONObject). The merging takes into
     * consideration the slots with no durations, and the notion of merged
     * timeslots with the same modes: slots are composed of start time, stop time, and mode.
     *
     * @param programObject The JSONObject corresponding to a daily program.
     * @return The merged list of the slots.
     */
    @NonNull
    private List<VentilTimeSlot> parseProgramObject(@NonNull JSONObject programObject) {
        List<VentilTimeSlot> slots = new ArrayList<>();
        boolean isFirstElement = true;
        //obtain the slots from the passed program object.
        List<VentilTimeSlot> partialSortedTimeSlots = getPartialSortedTimeSlots(programObject);

        // A program with no slots yields an empty list rather than a default whole-day slot.
        if (partialSortedTimeSlots.isEmpty()) {
            return slots;
        }

        VentilTimeSlot currentSlot = new VentilTimeSlot();
        //build the timeslots with the inicial mode for the entire day
        for (VentilTimeSlot nextSlot : partialSortedTimeSlots) {

            if (isFirstElement) {
                //the first slot becomes the current slot.
                currentSlot = nextSlot;
                isFirstElement = false;
            } else {
                //update the stop time of the current slot and add it to list. The current becomes the next slot
                currentSlot.setStopHour(nextSlot.getStartHour());
                currentSlot.setStopMinute(nextSlot.getStartMinute());
                // Slots for which isEmpty() is true are left out of the result.
                if (!currentSlot.isEmpty())
                    slots.add(currentSlot);
                currentSlot = nextSlot;
            }//else

        }//for

        // The last slot always runs to 24:00, so the result covers the day from the first start
        // time to midnight.
        currentSlot.setStopHour(24);
        currentSlot.setStopMinute(0);
        if (!currentSlot.isEmpty())
            slots.add(currentSlot);

        //now do the merging of the slots with different times but the same mode.
        return mergeList(slots);
    }//parseProgramObject


    /**
     * <p>
     * Merges the array of slots by combining the slots with different times, but same mode.
     *
     * @param originalSlots The array of the correcly parsed slots. ALREADY MUST BE SORTED BY TIME.
     * @return The simplified array of slots with (possibly) a smaller slot count
     */
    @NonNull
    private List<VentilTimeSlot> mergeList(@NonNull List<VentilTimeSlot> originalSlots) {
        List<VentilTimeSlot> mergedList = new ArrayList<>();
        VentilTimeSlot startSlot = new VentilTimeSlot();

        for (int index = 0; index < originalSlots.size(); index++) {
            // The first slot opens the first run; comparisons start at index 1 because they read
            // index - 1.
            if (index == 0) {
                startSlot = originalSlots.get(index);
                continue;
            }//if

            //get the VENTILATE current mode and the previous mode and compare them. If they are different, and two different timeslots
            // occur, otherwise it's just a continuation of a longer mode. If the start of mode is different, simply stop this mode
            // and add it to the mode list
            if (originalSlots.get(index).getVentilProgramMode() != originalSlots.get(index - 1).getVentilProgramMode()) {
                // A run start for which isEmpty() is true is replaced without being added to the
                // result.
                if (startSlot.isEmpty()) {
                    startSlot = originalSlots.get(index);
                } else {
                    // This sets the stop time on a slot object taken from originalSlots, so the
                    // caller's slots are changed as well.
                    startSlot.setStopHour(originalSlots.get(index).getStartHour());
                    startSlot.setStopMinute(originalSlots.get(index).getStartMinute());
                    mergedList.add(startSlot);
                    startSlot = originalSlots.get(index);
                }//else
            }//if
        }//for

        if (!originalSlots.isEmpty()) {
            startSlot.setStopHour(originalSlots.get(originalSlots.size() - 1).getStopHour());
            startSlot.setStopMinute(originalSlots.get(originalSlots.size() - 1).getStopMinute());
        }
        if (!startSlot.isEmpty())
            mergedList.add(startSlot);

        return mergedList;
    }//mergeList

    private int getHourFormJSON(@NonNull String stringTime) {
        String[] substrings = stringTime.split(":");

        // Exactly one colon is required: "8" and "08:30:00" both give -1. A part that is not a
        // number makes Integer.parseInt throw NumberFormatException.
        if (substrings.length == 2) {
            return Integer.parseInt(substrings[0]);
        } else {
            return -1;
        }
    }

    private int getMinuteFormJSON(@NonNull String stringTime) {
        String[] substrings = stringTime.split(":");

        // Same rule as the hour: "08:30" gives 30, any other shape gives -1.
        if (substrings.length == 2) {
            return Integer.parseInt(substrings[1]);
        } else {
            return -1;
        }
    }

    @Nullable
    public JSONObject getResponseObject() {
        return mResponseObject;
    }

    @Nullable
    public JSONObject getProg1JSONObject() {
        return mProg1JSONObject;
    }

    @Nullable
    public JSONObject getProg2JSONObject() {
        return mProg2JSONObject;
    }

    @Nullable
    public VentilProgram getModeForDay(int dayOfTheWeek) {
        // Only the Calendar SUNDAY to SATURDAY constants are looked up; any other number gives
        // UNKNOWN. A valid day gives null until parse() has succeeded.
        switch (dayOfTheWeek) {
            case Calendar.MONDAY:
                return parsedProgram.get(Calendar.MONDAY);
            case Calendar.TUESDAY:
                return parsedProgram.get(Calendar.TUESDAY);
            case Calendar.WEDNESDAY:
                return parsedProgram.get(Calendar.WEDNESDAY);
            case Calendar.THURSDAY:
                return parsedProgram.get(Calendar.THURSDAY);
            case Calendar.FRIDAY:
                return parsedProgram.get(Calendar.FRIDAY);
            case Calendar.SATURDAY:
                return parsedProgram.get(Calendar.SATURDAY);
            case Calendar.SUNDAY:
                return parsedProgram.get(Calendar.SUNDAY);
            default:
                return VentilProgram.UNKNOWN;
        }
    }

    @NonNull
    public List<VentilTimeSlot> getMondayTimeProgramSlots() {
        // Needs a successful parse() first, since the day's program is read from parsedProgram.
        return getTimeSlotsForMode(parsedProgram.get(Calendar.MONDAY));
    }

    @NonNull
    public List<VentilTimeSlot> getTuesdayTimeProgramSlots() {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.TUESDAY));
    }

    //WEDNESDAY
    @NonNull
    public List<VentilTimeSlot> getWednesdayTimeProgramSlots() {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.WEDNESDAY));
    }

    //THURSDAY
    @NonNull
    public List<VentilTimeSlot> getThursdayTimeProgramSlots() {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.THURSDAY));
    }

    //FRIDAY
    @NonNull
    public List<VentilTimeSlot> getFridayTimeProgramSlots() {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.FRIDAY));
    }

    //SATURDAY
    @NonNull
    public List<VentilTimeSlot> getSaturdayTimeProgramSlots() {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.SATURDAY));
    }

    //SUNDAY
    @NonNull
    public List<VentilTimeSlot> getSundayTimeProgramSlots() {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.SUNDAY));
    }

    @NonNull
    public List<VentilTimeSlot> getProgram1Slots() {
        return mProgram1Slots;
    }

    @NonNull
    public List<VentilTimeSlot> getProgram2Slots() {
        return mProgram2Slots;
    }

    //Method that returns the Ventilation mode from a string passed
    @NonNull
    private VentilProgram getVentilModeFromString(@NonNull String mode) {
        // Matching here is exact and case-sensitive, unlike the slot modes, which ignore case.
        if (mode.equals(VentilProgram.MORNING_AWAY.getValue())) {
            return VentilProgram.MORNING_AWAY;
        }//if
        else if (mode.equals(VentilProgram.AFTERNOON_AWAY.getValue())) {
            return VentilProgram.AFTERNOON_AWAY;
        }//else if
        else if (mode.equals(VentilProgram.DAY_AWAY.getValue())) {
            return VentilProgram.DAY_AWAY;
        }//else if
        else if (mode.equals(VentilProgram.DAY_PRESENCE.getValue())) {
            return VentilProgram.DAY_PRESENCE;
        }//else if
        else if (mode.equals(VentilProgram.DAY_PRESENCE_PLUS.getValue())) {
            return VentilProgram.DAY_PRESENCE_PLUS;
        }//else if
        else if (mode.equals(VentilProgram.PROG_1.getValue())) {
            return VentilProgram.PROG_1;
        }//else if
        else if (mode.equals(VentilProgram.PROG_2.getValue())) {
            return VentilProgram.PROG_2;
        } else {
            return VentilProgram.UNKNOWN;
        }//else
    }////getVentilModeFromString


    // HELPERS to create JSON payload
    // Build a list of slots from a given mode.
    @NonNull
    public static List<VentilTimeSlot> getTimeSlotsForMode(VentilProgram program) {

        List<VentilTimeSlot> list = new ArrayList<>();

        VentilProgramMode presence_mode = VentilProgramMode.PRESENCE;
        VentilProgramMode presence_plus_mode = VentilProgramMode.PRESENCE_PLUS;

        // The fixed programs list only the presence or presence-plus periods; the gaps between
        // them are the away periods. Example: MORNING_AWAY gives 00:00–08:00 and 12:00–24:00,
        // leaving 08:00–12:00, which is the "away" slot in getMorningAwayJSON.
        switch (program) {
            case MORNING_AWAY:
                list.add(new VentilTimeSlot(0, 0, 8, 0, presence_mode));
                list.add(new VentilTimeSlot(12, 0, 24, 0, presence_mode));
                return list;
            case AFTERNOON_AWAY:
                list.add(new VentilTimeSlot(0, 0, 14, 0, presence_mode));
                list.add(new VentilTimeSlot(17, 0, 24, 0, presence_mode));
                return list;
            case DAY_PRESENCE:
                list.add(new VentilTimeSlot(0, 0, 24, 0, presence_mode));
                return list;
            case DAY_PRESENCE_PLUS:
                list.add(new VentilTimeSlot(0, 0, 24, 0, presence_plus_mode));
                return list;
            case DAY_AWAY:
                list.add(new VentilTimeSlot(0, 0, 8, 0, presence_mode));
                list.add(new VentilTimeSlot(17, 0, 24, 0, presence_mode));
                return list;
            case PROG_1:
                // Returns the shared static list from the latest parse(), so changes a caller
                // makes to it show up in later calls and in getProgram1Slots().
                return mProgram1Slots;
            case PROG_2:
                return mProgram2Slots;
            default:
                // UNKNOWN gets a fresh empty list.
                return list;
        }//switch
    }//getTimeSlotsForMode

    /**
     * Creates the JSON for the "morning away" time program.
     *
     * @return the JSON for the "Morning away" program.
     */
    @NonNull
    public static JSONObject getMorningAwayJSON() {

        JSONObject json = new JSONObject();

        //now build the days for the program
        JSONArray arrDef = new JSONArray();
        JSONObject slot1 = new JSONObject();
        JSONObject slot2 = new JSONObject();
        JSONObject slot3 = new JSONObject();
        try {
            // Only start times are written; each slot lasts until the next one starts and the last
            // until midnight. These times match MORNING_AWAY in getTimeSlotsForMode.
            slot1.put("start", "00:00");
            slot1.put("mode", "presence");
            arrDef.put(slot1);

            slot2.put("start", "08:00");
            slot2.put("mode", "away");
            arrDef.put(slot2);

            slot3.put("start", "12:00");
            slot3.put("mode", "presence");
            arrDef.put(slot3);

            json.put(VentilProgram.MORNING_AWAY.getValue(), arrDef); // use as key
        }//try
        catch (JSONException jsone) {
            jsone.printStackTrace();
            return json;
        }//catch

        return json;
    }//getMorningAwayJSON

    /**
     * Creates the JSON for the "afternoon away" time program.
     *
     * @return the JSON for the "afternoon away" program.
     */
    @NonNull
    public static JSONObject getAfternoonAwayJSON() {

        JSONObject json = new JSONObject();

        //now build the days for the program
        JSONArray arrDef = new JSONArray();
        JSONObject slot1 = new JSONObject();
        JSONObject slot2 = new JSONObject();
        JSONObject slot3 = new JSONObject();
        try {
            slot1.put("start", "00:00");
            slot1.put("mode", "presence");
            arrDef.put(slot1);

            // Away from 14:00 to 17:00, the gap left by AFTERNOON_AWAY in getTimeSlotsForMode.
            slot2.put("start", "14:00");
            slot2.put("mode", "away");
            arrDef.put(slot2);

            slot3.put("start", "17:00");
            slot3.put("mode", "presence");
            arrDef.put(slot3);

            json.put(VentilProgram.AFTERNOON_AWAY.getValue(), arrDef); // use as key
        }//try
        catch (JSONException jsone) {
            jsone.printStackTrace();
            return json;
        }//catch

        return json;
    }//getAfternoonAwayJSON()

    /**
     * Creates the JSON for the "day away" time program.
     *
     * @return the JSON for the "day away" program.
     */
    @NonNull
    public static JSONObject getDayAwayJSON() {

        JSONObject json = new JSONObject();

        //now build the days for the program
        JSONArray arrDef = new JSONArray();
        JSONObject slot1 = new JSONObject();
        JSONObject slot2 = new JSONObject();
        JSONObject slot3 = new JSONObject();
        try {
            slot1.put("start", "00:00");
            slot1.put("mode", "presence");
            arrDef.put(slot1);

            // Away from 08:00 to 17:00, the gap left by DAY_AWAY in getTimeSlotsForMode.
            slot2.put("start", "08:00");
            slot2.put("mode", "away");
            arrDef.put(slot2);

            slot3.put("start", "17:00");
            slot3.put("mode", "presence");
            arrDef.put(slot3);

            json.put(VentilProgram.DAY_AWAY.getValue(), arrDef); // use as key
        }//try
        catch (JSONException jsone) {
            jsone.printStackTrace();
            return json;
        }//catch

        return json;
    }//getDayAwayJSON()

    /**
     * Creates the JSON for the "day presence" time program.
     *
     * @return the JSON for the "day presence" program.
     */
    @NonNull
    public static JSONObject getDayPresenceJSON() {
        JSONObject json = new JSONObject();

        JSONArray arrDef = new JSONArray();
        JSONObject slot1 = new JSONObject();

        try {
            slot1.put("start", "00:00");
            slot1.put("mode", "presence");
            arrDef.put(slot1);

            json.put(VentilProgram.DAY_PRESENCE.getValue(), arrDef); // use as key
        }//try
        catch (JSONException jsone) {
            jsone.printStackTrace();
            return json;
        }//catch

        return json;
    }//getDayPresenceJSON()

    /**
     * Creates the JSON for the "day presence plus" time program.
     *
     * @return the JSON for the "day presence plus" program.
     */
    @NonNull
    public static JSONObject getDayPresencePlusJSON() {
        JSONObject json = new JSONObject();

        JSONArray arrDef = new JSONArray();
        JSONObject slot1 = new JSONObject();

        try {
            // A single slot starting at 00:00 covers the whole day.
            slot1.put("start", "00:00");
            slot1.put("mode", "presence-plus");
            arrDef.put(slot1);

            json.put(VentilProgram.DAY_PRESENCE_PLUS.getValue(), arrDef); // use as key
        }//try
        catch (JSONException jsone) {
            jsone.printStackTrace();
            return json;
        }//catch

        return json;
    }//getDayPresencePlusJSON()

    /**
     * List of available ventilation programs.
     * DO NOT CHANGE ANY VALUE
     */
    public enum VentilProgram {
        /**
         * The value strings are matched against the "daymode" entries and used as JSON keys by the
         * builders above; the indexes are read back by getModeFromIndex.
         */
        DAY_PRESENCE(0, "day-presence"),
        DAY_PRESENCE_PLUS(1, "day-presence-plus"),
        MORNING_AWAY(2, "morning-away"),
        AFTERNOON_AWAY(3, "afternoon-away"),
        DAY_AWAY(4, "day-away"),
        PROG_1(5, "prog1"),
        PROG_2(6, "prog2"),
        UNKNOWN(-1, "unknown");

        private final String value;
        private final int index;

        VentilProgram(int index, String value) {
            this.index = index;
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public int getIndex() {
            return index;
        }

        @NonNull
        public static VentilProgram getModeFromIndex(int index) {
            // Inverse of getIndex; any index outside 0 to 6 gives UNKNOWN.
            switch (index) {
                case 0:
                    return DAY_PRESENCE;
                case 1:
                    return DAY_PRESENCE_PLUS;
                case 2:
                    return MORNING_AWAY;
                case 3:
                    return AFTERNOON_AWAY;
                case 4:
                    return DAY_AWAY;
                case 5:
                    return PROG_1;
                case 6:
                    return PROG_2;
                case -1:
                    return UNKNOWN;
                default:
                    return UNKNOWN;
            }//switch
        }//getModeFromIndex
    }//VentilProgram

    /**
     * List of available modes.
     */
    public enum VentilProgramMode {
        PRESENCE("presence"),
        PRESENCE_PLUS("presence-plus"),
        AWAY("away"),
        UNKNOWN("");

        private final String value;

        VentilProgramMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        @NonNull
        public static VentilProgramMode fromString(@Nullable String val) {
            if (val != null) {
                if (val.equalsIgnoreCase(PRESENCE.getValue())) return PRESENCE;
                if (val.equalsIgnoreCase(PRESENCE_PLUS.getValue())) return PRESENCE_PLUS;
                if (val.equalsIgnoreCase(AWAY.getValue())) return AWAY;
                return UNKNOWN;
            } else {
                return UNKNOWN;
            }
        }
    }//ventilprogrammode

    /**
     * Orders slots by ascending start time. Two slots with the same start compare as equal
     * and keep their relative order.
     */
    public class SlotComparator implements Comparator<TimeSlot> {
        @Override
        public int compare(@NonNull TimeSlot lhs, @NonNull TimeSlot rhs) {
            // 1 if lhs starts after rhs, -1 if before, 0 if equal: ascending order by start time
            return lhs.isAfter(rhs.getStartHour(), rhs.getStartMinute()) ? 1
                    : (rhs.isAfter(lhs.getStartHour(), lhs.getStartMinute()) ? -1 : 0);
        }
    }//SlotComparator
}
