/*
 * Resolves device types by numeric id or by widget name, defaulting to unknown.
 */
package com.drarefen.epos.enums

enum class RTLDeviceType(
        val value: Int,
        override val widget: String
): RTDeviceType {
        /**
         * As the sole entry, unknown is what fromId and fromString return for every input,
         * including id -1.
         */
        unknown(-1, ""),
        ;

        override fun toString(): String {
                return widget
        }

        companion object {

                @JvmStatic
                fun fromId(id: Int): RTLDeviceType {
                        return values().firstOrNull { id == it.value } ?: unknown
                }

                @JvmStatic
                fun fromString(text: String?): RTLDeviceType {
                        // The comparison ignores case, and null text matches nothing.
                        return values().firstOrNull { text?.equals(it.toString(), true) == true}
                                ?: unknown
                }
        }
}
