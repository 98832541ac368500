/*
 * Checks that the pairing screen shows a different instruction for each protocol. Each case starts
 * PairingActivity with a protocol id as an intent extra, then compares the text of its instruction
 * view with the expected string resource.
 */
package com.drarefen.kizyplay.activities.pairing;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.drarefen.app.models.Protocol;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each protocol pairs through its own configurator, which gives the instruction shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingActivityTest {

    private static String instruction(Intent intent) {
        // Retargets the given intent at PairingActivity and runs it through create, start and
        // resume with setup(), so the layout exists before the instruction view is read.
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), PairingActivity.class)).setup().get();
        return ((TextView) pairing.findViewById(R.id.tv_pairing_instruction)).getText().toString();
    }

    private static String text(int id) {
        // Expected texts come from the same resources the activity reads, so the assertions do not
        // depend on the wording of any string.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void eachProtocolPairsThroughItsOwnConfigurator() {
        // The four protocols map to four distinct strings, so a protocol id routed to the wrong
        // configurator would show another instruction and fail its line.
        assertEquals(text(R.string.pairing_programmation_mode), instruction(new Intent().putExtra(KizyActivity.INTENT_EXTRA_PROTOCOL_ID, Protocol.rts.getId())));
        assertEquals(text(R.string.pairing_put_device_in_learn_in_mode), instruction(new Intent().putExtra(KizyActivity.INTENT_EXTRA_PROTOCOL_ID, Protocol.rtn.getId())));
        assertEquals(text(R.string.pairing_instructions_zwave), instruction(new Intent().putExtra(KizyActivity.INTENT_EXTRA_PROTOCOL_ID, Protocol.zwave.getId())));
        assertEquals(text(R.string.pairing_listen_mode), instruction(new Intent().putExtra(KizyActivity.INTENT_EXTRA_PROTOCOL_ID, Protocol.ovp.getId())));
    }
}
