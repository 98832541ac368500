/*
 * Parses calendar trigger names case-insensitively, falling back to TIME for null or unmatched
 * input, e.g. "dusk" gives DUSK.
 */
package com.drarefen.epos.enums

enum class CalendarDayActionTriggerType(private val value: String) {
    TIME("TIME"),
    DUSK("DUSK"),
    DAWN("DAWN");

    override fun toString(): String {
        return value
    }

    companion object {

        @JvmStatic
        fun fromString(value: String?): CalendarDayActionTriggerType {
            return values().firstOrNull {
                it.toString().equals(value, true)
            } ?: TIME
        }
    }
}
