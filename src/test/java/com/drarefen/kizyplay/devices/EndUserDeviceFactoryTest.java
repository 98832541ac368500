package com.drarefen.kizyplay.devices;

import static org.junit.Assert.*;

import com.drarefen.app.devices.INStatefulOnOffLight;
import com.drarefen.epos.device.Device;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's device classes: an E class of this package before the IN class of the device models.
 */
@RunWith(RobolectricTestRunner.class)
public class EndUserDeviceFactoryTest {

    @Test
    public void anEndUserClassComesBeforeTheInstallerOne() throws Exception {
        // The path is resolved against the working directory the tests run in.
        JSONArray devices = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/cloud/home.json")), StandardCharsets.UTF_8))
                .getJSONObject("setup").getJSONArray("devices");
        EndUserDeviceFactory factory = new EndUserDeviceFactory();
        for (int i = 0; i < devices.length(); i++) {
            // getClass is compared exactly, so a subclass would fail: the one-way remote must get
            // this package's E class, the on/off light gets the model's IN class, and other
            // widgets are not checked.
            Device device = factory.getDevice(devices.getJSONObject(i));
            String widget = devices.getJSONObject(i).getJSONObject("definition").getString("widgetName");
            if (widget.equals("RemoteControllerOneWay")) {
                assertEquals(ERemoteControllerOneWay.class, device.getClass());
            } else if (widget.equals("StatefulOnOffLight")) {
                assertEquals(INStatefulOnOffLight.class, device.getClass());
            }
        }
    }
}
