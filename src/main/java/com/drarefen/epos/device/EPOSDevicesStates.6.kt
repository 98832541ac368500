package com.drarefen.epos.device

import androidx.annotation.CheckResult

interface EPOSDevicesStates {

    companion object {
        /**
         * A const val is inlined into callers at compile time, so changing it takes effect only
         * where callers are recompiled.
         */
        const val ROCKER_VALUE: Int = 95
    }
    
    /**
     * Values must stay distinct ignoring case, or fromString returns whichever matching constant
     * is declared first.
     */
    enum class SetPointState constructor(private val value: String) {
        UNKNOWN(""),
        AUTO_CHANGE_OVER("autochangeover"),
        AWAY_COOL("awaycool"),
        AWAY_HEAT("awayheat"),
        COOLING("cooling"),
        DRY("dry"),
        ENERGY_COOL("energycool"),
        ENERGY_HEAT("energyheat"),
        FULL_POWER("fullpower"),
        FURNACE("furnace"),
        HEATING("heating"),
        MOIST("moist");

        /**
         * Returns the wire value rather than the constant name, so fromString depends on this
         * override. Renaming a value here changes both parsing and any text built from toString().
         */
        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): SetPointState {
                for (e in values()) {
                    // Matching uses toString(), so the wire value is compared, not the constant
                    // name. For example, "AutoChangeOver" gives AUTO_CHANGE_OVER, but
                    // "AUTO_CHANGE_OVER" gives UNKNOWN. A null input makes the safe call yield
                    // null, which is not true, so null falls through to UNKNOWN.
                    if (s?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class SetPointHeatingModeState constructor(private val value: String) {
        COMFORT("comfort"),
        ECO("eco"),
        FROST_PROTECTION("frostprotection"),
        HOLIDAYS("holidays"),
        MANU("manu"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String): SetPointHeatingModeState {
                for (e in values()) {
                    if (s.equals(e.toString(), ignoreCase = true)) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class RAMSESModeState constructor(private val value: String) {
        UNKNOWN(""),
        AUTO("auto"),
        ECO("eco"),
        DAY_OFF("day-off"),
        HOLIDAYS("holidays"),
        OFF("off");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(text: String?): RAMSESModeState {
                for (e in values()) {
                    if (text?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class PriorityLockOriginatorState constructor(private val value: String) {
        UNKNOWN(""),
        /**
         * These four values are upper case while the rest are camel case. Matching ignores case,
         * so "lsc" also parses to LSC.
         */
        LSC("LSC"),
        SAAC("SAAC"),
        SFC("SFC"),
        UPS("UPS"),
        EXTERNAL_GATEWAY("externalGateway"),
        LOCAL_USER("localUser"),
        MYSELF("myself"),
        RAIN("rain"),
        SECURITY("security"),
        TIMER("timer"),
        USER("user"),
        WIND("wind");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(text: String?): PriorityLockOriginatorState {
                for (e in values()) {
                    if (text?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class RTSThermostatState constructor(private val value: String) {
        COMFORT("comfortMode"),
        ECO("ecoMode"),
        FREEZE_PROTECTION("freezeProtectionMode"),
        AUTO("autoMode"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(text: String?): RTSThermostatState {
                for (e in values()) {
                    if (text?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class RainState constructor(private val value: String) {
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        /**
         * To string rain state.
         *
         * @return the rain state
         */
        override fun toString(): String {
            return value
        }

        companion object {
            /**
             * Returns the state whose value matches the given text, ignoring case,
             * or UNKNOWN if none matches
             *
             * @param rainState
             */
            @JvmStatic
            fun fromString(rainState: String?): RainState {
                for (e in values()) {
                    if (rainState?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Has no fromString, so parsing text into this type must be done elsewhere.
     */
    enum class QubinoRollerShutterOperatingModeState constructor(private val value: String) {
        SHUTTER("shutter"),
        VENETIAN("venetian"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }
    }

    enum class PassAPCProductTypeState constructor(private val value: String) {
        ACCUMULATION_DOMESTIC_HOT_WATER("accumulationDomesticHotWater"),
        /**
         * The constant name spelling differs from its value; only the value "airConditioning" is
         * matched when parsing.
         */
        AIR_CONDITIONNING("airConditioning"),
        BOILER("boiler"),
        CONVECTOR("convector"),
        DOUBLE_FLOW_CONTROLLED_MECHANICAL_VENTILATION("doubleFlowControlledMechanicalVentilation"),
        HEAT_PUMP("heatPump"),
        HEATER("heater"),
        HYBRID("hybrid"),
        SINGLE_FLOW_CONTROLLED_MECHANICAL_VENTILATION("singleFlowControlledMechanicalVentilation"),
        THERMODYNAMIC_DOMESTIC_HOT_WATER("thermodynamicDomesticHotWater"),
        ZONE_CONTROLLER("zoneController"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            @CheckResult
            fun fromString(value: String): PassAPCProductTypeState {
                for (state in values()) {
                    if (value.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * The value is public here, so callers can read the wire text without relying on toString().
     */
    enum class PassAPCModeState constructor(val value: String) {
        ABSENCE("absence"),
        AUTO("auto"),
        COMFORT("comfort"),
        ECO("eco"),
        EXTERNAL_SCHEDULING("externalScheduling"),
        INTERNAL_SCHEDULING("internalScheduling"),
        MANU("manu"),
        STOP("stop"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): PassAPCModeState {
                for (e in values()) {
                    if (s?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class PassAPCProfileState constructor(val value: String) {
        UNKNOWN(""),
        ABSENCE("absence"),
        COMFORT("comfort"),
        DEROGATION("derogation"),
        ECO("eco"),
        EXTERNAL_SET_POINT("externalSetpoint"),
        FROST_PROTECTION("frostprotection"),
        MANU("manu"),
        STOP("stop");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): PassAPCProfileState {
                for (e in values()) {
                    if (s?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Has no parser and no wire values; its text form is the constant name.
     */
    enum class PowerSourceType {
        MAIN_SUPPLY,
        BATTERY,
        UNKNOWN
    }

    enum class PortalStates {
        UNKNOWN,
        OPEN,
        CLOSE,
        PEDESTRIAN,
        PARTIAL;

        /**
         * This enum keeps the default toString(), so input is matched against the constant names
         * ignoring case. For example, "pedestrian" gives PEDESTRIAN, and anything else, including
         * null, gives UNKNOWN.
         */
        companion object {
            @JvmStatic
            fun fromString(text: String?): PortalStates {
                for (e in values()) {
                    if (text?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Has no parser and no wire values; its text form is the constant name.
     */
    enum class PergolaScreenState {
        STRETCHED,
        LOOSENED,
        UNKNOWN
    }

    enum class PriorityLockLevelState constructor(private val value: String) {
        UNKNOWN(""),
        COMFORT_LEVEL_1("comfortLevel1"),
        COMFORT_LEVEL_2("comfortLevel2"),
        COMFORT_LEVEL_3("comfortLevel3"),
        COMFORT_LEVEL_4("comfortLevel4"),
        ENVIRONMENT_PROTECTION("environmentProtection"),
        HUMAN_PROTECTION("humanProtection"),
        USER_LEVEL_1("userLevel1"),
        USER_LEVEL_2("userLevel2");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(text: String?): PriorityLockLevelState {
                for (e in values()) {
                    if (text?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Has no parser and no wire values; its text form is the constant name.
     */
    enum class RTSState {
        UP,
        DOWN,
        MY,
        CYCLE,
        UNKNOWN
    }
}
