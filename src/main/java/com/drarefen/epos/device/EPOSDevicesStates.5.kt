package com.drarefen.epos.device

// Enum states for netatmo operating modes, occupancy, open/close, pass APC and
// DHW configuration values, each with a lookup that maps a string to its state.
interface EPOSDevicesStates {

    companion object {
        const val ROCKER_VALUE = 95
    }

    enum class NetatmoOperatingModeState(private val value: String) {
        PROGRAM("program"), AWAY("away"), FROST_PROTECTION("frostprotection"), OFF(
            "off"
        ),
        MAX("max"), MANUAL("manual"), UNKNOWN("unknown");

        /**
         * fromString compares its input against toString, so changing a value string here also
         * changes which inputs are recognised.
         */
        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String): NetatmoOperatingModeState {
                // Matching ignores case, so "FrostProtection" gives FROST_PROTECTION. Any
                // unmatched string gives UNKNOWN instead of throwing as valueOf would.
                return entries.firstOrNull {
                    value.equals(
                        it.toString(),
                        ignoreCase = true
                    )
                }
                    ?: UNKNOWN
            }
        }

    }

    enum class OccupancyState(private val value: String) {

        UNKNOWN(""), NO_PERSON("noPersonInside"), PERSON_IN("personInside");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String): OccupancyState {
                // Case is ignored here too, so "PERSONINSIDE" gives PERSON_IN.
                return entries.firstOrNull {
                    value.equals(
                        it.toString(),
                        ignoreCase = true
                    )
                }
                    ?: UNKNOWN
            }
        }
    }

    enum class OccupancyActivationState(val value: String) {
        ACTIVE("active"), INACTIVE("inactive"), UNKNOWN("")

        ;

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String): OccupancyActivationState {
                return entries.firstOrNull {
                    value.equals(
                        it.toString(),
                        ignoreCase = true
                    )
                }
                    ?: UNKNOWN
            }
        }
    }

    enum class OccupancySensorStatusState(val value: String) {
        ACTIVE("active"), INACTIVE("inactive"), UNKNOWN("")
        ;

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String): OccupancySensorStatusState {
                return entries.firstOrNull {
                    value.equals(
                        it.toString(),
                        ignoreCase = true
                    )
                }
                    ?: UNKNOWN
            }
        }
    }

    enum class OnOffState(private val value: String) {
        UNKNOWN(""), ON("on"), OFF("off");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): OnOffState {
                // A null input never matches, because the safe call yields null rather than true,
                // so null maps to UNKNOWN.
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class OpenClosedPartialState(private val value: String) {
        CLOSED("closed"), OPENED("open"), PARTIAL("partial"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): OpenClosedPartialState {
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class OpenCloseStates(val value: String) {
        /**
         * The open value here is "opened", while OpenClosedPartialState and OpenClosedTiltState
         * use "open" for their open state.
         */
        OPEN("opened"), CLOSE("closed"), UNKNOWN("");

        override fun toString(): String {
            return value
        }


        fun isSupportedValue(value: String): Boolean {

            for (i in this.value.indices) {
                if (value == this.value)
                    return true
            }

            return false
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): OpenCloseStates {
                // Unlike the other lookups, this match is exact and case-sensitive, so "Open"
                // gives UNKNOWN. Both "open" and "opened" map to OPEN, and both "close" and
                // "closed" map to CLOSE. Null gives UNKNOWN. toString writes "opened" or "closed",
                // and this lookup reads either back.
                return when (s) {
                    "open", "opened" -> OPEN
                    else -> if (s == "close" || s == "closed") CLOSE else UNKNOWN
                }
            }


        }
    }

    enum class OpenClosedTiltState(private val value: String) {
        CLOSED("closed"), OPENED("open"), TILT("tilt"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): OpenClosedTiltState {
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class PassAPCDHWConfigurationState(private val value: String) {
        UNKNOWN(""), CUMULATED("cumulated"), SNAPSHOT("snapshot");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): PassAPCDHWConfigurationState {
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class PassAPCDHWModeState(private val value: String) {
        UNKNOWN(""), ECO("eco"), COMFORT("comfort"), EXTERNAL_SCHEDULING("externalScheduling"), INTERNAL_SCHEDULING(
            "internalScheduling"
        ),
        MANU("manu"), PEAK_AND_OFF_PEAK_SCHEDULING("peakAndOffPeakScheduling"), PEAK_AND_OFF_PEAK_TIMES(
            "peakAndOffPeakTimes"
        ),
        ;

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): PassAPCDHWModeState {
                // Camel-case values match in any case, so "EXTERNALSCHEDULING" gives
                // EXTERNAL_SCHEDULING.
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class PassAPCDHWProfileState(private val value: String) {
        UNKNOWN(""), ABSENCE("absence"), COMFORT("comfort"), DEROGATION(
            "derogation"
        ),
        ECO("eco"), EXTERNAL_SET_POINT("externalSetpoint"), FROST_PROTECTION("frostprotection"), MANU(
            "manu"
        ),
        STOP("stop")
        ;

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): PassAPCDHWProfileState {
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class PassAPCOperatingModeState(private val value: String) {
        HEATING("heating"), COOLING("cooling"), DRYING("drying"), AUTO("auto"),
        STOP("stop"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): PassAPCOperatingModeState {
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

}
