package com.drarefen.epos.device

// SDK Models Devices States
interface EPOSDevicesStates {
    companion object {
        const val ROCKER_VALUE = 95
    }

    /**
     * Lookup matches on errorCode only, never on errorName, and returns the first entry in
     * declaration order whose code matches.
     */
    enum class FailureType(val errorCode: String, val errorName: String) {
        NoFailure("0", "NO_FAILURE"),
        ActuatorNoAnswer("102", "ACTUATORNOANSWER"),
        ModeLocalEnabled("110", "MODELOCALENABLED"),
        /**
         * This entry must stay above PriorityLockWindForceAvailable: "176" resolves here, so
         * getFailureTypeFromCode never returns the other one.
         */
        PriorityLockWind("176", "PRIORITY_LOCK_WIND"), // PRIORITY_LOCK_WIND has the same code as PRIORITY_LOCK_WIND_FORCE_AVAILABLE
        PriorityLockWindForceAvailable("176", "PRIORITY_LOCK_WIND_FORCE_AVAILABLE"), // PRIORITY_LOCK_WIND has the same code as PRIORITY_LOCK_WIND_FORCE_AVAILABLE
        PriorityLockUser("168", "PRIORITY_LOCK_USER"),
        PriorityLockRain("169", "PRIORITY_LOCK_RAIN"),
        DeadSensor("158", "DEAD_SENSOR"),
        PriorityLockLocalUser("167", "PRIORITY_LOCK_LOCAL_USER"),
        PriorityLockNoSecurityDevice("192", "PRIORITY_LOCK_NO_SECURITY_DEVICE"),
        Unknown("", "");

        /**
         * getFailureTypeFromCode compares against this value, so changing it changes which codes
         * parse.
         */
        override fun toString(): String {
            return errorCode
        }

        companion object {
            @JvmStatic
            fun getFailureTypeFromCode(errorCode: String?): FailureType {
                return values().firstOrNull { errorCode != null && errorCode.equals(it.toString(), ignoreCase = true) }
                    ?: Unknown
            }
        }
    }

    enum class GasHeaterMeasurementCategory {
        HEATING_SYSTEM, UNKNOWN
    }

    enum class HeatingDerogationModeState(private val value: String) {
        AUTO("auto"),
        COMFORT("comfort"),
        ECO("eco"),
        HOLIDAYS("holidays"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): HeatingDerogationModeState {
                // Null, or text matching no value, gives UNKNOWN. For example, "COMFORT" matches
                // COMFORT because case is ignored.
                return values().firstOrNull { value != null && value.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class HeatingInterfaceConfigurationMode(private val value: String) {
        COOLING("cooling"),
        HEATING("heating"),
        /**
         * Because case is ignored, "HeatingAndCooling" and "heatingandcooling" also parse to this
         * entry.
         */
        HEATING_AND_COOLING("heatingAndCooling"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): HeatingInterfaceConfigurationMode {
                return values().firstOrNull { s != null && s.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class HeatingInterfaceOperatingMode(private val value: String) {
        NORMAL("normal"),
        ECO("eco"),
        ANTI_FREEZE("antifreeze"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): HeatingInterfaceOperatingMode {
                return values().firstOrNull { s != null && s.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class HeatingStatusState(private val value: String) {
        HEATING("heating"),
        ON("on"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String): HeatingStatusState {
                return values().firstOrNull { value.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class HeatPumpState(private val value: String) {
        /**
         * These values are state names, not mode words, and fromString matches against the full
         * name.
         */
        ECO("core:EcoRoomTemperatureState"),
        COMFORT("core:ComfortRoomTemperatureState"),
        AWAY("core:HaltedRoomTemperatureState"),
        OFF("io:HeatPumpActivesModesState"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(text: String?): HeatPumpState {
                return values().firstOrNull { text != null && text.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class HitachiAirHeatPump {
        HOLIDAYS,
        DEHUMIDIFY,
        TIMER,
        OFF,
        COOL,
        AUTO,
        HEAT,
        FAN,
        UNKNOWN,
    }

    enum class HitachiAirToWaterState(private val value: String) {
        AUTO("auto"),
        MANU("manu"),
        HOLIDAYS("holidays"),
        OFF("off"),
        ECO("eco"),
        COMFORT("comfort"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(name: String): HitachiAirToWaterState {
                return values().firstOrNull { name.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class HitachiAirWaterHeatPumpState {
        AUTO,
        MANU,
        RUN,
        STOP,
        FIX,
        GRADIENT,
        NO,
        POINTS,
        UNKNOWN,
    }

    enum class HitachiAirWaterMainComponentState {
        UNKNOWN,
        AUTO,
        MANU,
        ALARM,
        COOL_DEMAND_OFF,
        COOL_THERMO_OFF,
        COOL_THERMO_ON,
        DHW_OFF,
        HEAT_DEMAND_OFF,
        HEAT_THERMO_OFF,
        HEAT_THERMO_ON,
        OFF,
        SWP_OFF,
        NO_COMMUNICATION,
        COMFORT,
        ECO,
        NO,
        AVAILABLE,
        NOT_AVAILABLE,
        HOLIDAYS,
        NORMAL,
        TIMER,
        BLOCK,
        COOL,
        HEAT,
        RUN,
        STOP,
    }

    enum class HitachiDHWState {
        RUN,
        STOP,
        HIGH_DEMAND,
        STANDARD,
        OFF,
        UNKNOWN;

        companion object {
            @JvmStatic
            fun toString(state: HitachiDHWState): String {
                return when (state) {
                    RUN -> "run"
                    STOP -> "stop"
                    HIGH_DEMAND -> "high demand"
                    STANDARD -> "standard"
                    OFF -> "off"
                    else -> ""
                }
            }
        }
    }

    /**
     * There is no fromString here, so parsing these values must be done by callers.
     */
    enum class HitachiSwingState(private val value: String) {
        HORIZONTAL("horizontal"),
        VERTICAL("vertical"),
        BOTH("both"),
        STOP("stop"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }
    }

    enum class HitachiSwimmingPoolState(private val value: String) {
        RUN("run"),
        STOP("stop"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }
    }

    enum class HueColorState {
        CT, HS, UNKNOWN
    }

    enum class HueLampType(private val value: String) {
        HUE_BLOOM("bloom"),
        HUE_LAMP("bulb"),
        HUE_STRIP("lightStrip"),
        HUE_SPOT("spot"),
        HUE_PHOENIX("phoenix"),
        HUE_BEYOND_DOWN("down"),
        HUE_BEYOND_UP("up"),
        HUE_GO("go"),
        HUE_CANDLE("candle"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): HueLampType {
                return values().firstOrNull { s != null && s.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * UNKNOWN is declared first with an empty value, so an empty string parses to UNKNOWN.
     */
    enum class HVACModeState(private val value: String) {
        UNKNOWN(""),
        AUTO("auto"),
        BUILDING_PROTECTION("buildingProtection"),
        COMFORT("comfort"),
        ECONOMY("economy"),
        STANDBY("standby");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(text: String?): HVACModeState {
                return values().firstOrNull { text != null && text.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Several entries share an empty value. Lookup returns the first match, so an empty string
     * gives LockOriginLSC, and the later entries with an empty value are never produced by
     * fromString.
     */
    enum class LockOrigin(private val value: String) {
        LockOriginLSC(""),
        LockOriginSAAC(""),
        LockOriginSFC(""),
        LockOriginUPS(""),
        LockOriginExternalGateway(""),
        LockOriginLocalUser("localUser"),
        LockOriginMySelf("myself"),
        LockOriginRain("rain"),
        LockOriginWind("wind"),
        LockOriginSecurity("security"),
        LockOriginTimer(""),
        LockOriginUser("user"),
        LockOriginNone("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): LockOrigin {
                // Null, or text matching no non-empty value, gives LockOriginNone.
                return values().firstOrNull { s != null && s.equals(it.toString(), ignoreCase = true) }
                    ?: LockOriginNone
            }
        }
    }
}
