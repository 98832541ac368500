package com.drarefen.epos.device.overkiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint.I2GType;
import com.drarefen.epos.models.HolidayDay;
import com.drarefen.epos.parsers.JSONHolidayProgramsParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AtlanticAndHolidayDevicesTest {

    private static Device device(String widget, String states) throws Exception {
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        return EPOSAgent.getDeviceFactory().getDevice(new JSONObject("{\"deviceURL\":\"io://1234-5678-9012/7\","
                + "\"widget\":\"" + widget + "\",\"states\":" + states + "}"));
    }

    @Test
    public void twinnedHeaterTypeComesFromItsNativeLevelAndTopOutranksTheOthers() throws Exception {
        AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint heater = (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint)
                device("AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint",
                        "[{\"name\":\"io:NativeFunctionalLevelState\",\"type\":3,\"value\":\"Medium\"},"
                                + "{\"name\":\"io:ControllerAddressState\",\"type\":3,\"value\":\"42\"}]");
        assertEquals(I2GType.MEDIUM, heater.getType());
        assertEquals("42", heater.getControllerAddressState());
        assertTrue(I2GType.getPriority(I2GType.TOP) > I2GType.getPriority(I2GType.MEDIUM));
        assertTrue(I2GType.getPriority(I2GType.BASE) > I2GType.getPriority(I2GType.UNKNOWN));

        heater = (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint)
                device("AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint", "[]");
        assertEquals(I2GType.UNKNOWN, heater.getType());
    }

    @Test
    public void holidayDaySentByTheDeviceReadsBackTheSame() throws Exception {
        HolidayPrograms programs = (HolidayPrograms) device("HolidayPrograms",
                "[{\"name\":\"lpb:HolidaysPeriod1FirstDayState\",\"type\":3,"
                        + "\"value\":\"{\\\"year\\\":2024,\\\"month\\\":7,\\\"day\\\":15,\\\"hour\\\":8,\\\"minute\\\":30,\\\"second\\\":0}\"}]");
        HolidayDay first = programs.getHolidayFirstDay();
        assertEquals(2024, first.getYear());
        assertEquals(7, first.getMonth());
        assertEquals(30, first.getMinute());

        JSONHolidayProgramsParser parser = new JSONHolidayProgramsParser();
        assertTrue(parser.parse(first.toJSON().toString()));
        assertEquals(15, parser.getHolidayDay().getDay());
        assertEquals(8, parser.getHolidayDay().getHour());
    }
}
