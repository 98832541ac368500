/*
 * Defines a flat set of public static final String constants, each binding a Java field name to a
 * fixed camelCase text such as "on", "setClosure" or "refreshTargetTemperature"; the class has no
 * other state and no methods. Every value is a compile-time constant, so javac copies the text
 * into each class that reads it, and any of them can serve as a case label in a switch on a
 * String. Several fields carry identical text, so the text alone does not reveal which field a
 * caller used, and many values are prefixes of others, so only exact equals comparison tells them
 * apart.
 */
package com.drarefen.epos.device;

/**
 * Command names.
 */
public class DeviceCommandName {

    /**
     * The value is a plain literal, so javac copies "on" into every class that refers to ON; if
     * the literal is edited here, those classes keep the old text until they are recompiled as
     * well. The same holds for each constant in this class.
     */
    public static final String ON = "on";
    /**
     * String.equals is exact and case-sensitive, so "Off" or "off " matches neither OFF nor ON;
     * only the lowercase text written here matches.
     */
    public static final String OFF = "off";
    /**
     * OPEN and CLOSE are separate strings from OPENED and CLOSED declared further down;
     * "open".equals("opened") is false, so code that checks one pair does not accept the other.
     */
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    /**
     * UP and DOWN are short literals with no prefix shared with other values, so a startsWith
     * check on either still matches only itself within this class.
     */
    public static final String UP = "up";
    public static final String DOWN = "down";
    public static final String PARTIAL = "partial";
    /**
     * "stop" is also the start of "stopIdentify", "stopLearn", "stopInclusion" and "stopExclusion"
     * below, so a startsWith("stop") test would match all five values, while equals matches only
     * this one.
     */
    public static final String STOP = "stop";
    /**
     * "setOnOff" is its own value, distinct from both ON and OFF; comparing it against "on" or
     * "off" never succeeds.
     */
    public static final String SET_ON_OFF = "setOnOff";
    public static final String SET_OPENING_PERCENTAGE = "setOpeningPercentage";
    public static final String REFRESH_OPENING_PERCENTAGE = "refreshOpeningPercentage";
    public static final String ADD_SINGLE_IR_CODE = "addSingleIRCode";
    public static final String LAUNCH_IR_COMMAND = "launchIRCommand";
    /**
     * The field name ends in COMMAND while the text is just "playURI"; comparisons and switch
     * labels see only the text, never the field name.
     */
    public static final String PLAY_URI_COMMAND = "playURI";
    public static final String FORCE_RCM_COMMAND = "forceRCM";
    public static final String MY_WITH_TIMER = "myWithTimer";
    public static final String DELETE_IR_COMMAND = "deleteIRCommand";

    /**
     * OPENED and CLOSED hold past-tense texts that differ from OPEN and CLOSE above, so the two
     * pairs cannot stand in for each other in any value comparison.
     */
    public static final String OPENED = "opened";
    public static final String CLOSED = "closed";
    /**
     * "refreshState" is exact; longer values such as "refreshStatus" or "refreshSystemStatus" are
     * different strings and do not equal it.
     */
    public static final String REFRESH_STATE = "refreshState";
    public static final String ADD_IR_COMMANDS = "addIRCommands";
    public static final String DELETE_ALL_IR_COMMANDS = "deleteAllIRCommands";
    public static final String UPDATE_IR_BLASTER_DATABASE = "updateIRBlasterDatabase";
    public static final String SET_NATIVE_LEVELS_LIST_COMMAND = "setNativeLevelsList";
    public static final String STEP_POSITIVE_COMMAND = "stepPositive";
    public static final String STEP_NEGATIVE_COMMAND = "stepNegative";
    /**
     * Shares the text "setSchedulingType" with SET_SCHEDULING_TYPE_COMMAND further down; because
     * identical literals are interned, both fields refer to one String object, and either can
     * replace the other wherever only the value matters.
     */
    public static final String SET_SCHEDULING_TYPE_STATE_COMMAND = "setSchedulingType";
    public static final String SEND_OPAQUE_COMMAND = "sendOpaqueCommand";
    public static final String REFRESH_OPERATING_MODE_COMMAND = "refreshOperatingMode";
    /**
     * Three fields hold "setOperatingMode": this one, SET_THERMAL_OPERATING_MODE and
     * OPERATING_MODE_COMMAND. A switch on a String may use only one of them as a case label, since
     * javac rejects two labels with the same value.
     */
    public static final String SET_OPERATING_MODE_COMMAND = "setOperatingMode";
    public static final String SET_POINT_MODE_COMMAND = "setSetPointMode";
    public static final String REFRESH_EFFECTIVE_TEMPERATURE_SETPOINT_COMMAND = "refreshEffectiveTemperatureSetpoint";
    public static final String REFRESH_DEROG_TEMP_COMMAND = "refreshDerogatedTargetTemperature";
    public static final String SET_ROOM_TEMPERATURE_COMMAND = "setRoomTemperature";
    /**
     * Same text as SET_OPERATING_MODE_COMMAND above, so a value received at run time cannot be
     * traced back to this field rather than that one.
     */
    public static final String SET_THERMAL_OPERATING_MODE = "setOperatingMode";
    public static final String SET_CURRENT_OPERATING_MODE_COMMAND = "setCurrentOperatingMode";
    public static final String SET_ACTIVE_TIME_PROGRAM_COMMAND = "setActiveTimeProgram";
    /**
     * Shares "setEcoTemperature" with SET_ECO_TEMPERATURE; the longer "setEcoTargetTemperature" is
     * a different value and does not equal either.
     */
    public static final String SET_ECO_TEMPERATURE_COMMAND = "setEcoTemperature";
    public static final String REFRESH_COMFORT_ROOM_TEMPERATURE_COMMAND = "refreshComfortRoomTemperature";
    public static final String SET_COMFORT_ROOM_TEMPERATURE_COMMAND = "setComfortRoomTemperature";
    public static final String SET_REDUCED_TEMPERATURE_COMMAND = "setReducedTemperature";
    public static final String REFRESH_REDUCED_TEMPERATURE = "refreshReducedTemperature";
    public static final String SET_BABY_CARE_FUNCTION_ACTIVATION_COMMAND = "setBabyCareFunctionActivation";
    public static final String SET_TEMPORARY_TEMPERATURE_COMMAND = "setTemporaryTemperature";
    /**
     * TARGET_TEMPERATURE_COMMAND and SET_TARGET_TEMPERATURE on the next line both hold
     * "setTargetTemperature", so they are interchangeable in any equals test or switch.
     */
    public static final String TARGET_TEMPERATURE_COMMAND = "setTargetTemperature";
    public static final String SET_TARGET_TEMPERATURE = "setTargetTemperature";
    /**
     * "setTargetDHWTemperature" is not equal to "setTargetTemperature"; they share only the prefix
     * "setTarget", which several other values here also start with.
     */
    public static final String TARGET_DHW_TEMPERATURE_COMMAND = "setTargetDHWTemperature";
    public static final String SET_DEROGATION_MODE_COMMAND = "setDerogationMode";
    public static final String SET_TARGET_ALARM_MODE_COMMAND = "setTargetAlarmMode";
    public static final String REFRESH_AMBIENT_TEMPERATURE_COMMAND = "refreshAmbientTemperature";
    public static final String SET_DHW_FORCED_CHARGING_COMMAND = "setDHWForcedCharging";
    public static final String SET_AWAY_MODE_DURATION_COMMAND = "setAwayModeDuration";
    public static final String REFRESH_RELATIVE_HUMIDITY_COMMAND = "refreshRelativeHumidity";
    public static final String SET_ALARM_DELAY_COMMAND = "setAlarmDelay";
    public static final String SET_AIR_DEMAND_MODE_COMMAND = "setAirDemandMode";
    public static final String SET_COUNT_DETECT_PRESENCE = "setCountDetectPresence";
    /**
     * "setHeatingLevel" and LEVEL_COMMAND's "setLevel" are different texts, and
     * "setHeatingLevelForTrigger" further down begins with "setHeatingLevel", so a prefix test on
     * it matches two values.
     */
    public static final String SET_HEATING_LEVEL_COMMAND = "setHeatingLevel";
    public static final String REFRESH_DEROGATION_MODE = "refreshDerogationMode";
    public static final String REFRESH_DHW_DEROGATION_MODE = "refreshDHWDerogationMode";
    public static final String SET_ECO_COMFORT_MODE_COMMAND = "setEcoComfortMode";
    public static final String REFRESH_DEROGATION_REMAINING_TIME = "refreshDerogationRemainingTime";
    public static final String LEVEL_COMMAND = "setLevel";
    /**
     * Third field with the text "setOperatingMode", alongside SET_OPERATING_MODE_COMMAND and
     * SET_THERMAL_OPERATING_MODE.
     */
    public static final String OPERATING_MODE_COMMAND = "setOperatingMode";
    public static final String REFRESH_ECO_TEMPERATURE = "refreshEcoTemperature";
    public static final String SET_AIR_DEMAND = "setAirDemand";
    public static final String SET_PROGRAMMING_SLOTS = "setProgrammingSlots";
    public static final String REFRESH_HALTED_TEMPERATURE = "refreshHaltedTemperature";
    /**
     * The text is the short form "setHSB"; the field name is longer, but only "setHSB" is what any
     * comparison sees.
     */
    public static final String HUE_SATURATION_BRIGHTNESS_COMMAND = "setHSB";
    public static final String REFRESH_INTENSITY = "refreshIntensity";
    /**
     * Positions come in numbered go/set pairs for 1, 2 and 3; the digit sits mid-word, so
     * "goToMemorized1Position" and "setMemorized1Position" share no common prefix beyond none and
     * differ from the start.
     */
    public static final String GO_TO_MEMORIZED_1_POSITION = "goToMemorized1Position";
    public static final String SET_MEMORIZED_1_POSITION = "setMemorized1Position";
    public static final String GO_TO_MEMORIZED_2_POSITION = "goToMemorized2Position";
    public static final String SET_MEMORIZED_2_POSITION = "setMemorized2Position";
    public static final String GO_TO_MEMORIZED_3_POSITION = "goToMemorized3Position";
    public static final String SET_MEMORIZED_3_POSITION = "setMemorized3Position";
    /**
     * "setRGB" is a prefix of "setRGBWithTimer" on the next line, so startsWith("setRGB") matches
     * both while equals separates them.
     */
    public static final String COMMAND_SET_RGB = "setRGB";
    public static final String COMMAND_SET_RGB_WITH_TIMER = "setRGBWithTimer";
    public static final String REFRESH_BATTERY_LEVEL = "refreshBatteryLevel";
    /**
     * "identify" is a separate value from "startIdentify" and "stopIdentify"; none of the three
     * equals another, and "identify" is not a prefix of the other two.
     */
    public static final String IDENTIFY = "identify";
    public static final String RESET_FACTORY_DEFAULTS = "resetFactoryDefaults";
    public static final String MY = "my";
    public static final String  STOP_IDENTIFY_COMMAND= "stopIdentify";
    public static final String START_IDENTIFY_COMMAND = "startIdentify";
    /**
     * "auto", "dec" and "inc" are bare words; "auto" is a prefix of neither "autoMode" (which it
     * is) nor others — startsWith("auto") matches both "auto" and "autoMode", so only equals keeps
     * them apart.
     */
    public static final String AUTO_COMMAND = "auto";
    public static final String DEC_COMMAND = "dec";
    public static final String INC_COMMAND = "inc";
    public static final String WINK = "wink";
    public static final String SHORT_BIP = "shortBip";
    /**
     * "bip" is a suffix of "shortBip" in lowercase only up to case; since "shortBip" ends in
     * capital B, endsWith("bip") matches only this value, an example of how case-sensitive
     * matching behaves here.
     */
    public static final String BIP = "bip";
    public static final String INCREASING_FREQUENCY_BIP = "increasingFrequencyBip";
    public static final String RING_DOUBLE_SIMPLE_SEQUENCE = "ringWithDoubleSimpleSequence";
    public static final String RING_SINGLE_SIMPLE_SEQUENCE = "ringWithSingleSimpleSequence";
    public static final String RING_THREE_SIMPLE_SEQUENCE = "ringWithThreeSimpleSequence";
    public static final String GET_SONOS_FAVOURITES = "getSonosFavorites";
    public static final String BIND = "bind";
    public static final String UNBIND = "unbind";
    /**
     * Five "learnWith" values follow; startsWith("learnWithProfile") matches three of them:
     * "learnWithProfile", "learnWithProfileAndSubtype" and "learnWithProfileAndSubtypeAndAddress".
     */
    public static final String LEARN_WITH_TIMEOUT = "learnWithTimeOut";
    public static final String LEARN_WITH_ADDRESS = "learnWithAddress";
    public static final String LEARN_WITH_PROFILE = "learnWithProfile";
    public static final String LEARN_WITH_PROFILE_AND_SUBTYPE = "learnWithProfileAndSubtype";
    public static final String LEARN_WITH_PROFILE_AND_SUBTYPE_AND_ADDRESS = "learnWithProfileAndSubtypeAndAddress";
    public static final String SET_SECURED_TEMPERATURE_COMMAND = "setSecuredPositionTemperature";
    public static final String SET_HOLIDAYS_TARGET_TEMPERATURE_COMMAND = "setHolidaysTargetTemperature";
    /**
     * The period number is embedded in the text as "Period1"; first-day and last-day values differ
     * only after that, in "FirstDay" versus "LastDay".
     */
    public static final String SET_HOLIDAYS_PERIOD1_FIRST_DAY_COMMAND = "setHolidaysPeriod1FirstDay";
    public static final String SET_HOLIDAYS_PERIOD1_LAST_DAY_COMMAND = "setHolidaysPeriod1LastDay";
    public static final String SET_HOLIDAYS_COMMAND = "setHolidays";
    public static final String SET_DHW_MODE_COMMAND = "setDHWMode";
    public static final String SET_HEATING_MODE_COMMAND = "setHeatingMode";
    /**
     * These four mode values carry no "set" prefix, unlike "setAutoMode" further down, so
     * "autoMode".equals("setAutoMode") is false.
     */
    public static final String AUTOMODE = "autoMode";
    public static final String ECOMODE = "ecoMode";
    public static final String FREEZEPROTECTIONMODE = "freezeProtectionMode";
    public static final String COMFORTMODE = "comfortMode";
    /**
     * Shares "refreshHeatingLevel" with REFRESH_HEATING_LEVEL_COMMAND further down; both fields
     * name the same interned String.
     */
    public static final String REFRESH_HEATING_LEVEL = "refreshHeatingLevel";
    public static final String SET_DEROGATION = "setDerogation";
    public static final String TEST = "test";
    public static final String OPEN_NETWORK_MANAGEMENT = "openNetworkManagement";
    public static final String CLOSE_NETWORK_MANAGEMENT = "closeNetworkManagement";
    /**
     * The field names REPLACE_FAILED_DEVICE and REMOVE_FAILED_NODE both end their texts in "Node",
     * while this one ends in "Device"; matching depends on the text, so "replaceFailedNode" is
     * what equals must receive for REPLACE_FAILED_DEVICE.
     */
    public static final String IS_FAILED_DEVICE = "isFailedDevice";
    public static final String REPLACE_FAILED_DEVICE = "replaceFailedNode";
    public static final String REMOVE_FAILED_NODE = "removeFailedNode";
    /**
     * "startLearn" is a prefix of "startLearnWithMode", and "stopLearn" stands alone; equals tells
     * all three apart.
     */
    public static final String START_LEARN = "startLearn";
    public static final String STOP_LEARN = "stopLearn";
    public static final String START_LEARN_WITH_MODE = "startLearnWithMode";
    /**
     * "startInclusion" prefixes both "startInclusionWithMode" and
     * "startInclusionWithModeAndSecurityLevel", so startsWith("startInclusionWithMode") already
     * matches two values.
     */
    public static final String START_INCLUSION = "startInclusion";
    public static final String STOP_INCLUSION = "stopInclusion";
    public static final String START_INCLUSION_WITH_MODE_AND_SECURITY_LEVEL = "startInclusionWithModeAndSecurityLevel";
    public static final String START_INCLUSION_WITH_MODE = "startInclusionWithMode";
    /**
     * The exclusion pair mirrors inclusion: "startExclusion" prefixes "startExclusionWithMode",
     * and "stopExclusion" has no "WithMode" variant here.
     */
    public static final String START_EXCLUSION = "startExclusion";
    public static final String START_EXCLUSION_WITH_MODE = "startExclusionWithMode";
    public static final String STOP_EXCLUSION = "stopExclusion";
    /**
     * "leaveNetwork" is a prefix of "leaveNetworkOnly" on the next line, so a startsWith test
     * cannot tell the two apart.
     */
    public static final String LEAVE_NETWORK = "leaveNetwork";
    public static final String LEAVE_NETWORK_ONLY = "leaveNetworkOnly";
    public static final String UPDATE = "update";
    /**
     * Three fields hold "refreshTargetTemperature": this one, REFRESH_TARGET_TEMPERATURE and
     * REFRESH_DHW_TARGET_TEMPERATURE; the DHW in the last field name does not appear in its text.
     */
    public static final String REFRESH_TARGET_TEMPERATURE_COMMAND = "refreshTargetTemperature";

    /**
     * "lock" and "unlock" differ from "locked" and "unlocked"; "lock" is a prefix of "locked", so
     * only equals keeps LOCK from matching LOCKED's text.
     */
    public static final String LOCK = "lock";
    public static final String UNLOCK = "unlock";
    public static final String LOCKED = "locked";
    public static final String UNLOCKED = "unlocked";
    public static final String REFRESH_LOCKED_UNLOCKED = "refreshLockedUnlocked";
    /**
     * The field is named LOCK_POSITION_COMMAND but its text is "setLockPosition", which does not
     * start with "lock".
     */
    public static final String LOCK_POSITION_COMMAND = "setLockPosition";

    /**
     * "cycle" and "cyclic" share the prefix "cycl" but neither is a prefix of the other, so even
     * startsWith keeps them distinct.
     */
    public static final String CYCLE = "cycle";
    public static final String PARTIAL_POSITION_COMMAND = "partialPosition";
    public static final String CYCLIC = "cyclic";

    //Dimmers and switch
    public static final String SET_INTENSITY_WITH_TIMER = "setIntensityWithTimer";

    //Alarm State
    public static final String SET_ALARM_STATUS = "setAlarmStatus";

    //Alarm Command

    public static final String ALARM_ON = "alarmOn";
    /**
     * "alarmOff" and "alarmOn" share the prefix "alarmO"; "alarmZoneOn" does not start with
     * "alarmOn".
     */
    public static final String ALARM_OFF = "alarmOff";
    public static final String ALARM_ZONE_ON_COMMAND = "alarmZoneOn";

    /**
     * Partial alarm values differ only in their final digit, "1" or "2".
     */
    public static final String ALARM_PARTIAL_1 = "alarmPartial1";
    public static final String ALARM_PARTIAL_2 = "alarmPartial2";

    /**
     * "arm" is a prefix of "armAnnex", "armPartialDay", "armPartialNight" and "armPerimeter", so
     * startsWith("arm") matches five values, while "disarm" does not start with "arm".
     */
    public static final String ARM = "arm";
    public static final String ARM_ANNEX = "armAnnex";
    public static final String ARM_PARTIAL_DAY = "armPartialDay";
    public static final String ARM_PARTIAL_NIGHT = "armPartialNight";
    public static final String ARM_PERIMETER = "armPerimeter";
    /**
     * "disarm" prefixes "disarmAnnex", mirroring the arm pair above.
     */
    public static final String DISARM = "disarm";
    public static final String DISARM_ANNEX = "disarmAnnex";
    public static final String SET_SIREN_STATUS = "setSirenStatus";
    public static final String START_JSW_RECORDING = "startJSWRecording";
    /**
     * "takePicture" prefixes "takePictureSequence" on the next line.
     */
    public static final String TAKE_PICTURE = "takePicture";
    public static final String TAKE_PICTURE_SEQUENCE = "takePictureSequence";
    public static final String LIST_RECORDED_FILED = "listRecordedFiles";

    //Hitachi Command
    public static final String GLOBAL_CONTROL_COMMAND = "globalControl";

    /**
     * Zone variants differ only in the trailing digit: "Zone1" versus "Zone2"; the cooling pair
     * further down follows the same pattern.
     */
    public static final String SET_CONTROL_HEATING_OTC_ZONE_1_COMMAND = "setControlHeatingOTCZone1";
    public static final String SET_CONTROL_HEATING_OTC_ZONE_2_COMMAND = "setControlHeatingOTCZone2";
    public static final String SET_CONTROL_ANTI_LEGIONELLA_COMMAND = "setControlAntiLegionella";
    public static final String SET_CONTROL_ANTI_LEGIONELLA_SETTING_TEMPERATURE_COMMAND = "setControlAntiLegionellaSettingTemperature";
    public static final String SET_CONTROL_SWIMMING_POOL_TEMPERATURE_COMMAND = "setControlSwimmingPoolSettingTemperature";

    public static final String SET_CONTROL_CIRCUIT_2_COMMAND = "setControlCircuit2";

    public static final String SET_CONTROL_BLOCK_MENU_COMMAND = "setControlBlockMenu";
    /**
     * SET_CONTROL_UNIT and SET_CONTROL_UNIT_COMMAND both hold "setControlUnit", which is also a
     * prefix of "setControlUnitMode" declared later.
     */
    public static final String SET_CONTROL_UNIT = "setControlUnit";
    public static final String SET_CONTROL_UNIT_COMMAND = "setControlUnit";
    public static final String SET_VENTILATION_CONFIGURATION_MODE_COMMAND = "setVentilationConfigurationMode";
    public static final String SET_VENTILATION_MODE_COMMAND = "setVentilationMode";
    public static final String REFRESH_VENTILATION_CONFIGURATION_MODE = "refreshVentilationConfigurationMode";
    public static final String REFRESH_SYSTEM_STATUS = "refreshSystemStatus";
    public static final String REFRESH_VENTILATION_COMMAND = "refreshVentilationState";
    public static final String REFRESH_INSTALLATION = "refreshInstallation";

    /**
     * Shares "setSetPointTypeAndTargetTemperature" with SET_POINT_TYPE_AND_TARGET_TEMPERATURE
     * further down.
     */
    public static final String SET_SET_POINT_TYPE_AND_TARGET_TEMPERATURE = "setSetPointTypeAndTargetTemperature";
    /**
     * Second of the three fields whose text is "refreshTargetTemperature".
     */
    public static final String REFRESH_TARGET_TEMPERATURE = "refreshTargetTemperature";
    public static final String SET_CONTROL_COOLING_OTC_ZONE_1_COMMAND = "setControlCoolingOTCZone1";
    public static final String SET_CONTROL_COOLING_OTC_ZONE_2_COMMAND = "setControlCoolingOTCZone2";
    public static final String SET_CONTROL_COMMUNICATION_ALARM_BIT_COMMAND = "setControlCommunicationAlarmBit";
    public static final String SET_CONTROL_CIRCUIT_1_COMMAND = "setControlCircuit1";
    public static final String SET_CONTROL_DHW_COMMAND = "setControlDHW";
    public static final String REFRESH_SECURED_POSITION_TEMPERATURE = "refreshSecuredPositionTemperature";

    public static final String SET_BOOST_MODE_DURATION_COMMAND = "setBoostModeDuration";
    public static final String SET_TOWEL_DRYER_OPERATING_MODE = "setTowelDryerOperatingMode";
    public static final String SET_TOWEL_DRYER_TEMPORARY_STATE = "setTowelDryerTemporaryState";
    public static final String SET_DRYING_DURATION = "setDryingDuration";
    /**
     * Shares "refreshBoostModeDuration" with REFRESH_BOOST_MODE_DURATION; no towel-dryer word
     * appears in the text despite the field name.
     */
    public static final String REFRESH_TOWEL_DRYER_BOOST_DURATION_COMMAND = "refreshBoostModeDuration";
    public static final String REFRESH_TOWEL_DRYER_DRYING_DURATION_COMMAND = "refreshDryingDuration";
    public static final String REFRESH_TOWEL_DRYER_TEMPORARY_STATE_COMMAND = "refreshTowelDryerTemporaryState";
    public static final String SET_CENTRAL_SETTING_1_COMMAND = "setCentralSetting1";
    public static final String SET_CENTRAL_SETTING_2_COMMAND = "setCentralSetting2";
    public static final String SET_CENTRAL_SETTING_3_COMMAND = "setCentralSetting3";
    public static final String REFRESH_TIME_PROGRAM_COMMAND = "refreshTimeProgram";
    public static final String SET_MODE_TEMPERATURE = "setModeTemperature";
    public static final String SET_TIME_PROGRAM_STATE_COMMAND = "setTimeProgram";
    public static final String REFRESH_TOWEL_DRYER_TIME_PROGRAM_COMMAND = "refreshTowelDryerTimeProgram";
    /**
     * The seven day values follow "set" + English day name + "TimeProgram", starting here with
     * Sunday.
     */
    public static final String SET_SUNDAY_TIME_PROGRAM = "setSundayTimeProgram";
    public static final String SET_MONDAY_TIME_PROGRAM = "setMondayTimeProgram";
    public static final String SET_TUESDAY_TIME_PROGRAM = "setTuesdayTimeProgram";
    public static final String SET_WEDNESDAY_TIME_PROGRAM = "setWednesdayTimeProgram";
    public static final String SET_THURSDAY_TIME_PROGRAM = "setThursdayTimeProgram";
    public static final String SET_FRIDAY_TIME_PROGRAM = "setFridayTimeProgram";
    public static final String SET_SATURDAY_TIME_PROGRAM = "setSaturdayTimeProgram";
    public static final String SET_THERMOSTAT_SET_POINT = "setThermostatSetpoint";
    public static final String REFRESH_THERMOSTAT_SET_POINT = "refreshThermostatSetPoint";
    public static final String REFRESH_STATUS_STATE = "refreshStatus";
    public static final String SET_THERMOSTAT_MODE = "setThermostatMode";

    public static final String SET_CONTROL_DHW_SETTING_TEMPERATURE_COMMAND = "setControlDHWSettingTemperature";
    public static final String SET_FROST_PROTECTION_TEMPERATURE_COMMAND = "setFrostProtectionTemperature";
    public static final String SET_HEATING_TARGET_TEMPERATURE = "setHeatingTargetTemperature";

    public static final String SET_COOLING_TARGET_TEMPERATURE = "setCoolingTargetTemperature";
    public static final String SET_OPERATING_RANGE = "setOperatingRange";
    public static final String SET_WAKE_UP_INTERVAL = "setWakeUpInterval";
    public static final String SET_PASS_APC_HEATING_MODE = "setPassAPCHeatingMode";
    public static final String SET_PASS_APC_COOLING_MODE = "setPassAPCCoolingMode";
    public static final String SET_PASS_APC_DHW_MODE = "setPassAPCDHWMode";
    public static final String SET_PASS_APC_OPERATING_MODE = "setPassAPCOperatingMode";
    public static final String REFRESH_PASS_APC_HEATING_MODE = "refreshPassAPCHeatingMode";
    public static final String REFRESH_PASS_APC_COOLING_MODE = "refreshPassAPCCoolingMode";
    public static final String REFRESH_PASS_APC_HEATING_PROFILE = "refreshPassAPCHeatingProfile";
    public static final String REFRESH_PASS_APC_COOLING_PROFILE = "refreshPassAPCCoolingProfile";
    public static final String REFRESH_ZONES_PASS_APC_HEATING_PROFILE = "refreshZonesPassAPCHeatingProfile";
    public static final String REFRESH_ZONES_PASS_APC_COOLING_PROFILE = "refreshZonesPassAPCCoolingProfile";
    public static final String SET_INPUT_1_SWITCH_TYPE_CONFIGURATION = "setInput1SwitchTypeConfiguration";
    public static final String SET_TOWEL_DRYER_TIME_PROGRAM = "setTowelDryerTimeProgram";
    public static final String SET_TOWEL_DRYER_BOOST_MODE_DURATION = "setTowelDryerBoostModeDuration";
    public static final String SET_TOUCH_SOUND_ACTIVATION = "setTouchSoundActivation";
    public static final String REFRESH_TOUCH_SOUND_ACTIVATION = "refreshTouchSoundActivation";
    public static final String RESET_TOUCH_SOUND_ACTIVATION = "resetTouchSoundActivation";
    public static final String SET_TOUCH_VIBRATION_ACTIVATION = "setTouchVibrationActivation";
    public static final String REFRESH_TOUCH_VIBRATION_ACTIVATION = "refreshTouchVibrationActivation";
    public static final String RESET_TOUCH_VIBRATION_ACTIVATION = "resetTouchVibrationActivation";
    public static final String SET_BUTTON_SLIDE_FUNCTION_ACTIVATION = "setButtonSlideFunctionActivation";
    public static final String REFRESH_BUTTON_SLIDE_FUNCTION_ACTIVATION = "refreshButtonSlideFunctionActivation";
    public static final String RESET_BUTTON_SLIDE_FUNCTION_ACTIVATION = "resetButtonSlideFunctionActivation";
    public static final String SET_REPORT_SENT_ON_PRESSING_BUTTON_CONFIGURATION = "setReportSentOnPressingButtonConfiguration";
    public static final String REFRESH_REPORT_SENT_ON_PRESSING_BUTTON_CONFIGURATION = "refreshReportSentOnPressingButtonConfiguration";
    public static final String RESET_REPORT_SENT_ON_PRESSING_BUTTON_CONFIGURATION = "resetReportSentOnPressingButtonConfiguration";
    public static final String SET_AUTOMATIC_TURN_OFF_DELAY_CONFIGURATION = "setAutomaticTurnOffDelayConfiguration";
    public static final String REFRESH_MULTI_LEVEL_SWITCH = "refreshMultilevelSwitch";
    public static final String SET_MULTI_LEVEL_SWITCH = "setMultilevelSwitch";
    /**
     * Shares "setGroupVolume" with SET_VOLUME_COMMAND further down.
     */
    public static final String SET_GROUP_VOLUME = "setGroupVolume";
    public static final String SET_THERMOSTAT_RTC_COMMAND = "setThermostatRTC";
    public static final String SET_OCCUPANCY_ACTIVATION_COMMAND = "setOccupancyActivation";
    public static final String SET_QUBINO_ROLLER_SHUTTER_OPERATING_MODE_STATE = "setQubinoRollerShutterOperatingMode";
    /**
     * These seven day values are declared out of weekday order; constant fields carry no ordering
     * the language relies on, so their position here changes nothing.
     */
    public static final String SET_WEDNESDAY_TIME_SWITCH_SCHEDULE_COMMAND = "setWednesdayTimeSwitchSchedule";
    public static final String SET_SUNDAY_TIME_SWITCH_SCHEDULE_COMMAND = "setSundayTimeSwitchSchedule";
    public static final String SET_FRIDAY_TIME_SWITCH_SCHEDULE_COMMAND = "setFridayTimeSwitchSchedule";
    public static final String SET_SATURDAY_TIME_SWITCH_SCHEDULE_COMMAND = "setSaturdayTimeSwitchSchedule";
    public static final String SET_TUESDAY_TIME_SWITCH_SCHEDULE_COMMAND = "setTuesdayTimeSwitchSchedule";
    public static final String SET_THURSDAY_TIME_SWITCH_SCHEDULE_COMMAND = "setThirsdayTimeSwitchSchedule";
    public static final String SET_MONDAY_TIME_SWITCH_SCHEDULE_COMMAND = "setMondayTimeSwitchSchedule";

    /**
     * Second field holding "setSchedulingType", equal to SET_SCHEDULING_TYPE_STATE_COMMAND.
     */
    public static final String SET_SCHEDULING_TYPE_COMMAND = "setSchedulingType";
    public static final String SET_TIMER_FOR_TRANSITORY_STATE_COMMAND = "setTimerForTransitoryState";
    public static final String SET_UNIT_MEASUREMENT_GROUP_CONFIGURATION = "setUnitMeasurementGroup1Configuration";
    public static final String SET_DATE_TIME = "setDateTime";
    public static final String REFRESH_IDENTIFIER_COMMAND = "refreshIdentifier";
    public static final String REFRESH_CONTROLLER_ADDRESS_COMMAND = "refreshControllerAddress";
    public static final String REFRESH_QUBINO_ROLLER_SHUTTER_OPERATING_MODE = "refreshQubinoRollerShutterOperatingMode";
    public static final String SET_BOOST_ON_OFF_STATE = "setBoostOnOffState";
    public static final String SET_HEATING_ON_OFF_STATE = "setHeatingOnOffState";
    public static final String SET_COOLING_ON_OFF_STATE = "setCoolingOnOffState";
    public static final String SET_DHW_ON_OFF_STATE = "setDHWOnOffState";
    public static final String SET_DHW_PUSH_COMMAND = "setDHWPush";
    public static final String SET_DEROGATION_ON_OFF_STATE = "setDerogationOnOffState";
    public static final String SET_CURRENT_STATE_COMMAND = "setCurrentState";
    public static final String SET_EXPECTED_NUMBER_OF_SHOWER = "setExpectedNumberOfShower";
    public static final String NO_PERSON_INSIDE_COMMAND = "noPersonInside";
    public static final String PERSON_INSIDE_COMMAND = "personInside";
    public static final String SET_PICTO_VALUE = "setPictoValue";
    public static final String SET_LOW_BATTERY_THRESHOLD = "setLowBatteryThreshold";
    public static final String RESET_LOW_BATTERY_THRESHOLD = "resetLowBatteryThreshold";
    public static final String REFRESH_LOW_BATTERY_THRESHOLD = "refreshLowBatteryThreshold";
    public static final String REFRESH_MANUFACTURER_SPECIFIC = "refreshManufacturerSpecific";
    /**
     * SET_GLOBAL_AUTO_MANU_MODE_COMMAND and SET_GLOBAL_AUTO_MANU_MODE both hold
     * "setGlobalAutoManuMode"; "setGlobalAutoMode" further down is a separate value.
     */
    public static final String SET_GLOBAL_AUTO_MANU_MODE_COMMAND = "setGlobalAutoManuMode";
    public static final String SET_GLOBAL_AUTO_MANU_MODE = "setGlobalAutoManuMode";
    public static final String SET_ABSENCE_HEATING_TARGET_TEMPERATURE = "setAbsenceHeatingTargetTemperature";
    public static final String SET_ABSENCE_COOLING_TARGET_TEMPERATURE = "setAbsenceCoolingTargetTemperature";
    public static final String SET_ECO_HEATING_TARGET_TEMPERATURE = "setEcoHeatingTargetTemperature";
    public static final String SET_ECO_COOLING_TARGET_TEMPERATURE = "setEcoCoolingTargetTemperature";
    public static final String SET_PRECOMFORT_TARGET_TEMPERATURE = "setPrecomfortTargetTemperature";
    public static final String REFRESH_ALL_THERMOSTAT_STATES = "refreshAllThermostatStates";
    public static final String SET_COMFORT_HEATING_TARGET_TEMPERARTURE = "setComfortHeatingTargetTemperature";
    public static final String SET_COMFORT_COOLING_TARGET_TEMPERARTURE = "setComfortCoolingTargetTemperature";
    public static final String SET_TARGET_INFRA_CONFIG = "setTargetInfraConfig";
    public static final String SET_CONTROL_UNIT_MODE_COMMAND = "setControlUnitMode";
    public static final String SET_WIFI_MODE = "setWifiMode";
    public static final String SET_TARGET_ALIAS_MODE = "setTargetModeAlias";
    /**
     * "setAutoManuMode", "setAutoMode", "setAutoManu" and "autoMode" are four distinct values;
     * "setAutoManu" is a prefix of "setAutoManuMode".
     */
    public static final String SET_AUTO_MANU_MODE_COMMAND = "setAutoManuMode";
    public static final String SET_AUTO_MODE_COMMAND = "setAutoMode";
    public static final String SET_MINIBOX_PROG_MODE_COMMAND = "setMiniboxProgMode";
    public static final String SET_MAIN_OPERATION = "setMainOperation";

    public static final String REFRESH_THERMOSTAT_SUPPORTED_MODE = "refreshThermostatSupportedMode";
    public static final String REFRESH_THERMOSTAT_MODE = "refreshThermostatMode";
    public static final String REFRESH_HEATING_LEVEL_COMMAND = "refreshHeatingLevel";
    public static final String REFRESH_OCCUPANCY_COMMAND = "refreshOccupancy";
    public static final String REFRESH_AWAY_MODE = "refreshAwayModeDuration";
    public static final String SET_DHW_M_MODE_COMMAND = "setDHWMMode";
    public static final String REFRESH_DHW_MODE_COMMAND = "refreshDHWMode";
    public static final String SET_DHW_DEROGATION_MODE_COMMAND = "setDHWDerogationMode";
    /**
     * Second field holding "setEcoTemperature", equal to SET_ECO_TEMPERATURE_COMMAND.
     */
    public static final String SET_ECO_TEMPERATURE = "setEcoTemperature";
    public static final String SET_EXPECTED_PRESENCE_COMMAND = "setExpectedPresence";
    /**
     * SET_COMFORT_TEMPERATURE_COMMAND and SET_COMFORT_TEMPERATURE both hold
     * "setComfortTemperature".
     */
    public static final String SET_COMFORT_TEMPERATURE_COMMAND = "setComfortTemperature";
    public static final String SET_COMFORT_TEMPERATURE = "setComfortTemperature";
    public static final String REFRESH_COMFORT_TEMPERATURE = "refreshComfortTemperature";
    public static final String SET_ECO_TARGET_TEMPERATURE = "setEcoTargetTemperature";
    public static final String REFRESH_SET_POINT_LOWERING_TEMPERATURE_IN_PROG_MODE = "refreshSetpointLoweringTemperatureInProgMode";
    public static final String REFRESH_CURRENT_OPERATING_MODE = "refreshCurrentOperatingMode";
    public static final String REFRESH_REMAINING_TIME = "refreshRemainingTime";
    /**
     * Same text as SET_SET_POINT_TYPE_AND_TARGET_TEMPERATURE above.
     */
    public static final String SET_POINT_TYPE_AND_TARGET_TEMPERATURE = "setSetPointTypeAndTargetTemperature";
    public static final String SET_COMFORT_TARGET_TEMPERATURE = "setComfortTargetTemperature";
    public static final String SET_SETPOINT_LOWERING_TEMPERATURE_COMMAND = "setSetpointLoweringTemperatureInProgMode";
    public static final String SET_OPEN_WINDOW_DETECTION_ACTIVATION_COMMAND = "setOpenWindowDetectionActivation";
    public static final String SET_LOCKED_UNLOCKED_BUTTON_COMMAND = "setLockedUnlockedButton";
    public static final String SET_SPACE_MODE_COMMAND = "setSpaceMode";
    public static final String SET_PREVIOUS_TARGET_TEMPERATURE = "setPreviousTargetTemperature";
    public static final String SET_HEATING_COOLING_AUTO_SWITCH = "setHeatingCoolingAutoSwitch";
    public static final String SET_MANU_AND_POINT_MODE_COMMAND = "setManuAndSetPointModes";

    /**
     * The field name ends in STATE while the text ends in "Mode"; only "refreshForceHeatingMode"
     * matches it.
     */
    public static final String REFRESH_FORCE_HEATING_STATE = "refreshForceHeatingMode";
    public static final String CANCEL = "cancel";
    public static final String CANCEL_ABSENCE = "cancelAbsence";
    public static final String SET_ABSENCE_MODE = "setAbsenceMode";
    public static final String SET_ABSCENCE_TIME_COMMAND = "setAbscenceTime";
    public static final String EXIT_DEROGATION = "exitDerogation";
    public static final String SET_ELECTRIC_POWER_COMMAND = "setElectricPower";
    public static final String SET_FORCE_HEATING_COMMAND = "setForceHeating";
    public static final String SET_HOLIDAY_MODE_COMMAND = "setHolidayMode";
    /**
     * startsWith("setHolidays") matches five values here, the four SET_HOLIDAYS ones and this one,
     * but not "setHolidayMode", which lacks the "s".
     */
    public static final String SET_HOLIDAY_ON_OFF_WITH_TIMER = "setHolidaysOnOffWithTimer";
    public static final String SET_INTRUSION_DETECTED_COMMAND = "setIntrusionDetected";
    public static final String GET_HISTORY = "getHistory";
    public static final String SET_CONTROL_SWIMMING_POOL_COMMAND = "setControlSwimmingPool";
    public static final String SET_ACTIVE_HEATING_TIME_PROGRAM = "setActiveHeatingTimeProgram";
    public static final String SET_ACTIVE_COOLING_TIME_PROGRAM = "setActiveCoolingTimeProgram";
    public static final String SET_ON_OFF_LIGHT = "setOnOffLight";
    public static final String SET_GLOBAL_AUTO_MODE_COMMAND = "setGlobalAutoMode";
    public static final String SET_TAHOMA_ROOM_THERMOSTAT_AVAILABLE_COMMAND = "setTahomaRoomThermostatAvailable";
    public static final String SET_ROOM_AMBIENT_TEMPERATURE_CONTROL_ZONE_1_COMMAND = "setRoomAmbientTemperatureControlZone1";
    public static final String SET_ROOM_AMBIENT_TEMPERATURE_CONTROL_ZONE_2_COMMAND = "setRoomAmbientTemperatureControlZone2";
    /**
     * Second field holding "refreshBoostModeDuration".
     */
    public static final String REFRESH_BOOST_MODE_DURATION = "refreshBoostModeDuration";
    public static final String REFRESH_BOOST_START_DATE_STATE = "refreshBoostStartDate";
    public static final String REFRESH_BOOST_END_DATE_STATE = "refreshBoostEndDate";
    public static final String SET_THERMOSTAT_SETTING_CONTROL_ZONE_1_COMMAND = "setThermostatSettingControlZone1";
    public static final String SET_THERMOSTAT_SETTING_CONTROL_ZONE_2_COMMAND = "setThermostatSettingControlZone2";
    public static final String SET_WATER_HEATING_SETTING_TEMPERATURE_CONTROL_ZONE_1_COMMAND = "setWaterHeatingSettingTemperatureControlZone1";
    public static final String SET_WATER_HEATING_SETTING_TEMPERATURE_CONTROL_ZONE_2_COMMAND = "setWaterHeatingSettingTemperatureControlZone2";
    public static final String SET_WATER_COOLING_SETTING_TEMPERATURE_CONTROL_ZONE_1_COMMAND = "setWaterCoolingSettingTemperatureControlZone1";
    public static final String SET_WATER_COOLING_SETTING_TEMPERATURE_CONTROL_ZONE_2_COMMAND = "setWaterCoolingSettingTemperatureControlZone2";
    public static final String SET_ACTIVEMODE = "setActiveMode";
    public static final String REFRESH_ACTIVE_MODE = "refreshActiveMode";
    public static final String REFRESH_ACTIVE_MODES = "refreshActiveModes";
    public static final String REFRESH_ACTIVE_TIME_PROGRAM = "refreshActiveTimeProgram";
    public static final String SET_BOOST_END_DATE = "setBoostEndDate";
    public static final String SET_BOOST_START_DATE = "setBoostStartDate";
    public static final String SET_BOOST_MODE = "setBoostMode";
    public static final String SET_AUTO_MANU_COMMAND = "setAutoManu";
    public static final String LIGHT_TEMPERATURE_COMMAND = "setColorTemperature";
    /**
     * Third field holding "refreshTargetTemperature", so it equals
     * REFRESH_TARGET_TEMPERATURE_COMMAND and REFRESH_TARGET_TEMPERATURE.
     */
    public static final String REFRESH_DHW_TARGET_TEMPERATURE = "refreshTargetTemperature";
    public static final String SET_TIME_PROGRAM_BY_ID = "setTimeProgramById";
    public static final String SET_BOOST_ACTIVATION_COMMAND = "setBoostActivation";
    /**
     * LIGHT_INTENSITY_COMMAND and SET_INTENSITY both hold "setIntensity", which also prefixes
     * "setIntensityWithTimer".
     */
    public static final String LIGHT_INTENSITY_COMMAND = "setIntensity";
    /**
     * The text is the short form "setCTB"; nothing else here starts with it.
     */
    public static final String TEMPERATURE_AND_INTENSITY_LIGHT_COMMAND = "setCTB";
    public static final String SET_INTENSITY = "setIntensity";
    public static final String SET_MEMORIZED_SIMPLE_VOLUME = "setMemorizedSimpleVolume";
    public static final String SET_HVAC_MODE = "setHVACMode";

    public static final String SET_DEROGATION_TIME = "setDerogationTime";
    /**
     * The tilt pair differs only in "Positive" versus "Negative", as do the step values earlier.
     */
    public static final String TILT_POSITIVE_COMMAND = "tiltPositive";
    public static final String TILT_NEGATIVE_COMMAND = "tiltNegative";
    public static final String ROCKER_COMMAND = "setRockerPosition";
    public static final String ORIENTATION_COMMAND = "setOrientation";
    /**
     * startsWith("setClosure") matches eight values: the six closure-and/or texts here,
     * "setClosure" and "setClosureAndProjectionAngle"; equals is needed to single one out.
     */
    public static final String CLOSURE_AND_ORIENTATION_COMMAND = "setClosureAndOrientation";
    public static final String CLOSURE_AND_LINEAR_SPEED_COMMAND = "setClosureAndLinearSpeed";
    public static final String CLOSURE_OR_ORIENTATION_COMMAND = "setClosureOrOrientation";
    public static final String CLOSURE_OR_ROCKER_COMMAND = "setClosureOrRockerPosition";
    public static final String CLOSURE_OR_PEDESTRIAN_COMMAND = "setClosureOrPedestrianPosition";
    public static final String CLOSURE_OR_TIGHT_COMMAND = "setClosureOrTightPosition";
    public static final String DEPLOYMENT_COMMAND = "setDeployment";
    /**
     * "undeploy" contains "deploy" as a suffix, so endsWith or contains tests match both, while
     * equals does not.
     */
    public static final String UNDEPLOY = "undeploy";
    public static final String DEPLOY = "deploy";
    public static final String PEDESTRIAN_POSITION_COMMAND = "setPedestrianPosition";
    /**
     * "getClosure" and "refreshClosure" differ in their verb prefix.
     */
    public static final String GET_CLOSURE = "getClosure";
    public static final String REFRESH_CLOSURE = "refreshClosure";
    public static final String GET_NAME = "getName";
    public static final String CHECK_EVENT_TRIGGER = "checkEventTrigger";
    /**
     * The three color values differ only in "Red", "Green" or "Blue".
     */
    public static final String COMMAND_SET_RED_COLOR_INTENSITY = "setRedColorIntensity";
    public static final String COMMAND_SET_GREEN_COLOR_INTENSITY = "setGreenColorIntensity";
    public static final String COMMAND_SET_BLUE_COLOR_INTENSITY = "setBlueColorIntensity";
    public static final String SET_HEATING_LEVEL_FOR_TRIGGER_COMMAND = "setHeatingLevelForTrigger";
    /**
     * "setAbsenceStartDate" is a prefix of "setAbsenceStartDateTime", and the end-date pair has
     * the same shape, so startsWith cannot separate either pair.
     */
    public static final String SET_ABSENCE_START_DATE_TIME = "setAbsenceStartDateTime";
    public static final String SET_ABSENCE_START_DATE = "setAbsenceStartDate";
    public static final String SET_ABSENCE_END_DATE_TIME = "setAbsenceEndDateTime";
    public static final String SET_ABSENCE_END_DATE = "setAbsenceEndDate";
    /**
     * "setClosure" is the shortest of the closure values and a prefix of all others in that
     * family.
     */
    public static final String CLOSURE_COMMAND = "setClosure";
    public static final String SET_UPPER_AND_LOWER_CLOSURE = "setUpperAndLowerClosure";
    public static final String HITACHI_GLOBAL_CONTROL_DHW = "globalControlDHW";
    public static final String COMMAND_ACTIVATE = "activate";
    public static final String COMMAND_MOVE_OF = "moveOf";
    public static final String COMMAND_LEARN = "learn";
    public static final String CLOSURE_AND_PROJECTION_COMMAND = "setClosureAndProjectionAngle";
    public static final String NAME_COMMAND = "setName";

    public static final String REFRESH_POD_MODE = "refreshPodMode";
    public static final String REFRESH_ZONES_TARGET_TEMPERATURE = "refreshZonesTargetTemperature";

    public static final String SET_TWINNING_EXIT = "setTwinningExit";
    public static final String COMMAND_FOR_CANCEL_NETATMO_DEROGATED_TARGET_TEMPERATURE = "cancelNetatmoDerogatedTargetTemperature";
    public static final String COMMAND_SET_NETATMO_DEROGATED_TARGET_ROOM_TEMPERATURE = "setNetatmoDerogatedTargetRoomTemperature";
    public static final String COMMAND_SET_NETATMO_OPERATING_MODE = "setNetatmoOperatingMode";
    public static final String DEROGATED_TARGET_TEMPERATURE_COMMAND = "setDerogatedTargetTemperature";
    public static final String REFRESH_THERMAL_CONFIGURATION_AVAILABILITY = "refreshThermalConfigurationAvailability";
    /**
     * The text is "refreshThermalConfiguration", which prefixes
     * "refreshThermalConfigurationAvailability" on the line above.
     */
    public static final String REFRESH_THERMAL_CONFIGURATION_CONFIGURATION = "refreshThermalConfiguration";
    public static final String SET_THERMAL_CONFIGURATION_MODE = "setThermalConfiguration";
    public static final String CANCEL_HEATING_LEVEL_COMMAND = "cancelHeatingLevel";
    /**
     * Second field holding "setGroupVolume", equal to SET_GROUP_VOLUME.
     */
    public static final String SET_VOLUME_COMMAND = "setGroupVolume";


    /**
     * "on" prefixes both "onWithTimer" and "onWithInternalTimer", and "onWith" prefixes the two of
     * them, so only equals tells ON, ON_WITH_TIMER and ON_WITH_INTERNAL_TIMER apart.
     */
    public static final String ON_WITH_TIMER = "onWithTimer";
    public static final String ON_WITH_INTERNAL_TIMER = "onWithInternalTimer";

    // hydro
    public static final String SET_ECO_MODE_OFFSET_COMMAND = "setEcoModeOffset";

}
