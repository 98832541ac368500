/*
 * Maps the text values that devices report and accept to typed Kotlin enum constants, grouped as
 * nested types of one interface that acts only as a namespace. Most enums keep their wire text in
 * a constructor field and return it from toString. Their companion fromString walks the constants
 * in declaration order, compares each toString result with the input ignoring case, and returns
 * the first hit or a fallback constant such as UNKNOWN. A few enums work the other way, with a
 * companion toString(state) that turns a constant into text, and some carry no text at all.
 * @JvmStatic lets Java call the companion functions as static methods on each enum; no type shares
 * state with another, and each lookup depends only on its argument.
 */
package com.drarefen.epos.device

import androidx.annotation.CheckResult
import kotlin.jvm.JvmStatic

interface EPOSDevicesStates {

    companion object {
        /**
         * Compile-time constant in the interface's companion, read as
         * EPOSDevicesStates.ROCKER_VALUE from Kotlin and Java alike; the compiler inlines the
         * number at each use site, so changing it means recompiling the code that uses it.
         */
        const val ROCKER_VALUE: Int = 95
    }

    /**
     * Plain constants with no text field or lookup, so turning device text into these values is
     * not done by this type.
     */
    enum class ArmedState {
        ARMED, DISARMED, UNKNOWN
    }

    enum class AlarmPanelMainArmType {
        ARMED, ARMED_DAY, ARMED_NIGHT, DISARMED, UNKNOWN
    }

    /**
     * Marker interface with no members; among the types here only AristonOperatingMode implements
     * it, which lets that enum be passed wherever a DeviceState is expected.
     */
    interface DeviceState

    /**
     * The text is a private constructor field, so callers reach it only through toString, which is
     * also what fromString compares against.
     */
    enum class HygrothermalComfortState(private val value: String) {
        GOOD("good"), MEDIUM("medium"), BAD("bad"), ERROR("error"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): HygrothermalComfortState {
                // Linear scan in declaration order with a case-insensitive compare, so "Medium"
                // returns MEDIUM. Kotlin's String?.equals treats a null receiver as equal only to
                // null, and every constant's text is non-null, so a null input falls through to
                // UNKNOWN, as does any unlisted word.
                for (state in values()) {
                    if (value.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class AirQualityState(private val value: String) {
        /**
         * Texts are camelCase phrases, and constant names are those phrases split into upper-case
         * words; the lookup uses the texts, not the names.
         */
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
                // Whole-text match ignoring case: "DRYAIRRANGE" returns DRY_AIR_RANGE, while
                // "dry_air_range" with underscores returns UNKNOWN because it equals no stored
                // text.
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
     * The only enum here that implements DeviceState; its text field is named m_value but is used
     * exactly like the value fields of the other enums.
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
                // AristonOperatingMode.values() builds a fresh array on each call. Example:
                // "WINTER" returns WINTER, while "auto" returns UNKNOWN because no constant of
                // this type carries that text.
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
        /**
         * Same lookup shape as the neighbouring enums; "MANU" matches MANU ignoring case, and a
         * word such as "manual" does not, since only whole texts match.
         */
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
         * UNKNOWN is declared first, so it has ordinal 0; as all texts here differ, the scan order
         * does not change which constant fromString returns.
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


    /**
     * PROG and MANUAL reuse words found in other enums, but each fromString compares only against
     * its own constants, so the same input resolves separately in each type.
     */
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
         * Some texts are hyphenated: fromString("Comfort-2") returns COMFORT_2, while "comfort2"
         * without the hyphen returns UNKNOWN. FROST_PROTECTION's text is the single word
         * "frostprotection".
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
                // A null s never equals a non-null text under String?.equals, so null yields
                // UNKNOWN without a separate null check.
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
                // Example: "ECO" and "eco" both return ECO; anything outside comfort, eco and
                // standard ends at UNKNOWN.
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
                // "Boost" returns BOOST; the scan stops at the first match, which here can only be
                // one constant because every text is distinct.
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
                // Parses device text case-insensitively into a scheduling type; null or an
                // unlisted word gives UNKNOWN.
                for (state in values()) {
                    if (s.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }

            /**
             * Companion overload that takes the constant as an argument rather than using a
             * receiver. The loop finds the constant identical to state and returns its private
             * value, so the result equals state.toString(), e.g. PROG gives "prog"; a null state
             * skips the loop and returns UNKNOWN's text.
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

    /**
     * Has no text field and does not override toString, so state.toString() yields the constant
     * name such as "FROST_PROTECTION"; device text comes only from the companion toString(state).
     */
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
                // The when names each mode and gives it lower-case text without separators, e.g.
                // LEGIONELLA_PROTECTION gives "legionellaprotection"; else catches UNKNOWN and
                // yields "unknown". There is no reverse lookup for this enum.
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

    /**
     * Unlike most enums here the text field is a public val, so callers can read value directly as
     * well as through toString.
     */
    enum class BoostActivationState(val value: String)
    {
        // ACTIVE / INACTIVE
        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object
        {
            @JvmStatic
            fun fromString(value: String?): BoostActivationState
            {
                for (c in BoostActivationState.values())
                {
                    // The explicit null test returns nothing for null and lets the loop end at
                    // UNKNOWN; otherwise matching ignores case, so "INACTIVE" returns INACTIVE.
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
                // AUTO gives "auto" and COMFORT gives "comfort", while else covers UNKNOWN with
                // "unknown"; as with DHWMModeState, the enum's own toString still returns the
                // constant name.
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

    /**
     * Constants only; UNKNOWN is ordinal 0, so STATE_SUPPLY is 1 and STATE_FOUR is 8.
     */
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
            // The parameter is a non-null String, so Kotlin callers cannot pass null, and a Java
            // caller passing null fails Kotlin's generated parameter check before the loop runs;
            // @CheckResult flags callers that drop the result.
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
                // Returns the text of the given constant: the loop finds the constant equal to
                // state and returns its value, so AVAILABLE gives "available". A null state skips
                // the let block and falls through to UNKNOWN's text.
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
                // The null test sits inside the loop, so a null s still visits every constant but
                // never enters let and ends at UNKNOWN. Because let is inline, the return inside
                // it leaves fromString directly on the first case-insensitive match.
                for (c in values())
                {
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

    /**
     * Constants only, with no text or lookup defined here.
     */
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

    /**
     * Unlike most enums here, UNKNOWN carries the word "unknown", so fromString("UNKNOWN") returns
     * UNKNOWN through a real match and UNKNOWN.toString() yields that word.
     */
    enum class ElectricalContractName(private val value: String)
    {
        BASE("Base"),
        HC("HC"),
        EJP("EJP"),
        /**
         * TEMPO's text differs from its name: fromString("bbrx") returns TEMPO, while
         * fromString("tempo") falls back to UNKNOWN, and TEMPO.toString() gives "BBRx".
         */
        TEMPO("BBRx"),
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
                    // Null is rejected before the compare; "hc" returns HC and "base" returns
                    // BASE.
                    if (value != null && value.equals(c.toString(), true))
                        return c
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Texts are full state identifiers with the core: prefix, and the fallback constant is
     * UNKNOWN_TARIFF, whose own text "unknown" also matches it directly.
     */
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
                // Example: "core:consumptiontariff2state" matches TARIFF_2 because case is
                // ignored, whereas "ConsumptionTariff2State" without the prefix equals nothing and
                // returns UNKNOWN_TARIFF. The parameter is non-null.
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
                // Matching ignores case, so KWH and MWH are told apart by the letter k versus m
                // rather than by its case; "core:electricalenergyinkwh" returns KWH.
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
         * Texts mix camelCase ("noDefect", "maintenanceRequired") and single lower-case words
         * ("verylow"); the lookup only needs the letters to match.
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
                    // Null is checked first; "VERYLOW" matches VERY_LOW, while "very_low" with an
                    // underscore returns UNKNOWN.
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

    /**
     * Text is exposed as a public val; the companion lookup below checks null before comparing.
     */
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
                    // "STANDBY" returns STANDBY; null or an unlisted word returns UNKNOWN.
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
        /**
         * Texts are capitalised words, but since matching ignores case, fromString("base") still
         * returns BASE while toString gives "Base".
         */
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

    /**
     * Constants only, with no text or lookup here; their order fixes their ordinals.
     */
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

    // SDK Models Devices States
    enum class FailureType(val errorCode: String, val errorName: String) {
        /**
         * Each constant pairs a code string with an upper-case name; toString returns the code, so
         * both lookup and string output use the code, and errorName plays no part in matching.
         */
        NoFailure("0", "NO_FAILURE"),
        ActuatorNoAnswer("102", "ACTUATORNOANSWER"),
        ModeLocalEnabled("110", "MODELOCALENABLED"),
        PriorityLockWind("176", "PRIORITY_LOCK_WIND"), // PRIORITY_LOCK_WIND has the same code as PRIORITY_LOCK_WIND_FORCE_AVAILABLE
        PriorityLockWindForceAvailable("176", "PRIORITY_LOCK_WIND_FORCE_AVAILABLE"), // PRIORITY_LOCK_WIND has the same code as PRIORITY_LOCK_WIND_FORCE_AVAILABLE
        PriorityLockUser("168", "PRIORITY_LOCK_USER"),
        PriorityLockRain("169", "PRIORITY_LOCK_RAIN"),
        DeadSensor("158", "DEAD_SENSOR"),
        PriorityLockLocalUser("167", "PRIORITY_LOCK_LOCAL_USER"),
        PriorityLockNoSecurityDevice("192", "PRIORITY_LOCK_NO_SECURITY_DEVICE"),
        Unknown("", "");

        override fun toString(): String {
            return errorCode
        }

        companion object {
            @JvmStatic
            fun getFailureTypeFromCode(errorCode: String?): FailureType {
                // Returns the first constant whose code equals the input, so "176" yields
                // PriorityLockWind and never the later PriorityLockWindForceAvailable. Codes are
                // digits, so ignoring case changes nothing for them; null or an unlisted code
                // returns Unknown.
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
                // firstOrNull yields the first constant whose text matches, or null, and the elvis
                // turns that null into UNKNOWN; the explicit null test keeps a null input from
                // matching. Example: "Holidays" returns HOLIDAYS.
                return values().firstOrNull { value != null && value.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class HeatingInterfaceConfigurationMode(private val value: String) {
        COOLING("cooling"),
        HEATING("heating"),
        HEATING_AND_COOLING("heatingAndCooling"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): HeatingInterfaceConfigurationMode {
                // Example: "HEATINGANDCOOLING" returns HEATING_AND_COOLING, while
                // "heating_and_cooling" returns UNKNOWN because whole texts must match.
                return values().firstOrNull { s != null && s.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class HeatingInterfaceOperatingMode(private val value: String) {
        NORMAL("normal"),
        ECO("eco"),
        /**
         * ANTI_FREEZE's text is the single word "antifreeze", so "anti-freeze" or "anti_freeze"
         * return UNKNOWN.
         */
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
                // The parameter is non-null, so no null test is needed; "ON" returns ON and "off"
                // returns UNKNOWN since no constant carries it.
                return values().firstOrNull { value.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Each text is a device state name rather than a mode word, so fromString maps state names to
     * constants: "core:ComfortRoomTemperatureState" returns COMFORT and
     * "io:HeatPumpActivesModesState" returns OFF.
     */
    enum class HeatPumpState(private val value: String) {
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

    /**
     * Constants only; the trailing comma after UNKNOWN is allowed by Kotlin and adds no constant.
     */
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
                // Non-null parameter named name; "MANU" returns MANU and "manual" returns UNKNOWN.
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

    /**
     * Constants only; UNKNOWN is ordinal 0 here, unlike HitachiAirWaterHeatPumpState above where
     * it is last.
     */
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
                // Builds device text per constant, and HIGH_DEMAND maps to "high demand" with a
                // space; else covers UNKNOWN. No reverse lookup is declared, and the enum's own
                // toString still returns the constant name.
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
     * Only toString is overridden and no fromString exists, so this type turns constants into text
     * but does not parse device text.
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

    /**
     * Same as HitachiSwingState: text out through toString, no lookup from text.
     */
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

    /**
     * Constant names carry a HUE_ prefix while texts are short words: fromString("lightstrip")
     * returns HUE_STRIP and fromString("down") returns HUE_BEYOND_DOWN.
     */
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
                // Example: "BuildingProtection" returns BUILDING_PROTECTION; null is rejected
                // before the compare and ends at UNKNOWN.
                return values().firstOrNull { text != null && text.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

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
                // Falls back to LockOriginNone rather than a constant named UNKNOWN; "RAIN"
                // returns LockOriginRain, while null or an unmatched word such as "storm" returns
                // LockOriginNone.
                return values().firstOrNull { s != null && s.equals(it.toString(), ignoreCase = true) }
                    ?: LockOriginNone
            }
        }
    }

    /**
     *  Enumerations with predefined string values for device states.
     */
    enum class MotionState(private val value: String) {
        /**
         * These texts equal OccupancyState's, but the types are separate, so each fromString
         * returns only its own constants.
         */
        UNKNOWN(""),
        NO_PERSON("noPersonInside"),
        PERSON_IN("personInside");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : MotionState {
                // find behaves like firstOrNull; with a non-null parameter, "PERSONINSIDE" returns
                // PERSON_IN.
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class PlayState(private val value: String) {
        FORWARD("forward"),
        PAUSE("pause"),
        PLAYING("playing"),
        REWIND("rewind"),
        STOP("stop"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : PlayState {
                // Example: "Playing" returns PLAYING, while "play" returns UNKNOWN because only
                // whole texts match.
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * Get transport info return state action
     */
    enum class MediaRendererTransportState(private val value: String) {
        /**
         * Texts are upper-case except PLAYING's "playing"; since matching ignores case, "PLAYING"
         * still returns PLAYING, while PLAYING.toString() yields the lower-case form.
         */
        STOPPED("STOPPED"),
        PAUSED_PLAYBACK("PAUSED_PLAYBACK"),
        PAUSED_RECORDING("PAUSED_RECORDING"),
        PLAYING("playing"),
        RECORDING("RECORDING"),
        TRANSITIONING("TRANSITIONING"),
        NO_MEDIA_PRESENT("NO_MEDIA_PRESENT"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @CheckResult
            @JvmStatic
            fun fromString(value: String) : MediaRendererTransportState {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * Get current transport actions return state action
     */
    enum class MediaRendererCurrentAction(private val value: String) {
        /**
         * Texts mix capitalised and lower-case words, which does not matter to the
         * case-insensitive lookup: "x_dlna_seektime" returns X_DLNA_SEEK_TIME and "STOP" returns
         * STOP.
         */
        SET("Set"),
        STOP("stop"),
        PAUSE("pause"),
        PLAY("Play"),
        NEXT("Next"),
        PREVIOUS("previous"),
        X_DLNA_SEEK_TIME("X_DLNA_SeekTime"),
        X_DLNA_SEEK_TRACK_NR("X_DLNA_SeekTrackNr"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @CheckResult
            @JvmStatic
            fun fromString(value: String) : MediaRendererCurrentAction {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * Media renderer actions
     */
    enum class MediaRendererAction(private val value: String) {
        /**
         * Whole-text matching keeps related actions apart: "mutegroup" returns MUTE_GROUP and
         * "mute" returns MUTE.
         */
        PLAY("play"),
        PAUSE("pause"),
        MUTE("mute"),
        NEXT("next"),
        PREVIOUS("previous"),
        REWIND("rewind"),
        STOP("stop"),
        UNMUTE("unmute"),
        MUTE_GROUP("muteGroup"),
        UNMUTE_GROUP("unmuteGroup"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : MediaRendererAction {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * List of media renderer information request command's name and its event's name
     */
    enum class MediaRendererInfoRequest(private val commandName: String, val eventName: String) {
        /**
         * Each constant pairs a private command name, returned by toString, with the public
         * eventName of its reply. fromString matches the command name only, so "getSonosFavorites"
         * returns GET_SONOS_FAVOURITES, whose eventName is "UPnPControlSonosFavoritesEvent", while
         * passing an event name returns UNKNOWN.
         */
        GET_TRANSPORT_INFO("getTransportInfo", "UPnPControlTransportInfoEvent"),
        GET_POSITION_INFO("getPositionInfo", "UPnPControlPositionInfoEvent"),
        GET_GROUP_VOLUME("getGroupVolume", "UPnPControlGroupVolumeEvent"),
        GET_GROUP_MUTE("getGroupMute", "UPnPControlGroupMuteEvent"),
        GET_MEDIA_INFO("getMediaInfo", "UPnPControlMediaInfoEvent"),
        GET_CURRENT_TRANSPORT_ACTIONS("getCurrentTransportActions", "UPnPControlCurrentActionsEvent"),
        GET_SONOS_FAVOURITES("getSonosFavorites", "UPnPControlSonosFavoritesEvent"),
        GET_ALL_PLAYING_INFO("getAllPlayingInfo", ""),
        UNKNOWN("", "");

        override fun toString() = commandName

        companion object {
            @JvmStatic
            fun fromString(value: String) : MediaRendererInfoRequest {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class LightOnStatus(private val value: String) {
        ON("on"),
        OFF("off"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : LightOnStatus {
                // Non-null parameter; "On" returns ON and "dim" returns UNKNOWN.
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * No UNKNOWN constant and no lookup; toString gives the text to send, e.g. MEMORIZED_2 gives
     * "memorized2".
     */
    enum class MemorizeLightIntensity(private val value: String) {
        USER_SET(""),
        MEMORIZED_1("memorized1"),
        MEMORIZED_2("memorized2"),
        MEMORIZED_3("memorized3");

        override fun toString() = value
    }

    /**
     * Tariff hour types of a multi-meter.
     */
    enum class MultiMeterHourType {
        /**
         * Constants only; UNKNOWN is last, so the tariff-hour states hold ordinals 0 to 10 and
         * UNKNOWN holds 11.
         */
        STATE_BASE,
        STATE_HEURES_CREUSES,
        STATE_HEURES_PLEINES,
        STATE_HEURES_NORMALES,
        STATE_HEURES_DE_POINTE_MOBILE,
        STATE_HEURES_CREUSES_JOURS_BLEUS,
        STATE_HEURES_PLEINES_JOURS_BLEUS,
        STATE_HEURES_CREUSES_JOURS_BLANCS,
        STATE_HEURES_PLEINES_JOURS_BLANCS,
        STATE_HEURES_CREUSES_JOURS_ROUGES,
        STATE_HEURES_PLEINES_JOURS_ROUGES,
        UNKNOWN
    }

    enum class LockStates(private val value: String) {
        LOCKED("locked"),
        UNLOCKED("unlocked"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String?) : LockStates {
                // Null is rejected before the compare; "LOCKED" returns LOCKED.
                return values().find { value != null && value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class PrivacyLockOnStatus(private val value: String) {
        ON("on"),
        OFF("off"),
        FORCED("forced"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String?) : PrivacyLockOnStatus {
                // Same pattern with a third state: "Forced" returns FORCED, null returns UNKNOWN.
                return values().find { value != null && value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * OPEN's text is "opened", so fromString("open") returns UNKNOWN here, unlike
     * OpenClosedPartialState, where OPENED's text is "open".
     */
    enum class OpenClosedState(private val value: String) {
        OPEN("opened"),
        CLOSED("closed"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : OpenClosedState {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class MovingStoppedState(private val value: String) {
        UNKNOWN(""),
        MOVING("moving"),
        STOPPED("stopped");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : MovingStoppedState {
                // Non-null parameter; "Moving" returns MOVING.
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class MyFoxAlarmState(private val value: String) {
        ARMED("armed"),
        DISARMED("disarmed"),
        PARTIAL("partial"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(name: String) : MyFoxAlarmState {
                // Non-null parameter named name; "PARTIAL" returns PARTIAL.
                return values().find { name.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class MaintenanceBatteryState(private val value: String) {
        ABSENCE("absence"),
        LOW("low"),
        NORMAL("normal"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(s: String?) : MaintenanceBatteryState {
                // Example: "Absence" returns ABSENCE; null returns UNKNOWN.
                return values().find { s != null && s.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * List of possible values for nest operating mode
     */
    enum class NestOperatingMode(private val value: String) {
        OFF("off"),
        ECO("eco"),
        HEAT("heat"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String?) : NestOperatingMode {
                // Null is rejected first; "HEAT" returns HEAT and "cool" returns UNKNOWN since
                // this type lists only off, eco and heat.
                return values().find { value != null && value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    // Enum states for netatmo operating modes, occupancy, open/close, pass APC and
    // DHW configuration values, each with a lookup that maps a string to its state.
    enum class NetatmoOperatingModeState(private val value: String) {
        PROGRAM("program"), AWAY("away"), FROST_PROTECTION("frostprotection"), OFF(
            "off"
        ),
        /**
         * UNKNOWN carries the word "unknown", so that input matches UNKNOWN directly instead of
         * through the fallback.
         */
        MAX("max"), MANUAL("manual"), UNKNOWN("unknown");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String): NetatmoOperatingModeState {
                // Uses entries, the cached list of constants, instead of values(), which copies an
                // array per call; order and matching are the same as the loops above. Example:
                // "FrostProtection" returns FROST_PROTECTION.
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
                // Non-null parameter; "NOPERSONINSIDE" returns NO_PERSON.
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

        /**
         * The lone semicolon ends the constant list so that members can follow.
         */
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
                // Same texts as OccupancyActivationState but a separate type; "ACTIVE" returns
                // ACTIVE here.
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
                // s?.equals gives null for a null s, and == true turns that into false, so null
                // yields UNKNOWN; "ON" returns ON.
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
                // Example: "Partial" returns PARTIAL and "open" returns OPENED.
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class OpenCloseStates(val value: String) {
        OPEN("opened"), CLOSE("closed"), UNKNOWN("");

        override fun toString(): String {
            return value
        }


        /**
         * Declared on each constant, yet it ignores the receiver and checks all constants, so
         * every constant gives the same answer. The compare is exact and case-sensitive against
         * value: "closed" gives true, while "Closed" and "close" give false even though fromString
         * accepts "close". Each values() call builds a new array.
         */
        fun isSupportedValue(value: String): Boolean {

            for (i in values().indices) {
                if (value == values()[i].value)
                    return true
            }

            return false
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): OpenCloseStates {
                // Matches exact, case-sensitive strings in a when instead of scanning constants:
                // "open" or "opened" returns OPEN, "close" or "closed" returns CLOSE, and anything
                // else, including null and "OPEN", returns UNKNOWN.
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
                // Example: "TILT" returns TILT; null returns UNKNOWN through the ?. call compared
                // with true.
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
                // "Snapshot" returns SNAPSHOT; "cumulative" returns UNKNOWN because only the exact
                // word "cumulated" matches.
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class PassAPCDHWModeState(private val value: String) {
        /**
         * The constant list ends with a trailing comma before the semicolon, which Kotlin allows;
         * new constants go before that semicolon.
         */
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
                // Example: "peakandoffpeaktimes" returns PEAK_AND_OFF_PEAK_TIMES, while
                // "peakAndOffPeak" alone returns UNKNOWN.
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class PassAPCDHWProfileState(private val value: String) {
        UNKNOWN(""), ABSENCE("absence"), COMFORT("comfort"), DEROGATION(
            "derogation"
        ),
        /**
         * EXTERNAL_SET_POINT's text has a lower-case p, but because matching ignores case,
         * "externalSetPoint" still returns it.
         */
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
                // Example: "Drying" returns DRYING; null returns UNKNOWN.
                return entries.firstOrNull { s?.equals(it.toString(), true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * The explicit constructor keyword changes nothing; texts are single lower-case words, each
     * matched whole.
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

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): SetPointState {
                for (e in values()) {
                    // Example: "FullPower" returns FULL_POWER, while "full power" with a space
                    // returns UNKNOWN.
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
                // The parameter is non-null, so the loop compares directly; "Holidays" returns
                // HOLIDAYS.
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
        /**
         * DAY_OFF's text is hyphenated: "Day-Off" returns DAY_OFF, while "dayoff" returns UNKNOWN.
         */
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

    /**
     * Every constant here has its own text, so each one round-trips through toString and
     * fromString; UNKNOWN is declared first.
     */
    enum class PriorityLockOriginatorState constructor(private val value: String) {
        UNKNOWN(""),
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
                    // Example: "TIMER" returns TIMER and "externalgateway" returns
                    // EXTERNAL_GATEWAY.
                    if (text?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class RTSThermostatState constructor(private val value: String) {
        /**
         * Texts end in "Mode", so "ecomode" returns ECO while "eco" returns UNKNOWN.
         */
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
                    // A null rainState makes the ?. call yield null, which is not equal to true,
                    // so null ends at UNKNOWN; "notdetected" returns NOT_DETECTED.
                    if (rainState?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Text goes out through toString only; no lookup from text is declared.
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
                // Non-null parameter, with @CheckResult for lint; "heatpump" returns HEAT_PUMP and
                // "airconditioning" returns AIR_CONDITIONNING.
                for (state in values()) {
                    if (value.equals(state.toString(), ignoreCase = true)) {
                        return state
                    }
                }
                return UNKNOWN
            }
        }
    }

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
                    // Example: "InternalScheduling" returns INTERNAL_SCHEDULING; null returns
                    // UNKNOWN.
                    if (s?.equals(e.toString(), ignoreCase = true) == true) {
                        return e
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Same texts as PassAPCDHWProfileState, but with a public value and as a separate type, so the
     * two lookups never return each other's constants.
     */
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

    enum class PowerSourceType {
        MAIN_SUPPLY,
        BATTERY,
        UNKNOWN
    }

    /**
     * No text field, so toString is the enum default, the constant name. fromString therefore
     * matches names ignoring case: "pedestrian" returns PEDESTRIAN, and "closed" returns UNKNOWN
     * because the name is CLOSE.
     */
    enum class PortalStates {
        UNKNOWN,
        OPEN,
        CLOSE,
        PEDESTRIAN,
        PARTIAL;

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
                // Example: "comfortlevel3" returns COMFORT_LEVEL_3 and "HumanProtection" returns
                // HUMAN_PROTECTION.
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
     * Constants only, with no text or lookup here.
     */
    enum class RTSState {
        UP,
        DOWN,
        MY,
        CYCLE,
        UNKNOWN
    }

    enum class SIMCardConnectivityState(val value: String) {
        OFFLINE("offline"), ONLINE("online"), REGISTERED("registred"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(value: String?): SIMCardConnectivityState {
                // The input is nullable and compared with String?.equals, so null never matches
                // and returns UNKNOWN; "Online" returns ONLINE.
                return values().firstOrNull { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class SIMCardStatusState(val value: String) {
        /**
         * "ok" returns OK because case is ignored, and "inprogress" returns IN_PROGRESS.
         */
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
     * No UNKNOWN and no lookup; each constant supplies only the text that toString returns.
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
                // Non-null parameter; "MemorizedVolume" returns MEMORIZED_VOLUME.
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
                // Same texts as WaterDetectionState, VibrationState and RainState, but each type
                // has its own lookup; null returns UNKNOWN.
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

    /**
     * Texts do not always echo constant names: fromString("secured") returns FROST_PROTECTION and
     * "eco" returns ECONOMY, while "frostprotection" returns UNKNOWN.
     */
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
                // Non-null parameter; "GEOFENCINGMODE" returns GEOFENCING_MODE.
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
                // The texts are the constant names in lower case, so an upper-case name such as
                // "NEXT_MODE" also returns NEXT_MODE.
                return values().firstOrNull{value.equals(it.toString(), ignoreCase = true)} ?: UNKNOWN
            }
        }
    }

    /**
     * Text goes out through toString only; no lookup is declared.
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
         * CELSIUS and KELVIN carry core: identifiers while FAHRENHEIT carries a plain word, so
         * fromString("fahrenheit") returns FAHRENHEIT but "core:TemperatureInFahrenheit" returns
         * UNKNOWN.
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

    enum class ThermalEnergyMeasurementCategory {
        DHW,
        HEATING_SYSTEM,
        UNKNOWN
    }

    /**
     * The second field pairs some modes with a zwave set-point state name, e.g. HEAT with
     * "zwave:SetPointHeatingValueState". fromString matches only the first field, so passing a
     * state name returns UNKNOWN; RESUME's upper-case text still matches "resume".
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
                // Same texts as HeatingInterfaceConfigurationMode, but the public value field and
                // separate type keep the lookups apart; null returns UNKNOWN.
                return values().firstOrNull { s.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /** States for Devices attributes. */
    enum class ThermalSchedulingModeState constructor(private val value: String) {
        UNKNOWN(""),
        HEATING_AND_COOLING_COMMON_SCHEDULING("heatingAndCoolingCommonScheduling"),
        HEATING_AND_COOLING_SEPARATED_SCHEDULING(
            "heatingAndCoolingSeparatedScheduling"
        );

        override fun toString(): String {
            return value
        }

        companion object {
            @JvmStatic
            fun fromString(s: String?): ThermalSchedulingModeState {
                // Example: "heatingandcoolingcommonscheduling" returns
                // HEATING_AND_COOLING_COMMON_SCHEDULING.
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
        /**
         * STAND_BY's name splits the word, but its text is "standby", so "stand_by" returns
         * UNKNOWN.
         */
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
                // Example: "PermanentHeating" returns PERMANENT_HEATING; null returns UNKNOWN.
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
     * No text field; both directions of conversion live in the companion.
     */
    enum class TSKAlarmMode {
        OFF, PARTIAL_1, PARTIAL_2, TOTAL, SOS, UNKNOWN;

        companion object {
            @JvmStatic
            fun fromString(mode: String?): TSKAlarmMode {

                // An exact, case-sensitive when: each partial mode has two spellings, "partial1"
                // or "zone1" for PARTIAL_1 and "partial2" or "zone2" for PARTIAL_2, while "Total",
                // "unknown" and null all fall to UNKNOWN.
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
                // Falls back to DETECTION_UNKNOWN; the parameter is non-null, and "PENDING"
                // returns DETECTION_PENDING.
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
        /**
         * LOW, MEDIUM and HIGH store the short forms "lo", "med" and "hi"; fromString also accepts
         * the full words.
         */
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
                // let and also are inline, so each return inside them leaves fromString itself.
                // For the three speeds, the stored short form and the full word are both accepted
                // ignoring case, so "Medium" and "MED" both return MEDIUM; a null s skips the
                // block and returns UNKNOWN.
                s?.let {
                    VentilationState.values()
                        .also {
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
                            // Here it is the array passed through also; the three speeds are
                            // already handled, so this loop resolves the rest, e.g. "silent"
                            // returns SILENT, and an unmatched word drops out to UNKNOWN.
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
                // Example: "Detected" returns DETECTED; null returns UNKNOWN.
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
                // Example: "AccessPoint" returns ACCESS_POINT and "Infrastructure" returns
                // INFRASTRUCTURE.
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
     * Constants only, with no text or lookup here.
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
                        // HOME_SECURE accepts its own text or "daylocked", ignoring case, and the
                        // return inside the inline also and let leaves fromString. The loop then
                        // matches the rest, so "SECURED" returns SECURED, and null or an unmatched
                        // word gives UNKNOWN.
                        if (text.equals(HOME_SECURE.toString(), ignoreCase = true) || text.equals(
                                "daylocked",
                                ignoreCase = true
                            )
                        ) return WindowLockState.HOME_SECURE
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
                // Example: "INPROGRESS" returns IN_PROGRESS and "Error" returns ERROR; null
                // returns UNKNOWN.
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
                // VERYLOW's text is one word, so "VeryLow" matches it while "very low" with a
                // space returns UNKNOWN.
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
                // Texts join two parts with an underscore and use mixed case; with case ignored,
                // "PAC24H_ELECHC" returns PAC24H_ELECHC, while "pac24h-elecHC" with a hyphen
                // returns UNKNOWN.
                return OperatingRangeState.values().firstOrNull { value.equals(it.toString(), ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }
}
