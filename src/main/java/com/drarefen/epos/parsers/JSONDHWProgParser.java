/*
 * Reads a hot water schedule string holding up to two named time windows into TimeSlot objects.
 * parse looks only at the keys "slot1" and "slot2" and hands each to parseSlot. It labels each
 * slot that comes back and appends it to the list returned by getSlots. It takes a String rather
 * than a stream and keeps no error state.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.TimeSlot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Parser pour le mode ECS Programmation.
 * { "slot1": { "start": "??:??", "end": "??:??" }, "slot2": { "start": "??:??", "end": "??:??" } }
 */
public class JSONDHWProgParser {

    @NonNull
    private List<TimeSlot> slots;

    public JSONDHWProgParser() {
        slots = new ArrayList<>();
    }

    /**
     * A string that is not a JSON object prints a stack trace and adds no slot. Slots from earlier
     * calls stay in the list.
     */
    public void parse(String content) {

        JSONObject response = null;

        try {
            response = new JSONObject(content);

            TimeSlot slot1 = parseSlot(response.optJSONObject("slot1"));
            if (slot1 != null) {
                slot1.setLabel("slot1");
                slots.add(slot1);
            }

            TimeSlot slot2 = parseSlot(response.optJSONObject("slot2"));
            if (slot2 != null) {
                slot2.setLabel("slot2");
                slots.add(slot2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private TimeSlot parseSlot(@Nullable JSONObject slot) {

        if (slot == null) {
            return null;
        }

        TimeSlot timeSlot = new TimeSlot();

        String start = slot.optString("start");
        if (start == null) {
            return null;
        }

        // An hour containing "??" marks an unset time and maps to 00:00. For example, "07:30"
        // gives hour 7 and minute 30, while a part such as "7h" makes the whole slot rejected. A
        // start without exactly one colon leaves the start fields as the TimeSlot constructor set
        // them.
        String[] startTime = start.split(":");
        if (startTime.length == 2) {
            if (startTime[0].contains("??")) {
                timeSlot.setStartHour(0);
                timeSlot.setStartMinute(0);
            } else {
                try {
                    timeSlot.setStartHour(Integer.parseInt(startTime[0]));
                    timeSlot.setStartMinute(Integer.parseInt(startTime[1]));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }

        String[] endTime = slot.optString("end").split(":");
        // The slot is returned only when the end splits into exactly two parts. An end such as
        // "0730" discards the slot even when the start was valid.
        if (endTime.length == 2) {
            if (endTime[0].contains("??")) {
                timeSlot.setStopHour(0);
                timeSlot.setStopMinute(0);
            } else {
                try {
                    timeSlot.setStopHour(Integer.parseInt(endTime[0]));
                    timeSlot.setStopMinute(Integer.parseInt(endTime[1]));
                } catch (NumberFormatException e) {
                    return null;
                }
            }

            return timeSlot;
        }

        return null;
    }

    @NonNull
    public List<TimeSlot> getSlots() {
        return slots;
    }
}
