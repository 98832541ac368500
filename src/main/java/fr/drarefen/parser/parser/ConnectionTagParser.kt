/*
 * Reads a semicolon-separated connection tag into a bridge name, SSID and password. Callers should
 * check hasCorrectBarcode first, which requires at least five fields so that parse's fixed indices
 * exist.
 */
package fr.drarefen.parser.parser

import android.util.Log
import fr.drarefen.parser.models.ConnectionInputContent

class ConnectionTagParser : Parser<ConnectionInputContent>() {

    override fun parse(content: String): ConnectionInputContent {
        // Trailing empty fields are dropped before counting, so "a;b;c;d;e;;" gives five parts.
        // Fields 0 and 2 are never read.
        val splitContent = content.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        var bridgeName = splitContent[1]
        var ssid = splitContent[3]
        var passWord = splitContent[4]

        if (bridgeName != null) {
            bridgeName = bridgeName.trim { it <= ' ' }
            // A 12-character name is grouped in fours, e.g. ABCDEFGHIJKL becomes ABCD-EFGH-IJKL.
            // Other lengths stay trimmed only.
            if (bridgeName.length == 12) {
                bridgeName = (bridgeName.substring(0, 4)
                        + "-" + bridgeName.substring(4, 8)
                        + "-" + bridgeName.substring(8))
            }
        }

        ssid = ssid.trim { it <= ' ' }
        passWord = passWord.trim { it <= ' ' }

        // The password is masked in the log, and the security type is always WPA.
        Log.i(TAG, "Connection TAG content : $bridgeName;$ssid;***")

        return ConnectionInputContent(bridgeName, ssid, passWord, "WPA")
    }

    override fun hasCorrectBarcode(rawValue: String): Boolean =
            rawValue.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size >= 5

    companion object {
        private val TAG = ConnectionTagParser::class.java.simpleName
    }
}
