package com.drarefen.app.configurator;

import static org.junit.Assert.assertEquals;

import com.drarefen.app.CloudHome;
import com.drarefen.app.Kizy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.kizyplay.AppTestHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each configurator starts its pairing mode on the home's box through the cloud stand-in and
 * reports to its listener how the pairing ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
public class KizyConfiguratorsTest {

    private static final String GATEWAY = "1605-8346-2791";

    private CloudHome mHome;

    @Before
    public void setUp() throws Exception {
        mHome = new CloudHome();
    }

    @After
    public void tearDown() {
        mHome.close();
    }

    private static String pair(KizyConfigurator configurator, String gateway) {
        return pair(configurator, gateway, null);
    }

    /**
     * Starts the pairing, lets the box report the given event if any, and returns how the pairing
     * ended for the listener.
     */
    private static String pair(KizyConfigurator configurator, String gateway, String boxEvent) {
        final List<String> outcome = new ArrayList<>();
        configurator.registerListener(new KizyConfigurator.KizyConfiguratorListener() {
            @Override
            public void pairingFinished(List<String> deviceUrls) {
                outcome.add("finished");
            }

            @Override
            public void pairingFailed(String errorMessage) {
                outcome.add("failed");
            }

            @Override
            public void pairingFailedServerError(String errorMessage) {
                outcome.add("server error");
            }
        });
        configurator.startPairing(gateway);
        if (boxEvent != null) {
            EventPoll event = new EventPoll();
            event.setEventName(boxEvent);
            PollManager.getInstance().notifyListener(Collections.singletonList(event));
        }
        AppTestHelper.waitFor("the end of the pairing", () -> !outcome.isEmpty());
        configurator.unregisterListener();
        return outcome.get(0);
    }

    @Test
    public void pairingModesEndReported() throws Exception {
        Map<String, String> outcomes = new LinkedHashMap<>();
        outcomes.put("zwave", pair(KizyZwaveConfigurator.getInstance(), GATEWAY));
        outcomes.put("qubino", pair(KizyQubinoConfigurator.getInstance(), GATEWAY));
        outcomes.put("ovp", pair(KizyOVPConfigurator.getInstance(), GATEWAY));
        // The cloud stand-in doesn't play the box's Zigbee network: the box's report is given here.
        outcomes.put("zigbee", pair(KizyZigbeeConfigurator.getInstance(), GATEWAY, "ZigbeeCreateNetworkCompletedEvent"));
        outcomes.put("rtn", pair(KizyRTNConfigurator.getInstance(), GATEWAY));
        outcomes.put("enocean", pair(KizyEnoceanConfigurator.getInstance(), GATEWAY));
        outcomes.put("enocean profile", pair(KizyEnoceanProfileConfigurator.getInstance(), GATEWAY));
        outcomes.put("zwave unknown box", pair(KizyZwaveConfigurator.getInstance(), "0000-0000-0000"));
        // Z-Wave, Qubino and OVP finish once the box has run their mode. The box has no Zigbee stack
        // to pair on, the RTN window ends with no device and it has no EnOcean transceiver: those
        // fail, as does a box the account doesn't own.
        assertEquals("{zwave=finished, qubino=finished, ovp=finished, zigbee=failed, rtn=failed, enocean=failed, enocean profile=failed, zwave unknown box=failed}",
                outcomes.toString());
    }
}
