/*
 * Defines public static final String constants for the text values that devices report or accept
 * as states, commands, modes, measurement categories and parameters. There are no methods and no
 * mutable state. Matching with String.equals is exact and case-sensitive. Many constants share a
 * literal under different names, so such values cannot be told apart once read back. Each field is
 * a compile-time constant that javac copies into every class using it, so a changed literal
 * reaches a caller only after that caller is recompiled.
 */
package com.drarefen.epos.device;

/**
 * The Class DeviceStateValue, holding all constant for device state value.
 */
public class DeviceStateValue {
    /**
     * TRUE.
     */
    public static final String TRUE = "true";

    /**
     * NO.
     */
    public static final String NO = "no";

    /**
     * YES.
     */
    public static final String YES = "yes";

    /**
     * OFF.
     */
    public static final String OFF = "off";

    /**
     * ON.
     */
    public static final String ON = "on";

    /**
     * PROTECTED.
     */
    public static final String PROTECTED = "protected";

    /**
     * The three functional-level values start with a capital letter, so under String.equals a
     * reported "top" or "TOP" does not match NATIVE_FUNCTIONAL_LEVEL_TOP; only equalsIgnoreCase
     * would.
     */
    public static final String NATIVE_FUNCTIONAL_LEVEL_TOP = "Top";

    public static final String NATIVE_FUNCTIONAL_LEVEL_MEDIUM = "Medium";

    /**
     * NATIVE_FUNCTIONAL_LEVEL_BASE holds the same literal "Base" as ELECTRICAL_CONTRACT_BASE
     * further down, so a value equal to one is equal to the other.
     */
    public static final String NATIVE_FUNCTIONAL_LEVEL_BASE = "Base";

    /**
     * UPS, LSC, SAAC and SFC are held in upper case while neighbouring values such as FAKE and
     * BASIC are lower case; each must be matched with the exact casing written here.
     */
    public static final String UPS = "UPS";

    public static final String FAKE = "fake";

    public static final String LSC = "LSC";
	
	public static final String SAAC = "SAAC";
	
	public static final String SFC = "SFC";

    public static final String BASIC = "basic";

    public static final String ACCESSPOINT = "accesspoint";

    /**
     * EVENT_BASED carries its own name as its value, upper case with an underscore, unlike the
     * camelCase EXTERNAL_GATEWAY value "externalGateway".
     */
    public static final String EVENT_BASED = "EVENT_BASED";

    public static final String EXTERNAL_GATEWAY = "externalGateway";

    /**
     * AVAILABLE.
     */
    public static final String AVAILABLE = "available";

    /**
     * NOT_AVAILABLE contains a space and differs from UNAVAILABLE, so a check against one never
     * matches a value equal to the other; accepting both needs two comparisons.
     */
    public static final String NOT_AVAILABLE = "not available";

    /**
     * UNAVAILABLE.
     */
    public static final String UNAVAILABLE = "unavailable";
    public static final String AUXILIARY = "auxiliary";

    /**
     * REGISTERED.
     */
    public static final String REGISTERED = "registred";

    public static final String GOOD = "good";

    /**
     * OPEN.
     */
    public static final String OPEN = "open";
    /**
     * ERROR and AIR_QUALITY_ERRROR hold the identical literal "error": a value read back equals
     * both, so the two names cannot distinguish its source, and editing one literal leaves the
     * other unchanged.
     */
    public static final String ERROR = "error";
    public static final String AIR_QUALITY_ERRROR = "error";

    /**
     * OPENED.
     */
    public static final String OPENED = "opened";

    /**
     * CLOSE.
     */
    public static final String CLOSE = "close";

    /**
     * CLOSED.
     */
    public static final String CLOSED = "closed";

    /**
     * LOCK and UNLOCK differ from LOCKED and UNLOCKED only by the trailing "ed", so
     * "lock".equals("locked") is false and each comparison must use the exact form expected.
     */
    public static final String LOCK = "lock";
    public static final String UNLOCK = "unlock";
    public static final String LOCKED = "locked";
    public static final String UNLOCKED = "unlocked";

    /**
     * Lock-origin values mix camelCase ("localUser") and all-lower-case ("myself") spellings; the
     * case shown is the case that must appear for an equals match.
     */
    public static final String LOCK_ORIGIN_LOCALUSER = "localUser";
    public static final String LOCK_ORIGIN_MY_SELF = "myself";
    public static final String LOCK_ORIGIN_RAIN = "rain";
    public static final String LOCK_ORIGIN_SECURITY = "security";
    public static final String LOCK_ORIGIN_USER = "user";
    public static final String LOCK_ORIGIN_WIND = "wind";

    /**
     * STOP.
     */
    public static final String STOP = "stop";
    
    /**
     * PROG ("prog") and PROGRAM ("program") below are different strings, so neither matches the
     * other under equals.
     */
    public static final String PROG = "prog";

    public static final String BLOCK = "block";

    public static final String EXCELLENT = "excellent";
    
    public static final String BAD ="bad";

    /**
     * DOWN.
     */
    public static final String DOWN = "down";

    /**
     * UP.
     */
    public static final String UP = "up";

    /**
     * "undeploy".contains("deploy") is true, so a substring test would take UNDEPLOY for DEPLOY;
     * only equals separates the two.
     */
    public static final String DEPLOY = "deploy";
    public static final String UNDEPLOY = "undeploy";

    public static final String SHUTTER = "shutter";
    public static final String VENETIAN = "venetian";

    /**
     * ROCKER.
     */
    public static final String ROCKER = "rocker";
    public static final String IDENTIFY = "identify";

    /**
     * TILT.
     */
    public static final String TILT = "tilt";

    public static final String POINTS = "points";
    public static final String SUMMER = "summer";
    public static final String WINTER = "winter";

    /**
     * AIR_CONDITIONING holds camelCase "airConditioning", the same text that follows "electric/"
     * in SENSOR_MEASUREMENT_CATEGORY_ELECTRIC_AC.
     */
    public static final String CONVECTOR="convector";
    
    public static final String HEATER="heater";
    
    public static final String AIR_CONDITIONING="airConditioning";

    /**
     * ALARM.
     */
    public static final String ALARM = "alarm";
    /**
     * ALARM_VALUE repeats ALARM's literal "alarm", as do RAIN_ALARM_SENSOR_ACTIVE and the
     * deprecated DEVICE_STATE_VALUE_ALARM; NO_ALARM_VALUE "noAlarm" likewise equals
     * RAIN_ALARM_SENSOR_INACTIVE.
     */
    public static final String ALARM_VALUE = "alarm";
    public static final String NO_ALARM_VALUE = "noAlarm";

    /**
     * NOTDETECTED holds camelCase "notDetected", so it does not equal "notdetected" even though
     * the constant name has no separator.
     */
    public static final String DETECTED = "detected";
    public static final String NOTDETECTED = "notDetected";

    public static final String RUN = "run";

    /**
     * STANDARD shares "standard" with SIREN_VOLUME_STANDARD, and STANDARD, TEST, MY and FIX each
     * have a deprecated DEVICE_STATE_VALUE_ twin at the end of the class with the same literal.
     */
    public static final String STANDARD = "standard";
    public static final String TEST = "test";
    public static final String MY = "my";
    public static final String FIX = "fix";

    /**
     * The three memorized values differ only in their final digit, so "memorized2" matches
     * MEMORIZED_2 alone; no constant holds "memorized0" or "memorized4".
     */
    public static final String MEMORIZED_1 = "memorized1";
    public static final String MEMORIZED_2 = "memorized2";
    public static final String MEMORIZED_3 = "memorized3";

    /**
     * TIMER and MODE_TIMER both hold "timer", so either name matches the same reported value.
     */
    public static final String TIMER = "timer";
    /**
     * HOME SECURE.
     */
    public static final String HOME_SECURE = "homesecure";

    /**
     * MANU ("manu") equals MODE_MANU but not MODE_MANUAL ("manual"); AUTO ("auto") equals both
     * VENTILATION_AUTO and MODE_AUTO.
     */
    public static final String MANU = "manu";
    public static final String AUTO = "auto";

    public static final String PROGRAM = "program";

    /**
     * SECURED.
     */
    public static final String SECURED = "secured";

    /**
     * PARTIAL_1 and PARTIAL_2 end in a digit, so neither equals PARTIAL_STATE or
     * STATE_VALUE_PARTIAL, which hold plain "partial".
     */
    public static final String PARTIAL_1 = "partial1";

    public static final String PARTIAL_2 = "partial2";

    /**
     * ZONE1 and ZONE2 put the digit straight after the word with no separator, giving "zone1" and
     * "zone2".
     */
    public static final String ZONE1 = "zone1";

    public static final String ZONE2 = "zone2";

    /**
     * TOTAL.
     */
    public static final String TOTAL = "total";

    /**
     * ON ALARM.
     */
    public static final String ALARM_ON = "alarmOn";

    /**
     * OFF ALARM.
     */
    public static final String ALARM_OFF = "alarmOff";

    /**
     * SOS.
     */
    public static final String SOS = "sos";

    /**
     * CUMULATED.
     */
    public static final String CUMULATED = "cumulated";

    /**
     * ACTIVE.
     */
    public static final String ACTIVE = "active";

    /**
     * INACTIVE.
     */
    public static final String INACTIVE = "inactive";

    /**
     * PENDING.
     */
    public static final String PENDING = "pending";

    /**
     * IN_PROGRESS.
     */
    public static final String IN_PROGRESS = "inProgress";

    /**
     * ONLINE.
     */
    public static final String ONLINE = "online";

    /**
     * OFFLINE.
     */
    public static final String OFFLINE = "offline";

    public static final String DEAD = "dead";

    /**
     * LOW_BATTERY ("lowBattery") and BATTERY_LOW ("low") below are different strings although
     * their names use the same words; only the second equals LOW and VENTILATION_LOW.
     */
    public static final String LOW_BATTERY = "lowBattery";
    public static final String MAINTENANCE_REQUIRED = "maintenanceRequired";
    public static final String NO_DEFECT = "noDefect";

    /**
     * The battery levels use generic words, so "normal" also equals NORMAL and
     * THERMAL_OPERATING_MODE_NORMAL, and "low" also equals LOW.
     */
    public static final String BATTERY_CRITICAL = "critical";
    public static final String BATTERY_LOW = "low";
    public static final String BATTERY_NORMAL = "normal";
    
    /*********************************
     *********  TEMPERATURE **********
     *********************************/

    public static final String CELSIUS = "celsius";
    /**
     * CELSIUS and FAHRENHEIT are plain lower-case words, separate from the "core:"-prefixed
     * TEMPERATURE_IN_CELSIUS and TEMPERATURE_IN_KELVIN further down.
     */
    public static final String FAHRENHEIT = "fahrenheit";
	
	public static final String ABSENCE = "absence";
	
	/*************************************
	 *** 	ELECTRICAL CONTRACT		******
	 *************************************/
	public final static String ELECTRICAL_CONTRACT_BASE = "Base";
	/**
	 * The contract values are short upper-case tokens apart from ELECTRICAL_CONTRACT_BASE's
	 * mixed-case "Base"; ELECTRICAL_CONTRACT_TEMPO holds "BBRx", which does not repeat its
	 * constant name, so a search by value has to use "BBRx".
	 */
	public final static String ELECTRICAL_CONTRACT_HC = "HC";
	public final static String ELECTRICAL_CONTRACT_EJP = "EJP";
	public final static String ELECTRICAL_CONTRACT_TEMPO = "BBRx";

    /******************************
     ***** THERMOSTAT MODE *****
     ******************************/

    public static final String NEXT_MODE = "next_mode";

    /**
     * The heat and cool demand values each contain one space and one hyphen, as in "heat
     * thermo-on"; a re-spaced string such as "heat_thermo-on" no longer matches.
     */
    public static final String HEAT_DEMAND_OFF = "heat demand-off";

    public static final String HEAT_THERMO_OFF = "heat thermo-off";

    public static final String HEAT_THERMO_ON = "heat thermo-on";

    public static final String COOL_DEMAND_OFF = "cool demand-off";

    public static final String COOL_THERMO_OFF = "cool thermo-off";

    public static final String COOL_THERMO_ON = "cool thermo-on";

    /**
     * LOW, MEDIUM and HIGH in this run equal VENTILATION_LOW, VENTILATION_MEDIUM and
     * VENTILATION_HIGH character for character.
     */
    public static final String TIGHT = "tight";

    public static final String MAX = "max";

    public static final String LOW = "low";

    public static final String MEDIUM = "medium";

    public static final String HIGH = "high";

    public static final String FULL = "full";

    public static final String MANUFACTURER_SPECIFIC = "manufacturerspecific";

    /**
     * HEAT ("heat") and HEATING ("heating") are different strings; MODE_HEAT holds "heating", so
     * it equals HEATING rather than HEAT, and COOLING and MODE_COOL both hold "cooling".
     */
    public static final String HEAT = "heat";

    public static final String COOL = "cool";

    public static final String HEATING = "heating";

    public static final String COOLING = "cooling";

    public static final String DRY = "dry";

    public static final String HYBRID = "hybrid";

    public static final String REST = "rest";

    /**
     * HIGH_DEMAND contains a space, "high demand", and NORMAL next to it shares "normal" with
     * BATTERY_NORMAL and THERMAL_OPERATING_MODE_NORMAL.
     */
    public static final String HIGH_DEMAND = "high demand";

    public static final String NORMAL = "normal";

    public static final String FURNACE = "furnace";

    /**
     * SWP_OFF and DHW_OFF use a hyphen in the literal where the constant names use an underscore,
     * so "swp_off" would not match.
     */
    public static final String SWP_OFF = "swp-off";

    public static final String DHW_OFF = "dhw-off";

    /**
     * These combined values join two parts with an underscore and keep mixed case inside each
     * part, as in "pac24h_elecHC"; casing and underscore must both match exactly.
     */
    public static final String PAC24H_ELECHC = "pac24h_elecHC";

    public static final String PACPROG_ELECPROG = "pacProg_elecProg";

    public static final String PAC24H_ELEC24H = "pac24h_elec24h";

    public static final String PAC24H_ELECPROG = "pac24h_elecProg";

    public static final String PACHC_ELECHC = "pacHC_elecHC";

    /**
     * FULL_POWER and ENERGY_HEAT are single run-together words, "fullpower" and "energyheat",
     * without the underscore the constant names show.
     */
    public static final String FULL_POWER = "fullpower";

    public static final String ENERGY_HEAT = "energyheat";

    public static final String GRADIENT = "gradient";

    /**
     * Ventilation speeds come in a short spelling ("hi", "med", "lo") and a long one ("high",
     * "medium", "low"); "hi" never equals "high", so accepting either form needs both constants.
     */
    public static final String VENTILATION_AUTO = "auto";

    public static final String VENTILATION_HI = "hi";

    public static final String VENTILATION_MED = "med";

    public static final String VENTILATION_LO = "lo";

    public static final String VENTILATION_HIGH = "high";

    public static final String VENTILATION_MEDIUM = "medium";

    public static final String VENTILATION_LOW = "low";

    public static final String VENTILATION_SILENT = "silent";

    /**
     * MODE_TIMER ("timer"), MODE_OFF ("off"), MODE_AUTO ("auto") and MODE_MANU ("manu") each equal
     * the plainly named constant of the same word.
     */
    public static final String MODE_TIMER = "timer";

    public static final String MODE_HEAT = "heating";

    public static final String MODE_FAN = "fan";

    public static final String MODE_OFF = "off";

    public static final String MODE_COOL = "cooling";

    public static final String MODE_AUTO = "auto";

    /**
     * MODE_DEHUMIDIFY ("dehumidify") and DRY ("dry") are different strings, as are MODE_MANUAL
     * ("manual") and MODE_MANU ("manu").
     */
    public static final String MODE_DEHUMIDIFY = "dehumidify";

    public static final String MODE_MANUAL = "manual";

    public static final String MODE_MANU = "manu";

    /**
     * STATE_WINDOW_OPEN holds its own name in upper case, so it does not equal OPEN or OPENED.
     */
    public static final String STATE_WINDOW_OPEN = "STATE_WINDOW_OPEN";

    /**
     * The keyboard values contain a space, "lock keyboard", so they do not equal LOCK or UNLOCK
     * even though they start with those words.
     */
    public static final String STATE_LOCK_KEYBOARD = "lock keyboard";

    public static final String STATE_UNLOCK_KEYBOARD = "unlock keyboard";

    /**
     * STATE_STOP holds "stop", the same literal as STOP and STOP_COMMAND.
     */
    public static final String STATE_VERTICAL = "vertical";

    public static final String STATE_HORIZONTAL = "horizontal";

    public static final String STATE_BOTH = "both";

    public static final String STATE_STOP = "stop";

    public static final String DEROGATION = "derogation";

    /******************************
     ***** THERMAL TEMPERATURE *****
     ******************************/

    public static final String PERMANENT_HEATING = "permanentHeating";
    /**
     * NOPERSONINSIDE and NO_BODY_INSIDE hold the same "noPersonInside", as does the deprecated
     * DEVICE_STATE_VALUE_NOPERSONINSIDE, so all three match one value.
     */
    public static final String PERSONINSIDE = "personInside";
    public static final String NOPERSONINSIDE = "noPersonInside";
    public static final String NO_BODY_INSIDE = "noPersonInside";

    public static final String DAYLOCKED = "daylocked";

    /**
     * FURTHER_NOTICE keeps an underscore inside the literal, "further_notice", unlike the
     * camelCase of most neighbouring values.
     */
    public static final String FURTHER_NOTICE = "further_notice";

    public static final String HOLIDAYS = "holidays";

    /**
     * PARTIAL_STATE and STATE_VALUE_PARTIAL both hold "partial"; ARMED_STATE ("armed") differs
     * from the camelCase ARMED_DAY and ARMED_NIGHT further down.
     */
    public final static String PARTIAL_STATE = "partial";
    public final static String ARMED_STATE = "armed";
    public final static String DISARMED_STATE = "disarmed";

    public static final String STATE_VALUE_PARTIAL = "partial";
    /**
     * STATE_VALUE_PEDESTRIAN equals PEDESTRIAN further down, and STATE_VALUE_UNKNOWN is the only
     * constant equal to "unknown".
     */
    public static final String STATE_VALUE_PEDESTRIAN = "pedestrian";
    public static final String STATE_VALUE_UNKNOWN = "unknown";

    /**
     * The _COMMAND values are lower case while some similar values below are capitalised:
     * NEXT_COMMAND is "next" but NEXT is "Next", so "next".equals(NEXT) is false and only
     * equalsIgnoreCase joins them.
     */
    public static final String NEXT_COMMAND = "next";
    public static final String REWIND_COMMAND = "rewind";
    public static final String PAUSE_COMMAND = "pause";
    public static final String STOP_COMMAND = "stop";
    public static final String PLAY_COMMAND = "play";

    /**
     * Upnp Command
     */

    public static final String GET_GROUP_VOLUME = "getGroupVolume";

    /**
     * PREVIOUS, NEXT, SET and PLAY are capitalised, while PAUSE and REWIND here are lower case and
     * equal PAUSE_COMMAND and REWIND_COMMAND.
     */
    public static final String PREVIOUS = "Previous";
    public static final String NEXT = "Next";
    public static final String SET = "Set";
    public static final String PAUSE = "pause";
    public static final String REWIND = "rewind";

    /**
     * "muteGroup" starts with "mute", so a startsWith("mute") test would also catch
     * MUTE_GROUP_COMMAND; only equals separates the group and single forms.
     */
    public static final String MUTE_GROUP_COMMAND = "muteGroup";
    public static final String UNMUTE_GROUP_COMMAND = "unmuteGroup";
    public static final String MUTE_COMMAND = "mute";
    public static final String UNMUTE_COMMAND = "unmute";
    public static final String GET_GROUP_MUTE = "getGroupMute";
    /**
     * PAUSED_PLAYBACK and STOPPED are upper case with underscores, so under String.equals STOPPED
     * does not equal STOP, STOP_COMMAND or CLOSED.
     */
    public static final String PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
    public static final String STOPPED = "STOPPED";
    /**
     * GET_TRANPORT_INFO holds "getTransportInfo", one of the camelCase "get" strings alongside
     * GET_GROUP_VOLUME and GET_GROUP_MUTE.
     */
    public static final String GET_TRANPORT_INFO = "getTransportInfo";
    public static final String GET_CURRENT_TRANSPORT_ACTIONS = "getCurrentTransportActions";
    public static final String PREVIOUS_COMMAND = "previous";
    /**
     * PLAY ("Play") differs in case from PLAY_COMMAND ("play") and in ending from PLAYING
     * ("playing"), so each matches only its own spelling.
     */
    public static final String PLAY="Play";

    public static final String GET_ALL_PLAYING_INFO = "getAllPlayingInfo";
    public static final String DRYING = "drying";
    /**
     * FROST_PROTECTION and LEGIONELLA_PROTECTION are all lower case, while ENVIRONMENT_PROTECTION
     * and HUMAN_PROTECTION are camelCase; each must be matched as written.
     */
    public static final String FROST_PROTECTION = "frostprotection";
    public static final String ENVIRONMENT_PROTECTION = "environmentProtection";
    public static final String HUMAN_PROTECTION = "humanProtection";
    public static final String LEGIONELLA_PROTECTION = "legionellaprotection";
    /**
     * TRANSITIONING and PAUSED_RECORDING follow the same upper-case underscore form as
     * PAUSED_PLAYBACK and STOPPED above.
     */
    public static final String TRANSITIONING = "TRANSITIONING";
    public static final String PAUSED_RECORDING = "PAUSED_RECORDING";
    public static final String INFRASTRUCTURE = "infrastructure";

    public static final String SNAPSHOT = "snapshot";

    public static final String VENTILATION = "ventilation";

    /**
     * The two ventilation types differ only in "single" versus "double" at the start, so a match
     * on their shared ending "FlowControlledMechanicalVentilation" cannot tell them apart.
     */
    public static final String SINGLE_FLOW_CONTROLLED_MECHANICAL_VENTILATION = "singleFlowControlledMechanicalVentilation";

    public static final String DOUBLE_FLOW_CONTROLLED_MECHANICAL_VENTILATION = "doubleFlowControlledMechanicalVentilation";

    public static final String ZONE_CONTROLLER = "zoneController";

    public static final String PEDESTRIAN = "pedestrian";

    public static final String FORWARD = "forward";

    /**
     * VERYLOW is one run-together word, "verylow", so an endsWith("low") test matches it as well
     * as LOW.
     */
    public static final String VERYLOW = "verylow";

    
    /*****************
     *	Water Heating
     ****************/
    public static final String DAY_OFF= "day-off";

	/**
	 * Each measurement category is two segments joined by "/", the first shared by its group
	 * ("electric", "thermalEnergy", "gas"); splitting "electric/dhw" on "/" gives "electric" and
	 * "dhw".
	 */
	final public static String SENSOR_MEASUREMENT_CATEGORY_ELECTRIC_UNKNOWN = "electric/unknown";
	final public static String SENSOR_MEASUREMENT_CATEGORY_ELECTRIC_AC = "electric/airConditioning";
	final public static String SENSOR_MEASUREMENT_CATEGORY_ELECTRIC_DHW = "electric/dhw";
	final public static String SENSOR_MEASUREMENT_CATEGORY_ELECTRIC_HEATING =  "electric/heatingSystem";
	final public static String SENSOR_MEASUREMENT_CATEGORY_ELECTRIC_OUTLET =  "electric/outlet";
	final public static String SENSOR_MEASUREMENT_CATEGORY_ELECTRIC_OVERALL =  "electric/overall";
	
	/**
	 * The thermal and gas categories reuse the second segments "heatingSystem" and "dhw", so only
	 * the first segment tells "thermalEnergy/dhw" from "electric/dhw".
	 */
	final public static String SENSOR_MEASUREMENT_CATEGORY_THERMAL_HEATING = "thermalEnergy/heatingSystem";
	final public static String SENSOR_MEASUREMENT_CATEGORY_THERMAL_DHW = "thermalEnergy/dhw";

	final public static String SENSOR_MEASUREMENT_CATEGORY_GAS_HEATING = "gas/heatingSystem";

    /***********************
    * 	Thermal Configuration State
     **********************/

	final public static String THERMAL_CONFIGURATION_STATE_HEATING_AND_COOLING = "heatingAndCooling";
	/**
	 * THERMAL_CONFIGURATION_STATE_HEATING_AND_COOLING equals HEATING_AND_COOLING, and the COOLING
	 * and HEATING states equal COOLING and HEATING above.
	 */
	final public static String THERMAL_CONFIGURATION_STATE_COOLING = "cooling";
	final public static String THERMAL_CONFIGURATION_STATE_HEATING = "heating";

    /***********************
     *  Heat Regulation Mode
     **********************/

	final public static String REGULATION_MODE_INCREASE = "increase";
	/**
	 * REGULATION_MODE_STANDBY shares "standby" with STANDBY and PARAMETER_VALUE_STANDBY;
	 * REGULATION_MODE_NONE is the only constant equal to "none".
	 */
	final public static String REGULATION_MODE_STANDBY = "standby";
	final public static String REGULATION_MODE_NONE = "none";

    /***********************
     * 	Temperature Mode
     **********************/

	public final static String THERMAL_OPERATING_MODE_ANTI_FREEZE = "antifreeze";
	/**
	 * ECO, THERMAL_OPERATING_MODE_ECO and PARAMETER_VALUE_ECOMODE all hold "eco", but
	 * MINIBOX_STATE_ECO ("ECO") and STATE_ECO ("STATE_ECO") do not match it.
	 */
	public final static String THERMAL_OPERATING_MODE_ECO = "eco";
	public final static String THERMAL_OPERATING_MODE_NORMAL = "normal";

	public static final String ECO = "eco";
	public static final String BUILDING_PROTECTION = "buildingProtection";
	public static final String ENERGY_COOL = "energycool";
	public static final String COMFORT = "comfort";
	public static final String AWAY_COOL = "awaycool";
	public static final String SLEEPING_MODE = "sleepingMode";
	public static final String END_MODE = "endMode";
	public static final String MANUAL_MODE = "manualMode";
	public static final String REDUCED = "reduced";
	/**
	 * COMFORT_1 and COMFORT_2 use a hyphen ("comfort-1"), while COMFORT_LEVEL_1 to COMFORT_LEVEL_4
	 * are camelCase ("comfortLevel1"); the two series share no literal.
	 */
	public static final String COMFORT_1 = "comfort-1";
	public static final String COMFORT_2 = "comfort-2";
	/**
	 * AWAY ("away") equals PARAMETER_VALUE_AWAYMODE, while AWAY_HEAT, AWAY_COOL and AWAY_MODE are
	 * different strings that merely start with "away".
	 */
	public static final String AWAY = "away";
	public static final String AWAY_HEAT = "awayheat";
	public static final String COMFORT_LEVEL_1 = "comfortLevel1";
	public static final String COMFORT_LEVEL_2 = "comfortLevel2";
	public static final String COMFORT_LEVEL_3 = "comfortLevel3";
	public static final String COMFORT_LEVEL_4 = "comfortLevel4";
	public static final String STANDBY = "standby";
	public static final String GEOFENCING_MODE = "geofencingMode";
	public static final String FREEZE_MODE = "freezeMode";
	public static final String AWAY_MODE = "awayMode";
	public static final String SUDDEN_DROP_MODE = "suddenDropMode";
	public static final String AT_HOME_MODE = "atHomeMode";
	public static final String USER_LEVEL_1 = "userLevel1";
	public static final String USER_LEVEL_2 = "userLevel2";

    /***********************
     * 	Heating and Cooling Type
     **********************/

	public static final String HEATING_AND_COOLING = "heatingAndCooling";


	/***********************
     * 	Scheduling Type
     **********************/

	public static final String INTERNAL = "internal";
	public static final String EXTERNAL = "external";

	/**
	 * INTERNAL_SCHEDULING and EXTERNAL_SCHEDULING add a camelCase "Scheduling" suffix to INTERNAL
	 * and EXTERNAL, so the bare and suffixed forms never equal each other.
	 */
	public static final String INTERNAL_SCHEDULING = "internalScheduling";
	public static final String EXTERNAL_SCHEDULING = "externalScheduling";

	/***********************
     * 	Scheduling Mode
     **********************/

	public static final String DATE = "date";
	/**
	 * Most scheduling values end in "Scheduling", but PEAK_AND_OFF_PEAK_TIMES ends in "Times", and
	 * DATE holds plain "date", distinct from DATE_SCHEDULING.
	 */
	public static final String NUMBER_OF_DAYS_SCHEDULING = "numberOfDaysScheduling";
	public static final String PEAK_AND_OFF_PEAK_TIMES = "peakAndOffPeakTimes";
	public static final String PEAK_AND_OFF_PEAK_SCHEDULING = "peakAndOffPeakScheduling";
	public static final String HEATING_AND_COOLING_COMMON_SCHEDULING = "heatingAndCoolingCommonScheduling";
	public static final String HEATING_AND_COOLING_SEPARATED_SCHEDULING = "heatingAndCoolingSeparatedScheduling";

	public static final String DATE_SCHEDULING = "dateScheduling";
	public static final String DURATION = "duration";

	/***********************
     * 	External temperature
     **********************/

	public static final String EXTERNAL_SET_POINT = "externalSetpoint";

    public static final String SHORT = "short";
    /**
     * The air range values are camelCase phrases; DRY_AIR_RANGE is "dryAirRange" and does not
     * equal DRY ("dry").
     */
    public static final String HIGH_TEMPERATURE_AND_HUMIDITY_RANGE = "highTemperatureAndHumidityRange";
    public static final String DRY_AIR_RANGE = "dryAirRange";
    public static final String MOIST = "moist";
    public static final String HIGH_HUMIDITY_RANGE = "highHumidityRange";
    public static final String OPTIMAL_AIR_RANGE = "optimalAirRange";
    public static final String TEMPERATURE_OR_HUMIDITY_OUT_OF_ANALYSIS_RANGE = "temperatureOrHumidityOutOfAnalysisRange";

    /***********************
     * 	Temperature out analysis circuit
     **********************/

	public static final String BOILER = "boiler";
	/**
	 * HEATPUMP is camelCase "heatPump", while BOILER is a single lower-case word.
	 */
	public static final String HEATPUMP = "heatPump";

    /***********************
    * 	Auto change over
     **********************/

	public static final String AUTO_CHANGE_OVER = "autochangeover";

	
	/**
	 * STATE_ERROR_CTN holds its own name in upper case, so it does not equal ERROR.
	 */
	public static final String STATE_ERROR_CTN = "STATE_ERROR_CTN";
	public static final String THERMODYNAMIC_DOMESTIC_HOT_WATER = "thermodynamicDomesticHotWater";
	public static final String ACCUMULATION_DOMESTIC_HOT_WATER = "accumulationDomesticHotWater";

	
    /************************
     *    ELECTRIC
     ************************/

	// CONSUMPTION
	public final static String CONSUMPTION_ELECTRICAL_ENERGY_IN_KWH = "core:ElectricalEnergyInkWh";
	/**
	 * The consumption values carry a "core:" prefix and keep unit case, as in
	 * "core:ElectricalEnergyInkWh" against "core:ElectricalEnergyInMWh", so a comparison must keep
	 * the exact casing.
	 */
	public final static String CONSUMPTION_ELECTRICAL_ENERGY_IN_WH = "core:ElectricalEnergyInWh";
	public final static String CONSUMPTION_ELECTRICAL_ENERGY_IN_MWH = "core:ElectricalEnergyInMWh";
	public final static String CONSUMPTION_ELECTRICAL_POWER_IN_KW  = "core:ElectricalPowerInkW";
	public final static String CONSUMPTION_ELECTRICAL_POWER_IN_W  = "core:ElectricalPowerInW";
	/**
	 * CONSUMPTION_ELECTRICAL_ENERGY_IN_ABSOLUTE holds "core:AbsoluteValue", a literal that does
	 * not repeat the words of its constant name.
	 */
	public final static String CONSUMPTION_ELECTRICAL_ENERGY_IN_ABSOLUTE = "core:AbsoluteValue";
	
	public final static String CONSUMPTION_VOLUME_IN_CUBIC_METER = "core:VolumeInCubicMeter";
	
	/**
	 * The six tariff states, numbered 0 to 5, differ only in the digit after "Tariff", as in
	 * "core:ConsumptionTariff3State".
	 */
	public final static String CONSUMPTION_TARIFF0_STATE = "core:ConsumptionTariff0State";
	public final static String CONSUMPTION_TARIFF1_STATE = "core:ConsumptionTariff1State";
	public final static String CONSUMPTION_TARIFF2_STATE = "core:ConsumptionTariff2State";
	public final static String CONSUMPTION_TARIFF3_STATE = "core:ConsumptionTariff3State";
	public final static String CONSUMPTION_TARIFF4_STATE = "core:ConsumptionTariff4State";
	public final static String CONSUMPTION_TARIFF5_STATE = "core:ConsumptionTariff5State";
	
	// TEMPERATURE
	public final static String TEMPERATURE_IN_CELSIUS = "core:TemperatureInCelcius";
	/**
	 * The two temperature values share the "core:TemperatureIn" prefix, so only the text after it
	 * separates them.
	 */
	public final static String TEMPERATURE_IN_KELVIN = "core:TemperatureInKelvin";
	
	// SIREN
	public final static String SIREN_VOLUME_STANDARD = "standard";
	/**
	 * SIREN_VOLUME_HIGHEST ("highest") differs from HIGH ("high"), though
	 * "highest".startsWith("high") is true, so only equals keeps them apart.
	 */
	public final static String SIREN_VOLUME_HIGHEST = "highest";
	public final static String SIREN_VOLUME_MEMORIZED_VOLUME = "memorizedVolume";

	/**
	 * SIREN_DURATION_DEFAULT_SOUND_PATTERN is grouped with the duration value but holds
	 * "defaultSoundPattern"; both are camelCase.
	 */
	public final static String SIREN_DURATION_DEFAULT_DURATION = "defaultDuration";
	public final static String SIREN_DURATION_DEFAULT_SOUND_PATTERN = "defaultSoundPattern";
	public final static String SIREN_REPETITION_TYPE_UNLIMITED = "unlimited";
	public final static String SIREN_REPETITION_TYPE_NO_REPETITION = "noRepetition";

	/**
	 * The rain alarm values equal ALARM_VALUE and NO_ALARM_VALUE, not ACTIVE and INACTIVE, which
	 * hold "active" and "inactive".
	 */
	public final static String RAIN_ALARM_SENSOR_ACTIVE = "alarm";
	public final static String RAIN_ALARM_SENSOR_INACTIVE = "noAlarm";

	/*************************
	 *****	Play State	*****
	 *************************/
	
	public final static String NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";
	/**
	 * RECORDING and RESUME are upper case like NO_MEDIA_PRESENT, but PLAYING is lower case
	 * "playing", so casing varies within this block.
	 */
	public final static String RECORDING = "RECORDING";
	public final static String RESUME = "RESUME";
	public final static String PLAYING = "playing";
	/**
	 * The X_DLNA_ values mix an upper-case prefix with a camelCase tail, "X_DLNA_SeekTime", and
	 * must be matched with that casing.
	 */
	public final static String X_DLNA_SEEKTIME = "X_DLNA_SeekTime";
	public final static String X_DLNA_SEEKTRACKNR = "X_DLNA_SeekTrackNr";
	public final static String COMMAND_VALUE_MONTH = "month";
	public final static String COMMAND_VALUE_DAY = "day";
	public final static String COMMAND_VALUE_HOUR = "hour";

    /**
     * PARAM_VALUE_ECONOMY holds "economy", which does not equal ECO ("eco").
     */
    public final static String BOOST = "boost";
    public final static String PARAM_VALUE_ECONOMY = "economy";

	
	/*************************
	 *** 	Hue Lamp Mode	****
	 ************************/
	public final static String HUE_COLOR_STATE_HS = "hs";
	/**
	 * HUE_COLOR_STATE_HS and HUE_COLOR_STATE_CT are two-letter lower-case tokens, matched exactly
	 * as written.
	 */
	public final static String HUE_COLOR_STATE_CT = "ct";
	public final static String HUE_GO = "go";
	public final static String HUE_LIGHTSTRIP = "lightStrip";
	public final static String HUE_BULB = "bulb";
	/**
	 * HUE_BEYOND_TABLE is the only Hue value starting with a capital letter, "HueBeyondTable".
	 */
	public final static String HUE_BEYOND_TABLE = "HueBeyondTable";
	public final static String HUE_SPOT = "spot";
	public final static String HUE_CANDLE = "candle";
	public final static String HUE_BLOOM = "bloom";
	public final static String HUE_PHOENIX = "phoenix";
	public final static String HUE_COLOR_TEMPERATURE_MODULE = "colorTemperatureModule";
	public final static String HUE_COLOR_LIGHT_MODULE = "colorLightModule";
	

	/*************************
	 *** 	Minibox State		****
	 ************************/
	public final static String MINIBOX_STATE_ECO = "ECO";
	/**
	 * The minibox states are upper case, so MINIBOX_STATE_COMFORT ("COMFORT") does not equal
	 * COMFORT ("comfort") under String.equals.
	 */
	public final static String MINIBOX_STATE_COMFORT = "COMFORT";
	public final static String MINIBOX_STATE_ANTIFROST = "ANTIFROST";
	
	/*************************
	 *** 	User Program		****
	 ************************/
	public final static String STATE_USER_PROGRAM = "STATE_USER_PROGRAM";
	/**
	 * Each user-program value holds its own constant name, so STATE_OFF is "STATE_OFF" and does
	 * not equal OFF or MODE_OFF.
	 */
	public final static String STATE_AUTO_PROG = "STATE_AUTO_PROG";
	public final static String STATE_COMFORT = "STATE_COMFORT";
	public final static String STATE_ANTIFROST = "STATE_ANTIFROST";
	public final static String STATE_PILOT_WIRE = "STATE_PILOT_WIRE";
	public final static String STATE_ECO = "STATE_ECO";
	public final static String STATE_OFF = "STATE_OFF";
	
	
	/**
	 *   Pairing RF Synchronization
	 */
	public final static String SET_OFFSET = "SET_OFFSET";
	/**
	 * The pairing values likewise hold their own names in upper case, for example
	 * SET_PIR_ABSENCE_TIME is "SET_PIR_ABSENCE_TIME".
	 */
	public final static String SET_PAIRING_RF = "SET_PAIRING_RF";
	public final static String SET_PIR_LIGHT_MODE = "SET_PIR_LIGHT_MODE";
	public final static String SET_PIR_ABSENCE_TIME = "SET_PIR_ABSENCE_TIME";
	public final static String SET_ENERGY_COUNTER	= "SET_ENERGY_COUNTER";
	public final static String SET_TIME = "SET_TIME";
	public final static String SET_POWER_HEATING = "SET_POWER_HEATING";
	public final static String SET_PROG = "SET_PROG";
	public final static String SET_WINDOW_OPEN = "SET_WINDOW_OPEN";
	
	
	/***********************
     * 	Picto Value
     **********************/

	public final static String PICTO_VALUE_ON_OFF_SWITCH = "onOffSwitch";
	/**
	 * The two picto values share the "onOff" prefix and differ only in the final word, "Switch" or
	 * "Light".
	 */
	public final static String PICTO_VALUE_ON_OFF_LIGHT = "onOffLight";
	
	/***********************
     *   Parameter Value
     **********************/

	public final static String PARAMETER_VALUE_SECURED = "secured";
	/**
	 * PARAMETER_VALUE_SECURED, COMFORTMODE, ECOMODE, OFF, AWAYMODE and STANDBY repeat the literals
	 * of SECURED, COMFORT, ECO, OFF, AWAY and STANDBY; PARAMETER_VALUE_HALTED is the only
	 * "halted".
	 */
	public final static String PARAMETER_VALUE_HALTED = "halted";
	public final static String PARAMETER_VALUE_COMFORTMODE = "comfort";
	public final static String PARAMETER_VALUE_ECOMODE = "eco";
	public final static String PARAMETER_VALUE_OFF = "off";
	public final static String PARAMETER_VALUE_AWAYMODE = "away";
	public final static String PARAMETER_VALUE_STANDBY = "standby";
	/*************************
	 *** 	Aquaris			****
	 ************************/
	public final static String DEVICE_ATTRIBUTE_VALUE_BATTERY = "battery";
	/**
	 * DEVICE_ATTRIBUTE_VALUE_MAIN_SUPPLY is camelCase "mainSupply", and
	 * DEVICE_ATTRIBUTE_VALUE_BATTERY ("battery") equals none of the battery-level constants above.
	 */
	public final static String DEVICE_ATTRIBUTE_VALUE_MAIN_SUPPLY = "mainSupply";
	
	/*************************
	 *** 	FREEBOX MINI		****
	 ************************/
	public final static String GET_MEDIA_INFO = "getMediaInfo";
	/**
	 * ARMED_DAY and ARMED_NIGHT are camelCase and do not equal ARMED_STATE ("armed"), though both
	 * start with it.
	 */
	public final static String ARMED_DAY = "armedDay";
	public final static String ARMED_NIGHT = "armedNight";
	
	/**
	 * GET_POSITINO_INFO holds "getPositionInfo", a camelCase "get" string like GET_MEDIA_INFO.
	 */
	public final static String GET_POSITINO_INFO = "getPositionInfo";
	
	/***********************
    * Actuator Algebraic Mode
	 **********************/
	public static final String BISTABLE = "bistable";
	/**
	 * BISTABLE and MONOSTABLE differ only in their prefix and both end in "stable".
	 */
	public static final String MONOSTABLE = "monostable";

	/***********************
	 *   Deprecated aliases
	 **********************/
	@Deprecated
	public static final String DEVICE_STATE_VALUE_ALARM = "alarm";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_ALARM_OFF = "alarmOff";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_ALARM_ON = "alarmOn";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_AVAILABLE = "available";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_BLOCK = "block";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_CLOSE = "close";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_CLOSED = "closed";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_COOL = "cool";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_COOL_DEMAND_OFF = "cool demand-off";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_COOL_THERMO_OFF = "cool thermo-off";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_COOL_THERMO_ON = "cool thermo-on";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_DAYLOCKED = "daylocked";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_DEPLOY = "deploy";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_DETECTED = "detected";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_DHW_OFF = "dhw-off";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_DOWN = "down";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_ERROR = "error";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_FIX = "fix";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_GRADIENT = "gradient";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_HEAT = "heat";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_HEAT_DEMAND_OFF = "heat demand-off";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_HEAT_THERMO_OFF = "heat thermo-off";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_HEAT_THERMO_ON = "heat thermo-on";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_HIGH_DEMAND = "high demand";
	/**
	 * DEVICE_STATE_VALUE_HOME_SECURE holds the run-together "homesecure", matching HOME_SECURE.
	 */
	@Deprecated
	public static final String DEVICE_STATE_VALUE_HOME_SECURE = "homesecure";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_IDENTIFY = "identify";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_IN_PROGRESS = "inProgress";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_MY = "my";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_NO = "no";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_NOPERSONINSIDE = "noPersonInside";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_NORMAL = "normal";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_NOTDETECTED = "notDetected";
	/**
	 * DEVICE_STATE_VALUE_NOT_AVAILABLE keeps the space of "not available" and is distinct from
	 * DEVICE_STATE_VALUE_UNAVAILABLE.
	 */
	@Deprecated
	public static final String DEVICE_STATE_VALUE_NOT_AVAILABLE = "not available";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_OFF = "off";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_ON = "on";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_OPEN = "open";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_OPENED = "opened";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_PARTIAL_1 = "partial1";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_PARTIAL_2 = "partial2";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_PENDING = "pending";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_PERSONINSIDE = "personInside";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_POINTS = "points";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_ROCKER = "rocker";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_RUN = "run";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_SECURED = "secured";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_SOS = "sos";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_STANDARD = "standard";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_STOP = "stop";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_SUMMER = "summer";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_SWP_OFF = "swp-off";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_TEST = "test";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_TILT = "tilt";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_TIMER = "timer";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_TOTAL = "total";
	/**
	 * DEVICE_STATE_VALUE_TRUE is the string "true", not a boolean, so it equals TRUE but
	 * "true".equals(Boolean.TRUE) is false.
	 */
	@Deprecated
	public static final String DEVICE_STATE_VALUE_TRUE = "true";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_UNAVAILABLE = "unavailable";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_UNDEPLOY = "undeploy";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_UP = "up";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_WINTER = "winter";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_ZONE1 = "zone1";
	@Deprecated
	public static final String DEVICE_STATE_VALUE_ZONE2 = "zone2";

}
