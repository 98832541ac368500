package com.drarefen.epos.device

import androidx.annotation.CheckResult

interface EPOSDevicesStates
{
    enum class DHWMModeState
    {
        AUTO,
        FROST_PROTECTION,
        LEGIONELLA_PROTECTION,
        NORMAL,
        REDUCED,
        UNKNOWN;

        companion object
        {
            @JvmStatic
            fun toString(state: DHWMModeState): String {
                return when (state) {
                    AUTO ->
                        "auto"
                    FROST_PROTECTION ->
                        "frostprotection"
                    LEGIONELLA_PROTECTION ->
                        "legionellaprotection"
                    NORMAL ->
                        "normal"
                    REDUCED ->
                        "reduced"
                    else ->
                        "unknown"
                }
            }

        }
    }

    enum class BoostActivationState(val value: String)
    {
        // ACTIVE / INACTIVE
        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        /**
         * fromString matches against this value, so changing a string changes which inputs are
         * recognised.
         */
        override fun toString(): String {
            return value
        }

        companion object
        {
            @JvmStatic
            fun fromString(value: String?): BoostActivationState
            {
                // Matching ignores case, so "ACTIVE" and "active" both give ACTIVE. A null input
                // never matches and falls through to UNKNOWN.
                for (c in BoostActivationState.values())
                {
                    if (value != null && value.equals(c.toString(), true))
                        return c
                }
                return UNKNOWN
            }
        }
    }

    enum class DHWDerogationModeState
    {
        AUTO,
        COMFORT,
        UNKNOWN;

        companion object
        {
            @JvmStatic
            fun toString(state: DHWDerogationModeState): String {
                return when (state) {
                    AUTO ->
                        "auto"
                    COMFORT ->
                        "comfort"
                    else ->
                        "unknown"
                }
            }
        }
    }

    enum class DimplexVentilationState
    {
        UNKNOWN,
        STATE_SUPPLY,
        STATE_EXHAUST,
        STATE_OFF,
        STATE_AUTO,
        STATE_ONE,
        STATE_TWO,
        STATE_THREE,
        STATE_FOUR
    }

    enum class DHWBoostModeState(private val value: String)
    {
        OFF("off"),
        ON("on"),
        PROG("prog"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object
        {
            @JvmStatic
            @CheckResult
            fun fromString(value: String): DHWBoostModeState {
                for (c in DHWBoostModeState.values()) {
                    if (value.equals(c.toString(), true)) {
                        return c
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AvailabilityState(private val value: String)
    {
        // Available/Unavailable
        UNKNOWN(""),
        AVAILABLE("available"),
        UNAVAILABLE("unavailable");

        override fun toString(): String {
            return value
        }

        companion object
        {
            @JvmStatic
            fun fromState(state: AvailabilityState?): String
            {
                state?.let {
                    for (s in values())
                    {
                        if (it == s)
                            return s.value
                    }
                }
                return UNKNOWN.value
            }

            @JvmStatic
            fun fromString(s: String?): AvailabilityState
            {
                for (c in values())
                {
                    // A null s skips every comparison, so the loop ends and UNKNOWN is returned.
                    s?.let {
                        if (it.equals(c.toString(), true)) {
                            return c
                        }
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class ContactStates
    {
        // Contact states
        CONTACT,
        NO_CONTACT,
        UNKNOWN
    }

    // Communication : Working / Interrupted

    enum class CommunicationState
    {
        UNKNOWN,
        INTERRUPTED,
        WORKING
    }

    enum class ElectricalContractName(private val value: String)
    {
        BASE("Base"),
        HC("HC"),
        EJP("EJP"),
        /**
         * Parsing compares against this value, not the entry name, so the input "BBRx" gives TEMPO
         * and the input "TEMPO" gives UNKNOWN.
         */
        TEMPO("BBRx"),
        /**
         * The text "unknown" parses to this entry, so a caller cannot tell it apart from an
         * unmatched input.
         */
        UNKNOWN("unknown");

        override fun toString(): String
        {
            return value
        }

        companion object
        {
            @JvmStatic
            fun fromString(value: String?): ElectricalContractName
            {
                for (c in ElectricalContractName.values())
                {
                    if (value != null && value.equals(c.toString(), true))
                        return c
                }
                return UNKNOWN
            }
        }
    }

    enum class  ConsumptionTariffState(private val value: String)
    {
        TARIFF_0("core:ConsumptionTariff0State"),
        TARIFF_1("core:ConsumptionTariff1State"),
        TARIFF_2("core:ConsumptionTariff2State"),
        TARIFF_3("core:ConsumptionTariff3State"),
        TARIFF_4("core:ConsumptionTariff4State"),
        TARIFF_5("core:ConsumptionTariff5State"),
        UNKNOWN_TARIFF("unknown");
        override fun toString(): String {
            return value
        }

        companion object
        {
            @JvmStatic
            fun fromString(value: String): ConsumptionTariffState
            {
                for (c in ConsumptionTariffState.values()) {
                    if (value.equals(c.toString(), true)) {
                        return c
                    }
                }
                return UNKNOWN_TARIFF
            }
        }
    }

    enum class ConsumptionMeasureType(private val value: String)
    {
        /**
         * The three values differ by letters as well as case, so case-insensitive matching still
         * tells Wh, kWh and MWh apart.
         */
        WH("core:ElectricalEnergyInWh"),
        KWH("core:ElectricalEnergyInkWh"),
        MWH("core:ElectricalEnergyInMWh"),
        UNKNOWN("");

        override fun toString(): String
        {
            return value
        }

        companion object
        {
            @JvmStatic
            fun fromString(value: String): ConsumptionMeasureType
            {
                for(c in values())
                {
                    if (value.equals(c.toString(), true))
                        return c
                }
                return UNKNOWN
            }
        }
    }

    enum class BatteryState(private val value: String)
    {
        /**
         * Stored values mix "noDefect" with "verylow". Matching ignores case, so both spellings
         * parse whatever their capitalisation.
         */
        NO_DEFECT("noDefect"),
        NORMAL("normal"),
        MAINTENANCE_REQUIRED("maintenanceRequired"),
        LOW("low"),
        VERY_LOW("verylow"),
        DEAD("dead"),
        FULL("full"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }
        companion object {
            @JvmStatic
            fun fromString(value: String?): BatteryState
            {
                for (c in BatteryState.values())
                {
                    // A null input returns UNKNOWN rather than throwing.
                    if (value != null && value.equals(c.toString(), true))
                        return c
                }
                return UNKNOWN
            }
        }
    }

    enum class ElectricEnergyMeasurementCategory
    {
        DHW, HEATING_SYSTEM, AIR_CONDITIONING, OUTLET, OVERALL, UNKNOWN
    }

    enum class AtlanticElectricalHeaterRegulationMode(val value: String)
    {
        INCREASE("increase"),
        NONE("none"),
        STANDBY("standby"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object
        {
            @JvmStatic
            fun fromString(s: String?): AtlanticElectricalHeaterRegulationMode {
                for (c in AtlanticElectricalHeaterRegulationMode.values()) {
                    if (s != null && s.equals(c.toString(), true)) {
                        return c
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AtlanticElectricalHeaterNativeFunctionalLevel(val value: String)
    {
        BASE("Base"),
        MEDIUM("Medium"),
        TOP("Top"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object
        {
            @JvmStatic
            fun fromString(s: String?): AtlanticElectricalHeaterNativeFunctionalLevel {
                for (c in AtlanticElectricalHeaterNativeFunctionalLevel.values()) {
                    if (s != null && s.equals(c.toString(), true)) {
                        return c
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class CothermThermostatState
    {
        COMFORT,
        ECO,
        ANTI_FROST,
        OFF,
        AUTO_PROG,
        ERROR,

        PILOT_WIRE,
        WINDOW_OPEN,
        PAIRING_RF,

        SET_TIME,
        SET_PROG,
        SET_OFFSET,
        SET_POWER_HEATING,
        SET_ENERGY_COUNTER,
        SET_WINDOW_OPEN,
        SET_PIR_ABSENCE_TIME,
        SET_PIR_LIGHT_MODE,
        UNKNOWN
    }

    /**
     * Rocker states
     */
    companion object {
        const val ROCKER_VALUE = 95
    }

}
