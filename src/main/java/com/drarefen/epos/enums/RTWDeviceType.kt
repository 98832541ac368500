/*
 * Maps device types to widget names and resolves entries by numeric id or by name, returning
 * unknown when nothing matches.
 */
package com.drarefen.epos.enums

enum class RTWDeviceType(
        val value: Int,
        override val widget: String
): RTDeviceType {

        /**
         * Ids are not declared in order; fromId matches on value, so fromId(0x0a) returns
         * UpDownExteriorVenetianBlind and fromId(0x01) returns unknown.
         */
        UpDownScreen(0x03, "UpDownScreen"),

        UpDownExteriorScreen(0x02, "UpDownExteriorScreen"),

        UpDownExteriorVenetianBlind(0x0a, "UpDownExteriorVenetianBlind"),

        UpDownHorizontalAwning(0x05, "UpDownHorizontalAwning"),

        OnOffLight(0x09, "OnOffLight"),

        StatelessOnOff(0x07, "StatelessOnOff"),

        UpDownRollerShutter(0x04, "UpDownRollerShutter"),

        UpDownSwingingShutter(0x08, "UpDownSwingingShutter"),

        UpDownVenetianBlind(0x06, "UpDownVenetianBlind"),

        unknown(-1, ""),
        ;

        override fun toString(): String {
                return widget
        }

        companion object {

                @JvmStatic
                fun fromId(id: Int): RTWDeviceType {
                        return values().firstOrNull { id == it.value } ?: unknown
                }

                @JvmStatic
                fun fromString(text: String?): RTWDeviceType {
                        // The comparison ignores case; "" matches unknown's empty widget while
                        // null matches nothing, and both end at unknown.
                        return values().firstOrNull { text?.equals(it.toString(), true) == true}
                                ?: unknown
                }
        }
}
