package com.drarefen.epos.device

import androidx.annotation.CheckResult

interface EPOSDevicesStates {

    enum class ArmedState {
        ARMED, DISARMED, UNKNOWN
    }

    enum class AlarmPanelMainArmType {
        ARMED, ARMED_DAY, ARMED_NIGHT, DISARMED, UNKNOWN
    }

    interface DeviceState

    /**
     * Each constant carries its lowercase wire value. toString() returns that value and
     * fromString() matches against it, so changing toString() changes parsing too.
     */
    enum class HygrothermalComfortState(private val value: String) {
        GOOD("good"), MEDIUM("medium"), BAD("bad"), ERROR("error"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): HygrothermalComfortState {
                // values() returns a fresh array on every call, so each parse copies the constants
                // before the linear scan.
                for (state in values()) {
                    // The match ignores case, so "GOOD" and "Good" both give GOOD. A null input
                    // equals no constant and falls through to UNKNOWN. An empty string matches
                    // UNKNOWN("") directly, so both paths give UNKNOWN.
                    if (value.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                // Any unmatched text, such as "excellent", gives UNKNOWN rather than throwing, so
                // callers must treat UNKNOWN as "not parsed".
                return UNKNOWN
            }
        }
    }

    enum class AirQualityState(private val value: String) {
        OPTIMAL_AIR_RANGE("optimalAirRange"), DRY_AIR_RANGE("dryAirRange"), HIGH_HUMIDITY_RANGE("highHumidityRange"), HIGH_TEMPERATURE_AND_HUMIDITY_RANGE(
            "highTemperatureAndHumidityRange"
        ),
        TEMPERATURE_OR_HUMIDITY_OUT_OF_ANALYSIS_RANGE("temperatureOrHumidityOutOfAnalysisRange"), ERROR(
            "error"
        ),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): AirQualityState {
                for (state in values()) {
                    if (value.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AbsenceModeState(private val value: String) {
        OFF("off"), ON("on"), PROG("prog"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            /**
             * Lint flags any call whose returned state is ignored, because parsing has no other
             * effect.
             */
            @CheckResult
            @JvmStatic
            fun fromString(value: String?): AbsenceModeState {
                for (state in AbsenceModeState.values()) {
                    if (value.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Of the enums here, only this one implements the DeviceState marker, so it can be passed
     * where a DeviceState is expected.
     */
    enum class AristonOperatingMode(private val m_value: String) :
        DeviceState {
        COOL("cool"), HEAT("heat"), OFF("off"), SUMMER("summer"), WINTER("winter"), UNKNOWN("");

        override fun toString(): String {
            return m_value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): AristonOperatingMode {
                for (mode in AristonOperatingMode.values()) {
                    if (value.equals(mode.toString(), ignoreCase = true)) {
                        return mode
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AristonZoneHeatingMode(private val value: String) {
        AUTO("auto"), MANU("manu"), STOP("stop"), UNKNOWN("");


        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): AristonZoneHeatingMode {
                for (state in values()) {
                    if (value.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AbsenceSchedulingModeState(private val value: String) {
        /**
         * UNKNOWN comes first here, but the wire values are distinct, so declaration order does
         * not change which constant a string parses to.
         */
        UNKNOWN(""), DATE_SCHEDULING("dateScheduling"), NUMBER_OF_DAYS_SCHEDULING("numberOfDaysScheduling");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): AbsenceSchedulingModeState {
                for (state in AbsenceSchedulingModeState.values()) {
                    if (value.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }


    enum class AtlanticOperatingModeState(private val value: String) {
        AUTO("auto"), BASIC("basic"), EXTERNAL("external"), INTERNAL("internal"), MANUAL("manual"), PROG("prog"), STANDBY(
            "standby"
        ),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(text: String?): AtlanticOperatingModeState {
                for (state in AtlanticOperatingModeState.values()) {
                    if (text.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AtlanticElectricalHeaterModeState(private val value: String) {
        /**
         * The wire values are not all plain lowercase names. "comfort-1" uses a hyphen and
         * "frostprotection" has no separator, so FROST_PROTECTION parses only from that spelling,
         * in any case.
         */
        UNKNOWN(""), BOOST("boost"), COMFORT("comfort"), COMFORT_1("comfort-1"), COMFORT_2("comfort-2"), ECO("eco"), FROST_PROTECTION(
            "frostprotection"
        ),
        OFF("off"), SECURED("secured");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): AtlanticElectricalHeaterModeState {
                for (state in values()) {
                    if (s.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AtlanticVentilationConfigurationModeState(private val value: String) {
        COMFORT("comfort"), ECO("eco"), STANDARD("standard"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): AtlanticVentilationConfigurationModeState {
                for (state in values()) {
                    if (s.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AtlanticAirDemandModeState(private val value: String) {
        AUTO("auto"), AWAY("away"), BOOST("boost"), HIGH("high"), UNKNOWN("");


        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): AtlanticAirDemandModeState {
                for (state in values()) {
                    if (s.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AtlanticSchedulingTypeState(private val value: String) {
        EXTERNAL("external"), INTERNAL("internal"), PROG("prog"), UNKNOWN("");


        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): AtlanticSchedulingTypeState {
                for (state in values()) {
                    if (s.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }

            /**
             * This is a null-tolerant companion to the instance toString(). A null state gives "",
             * the UNKNOWN value, and PROG gives "prog". The scan returns the same value as
             * state.value.
             */
            fun toString(state: AtlanticSchedulingTypeState?): String {
                if (state != null) {
                    for (state1 in values()) {
                        if (state == state1) {
                            return state1.value
                        }
                    }
                }
                return UNKNOWN.value
            }
        }
    }

    companion object {
        const val ROCKER_VALUE = 95
    }

}
