/*
 * Checks that the server calendar takes its time zone from the setup manager's current user
 * location, and that names are escaped for XML.
 */
package com.drarefen.epos.utils;

import static org.junit.Assert.assertEquals;

import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.models.UserLocation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

public class DateHelperTest {

    @After
    public void tearDown() {
        // The location lives on a singleton, so it is cleared to keep a zone from reaching later
        // tests.
        EPSetupManager.getInstance().setCurrentUserLocation(null);
    }

    @Test
    public void serverCalendarFollowsTheSetupTimeZoneAndFallsBackToTheDevice() throws Exception {
        EPSetupManager.getInstance().setCurrentUserLocation(new UserLocation(new JSONObject("{\"timezone\":\"Pacific/Auckland\"}")));
        assertEquals("Pacific/Auckland", DateHelper.getServerCalendar().getTimeZone().getID());

        // A location without a timezone key leaves the device's default zone.
        EPSetupManager.getInstance().setCurrentUserLocation(new UserLocation(new JSONObject("{}")));
        assertEquals(TimeZone.getDefault().getID(), DateHelper.getServerCalendar().getTimeZone().getID());
    }

    @Test
    public void actionGroupNamesAreEscapedForXml() {
        // Ampersand, less-than and double quote become entities, each escaped once.
        assertEquals("Tom &amp; Jerry &lt;3 &quot;home&quot;", XMLEncoder.encodeXML("Tom & Jerry <3 \"home\""));
    }
}
