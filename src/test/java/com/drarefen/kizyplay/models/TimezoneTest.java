/*
 * Reads the zone list from the raw timezones resource and checks three things: entries keep the
 * file's order, each carries its shown text and its id, and input that is not JSON gives an empty
 * list rather than an exception.
 */
package com.drarefen.kizyplay.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarefen.kizyplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimezoneTest {

    @Test
    public void theZonesKeepTheFileOrderWithTheirShownTextAndId() {
        List<Timezone> zones = Timezone.loadFromFile(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.timezones));
        assertEquals("(UTC-10:00) Honolulu", zones.get(0).getTimezone());
        assertEquals("Pacific/Honolulu", zones.get(0).getOverkizTz());
        assertEquals("Pacific/Tahiti", zones.get(1).getOverkizTz());
        assertTrue(Timezone.loadFromFile(new ByteArrayInputStream("not json".getBytes())).isEmpty());
    }
}
