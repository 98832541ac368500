/*
 * Parses three space-separated key%value tokens into an RTNDevice, keeping only the text after
 * each percent sign, in the order id48, imei, freq.
 */
package fr.drarefen.parser.parser

import fr.drarefen.parser.models.RTNDevice

class RTNParser : Parser<RTNDevice>() {

    override fun parse(content: String): RTNDevice {
        val splitTyped = content.split(" ")
        val id48 = splitTyped[0].split("%")[1]
        val imei = splitTyped[1].split("%")[1]
        val freq = splitTyped[2].split("%")[1]
        return RTNDevice(id48, imei, freq)
    }

    override fun hasCorrectBarcode(rawValue: String): Boolean {
        val split = rawValue.split(" ")
        if(split.count() != 3) {
            return false
        }
        for(value in split) {
            // A token like "A%B%C" has three parts and is rejected, but "A%" passes with an empty
            // value.
            if (value.split("%").count() != 2) {
                return false
            }
        }
        return true
    }
}
