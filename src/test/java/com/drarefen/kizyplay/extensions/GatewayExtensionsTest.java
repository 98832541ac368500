/*
 * Saves tokens for two boxes by their ids and checks that a box with none reads as empty, that
 * saving again replaces a box's token, and that one box's save leaves the other's alone.
 */
package com.drarefen.kizyplay.extensions;

import static org.junit.Assert.assertEquals;

import com.drarefen.epos.models.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GatewayExtensionsTest {

    @Test
    public void eachBoxKeepsItsLatestToken() {
        Gateway first = new Gateway("1605-8346-2791");
        Gateway second = new Gateway("1611-0000-0000");
        assertEquals("", GatewayExtensionsKt.getTokenForGateway(first));
        GatewayExtensionsKt.saveTokenForGateway(first, "old");
        GatewayExtensionsKt.saveTokenForGateway(second, "other");
        GatewayExtensionsKt.saveTokenForGateway(first, "new");
        assertEquals("new", GatewayExtensionsKt.getTokenForGateway(first));
        assertEquals("other", GatewayExtensionsKt.getTokenForGateway(second));
    }
}
