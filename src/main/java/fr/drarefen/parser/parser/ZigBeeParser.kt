/*
 * Classifies a ZigBee barcode by the first Type with a non-empty pattern that fully matches it,
 * falling back to UNKNOWN. It then extracts each field with that type's per-field pattern plus its
 * patternSuffix. hasCorrectBarcode uses the same full-match test, so an accepted barcode never
 * falls back to UNKNOWN.
 */
package fr.drarefen.parser.parser

import fr.drarefen.parser.models.ZigBeeDevice
import fr.drarefen.parser.models.ZigBeeDevice.Type

class ZigBeeParser: Parser<ZigBeeDevice>() {

    override fun parse(content: String): ZigBeeDevice {
        // If several types match, declaration order in Type decides, and the earliest wins.
        val matchType = Type.values().firstOrNull { type ->
            type.patterns.filter{ it.isNotEmpty()}.any { Regex(it).matches(content)}
        } ?: Type.UNKNOWN
        // A field whose pattern is empty or finds nothing becomes an empty string, not null.
        return ZigBeeDevice(
                eui48 = matchType.matchValue(content, matchType.eui48) ?: "",
                eui64 = matchType.matchValue(content, matchType.eui64) ?: "",
                installCode = matchType.matchValue(content, matchType.installCode) ?: "",
                deviceId = matchType.matchValue(content, matchType.deviceId) ?: "",
                pinCode = matchType.matchValue(content, matchType.pinCode) ?: "",
                industrialReference = matchType.matchValue(content, matchType.industrialReference) ?: "",
                manufacturerCode = matchType.matchValue(content, matchType.manufacturerCode) ?: "",
                familyId = matchType.matchValue(content, matchType.familyId) ?: "",
                patternSuffix = matchType.patternSuffix
        )
    }

    override fun hasCorrectBarcode(rawValue: String): Boolean {
        return Type.values().any { type ->
            type.patterns.filter { it.isNotEmpty() }.any { Regex(it).matches(rawValue) }
        }
    }

    /**
     * Unlike type detection, this searches anywhere in content and returns capture group 1 of the
     * first match, so each field pattern relies on having that group.
     */
    private fun Type.matchValue(content: String, pattern: String): String? {
        if(pattern.isEmpty()){
            return null
        }
        val fullPattern = pattern + patternSuffix
        val match = Regex(fullPattern).find(content, 0)?: return null
        return match.groupValues[1]
    }
}
