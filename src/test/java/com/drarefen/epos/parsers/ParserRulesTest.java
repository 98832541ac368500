/*
 * Unit tests for the SDK's JSON parsers and the models they build, each case using a fresh parser.
 * Several parsers are fed the same data as a bare array, as a list wrapped under a key and, for
 * calendar rules, as a single object. The cases cover calendar rules, setup triggers, polled
 * events, device state history values, heater auto programs, error and created-OID answers, and
 * the round trip of scenario parameters back to JSON.
 */
package com.drarefen.epos.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceStateHistoryValue;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.TimeSlot;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** The shapes the server answers in, as the SDK's parsers sort and read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserRulesTest {

    private static InputStream json(String text) {
        // The input is encoded as UTF-8, so the non-ASCII trigger label below reaches the parser
        // intact.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Rule fixtures reused across answer shapes; the day mask is only checked to come back
     * unchanged.
     */
    private static final String WEEKLY = "{\"weeklyCalendarRule\":{\"oid\":\"w\",\"dayMask\":96}}";
    private static final String SPECIFIC = "{\"specificDayCalendarRule\":{\"oid\":\"s\",\"startYear\":2026,\"startMonth\":5,\"startDay\":1}}";
    private static final String DAILY = "{\"dailyCalendarRule\":{\"oid\":\"d\"}}";

    @Test
    public void calendarRulesAreSortedByKindInEveryAnswerShape() {
        JSONCalendarRuleParser list = new JSONCalendarRuleParser();
        // Four rules go in: one weekly, one specific-day, one daily and one monthly.
        assertTrue(list.parse(json("[" + WEEKLY + "," + SPECIFIC + "," + DAILY + ",{\"monthlyCalendarRule\":{\"oid\":\"m\"}}]")));
        assertEquals(96, list.getParsedCalendarWeeklyRule().get(0).getParsedDayMask());
        assertEquals("s", list.getParsedCalendarSpecificDayRule().get(0).getOid());
        assertEquals("d", list.getParsedCalendarDailyRule().get(0).getOid());
        // the monthly rule is none of the three kinds and is dropped
        assertEquals(3, list.getParsedCalendarWeeklyRule().size() + list.getParsedCalendarSpecificDayRule().size()
                + list.getParsedCalendarDailyRule().size());

        // The same parser type reads a list wrapped under calendarRuleList, and duplicates are
        // kept: two identical daily rules give a size of 2.
        JSONCalendarRuleParser wrapped = new JSONCalendarRuleParser();
        assertTrue(wrapped.parse(json("{\"calendarRuleList\":[" + DAILY + "," + DAILY + "]}")));
        assertEquals(2, wrapped.getParsedCalendarDailyRule().size());

        // A lone rule object is also accepted, and the lists for the other kinds stay empty.
        JSONCalendarRuleParser single = new JSONCalendarRuleParser();
        assertTrue(single.parse(json(SPECIFIC)));
        assertEquals("s", single.getParsedCalendarSpecificDayRule().get(0).getOid());
        assertTrue(single.getParsedCalendarWeeklyRule().isEmpty());
    }

    @Test
    public void triggersAreSortedByTheKeyThatWrapsThem() {
        String triggers = "[{\"ifThenSetupTrigger\":{\"oid\":\"i\",\"label\":\"Fumée\",\"mode\":1}},"
                + "{\"discreteTrigger\":{\"oid\":\"r\",\"deviceURL\":\"io://1/2\",\"stateName\":\"io:OneWayControllerButtonState\"}},"
                + "{\"delayedCommandsSchedulingTrigger\":{\"oid\":\"l\",\"deviceURL\":\"io://1/3\"}},"
                + "{\"genericCommandSchedulingTrigger\":{\"oid\":\"g\"}}]";
        // The same four triggers are parsed bare and wrapped under setupTriggers, with a new
        // parser each time so the lists do not accumulate.
        for (String answer : new String[]{triggers, "{\"setupTriggers\":" + triggers + "}"}) {
            JSONSetupTriggerParser parser = new JSONSetupTriggerParser();
            assertTrue(parser.parse(json(answer)));
            assertEquals("Fumée", parser.getAllIfThenTriggers().get(0).getLabel());
            assertEquals("io://1/2", parser.getAllDiscreteTriggers().get(0).getDeviceUrl());
            assertEquals("io://1/3", parser.getAllDelayedCommandSchedulingTrigger().get(0).getDeviceUrl());
            // The generic trigger carries only an oid, yet it is still collected.
            assertEquals(1, parser.getAllGenericCommandSchedulingTrigger().size());
        }
    }

    @Test
    public void eventsCarryTheExecutionOutcomeAndTypedStates() {
        JSONEventPollParser parser = new JSONEventPollParser();
        assertTrue(parser.parse(json("["
                + "{\"name\":\"ExecutionStateChangedEvent\",\"execId\":\"e1\",\"oldState\":\"IN_PROGRESS\",\"newState\":\"FAILED\","
                + "\"failureType\":\"CMDCANCELLED\",\"timestamp\":42,"
                + "\"failedCommands\":[{\"command\":{\"deviceURL\":\"io://1/5\",\"failureType\":\"CMDCANCELLED\"}},{\"deviceURL\":\"io://1/6\",\"failureType\":\"DEAD_SENSOR\"}]},"
                + "{\"name\":\"ExecutionStateChangedEvent\",\"execId\":\"e2\",\"newState\":\"COMPLETED\",\"failedCommands\":{\"deviceURL\":\"io://1/7\"}},"
                + "{\"name\":\"DeviceStateChangedEvent\",\"deviceURL\":\"io://1/5\",\"deviceStates\":["
                + "{\"name\":\"core:ClosureState\",\"type\":1,\"value\":100},{\"name\":\"core:TargetTemperatureState\",\"type\":2,\"value\":19.5},"
                + "{\"name\":\"core:OpenClosedState\",\"type\":3,\"value\":\"closed\"}]}]")));

        // The parser's mEvents list is read directly, in input order. The event time is taken from
        // the timestamp field, 42.
        EventPoll failed = parser.mEvents.get(0);
        assertEquals(EPExecutionState.FAILED, failed.getEventNewState());
        assertEquals(42, failed.getEventTime());
        // Failed commands are read whether nested under a command key, as in the first, or given
        // bare, as in the second.
        assertEquals("io://1/5", failed.getFailedCommands().get(0).getDeviceUrl());
        assertEquals("DEAD_SENSOR", failed.getFailedCommands().get(1).getFailureType());
        // A single failedCommands object, rather than an array, still yields a list of one.
        assertEquals("io://1/7", parser.mEvents.get(1).getFailedCommands().get(0).getDeviceUrl());

        EventPoll states = parser.mEvents.get(2);
        // The integer 100 is stored as the string "100". A type of 2 reads as FLOAT and a type of
        // 3 as STRING.
        assertEquals("100", states.getStates().get(0).getValue());
        assertEquals(CommandParameter.Type.FLOAT, states.getStates().get(1).getType());
        assertEquals(CommandParameter.Type.STRING, states.getStates().get(2).getType());
        assertEquals("closed", states.getStates().get(2).getValue());
    }

    @Test
    public void historyValuesReadSamplesAlarmsAndPlainValues() throws Exception {
        // The sampled form holds one-element arrays: the value, min and max come from them, and
        // samples gives the count, 12.
        DeviceStateHistoryValue sampled = new DeviceStateHistoryValue(new JSONObject(
                "{\"when\":5,\"values\":[21.5],\"minValues\":[18],\"maxValues\":[23],\"samples\":[12]}"), "°C");
        assertEquals(21.5f, sampled.getValue(), 0f);
        assertEquals(18f, sampled.getMin(), 0f);
        assertEquals(23f, sampled.getMax(), 0f);
        assertEquals(12, sampled.getSampleNumber());

        // An alarm entry's value is its duration (90); noAlarm gives 0, a numeric string gives its
        // number, and a non-numeric string gives NaN.
        assertEquals(90f, new DeviceStateHistoryValue(new JSONObject("{\"value\":\"alarm\",\"duration\":90}"), "").getValue(), 0f);
        assertEquals(0f, new DeviceStateHistoryValue(new JSONObject("{\"value\":\"noAlarm\",\"duration\":90}"), "").getValue(), 0f);
        assertEquals(19f, new DeviceStateHistoryValue(new JSONObject("{\"value\":\"19\",\"min\":17}"), "").getValue(), 0f);
        assertTrue(Float.isNaN(new DeviceStateHistoryValue(new JSONObject("{\"value\":\"open\"}"), "").getValue()));
    }

    @Test
    public void theAutoProgramOfTodayIsReadAndAComfortRunLastsToMidnight() throws Exception {
        // Calendar numbers the days from Sunday = 1 to Saturday = 7, hence days[day - 1] below.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String[] days = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
        JSONObject program = new JSONObject();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            JSONArray halfHours = new JSONArray();
            // Each day holds 48 half-hour slots.
            for (int i = 0; i < 48; i++) {
                halfHours.put(day == today ? "CONF_1" : "CONF_NIV1");
            }
            program.put(days[day - 1], halfHours);
        }
        JSONTimeProgramParser parser = new JSONTimeProgramParser();
        assertTrue(parser.parseAutoProgram(program.toString()));
        // today is eco all day, every other day comfort all day
        assertEquals(EPOSDevicesStates.AtlanticElectricalHeaterModeState.ECO, parser.getCurrentAutoProgMode());
        // today % 7 + 1 is tomorrow, wrapping Saturday (7) to Sunday (1); Tuesday (3) gives
        // Wednesday (4). A single run that fills the whole day ends at 24:00, not at 0:00.
        TimeSlot comfort = parser.getAutoProgramForDay(today % 7 + 1).get(0);
        assertEquals(24, comfort.getStopHour());
        assertEquals(0, comfort.getStopMinute());
    }

    @Test
    public void errorAnswersAreErrorsAndCreatedObjectsGiveTheirOid() {
        JSONGenericIdParser refused = new JSONGenericIdParser();
        // An error answer still parses successfully, but it reports the error and no OID.
        assertTrue(refused.parse(json("{\"errorCode\":\"INVALID_FIELD_VALUE\",\"error\":\"Unknown oid\"}")));
        assertTrue(refused.hasError());
        assertEquals("INVALID_FIELD_VALUE", refused.getError().getErrorCode());
        assertNull(refused.getOID());

        // Each of these five keys is read as the created object's OID; the key doubles as the
        // assertion message.
        for (String key : new String[]{"actionGroupOID", "calendarDayOID", "calendarRuleOID", "setupTriggerOID", "placeOID"}) {
            JSONGenericIdParser created = new JSONGenericIdParser();
            assertTrue(created.parse(json("{\"" + key + "\":\"oid-1\"}")));
            assertFalse(created.hasError());
            assertEquals(key, "oid-1", created.getOID());
        }

        JSONDefaultParser list = new JSONDefaultParser();
        assertTrue(list.parse(json("[]")));
        assertFalse(list.hasError());
        // An empty array parses without error, but an HTML body is not JSON and makes the parse
        // return false.
        assertFalse(new JSONDefaultParser().parse(json("<html>Bad gateway</html>")));
    }

    @Test
    public void scenarioParametersKeepTheirJsonTypesWhenSentBack() throws Exception {
        JSONActionGroupParser parser = new JSONActionGroupParser();
        assertTrue(parser.parse(json("[{\"oid\":\"a\",\"label\":\"Bonjour\",\"actions\":[{\"deviceURL\":\"io://1/2\",\"commands\":["
                + "{\"name\":\"setClosureAndOrientation\",\"parameters\":[0,45]},{\"name\":\"setHeatingLevel\",\"parameters\":[\"comfort\"]},"
                + "{\"name\":\"setTargetTemperature\",\"parameters\":[19.5]}]}]}]")));
        ActionGroup group = parser.getActionGroups().get(0);
        // The 45 in setClosureAndOrientation is typed INTEGER, not STRING or FLOAT.
        assertEquals(CommandParameter.Type.INTEGER, group.getActions().get(0).getCommands().get(0).getParameters().get(1).getType());

        JSONArray commands = group.toJSON().getJSONArray("actions").getJSONObject(0).getJSONArray("commands");
        // Compared as an object, so toJSON must write back an Integer 45, not "45" or 45.0; the
        // string and the float below keep their types too.
        assertEquals(45, commands.getJSONObject(0).getJSONArray("parameters").get(1));
        assertEquals("comfort", commands.getJSONObject(1).getJSONArray("parameters").get(0));
        assertEquals(19.5, commands.getJSONObject(2).getJSONArray("parameters").getDouble(0), 0);
    }
}
