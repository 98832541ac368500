package com.drarefen.epos.device

/** States for Devices attributes. */
interface EPOSDevicesStates {

    enum class ThermalSchedulingModeState constructor(private val value: String) {
        UNKNOWN(""),
        HEATING_AND_COOLING_COMMON_SCHEDULING("heatingAndCoolingCommonScheduling"),
        HEATING_AND_COOLING_SEPARATED_SCHEDULING(
            "heatingAndCoolingSeparatedScheduling"
        );

        /**
         * Returns the stored string, not the constant name. fromString compares against this text.
         */
        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): ThermalSchedulingModeState {
                // The value strings double as parse keys, so renaming one changes both what is
                // read and what is written. Null never equals a value, so it falls through to
                // UNKNOWN. An empty string matches UNKNOWN's "" directly.
                return ThermalSchedulingModeState.values().firstOrNull {
                    s.equals(
                        it.toString(),
                        ignoreCase = true
                    )
                } ?: UNKNOWN
            }
        }
    }

    enum class TowelDryerOperatingState constructor(private val value: String) {
        UNKNOWN(""),
        STAND_BY("standby"),
        AUTO("auto"),
        INTERNAL("internal"),
        EXTERNAL("external");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): TowelDryerOperatingState {
                return TowelDryerOperatingState.values().firstOrNull {
                    s.equals(
                        it.toString(),
                        ignoreCase = true
                    )
                } ?: UNKNOWN
            }
        }
    }

    enum class TowelDryerTemporaryState constructor(private val value: String) {
        UNKNOWN(""),
        PERMANENT_HEATING("permanentHeating"),
        BOOST("boost"),
        DRYING("drying");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): TowelDryerTemporaryState {
                return TowelDryerTemporaryState.values().firstOrNull {
                    s.equals(
                        it.toString(),
                        ignoreCase = true
                    )
                } ?: UNKNOWN
            }
        }
    }

    /**
     * This enum carries no stored string. Its text mapping lives only in the two companion
     * functions, which must be kept in step.
     */
    enum class TSKAlarmMode {
        OFF, PARTIAL_1, PARTIAL_2, TOTAL, SOS, UNKNOWN;

        companion object {
            @JvmStatic
            fun fromString(mode: String?): TSKAlarmMode {

                // Unlike the other parsers here, matching is case-sensitive: "OFF" or "Zone1" give
                // UNKNOWN, as does null. Both the "partialN" and "zoneN" spellings are accepted.
                return when (mode) {
                    "off" -> OFF
                    "partial1", "zone1" -> PARTIAL_1
                    "partial2", "zone2" -> PARTIAL_2
                    "total" -> TOTAL
                    "sos" -> SOS
                    else -> UNKNOWN
                }
            }

            @JvmStatic
            @JvmOverloads
            fun toString(state: TSKAlarmMode, withZoneValue: Boolean = false): String {
                return when (state) {
                    OFF -> "off"
                    PARTIAL_1 -> if (withZoneValue) "zone1" else "partial1"
                    PARTIAL_2 -> if (withZoneValue) "zone2" else "partial2"
                    TOTAL -> "total"
                    SOS -> "sos"
                    else -> "unknown"
                }
            }
        }
    }

    enum class TSKIntrusionState constructor(private val value: String) {
        DETECTION_NOT_DETECTED("notDetected"),
        DETECTION_DETECTED("detected"),
        DETECTION_PENDING("pending"),
        DETECTION_SOS("sos"),
        DETECTION_UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(name: String): TSKIntrusionState {
                return TSKIntrusionState.values().firstOrNull {
                    name.equals(
                        it.toString(),
                        ignoreCase = true
                    )
                } ?: TSKIntrusionState.DETECTION_UNKNOWN
            }
        }
    }

    enum class VentilationState constructor(private val value: String) {
        AUTO("auto"),
        SILENT("silent"),
        LOW("lo"),
        MEDIUM("med"),
        HIGH("hi"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): VentilationState {
                s?.let {
                    VentilationState.values()
                        .also {
                            // The long spellings "low", "medium" and "high" are accepted alongside
                            // the stored short codes. They are checked first because the loop
                            // below only knows "lo", "med" and "hi". Output is always the short
                            // code, so "medium" reads as MEDIUM and writes as "med".
                            if (s.equals(LOW.toString(), ignoreCase = true) || s.equals(
                                    "low",
                                    ignoreCase = true
                                )
                            ) return VentilationState.LOW
                            if (s.equals(MEDIUM.toString(), ignoreCase = true) || s.equals(
                                    "medium",
                                    ignoreCase = true
                                )
                            ) return VentilationState.MEDIUM
                            if (s.equals(HIGH.toString(), ignoreCase = true) || s.equals(
                                    "high",
                                    ignoreCase = true
                                )
                            ) return VentilationState.HIGH
                            // This covers the remaining entries, and "" matches UNKNOWN here. A
                            // null input skips the whole let block and reaches the final UNKNOWN.
                            for (state in it) {
                                if (s.equals(state.toString(), ignoreCase = true)) return state
                            }
                        }
                }
                return UNKNOWN
            }
        }
    }

    enum class VibrationState constructor(private val value: String) {
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): VibrationState {
                return VibrationState.values().firstOrNull { s.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class WifiModeState constructor(private val value: String) {
        ACCESS_POINT("accesspoint"),
        INFRASTRUCTURE("infrastructure"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): WifiModeState {
                return WifiModeState.values().firstOrNull {
                    value.equals(
                        it.toString(),
                        ignoreCase = true
                    )
                } ?: UNKNOWN
            }
        }
    }

    /**
     * This enum has no stored strings or parser, so only the constant names exist for it.
     */
    enum class WindowHandleState { OPENED, CLOSED, TILTED, UNKNOWN }

    enum class WindowLockState constructor(private val value: String) {
        UNKNOWN(""),
        OPEN("open"),
        HOME_SECURE("homesecure"),
        SECURED("secured");

        override fun toString(): String {
            return value
        }

        companion object {

            @JvmStatic
            fun fromString(text: String?): WindowLockState {
                text?.let {
                    WindowLockState.values().also {
                        // "daylocked" is read as HOME_SECURE but written back as "homesecure", so
                        // that alias does not survive a round trip.
                        if (text.equals(HOME_SECURE.toString(), ignoreCase = true) || text.equals(
                                "daylocked",
                                ignoreCase = true
                            )
                        ) return WindowLockState.HOME_SECURE
                        // An empty string matches UNKNOWN here. A null input skips the let block
                        // and ends at UNKNOWN below.
                        for (state in it) {
                            if (text.equals(state.toString(), ignoreCase = true)) return state
                        }
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class ZigbeeUpdateState constructor(val value: String) {
        ERROR("error"),
        IN_PROGRESS("inProgress"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): ZigbeeUpdateState {
                return ZigbeeUpdateState.values().firstOrNull { value.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class RSSIQualityState constructor(val value: String) {
        EXCELLENT("excellent"),
        GOOD("good"),
        NORMAL("normal"),
        LOW("low"),
        VERYLOW("verylow"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): RSSIQualityState {
                return RSSIQualityState.values().firstOrNull { value.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class OperatingRangeState constructor(val value: String) {
        PACPROG_ELECPROG("pacProg_elecProg"),
        PAC24H_ELEC24H("pac24h_elec24h"),
        PAC24H_ELECHC("pac24h_elecHC"),
        PAC24H_ELECPROG("pac24h_elecProg"),
        PACHC_ELECHC("pacHC_elecHC"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): OperatingRangeState {
                // The stored values are mixed-case, but matching ignores case, so "PAC24H_ELECHC"
                // also yields PAC24H_ELECHC.
                return OperatingRangeState.values().firstOrNull { value.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    companion object {
        const val ROCKER_VALUE = 95
    }
}
