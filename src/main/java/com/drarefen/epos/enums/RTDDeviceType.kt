/*
 * Maps a widget name to a device type by case-insensitive comparison with each entry's toString,
 * returning unknown for null or unmatched text.
 */
package com.drarefen.epos.enums

enum class RTDDeviceType(
        val value: Int,
        private val widget: String
) {
        /**
         * Its empty widget makes fromString("") resolve here.
         */
        unknown(-1, ""),

        RTDDeviceStatelessAlarmController(1, "StatelessAlarmController");

        override fun toString(): String {
                return widget
        }

        companion object {

                @JvmStatic
                fun fromString(text: String?): RTDDeviceType {
                        return values().firstOrNull { text?.equals(it.toString(), true) == true }
                                ?: unknown
                }
        }
}
