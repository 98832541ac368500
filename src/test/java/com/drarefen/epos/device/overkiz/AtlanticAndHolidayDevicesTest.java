/*
 * Builds single devices from small JSON descriptions through the agent's device factory, then
 * checks how each type reads its states and turns commands back into states or command parameters.
 * The device helper wraps a widget name and a state array into the object the factory takes, and
 * the widget picks the class that the test then casts to. The hot water tests instead build their
 * class directly so they can set the controllable name, which changes the state names the device
 * uses. No test talks to a server: every result comes from parsing and from local command
 * handling.
 */
package com.drarefen.epos.device.overkiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.Sensor;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates.PassAPCModeState;
import com.drarefen.epos.device.overkiz.AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint.I2GType;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.HolidayDay;
import com.drarefen.epos.parsers.JSONHolidayProgramsParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AtlanticAndHolidayDevicesTest {

    /**
     * The agent is initialized on each build, so a test needs nothing but this helper; states is
     * inserted as raw text, so it must be a valid JSON array, and [] gives a device with no
     * states.
     */
    private static Device device(String widget, String states) throws Exception {
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        return EPOSAgent.getDeviceFactory().getDevice(new JSONObject("{\"deviceURL\":\"io://1234-5678-9012/7\","
                + "\"widget\":\"" + widget + "\",\"states\":" + states + "}"));
    }

    @Test
    public void twinnedHeaterTypeComesFromItsNativeLevelAndTopOutranksTheOthers() throws Exception {
        // The level state's text Medium must map to the MEDIUM type; the address state comes back
        // unchanged as a string.
        AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint heater = (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint)
                device("AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint",
                        "[{\"name\":\"io:NativeFunctionalLevelState\",\"type\":3,\"value\":\"Medium\"},"
                                + "{\"name\":\"io:ControllerAddressState\",\"type\":3,\"value\":\"42\"}]");
        assertEquals(I2GType.MEDIUM, heater.getType());
        assertEquals("42", heater.getControllerAddressState());
        // Only the order of the priorities is checked, not their values: TOP above MEDIUM, BASE
        // above UNKNOWN.
        assertTrue(I2GType.getPriority(I2GType.TOP) > I2GType.getPriority(I2GType.MEDIUM));
        assertTrue(I2GType.getPriority(I2GType.BASE) > I2GType.getPriority(I2GType.UNKNOWN));

        // Without the level state the type falls back to UNKNOWN.
        heater = (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint)
                device("AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint", "[]");
        assertEquals(I2GType.UNKNOWN, heater.getType());
    }

    @Test
    public void coolingModeOfAZoneWithoutHeatPumpExpectsTheCoolingTargets() throws Exception {
        // Three different targets let each command's choice show: heating 21 is never expected, so
        // a wrong branch shows up as a wrong number.
        AtlanticPassAPCHeatingAndCoolingZone zone = (AtlanticPassAPCHeatingAndCoolingZone) device("AtlanticPassAPCHeatingAndCoolingZone",
                "[{\"name\":\"core:HeatingTargetTemperatureState\",\"type\":2,\"value\":\"21\"},"
                        + "{\"name\":\"core:CoolingTargetTemperatureState\",\"type\":2,\"value\":\"26\"},"
                        + "{\"name\":\"core:EcoCoolingTargetTemperatureState\",\"type\":2,\"value\":\"28\"}]");
        StringBuilder expected = new StringBuilder();
        // States come back in command order, each command's mode state first; the targets read
        // 26.0 and 28.0 although given as 26 and 28, so the float form is part of what is checked.
        for (DeviceState state : zone.getStateFromCommandList(Arrays.asList(
                DeviceCommandUtils.getCommandForSetPassAPCCoolingModeState(PassAPCModeState.MANU),
                DeviceCommandUtils.getCommandForSetPassAPCCoolingModeState(PassAPCModeState.INTERNAL_SCHEDULING)))) {
            expected.append(state.getName()).append('=').append(state.getValue()).append(' ');
        }
        // Manual mode takes the plain cooling target; internal scheduling also sets the eco
        // profile and takes the eco cooling target.
        assertEquals("io:PassAPCCoolingModeState=manu core:TargetTemperatureState=26.0 "
                + "io:PassAPCCoolingModeState=internalScheduling io:PassAPCCoolingProfileState=eco core:TargetTemperatureState=28.0 ",
                expected.toString());
    }

    @Test
    public void offActionDisarmsAPanelWhosePerimeterIsArmed() throws Exception {
        // The panel is armed in two ways at once, and an action holding only the off command must
        // still count as off.
        AlarmPanelController panel = (AlarmPanelController) device("AlarmPanelController",
                "[{\"name\":\"verisure:AlarmPanelMainArmTypeState\",\"type\":3,\"value\":\"armedDay\"},"
                        + "{\"name\":\"verisure:PerimeterArmedState\",\"type\":3,\"value\":\"armed\"}]");
        Action off = new Action(panel.getDeviceUrl());
        off.addCommand(panel.getCommandForOff());
        assertTrue(panel.isOff(off));
    }

    @Test
    public void productionSensorHistoryStateIsTheEnergyItReports() throws Exception {
        // The only state given is the consumption state, so the history state name must resolve to
        // it for 1500 to come back.
        Sensor sensor = (Sensor) device("CumulativeElectricPowerProductionSensor",
                "[{\"name\":\"core:ElectricEnergyConsumptionState\",\"type\":1,\"value\":\"1500\"}]");
        assertEquals("1500", sensor.getValueForDeviceStateName(sensor.getHistoryState()));
    }

    @Test
    public void syncoTemperatureCommandsSendTheirDecimals() throws Exception {
        // A string input and a float input both end as a one-element parameter array with the
        // decimal kept, not rounded to whole degrees.
        assertEquals("[21.5]", DomesticHotWaterSyncoLiving.getCommandForDHWTargetTemperature("21.5").toJSON().get("parameters").toString());
        assertEquals("[19.5]", HeatingTemperatureInterfaceSyncoRoom.getCommandForDHWEcoTargetTemperature(19.5f).toJSON().get("parameters").toString());
    }

    @Test
    public void simulatedTargetTemperatureIsReadBackByTheInterfaces() throws Exception {
        // Both widgets go through the same loop, with the widget name as the assertion message, so
        // a failure says which one.
        for (String widget : new String[]{"WallHeatingTemperatureInterface", "ValveHeatingTemperatureInterface"}) {
            Device device = device(widget, "[]");
            // States derived from the target temperature command are added back to the device, and
            // the getter must then read exactly 21.5, with a delta of 0.
            for (DeviceState state : device.getStateFromCommandList(Arrays.asList(DeviceCommandUtils.getCommandForTargetTemperature(21.5f)))) {
                device.addState(state);
            }
            float target = device instanceof WallHeatingTemperatureInterface ? ((WallHeatingTemperatureInterface) device).getCurrentTargetTemperature()
                    : ((ValveHeatingTemperatureInterface) device).getCurrentTargetTemperature();
            assertEquals(widget, 21.5f, target, 0f);
        }
    }

    /** The controllables of a CE water heater: over io, and over wifi, whose states take other names. */
    private static final String[] CE_HEATERS = {"io:AtlanticDomesticHotWaterProductionV2_CE_S4_IOComponent",
            "modbuslink:AtlanticDomesticHotWaterProductionMBLComponent"};

    /**
     * Built directly rather than through the factory so the controllable name can be set; the
     * device starts with no states, so every result comes from the action alone.
     */
    private static DomesticHotWaterProduction ceHeater(String controllable) throws JSONException {
        return new DomesticHotWaterProduction(new JSONObject("{\"deviceURL\":\"io://1234-5678-9012/7\","
                + "\"controllableName\":\"" + controllable + "\",\"widget\":\"DomesticHotWaterProduction\",\"states\":[]}"));
    }

    @Test
    public void awayModeDurationOfAnActionIsTheDurationItSets() throws Exception {
        // Each case runs for both controllables, since they keep the same data under different
        // state names; the controllable is the assertion message.
        for (String controllable : CE_HEATERS) {
            DomesticHotWaterProduction heater = ceHeater(controllable);
            Action away = new Action(heater.getDeviceUrl());
            away.addCommand(DeviceCommandUtils.getCommandForAwayModeDuration(5));
            // The duration the command sets, 5, must come back from the action alone.
            assertEquals(controllable, 5, heater.getAwayModeDurationStateFromAction(away));
        }
    }

    @Test
    public void dhwModeOfAnActionIsTheModeItSets() throws Exception {
        for (String controllable : CE_HEATERS) {
            DomesticHotWaterProduction heater = ceHeater(controllable);
            Action manual = new Action(heater.getDeviceUrl());
            manual.addCommand(DeviceCommandUtils.getCommandStringForDHWModeState(1));
            // Mode 1 set by the command string must come back as 1 for both controllables.
            assertEquals(controllable, 1, heater.getDHWModeStateFromAction(manual));
        }
    }

    @Test
    public void holidayDaySentByTheDeviceReadsBackTheSame() throws Exception {
        // The state's value is itself JSON text, escaped twice: once for the Java literal and once
        // inside the outer JSON string.
        HolidayPrograms programs = (HolidayPrograms) device("HolidayPrograms",
                "[{\"name\":\"lpb:HolidaysPeriod1FirstDayState\",\"type\":3,"
                        + "\"value\":\"{\\\"year\\\":2024,\\\"month\\\":7,\\\"day\\\":15,\\\"hour\\\":8,\\\"minute\\\":30,\\\"second\\\":0}\"}]");
        HolidayDay first = programs.getHolidayFirstDay();
        assertEquals(2024, first.getYear());
        assertEquals(7, first.getMonth());
        assertEquals(30, first.getMinute());

        // Round trip: the day's own JSON must parse and give back the same day and hour.
        JSONHolidayProgramsParser parser = new JSONHolidayProgramsParser();
        assertTrue(parser.parse(first.toJSON().toString()));
        assertEquals(15, parser.getHolidayDay().getDay());
        assertEquals(8, parser.getHolidayDay().getHour());
    }
}
