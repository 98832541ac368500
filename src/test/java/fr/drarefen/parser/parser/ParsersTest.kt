/*
 * Checks the three tag parsers on sample strings. ConnectionTagParser reads semicolon-separated
 * tags into a ConnectionInputContent, grouping the box pin and trimming fields. RTNParser needs
 * exactly three space-separated key%value fields. ZigBeeParser reads both an ampersand key=value
 * form and a colon-prefixed form whose fields end at $ or %. hasCorrectBarcode is the acceptance
 * check and parse gives the model.
 */
package fr.drarefen.parser.parser

import android.app.Application
import fr.drarefen.parser.models.ConnectionInputContent
import fr.drarefen.parser.models.RTNDevice
import fr.drarefen.parser.models.ZigBeeDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParsersTest {

    @Test
    fun boxTagGivesItsPinWifiAndPasswordAndShortTagsAreRefused() {
        val parser = ConnectionTagParser()
        // The spaces around the network name and the password are dropped when parsed.
        val tag = "KIZY;1234ABCD5678;WPA; Kizy-Box ; secret "

        assertTrue(parser.hasCorrectBarcode(tag))
        // The twelve-character pin comes back in dashed groups of four, e.g. 1234ABCD5678 gives
        // 1234-ABCD-5678; the fields follow in the order pin, network name, password, security
        // type.
        assertEquals(ConnectionInputContent("1234-ABCD-5678", "Kizy-Box", "secret", "WPA"), parser.parse(tag))
        // Trailing empty fields are not counted.
        assertFalse(parser.hasCorrectBarcode("KIZY;1234ABCD5678;WPA;Kizy-Box;"))
    }

    @Test
    fun rtnTagGivesTheDeviceAndOtherLayoutsAreRefused() {
        val parser = RTNParser()

        assertEquals(RTNDevice("A1B2C3", "0042", "868"), parser.parse("id48%A1B2C3 imei%0042 freq%868"))
        // Refused in turn: a missing third field, a field without %, and a field with an extra %
        // part.
        assertFalse(parser.hasCorrectBarcode("id48%A1B2C3 imei%0042"))
        assertFalse(parser.hasCorrectBarcode("id48%A1B2C3 imei%0042 freq868"))
        assertFalse(parser.hasCorrectBarcode("id48%A1B2C3 imei%0042 freq%868%1"))
    }

    @Test
    fun zigBeeCodeGivesTheDeviceOfItsFormatAndOtherTextIsRefused() {
        val parser = ZigBeeParser()
        // Each key=value pair joined by & fills one ZigBeeDevice field, including the keys that
        // carry a numeric prefix.
        val somfy = parser.parse("eui=000B57FFFE123456&zic=83FED3407A939723&1220di=0101&1220bpc=4711&1220ir=5129101")

        assertEquals("000B57FFFE123456", somfy.eui64)
        assertEquals("83FED3407A939723", somfy.installCode)
        assertEquals("0101", somfy.deviceId)
        assertEquals("4711", somfy.pinCode)
        assertEquals("5129101", somfy.industrialReference)
        // A connection tag is not accepted as a ZigBee code.
        assertFalse(parser.hasCorrectBarcode("KIZY;1234ABCD5678;WPA;Kizy-Box;secret"))
    }

    @Test
    fun dotdotCodeFieldsEndAtDollarOrPercentAndMissingFieldsAreEmpty() {
        // Z, I, D and M introduce the fields; the install code stops at % and the others at $ or
        // at the end of the text.
        val device: ZigBeeDevice = ZigBeeParser().parse("Z:000B57FFFE123456\$I:83FED3407A93%D:0101\$M:117C")

        assertEquals("000B57FFFE123456", device.eui64)
        assertEquals("83FED3407A93", device.installCode)
        assertEquals("0101", device.deviceId)
        assertEquals("117C", device.manufacturerCode)
        // Fields the text does not name come back as empty strings.
        assertEquals("", device.eui48)
        assertEquals("", device.industrialReference)
    }

    @Test
    fun bridgeNameIsGroupedOnlyWhenTwelveLong() {
        // A six-character pin is kept as is; only twelve-character pins are grouped.
        assertEquals("ABC123", ConnectionTagParser().parse("KIZY;ABC123;WPA;Kizy-Box;secret").boxPin)
    }
}
