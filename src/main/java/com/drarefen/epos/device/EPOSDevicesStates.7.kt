package com.drarefen.epos.device

interface EPOSDevicesStates {

    enum class SIMCardConnectivityState(val value: String) {
        /**
         * Parsing compares incoming text against these exact strings, so changing a spelling here
         * changes which input maps to which constant.
         */
        OFFLINE("offline"), ONLINE("online"), REGISTERED("registred"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): SIMCardConnectivityState {
                // Matching ignores case, and the first constant in declaration order wins. Null
                // matches nothing, so it falls through to UNKNOWN. An empty string matches UNKNOWN
                // directly. Any unrecognised text also yields UNKNOWN and never throws.
                return values().firstOrNull { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class SIMCardStatusState(val value: String) {
        OK("OK"), NOK("NOK"), IN_PROGRESS("inProgress"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): SIMCardStatusState {
                return values().firstOrNull { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * This type has no fromString. toString supplies the outgoing text, so renaming a constant
     * does not change what is sent.
     */
    enum class SirenDurationType(private val value: String) {
        DEFAULT_DURATION("defaultDuration"), DEFAULT_SOUND_PATTERN("defaultSoundPattern");

        override fun toString(): String {
            return value
        }
    }

    enum class SirenRepetitionType(private val value: String) {
        NO_REPETITION("noRepetition"), UNLIMITED("unlimited");

        override fun toString(): String {
            return value
        }
    }

    enum class SirenVolumeType(private val value: String) {
        HIGHEST("highest"), STANDARD("standard"), MEMORIZED_VOLUME("memorizedVolume"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String): SirenVolumeType {
                return values().firstOrNull { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class SmokeStates(private val value: String) {
        DETECTED("detected"), NOT_DETECTED("notDetected"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): SmokeStates {
                return values().firstOrNull { s.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class WaterDetectionState(private val value: String) {
        DETECTED("detected"), NOT_DETECTED("notDetected"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): WaterDetectionState {
                return values().firstOrNull { s.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class SomfyHeatingMode(private val value: String) {
        AUTO("auto"),
        COMFORT("comfort"),
        ECONOMY("eco"),
        OFF("off"),
        FROST_PROTECTION("secured"),
        MANU("manu"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): SomfyHeatingMode {
                return values().firstOrNull { s.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class SomfyThermostatMode(private val value: String) {
        AT_HOME_MODE("atHomeMode"),
        AWAY_MODE("awayMode"),
        FREEZE_MODE("freezeMode"),
        GEOFENCING_MODE("geofencingMode"),
        MANUAL_MODE("manualMode"),
        SLEEPING_MODE("sleepingMode"),
        SUDDEN_DROP_MODE("suddenDropMode"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String): SomfyThermostatMode {
                return values().firstOrNull { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class SomfyThermostatDerogatedType(private val value: String) {
        DATE("date"),
        FURTHER_NOTICE("further_notice"),
        NEXT_MODE("next_mode"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String): SomfyThermostatDerogatedType {
                return values().firstOrNull{value.equals(it.toString(), ignoreCase = true)} ?: UNKNOWN
            }
        }
    }

    /**
     * There is no parser here. UNKNOWN's toString is empty, so it should not be sent as a real
     * mode.
     */
    enum class SwitchModeState(private val value: String) {
        MONOSTABLE("monostable"), BISTABLE("bistable"), UNKNOWN("");

        override fun toString(): String {
            return value
        }
    }

    enum class TemperatureMeasuredType(private val value: String) {
        UNKNOWN(""),
        /**
         * These values are matched verbatim, including the prefix and spelling, so input like
         * "celsius" or "fahrenheitValue" resolves to UNKNOWN.
         */
        CELSIUS("core:TemperatureInCelcius"),
        KELVIN("core:TemperatureInKelvin"),
        FAHRENHEIT("fahrenheit");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): TemperatureMeasuredType {
                return values().firstOrNull{s.equals(it.toString(), true)} ?: TemperatureMeasuredType.UNKNOWN
            }
        }
    }

    /**
     * There are no string values here. Conversion from text would go through name, which is the
     * upper-case constant name.
     */
    enum class ThermalEnergyMeasurementCategory {
        DHW,
        HEATING_SYSTEM,
        UNKNOWN
    }

    /**
     * Only some modes carry a non-empty getterStateName. Code reading it has to handle the empty
     * entries such as AUTO, OFF and UNKNOWN.
     */
    enum class ThermostatState(private val value: String, val getterStateName: String) {
        UNKNOWN("", ""),
        AUTO("auto", ""),
        AUTO_CHANGE_OVER("autochangeover", "zwave:SetPointAutochangeoverValueState"),
        AUXILIARY("auxiliary", ""),
        AWAY("away", ""),
        AWAY_HEAT("awayheat", "zwave:SetPointAwayheatValueState"),
        AWAY_COOL("awaycool", "zwave:SetPointAwaycoolValueState"),
        COOL("cool", "zwave:SetPointCoolingValueState"),
        DRY("dry", "zwave:SetPointDryValueState"),
        ENERGY_COOL("energycool", "zwave:SetPointEnergycoolValueState"),
        ENERGY_HEAT("energyheat", "zwave:SetPointEnergyheatValueState"),
        FAN("fan", ""),
        FULL_POWER("fullpower", "zwave:SetPointFullpowerValueState"),
        FURNACE("furnace", "zwave:SetPointFurnaceValueState"),
        HEAT("heat", "zwave:SetPointHeatingValueState"),
        MANUFACTURER_SPECIFIC("manufacturerspecific", ""),
        MOIST("moist", "zwave:SetPointMoistValueState"),
        OFF("off", ""),
        /**
         * The value is upper-case unlike its neighbours, but fromString ignores case, so "resume"
         * still resolves here.
         */
        RESUME("RESUME", ""),
        HEATING("heating", ""),
        COOLING("cooling", "");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): ThermostatState {
                return values().firstOrNull { s.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class ThermalConfigurationState(val value: String) {
        UNKNOWN(""),
        COOLING("cooling"),
        HEATING("heating"),
        HEATING_AND_COOLING("heatingAndCooling");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): ThermalConfigurationState {
                return values().firstOrNull { s.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    companion object {
        const val ROCKER_VALUE = 95
    }

}
