/*
 * Holds a flat catalogue of compile-time String keys, each written as a namespace prefix, a colon
 * and a name, such as "core:LevelState". It has no methods, no mutable state and no call order to
 * respect; its only job is to give Kotlin names to these literal keys. Because every member is a
 * const val, the compiler copies the literal into each place that uses it, so a changed value
 * reaches only code that is recompiled. Many constants share a value, and a name does not always
 * describe its string, so reason about matches by the value, never by the constant name.
 */
package com.drarefen.epos.device

/**
 * Being a Kotlin object with only const val members, it needs no instance at run time, and Java
 * code sees each member as a public static final String field reached through the class name, for
 * example DeviceStatesNames.LEVEL_STATE.
 */
object DeviceStatesNames {
    /**
     * Keys match only by exact, case-sensitive String equality, so the prefix, the colon and every
     * capital letter must agree with the text they are compared against; "core:LevelState" and
     * "core:levelstate" are two different keys, and so are "core:LevelState" and "io:LevelState".
     */
    const val LEVEL_STATE = "core:LevelState"
    const val ABSENCE_COOLING_TARGET_TEMPERATURE_STATE = "core:AbsenceCoolingTargetTemperatureState"
    const val ABSENCE_END_DATE_STATE = "core:AbsenceEndDateState"
    const val ABSENCE_HEATING_TARGET_TEMPERATURE_STATE = "core:AbsenceHeatingTargetTemperatureState"
    const val ABSENCE_MODE_STATE = "io:AbsenceModeState"
    const val ABSENCE_SCHEDULING_AVAILABILITY_STATE = "io:AbsenceSchedulingAvailabilityState"
    const val ABSENCE_SCHEDULING_MODE_STATE = "io:AbsenceSchedulingModeState"
    const val ABSENCE_START_DATE_STATE = "core:AbsenceStartDateState"
    const val ACTIVE_COOLING_TIME_PROGRAM_STATE = "core:ActiveCoolingTimeProgramState"
    const val ACTIVE_HEATING_TIME_PROGRAM_STATE = "core:ActiveHeatingTimeProgramState"
    const val ACTIVE_ZONES_STATE = "core:ActiveZonesState"
    const val AMBIENT_TEMPERATURE_STATE = "core:AmbientTemperatureState"
    const val AUTO_PROGRAM_STATE = "io:AutoProgramState"
    /**
     * The value carries "SetBack" while the constant name does not, so a text search for the key
     * in payloads or logs has to use the full value, not a guess built from the name.
     */
    const val BACK_ROOM_TEMPERATURE_STATE = "core:SetBackRoomTemperatureState"
    const val BATTERY_LEVEL_STATE = "core:BatteryLevelState"
    const val BATTERY_STATE = "core:BatteryState"
    /**
     * The value is the plain "core:AlarmState" with nothing specific to a boiler in it, so any
     * state reported under that key matches this constant.
     */
    const val BOILER_ALARM_STATE = "core:AlarmState"
    /**
     * Same value as VENTILATION_OPERATING_STATE_STATE further down; a match on either constant
     * accepts the same key, and in a Kotlin when over strings only the first of the two branches
     * can ever run.
     */
    const val BOILER_OPERATING_STATE_STATE = "core:OperatingStateState"
    /**
     * Same value as DHW_BOOST_MODE_DURATION_STATE; code that tells the two apart by comparing
     * strings cannot do so, because both compare equal to "core:BoostModeDurationState".
     */
    const val BOOST_DURATION_STATE = "core:BoostModeDurationState"
    const val BUTTON_SLIDE_FUNCTION_ACTIVATION = "core:ButtonSlideFunctionActivationState"
    const val CLOSURE_OR_TIGHT_STATE = "core:ClosureOrTightPositionState"
    /**
     * Same value as STATE_C02_CONCENTRATION further down, so either name reads the same CO2
     * concentration key.
     */
    const val CO2_STATE = "core:CO2ConcentrationState"
    const val COLOR_HUE_STATE = "core:ColorHueState"
    const val COLOR_SATURATION_STATE = "core:ColorSaturationState"
    const val COLOR_TEMPERATURE_STATE = "core:ColorTemperatureState"
    const val COMFORT_COOLING_TARGET_TEMPERATURE_STATE = "core:ComfortCoolingTargetTemperatureState"

    /**
     * Equal to COMFORT_TEMPERATURE_STATE just below; both resolve to
     * "core:ComfortRoomTemperatureState", so changing only one of them splits a key that is
     * currently shared.
     */
    const val COMFORT_ROOM_TEMPERATURE_STATE = "core:ComfortRoomTemperatureState"

    /**
     * Not the same key as the comfort room constants above: "core:ComfortTargetTemperatureState"
     * and "core:ComfortRoomTemperatureState" differ, and so does
     * "core:ComfortHeatingTargetTemperatureState" further down.
     */
    const val COMFORT_TARGET_TEMPERATURE_STATE = "core:ComfortTargetTemperatureState"
    const val COMFORT_TEMPERATURE_STATE = "core:ComfortRoomTemperatureState"
    const val COOLING_INTERNAL_SCHEDULING_AVAILABILITY_STATE = "io:CoolingInternalSchedulingAvailabilityState"
    const val COOLING_MODE_ACTIVABLE_STATE = "ariston:CoolingModeActivableState"
    const val COOLING_ON_OFF_STATE = "core:CoolingOnOffState"
    const val COOLING_TARGET_TEMPERATURE_STATE = "core:CoolingTargetTemperatureState"
    const val CORE_DEROGATED_TARGET_TEMPERATURE_STATE = "core:DerogatedTargetTemperatureState"
    const val CORE_GROUP_ID = "core:GroupId"
    const val CORE_GROUP_INDEX = "core:GroupIndex"
    const val CORE_PLAY_STATE = "core:PlayState"
    /**
     * The name says target, but the value is "core:TargetClosureState", a different key from the
     * target temperature values; match it by its value.
     */
    const val CORE_TARGET_STATE = "core:TargetClosureState"
    /**
     * "core:TargetTemperatureState" is shared by many names in this object, including
     * HEATER_TARGET_TEMPERATURE_STATE, THERMOSTAT_TARGET_TEMPERATURE_STATE,
     * EVO_TARGET_TEMPERATURE_STATE, DHW_TARGET_TEMPERATURE_STATE,
     * TOWEL_DRYER_TARGET_TEMPERATURE_STATE, SET_POINT_TARGET_TEMPERATURE_STATE,
     * HVAC_TARGET_TEMPERATURE_STATE and HEAT_PUMP_TARGET_TEMPERATURE_STATE, so all of them name
     * one key; TARGET_TEMPERATURE_STATE, despite its name, is "core:TargetRoomTemperatureState"
     * instead.
     */
    const val CORE_TARGET_TEMPERATURE_STATE = "core:TargetTemperatureState"
    const val CUMULATIVE_LOWERING_STATE = "io:CumulatedLoweringState"

    const val CURRENT_TARIFF_NUMBER_STATE = "core:CurrentTariffNumberState"
    /**
     * This and DEROGATION_END_TIME_STATE on the next line both hold
     * "core:DerogationEndDateTimeState"; the shorter name gives no separate time-only key.
     */
    const val DEROGATION_END_DATE_TIME_STATE = "core:DerogationEndDateTimeState"
    const val DEROGATION_END_TIME_STATE = "core:DerogationEndDateTimeState"
    const val DEROGATION_REMAINING_TIME_STATE = "io:DerogationRemainingTimeState"
    const val DEROGATION_START_DATE_TIME_STATE = "core:DerogationStartDateTimeState"
    /**
     * Uses a different prefix from the core: keys around it, so it cannot be matched by a
     * "core:DerogationTypeState" string even though the part after the colon looks alike.
     */
    const val DEROGATION_TYPE_STATE = "somfythermostat:DerogationTypeState"
    /**
     * Not every value ends in "State": this one, LAMP_TYPE, MAX_SENSED_VALUE, MIN_SETTABLE_VALUE,
     * CORE_GROUP_ID, MAC_ADDRESS and others stop at a bare name, so a filter such as
     * endsWith("State") would miss them.
     */
    const val DEVICE_ATTRIBUTE_POWER_SOURCE_TYPE = "core:PowerSourceType"
    const val DEVICE_DEFECT_STATE = "core:DeviceDefectState"
    const val DHW_AWAY_DURATION_MODE_STATE = "io:AwayModeDurationState"
    /**
     * Repeats the value of BOOST_DURATION_STATE; both constants reach the same key.
     */
    const val DHW_BOOST_MODE_DURATION_STATE = "core:BoostModeDurationState"
    const val DHW_DEROGATION_AVAILABILITY_STATE = "core:DHWDerogationAvailabilityState"
    const val ECO_COOLING_TARGET_TEMPERATURE_STATE = "core:EcoCoolingTargetTemperatureState"
    const val ECO_HEATING_TARGET_TEMPERATURE_STATE = "core:EcoHeatingTargetTemperatureState"
    /**
     * ECO_TEMPERATURE_STATE and HEATER_ECO_ROOM_TEMPERATURE_STATE share this value, giving three
     * names for one key; "core:EcoTargetTemperatureState" on ECO_TARGET_TEMPERATURE_STATE is a
     * separate key.
     */
    const val ECO_ROOM_TEMPERATURE_STATE = "core:EcoRoomTemperatureState"
    const val ECO_TARGET_TEMPERATURE_STATE = "core:EcoTargetTemperatureState"
    const val ECO_TEMPERATURE_STATE = "core:EcoRoomTemperatureState"

    /**
     * ENERGY_CONSUMPTION_STATE holds the same string, and ENERGY_GAS_CONSUMPTION_STATE matches
     * GAS_CONSUMPTION_STATE further down, so both consumption pairs are aliases of one another.
     */
    const val ELECTRIC_ENERGY_CONSUMPTION_STATE = "core:ElectricEnergyConsumptionState"
    const val ENERGY_GAS_CONSUMPTION_STATE = "core:GasConsumptionState"
    /**
     * Unlike the other values, the part after the colon here is all lower case; because matching
     * is case-sensitive, the data must use exactly "core:measurementcategory".
     */
    const val ENERGY_MEASUREMENT_CATEGORY = "core:measurementcategory"
    const val ENERGY_CONSUMPTION_STATE = "core:ElectricEnergyConsumptionState"
    const val ENERGY_SAVING_STATE = "io:EnergySavingState"
    const val FRIDAY_TIME_PROGRAM_STATE = "core:FridayTimeProgramState"
    const val FROST_PROTECTION_TARGET_TEMPERATURE_STATE = "core:FrostProtectionTargetTemperatureState"
    const val FROST_PROTECTION_TEMPERATURE_STATE = "core:FrostProtectionRoomTemperatureState"

    const val HALTED_ROOM_TEMPERATURE_STATE = "core:HaltedRoomTemperatureState"
    /**
     * HALTED_ROOM_TEMPERATURE_STATE above and this constant both equal
     * "core:HaltedRoomTemperatureState".
     */
    const val HALTED_TEMPERATURE_STATE = "core:HaltedRoomTemperatureState"
    const val HEATER_ECO_ROOM_TEMPERATURE_STATE = "core:EcoRoomTemperatureState"
    const val HEATER_TARGET_TEMPERATURE_STATE = "core:TargetTemperatureState"
    const val HEATING_COOLING_AUTO_SWITCH_STATE = "core:HeatingCoolingAutoSwitchState"
    const val HEATING_ON_OFF_STATE = "core:HeatingOnOffState"

    const val HEATING_TARGET_TEMPERATURE_STATE = "core:HeatingTargetTemperatureState"
    /**
     * Holds the same string as THERMAL_CONFIGURATION_STATE, so the two names reach one key.
     */
    const val HEATING_TEMPERATURE_INTERFACE_THERMAL_CONFIGURATION_STATE = "core:ThermalConfigurationState"
    const val HOLIDAY_MODE_END_DATE_TIME_STATE = "core:HolidaysModeEndDateTimeState"
    const val HOLIDAY_STATE = "core:HolidaysModeState"
    const val HOLIDAYS_TARGET_TEMPERATURE_STATE = "core:HolidaysTargetTemperatureState"
    const val HUMIDITY_STATE = "core:HumidityState"

    const val LAMP_TYPE = "core:LampType"
    const val LIGHT_INTENSITY_STATE = "core:LightIntensityState"
    /**
     * PRIORITY_LOCK_ORIGINATOR_STATE holds the same "io:PriorityLockOriginatorState", so either
     * name works for the lock origin key.
     */
    const val LOCK_ORIGIN_STATE = "io:PriorityLockOriginatorState"
    const val LOCK_UNLOCK_STATE = "core:LockedUnlockedState"
    const val MANUFACTURER_NAME_STATE = "core:ManufacturerNameState"

    /**
     * These minimum and maximum bounds have no "State" suffix, and "sensed" and "settable" give
     * four distinct keys: MIN_SENSED_VALUE, MAX_SENSED_VALUE, MIN_SETTABLE_VALUE and
     * MAX_SETTABLE_VALUE.
     */
    const val MAX_SENSED_VALUE = "core:MaxSensedValue"
    const val MAX_SETTABLE_VALUE = "core:MaxSettableValue"
    const val MAXIMAL_SHOWER_MANUAL_MODE_STATE = "core:MaximalShowerManualModeState"
    const val MAXIMUM_COMFORT_TEMPERATURE_STATE = "core:MaximumComfortTemperatureState"
    const val MAXIMUM_HEATING_LEVEL_STATE = "io:MaximumHeatingLevelState"
    const val MAXIMUM_HEATING_TARGET_TEMPERATURE_STATE = "core:MaximumHeatingTargetTemperatureState"
    const val MAXIMUM_REDUCED_TEMPERATURE_STATE = "core:MaximumReducedTemperatureState"
    const val MAXIMUM_TARGET_TEMPERATURE_STATE = "core:MaximumTargetTemperatureState"
    const val MEASURED_VALUE_TYPE = "core:MeasuredValueType"
    /**
     * Same value as MEASURED_VALUE_TYPE on the previous line, so the two names are
     * interchangeable.
     */
    const val MESURED_VALUE_TYPE = "core:MeasuredValueType"
    const val MIN_SENSED_VALUE = "core:MinSensedValue"
    const val MIN_SETTABLE_VALUE = "core:MinSettableValue"
    const val MINIMAL_SHOWER_MANUAL_MODE_STATE = "core:MinimalShowerManualModeState"
    const val MINIMUM_COMFORT_TEMPERATURE_STATE = "core:MinimumComfortTemperatureState"
    const val MINIMUM_REDUCED_TEMPERATURE_STATE = "core:MinimumReducedTemperatureState"
    const val MINIMUM_TARGET_TEMPERATURE_STATE = "core:MinimumTargetTemperatureState"
    const val MONDAY_TIME_PROGRAM_STATE = "core:MondayTimeProgramState"
    const val MOVING_STOPPED_STATE = "core:MovingStoppedState"
    const val NATIVE_FUNCTIONAL_LEVEL_STATE = "io:NativeFunctionalLevelState"

    const val NUMBER_OF_SHOWER_REMAINING_STATE = "core:NumberOfShowerRemainingState"

    const val ON_OFF_STATE = "core:OnOffState"
    const val OPEN_CLOSED_STATE = "core:OpenClosedState"
    const val OPEN_CLOSED_TILT_STATE = "core:OpenClosedTiltState"
    /**
     * The value does not start with "core:", so it is a different key from
     * "core:OperatingModeState", the value shared by HEATER_OPERATING_MODE_STATE,
     * DHW_OPERATING_MODE_STATE, TOWEL_DRYER_OPERATING_MODE_STATE and THERMAL_OPERATING_MODE_STATE.
     */
    const val OPERATING_MODE_STATE = "ramses:RAMSESOperatingModeState"
    /**
     * EVO_HOME_TIMEOUT_DATE holds this same string, so the timeout key has two names.
     */
    const val OPERATING_MODE_STATE_TIMEOUT = "ramses:RAMSESOperatingModeTimeoutState"
    const val PEOPLE_COUNT = "core:PeopleCount"
    const val PICTO_STATE = "io:PictoState"
    const val POWER_CONSUMPTION_STATE = "core:ElectricPowerConsumptionState"

    const val PRECOMFORT_TARGET_TEMPERATURE_STATE = "core:PrecomfortTargetTemperatureState"
    const val PRIORITY_LOCK_LEVEL_STATE = "io:PriorityLockLevelState"
    const val PRIORITY_LOCK_ORIGINATOR_STATE = "io:PriorityLockOriginatorState"
    const val PRIORITY_LOCK_TIMER_STATE = "core:PriorityLockTimerState"
    const val PRODUCT_MODEL_NAME_STATE = "core:ProductModelNameState"
    const val PROGRAMMING_SLOTS_STATE = "io:ProgrammingSlotsState"
    const val PROJECTION_STATE = "core:ProjectionAngleState"
    const val REPORT_SENT_ON_PRESSING_BUTTON_CONFIGURATION_STATE = "core:ReportSentOnPressingButtonConfigurationState"
    const val ROLLER_SHUTTER_STATE = "core:RollerShutterClosureState"

    const val RSSI_QUALITY_STATE = "core:RSSIQualityState"

    const val SATURDAY_TIME_PROGRAM_STATE = "core:SaturdayTimeProgramState"
    /**
     * SLATE_ORIENTATION_STATE and SLATS_ORIENTATION_STATE differ by one letter in both name and
     * value, "Slate" against "Slats", and are two separate keys.
     */
    const val SLATE_ORIENTATION_STATE = "core:SlateOrientationState"
    const val SLATS_OPEN_CLOSED_STATE = "core:SlatsOpenClosedState"
    const val SLATS_ORIENTATION_STATE = "core:SlatsOrientationState"
    const val STATE_BLUE_COLOR_INTENSITY = "core:BlueColorIntensityState"

    const val STATE_C02_CONCENTRATION = "core:CO2ConcentrationState"
    const val STATE_GREEN_COLOR_INTENSITY = "core:GreenColorIntensityState"
    /**
     * The number in each memorized key sits inside the value, so positions 1 to 3 each need their
     * own constant, and each position has a matching name key.
     */
    const val STATE_MEMORIZED_1_ORIENTATION_STATE = "core:Memorized1OrientationState"
    const val STATE_MEMORIZED_1_POSITION = "core:Memorized1PositionState"
    const val STATE_MEMORIZED_1_POSITION_NAME = "core:Memorized1PositionNameState"
    const val STATE_MEMORIZED_2_POSITION = "core:Memorized2PositionState"
    const val STATE_MEMORIZED_2_POSITION_NAME = "core:Memorized2PositionNameState"
    const val STATE_MEMORIZED_3_POSITION = "core:Memorized3PositionState"
    const val STATE_MEMORIZED_3_POSITION_NAME = "core:Memorized3PositionNameState"
    const val STATE_RAIN_ALARM = "core:RainAlarmState"
    const val STATE_RED_COLOR_INTENSITY = "core:RedColorIntensityState"
    const val STATE_RELATIVE_HUMIDITY_STATE = "core:RelativeHumidityState"
    const val SUDDEN_DROP_MODE_TARGET_TEMPERATURE_STATE = "somfythermostat:SuddenDropModeTargetTemperatureState"
    const val SUNDAY_TIME_PROGRAM_STATE = "core:SundayTimeProgramState"

    const val TARGET_ROOM_TEMPERATURE_UNIT_STATE = "core:TargetRoomTemperatureUnitState"
    /**
     * Holds "core:TargetRoomTemperatureState", the same as TARGET_ROOM_TEMPERATURE_STATE, and not
     * the "core:TargetTemperatureState" held by CORE_TARGET_TEMPERATURE_STATE; picking between
     * them changes which key is matched.
     */
    const val TARGET_TEMPERATURE_STATE = "core:TargetRoomTemperatureState"
    const val THERMAL_CONFIGURATION_STATE = "core:ThermalConfigurationState"
    const val THERMOSTAT_TARGET_TEMPERATURE_STATE = "core:TargetTemperatureState"
    const val THURSDAY_TIME_PROGRAM_STATE = "core:ThursdayTimeProgramState"
    const val TIME_PROGRAM_STATE = "core:TimeProgramState"
    const val TIMER_STATE = "core:TimerState"
    const val TIMER_FOR_TRANSITORY_STATE_STATE = "io:TimerForTransitoryStateState"
    const val TOUCH_SOUND_ACTIVATION = "core:TouchSoundActivationState"
    const val TOUCH_VIBRATION_ACTIVATION = "core:TouchVibrationActivationState"
    const val TUESDAY_TIME_PROGRAM_STATE = "core:TuesdayTimeProgramState"
    /**
     * Equal to BOILER_OPERATING_STATE_STATE; both read "core:OperatingStateState".
     */
    const val VENTILATION_OPERATING_STATE_STATE = "core:OperatingStateState"
    const val WATER_CONSUMPTION_STATE = "core:WaterConsumptionState"
    const val WATER_DETECTION_STATE = "core:WaterDetectionState"
    const val WEDNESDAY_TIME_PROGRAM_STATE = "core:WednesdayTimeProgramState"

    const val WEEKLY_SCHEDULES_STATE = "core:WeeklySchedulesState"
    const val WINDOW_LOCK_STATE = "core:WindowLockedState"
    const val ZONE_HEATING_MODE_STATE = "ariston:ZoneHeatingModeState"

    const val USED_FOR_DHW = "core:UsedForDHW"
    const val USED_FOR_COOKING = "core:UsedForCooking"

    const val MEMORIZED_SIMPLE_VOLUME_STATE = "io:MemorizedSimpleVolumeState"
    const val POWER_STATE = "io:PowerState"
    /**
     * These numbered programs are separate keys from TIME_PROGRAM_STATE, ACTIVE_TIME_PROGRAM_STATE
     * and the weekday keys such as MONDAY_TIME_PROGRAM_STATE.
     */
    const val TIME_PROGRAM_1_STATE = "core:TimeProgram1State"
    const val TIME_PROGRAM_2_STATE = "core:TimeProgram2State"
    const val TIME_PROGRAM_3_STATE = "core:TimeProgram3State"
    const val TIME_PROGRAM_4_STATE = "core:TimeProgram4State"
    const val CONTACT_STATE = "core:ContactState"
    const val TEMPERATURE_STATE = "core:TemperatureState"

    const val HYGROTHERMAL_COMFORT_STATE = "enocean:HygrothermalComfortState"

    const val IDENTIFIER_STATE_STATE = "core:IdentifierState"
    const val OCCUPANCY_STATE = "core:OccupancyState"
    const val SMOKE_STATE = "core:SmokeState"

    const val BOOST_ON_OFF_STATE = "core:BoostOnOffState"
    const val CONTROLLER_ADDRESS_STATE = "io:ControllerAddressState"
    const val MODEL_STATE = "io:ModelState"
    /**
     * Built from another constant instead of a literal, so the compiler gives it whatever
     * CORE_TARGET_TEMPERATURE_STATE holds; editing that constant updates this one too, while
     * literal copies such as HEATER_TARGET_TEMPERATURE_STATE keep the old text until edited by
     * hand.
     */
    const val HEAT_PUMP_TARGET_TEMPERATURE_STATE = CORE_TARGET_TEMPERATURE_STATE
    const val HEAT_PUMP_ACTIVE_MODES_STATE = "io:HeatPumpActivesModesState"
    const val THERMAL_SCHEDULING_AVAILABILITY_STATE = "io:ThermalSchedulingAvailabilityState"
    const val THERMAL_SCHEDULING_MODE_STATE = "io:ThermalSchedulingModeState"
    const val ENERGY_COMSUPTION_AVAILABILITY_STATE = "io:EnergyConsumptionAvailabilityState"
    const val ECO_MODE_OFFSET_STATE = "modbus:EcoModeOffsetState"
    const val ECO_MODE_OFFSET_TARGET_STATE = "modbus:EcoModeOffsetTargetState"
    const val HEATING_STATUS_STATE = "core:HeatingStatusState"
    const val PRODUCT_SPEC_CODE_STATE = "modbus:ProductSpecCodeState"
    const val EVO_TARGET_TEMPERATURE_STATE = "core:TargetTemperatureState"
    /**
     * Same string as OPERATING_MODE_STATE_TIMEOUT, despite "DATE" in the name.
     */
    const val EVO_HOME_TIMEOUT_DATE = "ramses:RAMSESOperatingModeTimeoutState"
    const val DHW_TARGET_TEMPERATURE_STATE = "core:TargetTemperatureState"
    const val DHW_OPERATING_MODE_CAPABILITIES_STATE = "io:OperatingModeCapabilitiesState"
    const val DHW_BOOST_MODE_STATE = "io:DHWBoostModeState"
    const val DHW_CAPACITY_STATE = "io:DHWCapacityState"
    const val DHW_ABSENCE_MODE_STATE = "io:DHWAbsenceModeState"
    const val DHW_AVAILABILITY_STATE = "io:DHWAvailabilityState"
    const val CURRENT_WORKING_RATE_STATE = "io:CurrentWorkingRateState"
    const val CURRENT_INFRA_CONFIG_STATE = "internal:CurrentInfraConfigState"
    const val TOWEL_DRYER_TARGET_TEMPERATURE_STATE = "core:TargetTemperatureState"
    const val TOWEL_DRYER_TEMPORARY_STATE_STATE = "io:TowelDryerTemporaryStateState"
    /**
     * One of the names for "core:OperatingModeState", together with HEATER_OPERATING_MODE_STATE,
     * DHW_OPERATING_MODE_STATE and THERMAL_OPERATING_MODE_STATE.
     */
    const val TOWEL_DRYER_OPERATING_MODE_STATE = "core:OperatingModeState"
    /**
     * Shares "core:ManufacturerNameState" with MANUFACTURER_NAME_STATE and
     * DHW_MANUFACTURER_NAME_STATE.
     */
    const val TOWEL_DRYER_MANUFACTURER_NAME_STATE = "core:ManufacturerNameState"
    /**
     * The value is "core:SensorDefectState", a separate key from "core:DeviceDefectState" on
     * DEVICE_DEFECT_STATE; the name has no bearing on which key is matched.
     */
    const val SENSOR_BATTERY_DEFAULT_STATE = "core:SensorDefectState"
    const val MAINTENANCE_SENSOR_PART_BATTERY_STATE = "io:MaintenanceSensorPartBatteryState"
    const val MAINTENANCE_RADIO_PART_BATTERY_STATE = "io:MaintenanceRadioPartBatteryState"
    const val CAUSE_OF_STOPPAGE_STATE = "modbus:CauseOfStoppageState"
    const val GAS_TEMPERATURE_STATE = "modbus:GasTemperatureState"
    /**
     * Several keys in this group repeat the part after the colon of keys with the "hlrrwifi:"
     * prefix, for example "ovp:ModeChangeState" and "hlrrwifi:ModeChangeState"; code that strips
     * the prefix before comparing would treat such pairs as one key.
     */
    const val MODE_CHANGE_STATE = "ovp:ModeChangeState"
    const val TEMPERATURE_CHANGE_STATE = "ovp:TemperatureChangeState"
    const val TEMPORARY_TEMPERATURE_STATE = "ovp:TemporaryTemperatureState"
    const val TEMPORARY_TEMPERATURE_MAX_STATE = "ovp:TemporaryTemperatureMaxState"
    const val TEMPORARY_TEMPERATURE_MIN_STATE = "ovp:TemporaryTemperatureMinState"
    const val FAN_SPEED_STATE = "ovp:FanSpeedState"
    /**
     * This is the "hlrrwifi:" diagnostic key; the "ovp:" one with the same trailing name is
     * OVP_DIAGNOSTIC_CODE_STATE on the next line.
     */
    const val DIAGNOSTIC_CODE_STATE = "hlrrwifi:DiagnosticCodeState"
    const val OVP_DIAGNOSTIC_CODE_STATE = "ovp:DiagnosticCodeState"
    const val MAIN_OPERATION_STATE = "ovp:MainOperationState"
    const val ELECTRIC_POWER_STATE = "ovp:ElectricPowerState"
    const val HOURS_ENERGY_COUNTER_STATE = "ovp:HoursEnergyCounterState"
    const val ROOM_TEMPERATURE_STATE = "ovp:RoomTemperatureState"
    const val HEATING_ACTIVE_MODE_STATE = "ovp:HeatingTemperatureInterfaceActiveModeState"
    /**
     * "ovp:TargetHeatingLevelState" here and "io:TargetHeatingLevelState" further down differ only
     * in prefix and are distinct keys.
     */
    const val HEATING_TARGET_HEATING_LEVEL_STATE = "ovp:TargetHeatingLevelState"
    const val HEATING_MODE_STATE = "ovp:HeatingTemperatureInterfaceSetPointModeState"
    const val HEATING_DEROGATION_MODE_STATE = "ovp:HeatingDerogationModeState"
    const val DHW_DEROGATION_MODE_STATE = "ovp:DHWDerogationModeState"
    const val MINIBOX_PROG_MODE_STATE_STATE = "ovp:MiniboxProgModeState"
    const val CONSIGN_REGUL_STATE = "ovp:ConsignRegulState"
    const val CURRENT_STATE_STATE = "ovp:CurrentStateState"
    const val ABSCENCE_TIME_STATE = "ovp:AbscenceTimeState"
    const val COUNT_DETECT_PRESENCE_STATE = "ovp:CountDetectPresenceState"
    const val ERROR_THERMOSTAT_STATE = "ovp:ErrorThermostatState"
    const val NB_SEC_AFTER_LAST_DETECT_STATE = "ovp:NbSecAfterLastDetectState"
    const val BABY_CARE_FUNCTION_ACTIVATION_STATE = "ovp:BabyCareFunctionActivationState"
    const val MIXING_VALVE_POSITION_STATE = "modbus:MixingValvePositionState"
    const val HEATING_INTERNAL_SCHEDULING_AVAILABILITY_STATE = "io:HeatingInternalSchedulingAvailabilityState"
    const val ACTIVE_TIME_PROGRAM_STATE = "core:ActiveTimeProgramState"
    const val OCCUPANCY_ACTIVATION_STATE = "core:OccupancyActivationState"
    const val OPEN_CLOSED_PARTIAL_STATE = "core:OpenClosedPartialState"
    const val EXPECTED_PRESENCE_STATE = "io:ExpectedPresenceState"
    /**
     * Repeats "core:OperatingModeState" again, so it matches exactly what
     * TOWEL_DRYER_OPERATING_MODE_STATE matches.
     */
    const val HEATER_OPERATING_MODE_STATE = "core:OperatingModeState"
    const val DEROGATION_ON_OFF_STATE = "core:DerogationOnOffState"
    const val DEROGATION_ACTIVATION_STATE = "core:DerogationActivationState"
    const val HEATER_FORCE_HEATING_STATE = "io:ForceHeatingState"
    const val HEATER_ALLOW_FORCE_HEATING_STATE = "io:AllowForceHeatingState"
    const val HEATER_PREVIOUS_TEMPERATURE_STATE = "core:PreviousTargetTemperatureState"
    /**
     * Same value as HEATER_ALLOW_FORCE_HEATING_STATE two lines above.
     */
    const val ALLOW_FORCE_HEATING_STATE = "io:AllowForceHeatingState"
    const val EFFECTIVE_TEMPERATURE_SET_POINT_STATE = "io:EffectiveTemperatureSetpointState"
    /**
     * The DateTime keys here differ from "core:AbsenceStartDateState" and
     * "core:AbsenceEndDateState" near the top, so the two start keys and the two end keys are all
     * separate.
     */
    const val ABSENCE_START_DATE_TIME_STATE = "core:AbsenceStartDateTimeState"
    const val ABSENCE_END_DATE_TIME_STATE = "core:AbsenceEndDateTimeState"
    const val DRYING_DURATION_USER_PARAMETER_STATE = "io:DryingDurationUserParameterState"
    const val BOOST_DURATION_USER_PARAMETER_STATE = "io:BoostDurationUserParameterState"
    const val DRYING_DURATION_STATE = "io:DryingDurationState"
    const val AIR_TRANSFER_STATE = "core:AirTransferState"
    const val BOOST_DURATION_MAX_STATE = "io:BoostDurationMaxState"
    const val DRYING_DURATION_MAX_STATE = "io:DryingDurationMaxState"
    const val NAME_STATE = "core:NameState"
    const val BOOST_START_DATE_STATE = "core:BoostStartDateState"
    const val BOOST_ACTIVATION_STATE = "core:BoostActivationState"
    const val BOOST_END_DATE_STATE = "core:BoostEndDateState"
    const val ZONES_NUMBER_STATE = "core:ZonesNumberState"
    const val COMFORT_HEATING_TARGET_TEMPERATURE_STATE = "core:ComfortHeatingTargetTemperatureState"
    const val COMFORT_TARGET_ROOM_TEMPERATURE_UNIT_STATE = "core:ComfortTargetTemperatureUnitState"
    const val REDUCED_TEMPERATURE_STATE = "core:ReducedTemperatureState"
    const val REDUCED_TARGET_ROOM_TEMPERATURE_UNIT_STATE = "core:ReducedTemperatureUnitState"
    const val OCCUPANCY_SENSOR_STATUS_STATE = "core:OccupancySensorStatusState"
    const val REGULATION_MODE_STATE = "core:RegulationModeState"
    const val STATUS_STATE = "core:StatusState"

    const val THERMOSTAT_OFFSET_STATE = "core:ThermostatOffsetState"
    const val SET_POINT_TARGET_TEMPERATURE_STATE = "core:TargetTemperatureState"

    /**
     * Equal to TARGET_TEMPERATURE_STATE, both "core:TargetRoomTemperatureState".
     */
    const val TARGET_ROOM_TEMPERATURE_STATE = "core:TargetRoomTemperatureState"
    const val AUTO_MANU_STATE = "core:AutoManuModeState"
    const val CO2_HISTORY_STATE = "io:CO2HistoryState"
    const val DEROGATION_HEATING_MODE_STATE = "somfythermostat:DerogationHeatingModeState"
    const val HEATING_DEROGATION_AVAILABILITY_STATE = "core:HeatingDerogationAvailabilityState"

    const val BINDING_TABLE_STATE = "zigbee:BindingTableState"
    const val NEIGHBOURS_ADDRESSES_STATE = "core:NeighboursAddressesState"

    const val RSSI_LEVEL_STATE = "core:RSSILevelState"
    const val LOCKED_BUTTON_STATE = "core:LockedButtonState"
    const val REMAINING_TIME_STATE = "core:RemainingTimeState"
    /**
     * Three DHW mode keys exist with different prefixes: "io:DHWModeState" here,
     * "knx:DHWMModeState" on the next line and "modbus:DHWModeState" further down; each matches
     * only its own exact string.
     */
    const val DHW_MODE_STATE = "io:DHWModeState"
    const val DHW_M_MODE_STATE = "knx:DHWMModeState"
    const val DHW_ELECTRIC_BOOSTER_OPERATING_TIME_STATE = "io:ElectricBoosterOperatingTimeState"
    const val DHW_HEAT_PUMP_OPERATING_TIME_STATE = "io:HeatPumpOperatingTimeState"
    const val DHW_ERROR_STATE = "io:DHWErrorState"
    const val DHW_OPERATING_MODE_STATE = "core:OperatingModeState"
    const val DHW_ON_OFF_STATE = "core:DHWOnOffState"
    const val DHW_VERSION_STATE = "core:VersionState"
    const val DHW_MANUFACTURER_NAME_STATE = "core:ManufacturerNameState"
    const val HVAC_MODE_STATE = "knx:HVACModeState"
    const val HVAC_TARGET_TEMPERATURE_STATE = "core:TargetTemperatureState"
    const val GSM_REGISTRATION_STATE = "internal:GSMRegistrationState"
    /**
     * OPEN_CLOSE_STATE, OPEN_CLOSED_STATE, OPENED_CLOSED_STATE and OPEN_CLOSE_UNKNOWN_STATE hold
     * four different strings ("OpenClose", "OpenClosed", "OpenedClosed", "OpenClosedUnknown"), so
     * none can stand in for another.
     */
    const val OPEN_CLOSE_STATE = "core:OpenCloseState"
    const val SIM_CARD_CONNECTIVITY_STATE = "internal:SIMCardConnectivityState"
    const val SIM_CARD_ACTIVATION_STATE = "internal:SIMCardActivationState"
    const val SIM_CARD_STATUS_STATE = "internal:SIMCardStatusState"
    const val WIFI_MODE_STATE = "internal:WifiModeState"
    const val DEVICE_STATE_OPERATOR_NAME = "internal:OperatorNameState"
    const val ALARM_DELAY_STATE = "internal:AlarmDelayState"
    const val ALARM_MODE_STATE = "internal:CurrentAlarmModeState"
    const val TARGET_ALARM_MODE_STATE = "internal:TargetAlarmModeState"
    const val ALLOW_GSM_SWITCH_ALLOWED_STATE = "internal:AllowGSMSwitchState"
    const val BATTERY_STATUS_STATE = "internal:BatteryStatusState"
    const val INTRUSION_DETECTION_STATE = "internal:IntrusionDetectedState"
    const val LAST_CONNECTIVITY_SWITCH_STATE = "internal:LastConnectivitySwitchState"
    const val LIGHTING_LED_POD_MODE_STATE = "internal:LightingLedPodModeState"
    const val LAST_DEVICE_CONNECTION_STATE = "core:LastDeviceConnectionState"
    const val SIREN_STATUS = "internal:SirenStatusState"
    const val NUMBER_OF_TANK_STATE = "core:NumberOfTankState"
    const val RAIN_STATE = "core:RainState"
    const val VIBRATION_STATE = "core:VibrationState"
    const val IR_COMMAND_STATE = "rtn:IRCommandState"
    const val MAC_ADDRESS = "core:MacAddress"
    /**
     * Another value with a lower-case name after the colon and no "State" suffix; it must be
     * compared as "rts:diy" exactly.
     */
    const val ATT_DIY = "rts:diy"

    // zwave
    const val SET_POINT_MOIST_VALUE_STATE = "zwave:SetPointMoistValueState"
    /**
     * The capitals in these Z-Wave values do not always follow the constant names, for example
     * SET_POINT_FULL_POWER_VALUE_STATE holds "SetPointFullpowerValueState"; since matching is
     * case-sensitive, copy the value as written.
     */
    const val SET_POINT_DRY_VALUE_STATE = "zwave:SetPointDryValueState"
    const val SET_POINT_FURNACE_VALUE_STATE = "zwave:SetPointFurnaceValueState"
    const val SET_POINT_HEATING_VALUE_STATE = "zwave:SetPointHeatingValueState"
    const val SET_POINT_COOLING_VALUE_STATE = "zwave:SetPointCoolingValueState"
    const val SET_POINT_FULL_POWER_VALUE_STATE = "zwave:SetPointFullpowerValueState"
    const val SET_POINT_AWAY_HEAT_VALUE_STATE = "zwave:SetPointAwayheatValueState"
    const val SET_POINT_AWAY_COOL_VALUE_STATE = "zwave:SetPointAwaycoolValueState"
    const val SET_POINT_ENERGY_HEAT_VALUE_STATE = "zwave:SetPointEnergyheatValueState"
    const val SET_POINT_ENERGY_COOL_VALUE_STATE = "zwave:SetPointEnergycoolValueState"
    const val SET_POINT_AUTO_CHANGE_OVER_VALUE_STATE = "zwave:SetPointAutochangeoverValueState"
    const val SET_POINT_STATE_TYPE = "zwave:SetPointTypeState"
    const val THERMOSTAT_MODE_ALIAS_STATE = "zwave:ThermostatModeAliasState"
    /**
     * The value puts "Target" before "Mode", giving "ThermostatTargetModeAliasState", which is
     * distinct from the alias key on THERMOSTAT_MODE_ALIAS_STATE.
     */
    const val THERMOSTAT_MODE_TARGET_STATE = "zwave:ThermostatTargetModeAliasState"
    const val THERMOSTAT_MODE = "zwave:ThermostatModeState"
    const val OPENING_PERCENTAGE_STATE = "zwave:OpeningPercentageState"
    const val WAKE_UP_INTERVAL_TIME_STATE = "zwave:WakeUpIntervalTimeState"
    const val WAKE_UP_NOTIFICATION_TIME_STATE = "zwave:WakeUpNotificationTimeState"
    /**
     * These target temperature keys share one prefix that differs from "core:", so none of them
     * equals "core:TargetTemperatureState".
     */
    const val MANUAL_MODE_TARGET_TEMPERATURE_STATE = "somfythermostat:ManualModeTargetTemperatureState"
    const val AWAY_MODE_TARGET_TEMPERATURE_STATE = "somfythermostat:AwayModeTargetTemperatureState"
    const val SLEEPING_MODE_TARGET_TEMPERATURE_STATE = "somfythermostat:SleepingModeTargetTemperatureState"
    const val GEOFENCING_MODE_TARGET_TEMPERATURE_STATE = "somfythermostat:GeofencingModeTargetTemperatureState"
    const val AT_HOME_TARGET_TEMPERATURE_STATE = "somfythermostat:AtHomeTargetTemperatureState"
    const val FREEZE_MODE_TARGET_TEMPERATURE_STATE = "somfythermostat:FreezeModeTargetTemperatureState"
    const val SOMFY_THERMOSTAT_HEATING_MODE_STATE = "somfythermostat:HeatingModeState"

    const val AIR_OUTPUT_STATE = "core:AirOutputState"
    const val AIR_INPUT_STATE = "core:AirInputState"
    const val AIR_QUALITY_STATE = "core:AirQualityState"
    const val LUMINANCE_STATE = "core:LuminanceState"
    /**
     * CLOSE_STATE further down holds the same "core:ClosureState", so the two names are aliases.
     */
    const val CLOSURE_STATE = "core:ClosureState"
    const val LIGHT_STATE = "core:LightState"
    const val INTENSITY_STATE = "core:IntensityState"
    const val WIND_SPEED_STATE = "core:WindSpeedState"
    const val SENSOR_SENSING_STATE = "core:SensingState"
    const val ELECTRIC_CURRENT_STATE = "core:ElectricCurrentState"
    const val ELECTRIC_VOLTAGE_STATE = "core:ElectricVoltageState"
    const val FOSSIL_ENERGY_CONSUMPTION_STATE = "core:FossilEnergyConsumptionState"
    const val GAS_CONSUMPTION_STATE = "core:GasConsumptionState"
    const val THERMAL_ENERGY_CONSUMPTION_STATE = "core:ThermalEnergyConsumptionState"
    const val UPPER_CLOSURE_STATE = "core:UpperClosureState"
    const val LOWER_CLOSURE_STATE = "core:LowerClosureState"
    const val CONTROL_BLOCK_MENU_STATE = "modbus:ControlBlockMenuState"
    /**
     * The values in this modbus group read "OTC" where the constant names read "OCT"; when looking
     * for these keys in device data, search for the value text.
     */
    const val CONTROL_COOLING_OCT_ZONE_1_STATE = "modbus:ControlCoolingOTCZone1State"
    const val CONTROL_COOLING_OCT_ZONE_2_STATE = "modbus:ControlCoolingOTCZone2State"
    const val CONTROL_HEATING_OCT_ZONE_1_STATE = "modbus:ControlHeatingOTCZone1State"
    const val CONTROL_HEATING_OCT_ZONE_2_STATE = "modbus:ControlHeatingOTCZone2State"
    const val CONTROL_UNIT_MODE_STATE = "modbus:ControlUnitModeState"
    const val STATUS_BLOCK_MENU_STATE = "modbus:StatusBlockMenuState"
    const val STATUS_UNIT_MODE_STATE = "modbus:StatusUnitModeState"
    const val INVERTER_OPERATION_FREQUENCY_STATE = "modbus:InverterOperationFrequencyState"
    const val OPERATION_STATE = "modbus:OperationState"
    const val CONTROL_UNIT_STATE = "modbus:ControlUnitState"
    const val CONTROL_COMMUNICATION_ALARM_BIT_STATE = "modbus:ControlCommunicationAlarmBitState"
    const val STATUS_COOLING_OCT_ZONE_1_STATE = "modbus:StatusCoolingOTCZone1State"
    const val STATUS_COOLING_OCT_ZONE_2_STATE = "modbus:StatusCoolingOTCZone2State"
    const val STATUS_HEATING_OCT_ZONE_1_STATE = "modbus:StatusHeatingOTCZone1State"
    const val STATUS_HEATING_OCT_ZONE_2_STATE = "modbus:StatusHeatingOTCZone2State"
    const val STATUS_COMMUNICATION_ALARM_BIT_STATE = "modbus:StatusCommunicationAlarmBitState"
    /**
     * Control keys and status keys come in zone 1 and zone 2 pairs with different values, for
     * example "...ControlZone1State" and "...StatusZone1State", so reading one never returns the
     * other.
     */
    const val ROOM_AMBIENT_TEMPERATURE_CONTROL_ZONE_1_STATE = "modbus:RoomAmbientTemperatureControlZone1State"
    const val ROOM_AMBIENT_TEMPERATURE_CONTROL_ZONE_2_STATE = "modbus:RoomAmbientTemperatureControlZone2State"
    const val WATER_COOLING_SETTING_TEMPERATURE_CONTROL_ZONE_1_STATE = "modbus:WaterCoolingSettingTemperatureControlZone1State"
    const val WATER_COOLING_SETTING_TEMPERATURE_CONTROL_ZONE_2_STATE = "modbus:WaterCoolingSettingTemperatureControlZone2State"
    const val WATER_HEATING_SETTING_TEMPERATURE_CONTROL_ZONE_1_STATE = "modbus:WaterHeatingSettingTemperatureControlZone1State"
    const val WATER_HEATING_SETTING_TEMPERATURE_CONTROL_ZONE_2_STATE = "modbus:WaterHeatingSettingTemperatureControlZone2State"
    const val WATER_PUMP_SPEED_STATE = "modbus:WaterPumpSpeedState"
    const val THERMOSTAT_SETTING_CONTROL_ZONE_1_STATE = "modbus:ThermostatSettingControlZone1State"
    const val THERMOSTAT_SETTING_CONTROL_ZONE_2_STATE = "modbus:ThermostatSettingControlZone2State"
    const val STATUS_CIRCUIT_1_STATE = "modbus:StatusCircuit1State"
    const val STATUS_CIRCUIT_2_STATE = "modbus:StatusCircuit2State"
    /**
     * STATUS_CIRCUIT1_STATE and STATUS_CIRCUIT2_STATE repeat the values of STATUS_CIRCUIT_1_STATE
     * and STATUS_CIRCUIT_2_STATE just above, with only the underscore in the name changed.
     */
    const val STATUS_CIRCUIT1_STATE = "modbus:StatusCircuit1State"
    const val STATUS_CIRCUIT2_STATE = "modbus:StatusCircuit2State"
    const val CONTROL_CIRCUIT_1_STATE = "modbus:ControlCircuit1State"
    const val CONTROL_CIRCUIT_2_STATE = "modbus:ControlCircuit2State"
    const val ROOM_AMBIENT_TEMPERATURE_STATUS_ZONE_1_STATE = "modbus:RoomAmbientTemperatureStatusZone1State"
    const val ROOM_AMBIENT_TEMPERATURE_STATUS_ZONE_2_STATE = "modbus:RoomAmbientTemperatureStatusZone2State"
    const val SECOND_AMBIENT_AVERAGE_TEMPERATURE_STATE = "modbus:SecondAmbientAverageTemperatureState"
    const val OUTDOOR_AMBIENT_TEMPERATURE_STATE = "modbus:OutdoorAmbientTemperatureState"
    const val SECOND_AMBIENT_TEMPERATURE_STATE = "modbus:SecondAmbientTemperatureState"
    const val WATER_COOLING_SETTING_TEMPERATURE_STATUS_ZONE_1_STATE = "modbus:WaterCoolingSettingTemperatureStatusZone1State"
    const val WATER_COOLING_SETTING_TEMPERATURE_STATUS_ZONE_2_STATE = "modbus:WaterCoolingSettingTemperatureStatusZone2State"
    const val WATER_HEATING_SETTING_TEMPERATURE_STATUS_ZONE_1_STATE = "modbus:WaterHeatingSettingTemperatureStatusZone1State"
    const val WATER_HEATING_SETTING_TEMPERATURE_STATUS_ZONE_2_STATE = "modbus:WaterHeatingSettingTemperatureStatusZone2State"
    const val THERMOSTAT_SETTING_STATUS_ZONE_1_STATE = "modbus:ThermostatSettingStatusZone1State"
    const val THERMOSTAT_SETTING_STATUS_ZONE_2_STATE = "modbus:ThermostatSettingStatusZone2State"
    const val STATUS_DHW_STATE = "modbus:StatusDHWState"
    const val LEAVE_HOME_WIFI_STATE = "hlrrwifi:LeaveHomeState"
    const val TEMPERATURE_CHANGE_WIFI_STATE = "hlrrwifi:TemperatureChangeState"
    const val MODE_CHANGE_WIFI_STATE = "hlrrwifi:ModeChangeState"
    const val ROOM_TEMPERATURE_WIFI_STATE = "hlrrwifi:RoomTemperatureState"
    const val FAN_SPEED_WIFI_STATE = "hlrrwifi:FanSpeedState"
    const val SWING_WIFI_STATE = "hlrrwifi:SwingState"
    const val MAIN_OPERATION_WIFI_STATE = "hlrrwifi:MainOperationState"
    const val AUTO_MANU_WIFI_STATE = "hlrrwifi:AutoManuModeState"
    const val TAHOMA_ROOM_THERMOSTAT_AVAILABLE_STATE = "modbus:TahomaRoomThermostatAvailableState"
    /**
     * The four zone mode keys here are repeated further down by AUTO_MANU_MODE_ZONE1_STATE,
     * HOLIDAY_MODE_ZONE1_STATE, AUTO_MANU_MODE_ZONE2_STATE and HOLIDAY_MODE_ZONE2_STATE, with the
     * same strings.
     */
    const val AUTO_MANU_MODE_ZONE_1_STATE = "modbus:AutoManuModeZone1State"
    const val HOLIDAY_MODE_ZONE_1_STATE = "modbus:HolidayModeZone1State"
    const val AUTO_MANU_MODE_ZONE_2_STATE = "modbus:AutoManuModeZone2State"
    const val HOLIDAY_MODE_ZONE_2_STATE = "modbus:HolidayModeZone2State"
    /**
     * The same values as ROOM_AMBIENT_TEMPERATURE_STATUS_ZONE_1_STATE and
     * ROOM_AMBIENT_TEMPERATURE_STATUS_ZONE_2_STATE above, under shorter names.
     */
    const val ROOM_TEMPERATURE1_STATE = "modbus:RoomAmbientTemperatureStatusZone1State"
    const val ROOM_TEMPERATURE2_STATE = "modbus:RoomAmbientTemperatureStatusZone2State"
    const val ROOM_THERMOSTAT_SET_TEMPERATURE_C1_STATE = "modbus:RoomThermostatSetTemperatureC1State"
    const val ROOM_THERMOSTAT_SET_TEMPERATURE_C2_STATE = "modbus:RoomThermostatSetTemperatureC2State"
    const val ROOM_THERMOSTAT_TEMPERATURE_C1_STATE = "modbus:RoomThermostatTemperatureC1State"
    const val ROOM_THERMOSTAT_TEMPERATURE_C2_STATE = "modbus:RoomThermostatTemperatureC2State"
    const val ALARM_NUMBER_STATE = "modbus:AlarmNumberState"
    const val BOILER_RED_ALARM_STATE = "modbus:RedAlarmState"
    const val CENTRAL_SETTING_1_STATE = "modbus:CentralSetting1State"
    const val CENTRAL_SETTING_2_STATE = "modbus:CentralSetting2State"
    const val HARDWARE_VERSION_STATE = "modbus:HardwareVersionState"
    const val SOFTWARE_NUMBER_STATE = "modbus:SoftwareNumberState"
    const val SOFTWARE_VERSION_STATE = "modbus:SoftwareVersionState"
    const val LCD_CENTRAL_MODE_STATE = "modbus:LCDCentralModeState"
    const val LCD_SOFTWARE_NUMBER_STATE = "modbus:LCDSoftwareNumberState"
    const val PCB1_SOFTWARE_NUMBER_STATE = "modbus:PCB1SoftwareNumberState"
    const val RETRY_CODE_STATE = "modbus:RetryCodeState"
    const val SPACE_MODE_STATE = "modbus:SpaceModeState"
    const val SYSTEM_CONFIGURATION_STATE = "modbus:SystemConfigurationState"
    const val SYSTEM_STATUS_2_STATE = "modbus:SystemStatus2State"
    const val UNIT_MODEL_STATE = "modbus:UnitModelState"
    const val VIRTUAL_ECO_COMFORT_MODE_STATE = "modbus:VirtualEcoComfortModeState"
    const val VIRTUAL_GLOBAL_CONTROL_STATE = "modbus:VirtualGlobalControlState"

    // myfox
    const val MYFOX_ALARM_STATUS_STATE = "myfox:AlarmStatusState"

    // bft
    const val FIRST_ENGINE_CLOSURE_STATE = "bft:FirstEngineClosureState"
    const val SECOND_ENGINE_CLOSURE_STATE = "bft:SecondEngineClosureSate"
    const val SINGLE_ENGINE_STATE = "bft:SingleEngineState"

    // verisure
    const val ALARM_PANEL_MAIN_STATE = "verisure:AlarmPanelMainArmTypeState"
    const val ALARM_PERIMETER_ARMED_STATE = "verisure:PerimeterArmedState"
    const val ALARM_ANNEX_ARMED_STATE = "verisure:AnnexArmedState"

    // modbuslink
    const val MODBUSLINK_DHW_CAPACITY_STATE = "modbuslink:DHWCapacityState"
    /**
     * The "modbuslink:" prefix keeps MODBUSLINK_DHW_CAPACITY_STATE apart from DHW_CAPACITY_STATE,
     * which is "io:DHWCapacityState".
     */
    const val MODBUSLINK_OPERATING_RANGE_STATE = "modbuslink:OperatingRangeState"

    // upnp
    const val ATT_SONOS_ZONE_NAME = "upnpcontrol:SonosZoneName"
    /**
     * These two upnpcontrol keys have no "State" suffix.
     */
    const val ATT_UPNP_CONTROL_COORDINATOR = "upnpcontrol:Coordinator"

    // nest
    const val NEST_OPERATING_MODE_STATE = "nest:NestOperatingModeState"
    const val NEST_MINIMUM_LOCKED_TEMPERATURE_STATE = "nest:NestMinimumLockedTemperatureState"
    const val NEST_MAXIMUM_LOCKED_TEMPERATURE_STATE = "nest:NestMaximumLockedTemperatureState"

    //sauteripc
    const val HEAT_COOL_NEEDS_STATE = "sauteripc:HeatCoolNeedsState"

    // atlantic
    const val ATLANTIC_HEATER_TARGET_HEATING_STATE = "io:TargetHeatingLevelState"
    const val ATLANTIC_HEAT_AIR_DEMAND_STATE = "io:AirDemandModeState"
    const val ATLANTIC_HEAT_TIME_BEFORE_FILTER_CHANGE_STATE = "io:RemainingTimeBeforeFilterChangeState"
    const val ATLANTIC_INLET_ENGINE_STATE = "io:InletEngineState"
    const val ATLANTIC_OUTLET_ENGINE_STATE = "io:OutletEngineState"
    const val ATLANTIC_VENTILATION_CONFIGURATION_MODE_STATE = "io:VentilationConfigurationModeState"
    const val ATLANTIC_VENTILATION_MODE_STATE = "io:VentilationModeState"

    // atlantic passapc
    const val PASS_APC_OPERATING_MODE_STATE = "io:PassAPCOperatingModeState"
    const val PASS_APC_HEATING_PROFILE_STATE = "io:PassAPCHeatingProfileState"
    const val PASS_APC_HEATING_MODE_STATE = "io:PassAPCHeatingModeState"
    const val PASS_APC_DHW_CONFIGURATION_STATE = "io:PassAPCDHWConfigurationState"
    const val PASS_APC_DHW_MODE_STATE = "io:PassAPCDHWModeState"
    const val PASS_APC_PRODUCT_TYPE_STATE = "io:PassAPCProductTypeState"
    const val PASS_APC_COOLING_PROFILE_STATE = "io:PassAPCCoolingProfileState"
    const val PASS_APC_COOLING_MODE_STATE = "io:PassAPCCoolingModeState"
    const val PASS_APC_DHW_PROFILE_STATE = "io:PassAPCDHWProfileState"

    const val PROG_COMMAND_STATE = "io:ProgCommandState"

    // zigbee
    const val ZIGBEE_LINK_QUALITY_INDICATOR_STATE = "zigbee:LinkQualityIndicatorState"
    const val ZIGBEE_UPDATE_STATE = "zigbee:ZigbeeUpdateState"
    const val ZIGBEE_UPDATE_DOWNLOAD_PROGRESS_STATE = "zigbee:ZigbeeUpdateDownloadProgressState"
    /**
     * No "State" suffix here, unlike the other zigbee keys in this group.
     */
    const val ZIGBEE_ROLE = "zigbee:Role"

    // yutaki
    const val YUTAKI_VIRTUAL_OPERATING_MODE_STATE = "modbus:YutakiVirtualOperatingModeState"
    /**
     * Uses "ovp:" while the rest of this group uses "modbus:", and the two zone component keys
     * below have no "State" suffix.
     */
    const val HLINK_VIRTUAL_OPERATING_MODE_STATE = "ovp:HLinkVirtualOperatingModeState"
    const val HITACHI_YUTAKI_DHW_VIRTUAL_OPERATING_MODE_STATE = "modbus:YutakiDHWVirtualOperatingModeState"
    const val YUTAKI_ZONE_1_COMPONENT = "modbus:YutakiZone1Component"
    const val YUTAKI_ZONE_2_COMPONENT = "modbus:YutakiZone2Component"

    // hue
    const val HUE_COLOR_MODE_STATE = "hue:HueColorModeState"
    const val HUE_MULTI_SOURCE_POSITION = "hue:MultiSourcePosition"
    const val HUE_MULTI_SOURCE_MODEL = "hue:MultiSourceModel"

    // lpb bulletin renov
    const val LPB_OPERATING_MODE_STATE = "lpb:OperatingModeState"
    /**
     * LPB_OPERATING_MODE and LPB_OPERATING_MODE_STATE are two different keys, one with the suffix
     * and one without.
     */
    const val LPB_OPERATING_MODE = "lpb:OperatingMode"
    const val LPB_HC1_STATUS_STATE = "lpb:HC1StatusState"
    const val LPB_HC2_STATUS_STATE = "lpb:HC2StatusState"
    const val LPB_HOLIDAYS_PERIOD_FIRST_DAY_STATE = "lpb:HolidaysPeriod1FirstDayState"
    const val LPB_HOLIDAYS_PERIOD_LAST_DAY_STATE = "lpb:HolidaysPeriod1LastDayState"
    const val LPB_CC1_STATUS_STATE = "lpb:CC1StatusState"
    /**
     * "lpb:ReducedTemperatureState" is separate from REDUCED_TEMPERATURE_STATE, which is
     * "core:ReducedTemperatureState".
     */
    const val LPB_REDUCED_TEMPERATURE_STATE = "lpb:ReducedTemperatureState"
    /**
     * The same strings as LPB_HOLIDAYS_PERIOD_FIRST_DAY_STATE and
     * LPB_HOLIDAYS_PERIOD_LAST_DAY_STATE above; both pairs point at the period 1 keys.
     */
    const val LPB_HOLIDAY_PERIOD1_FIRST_DAY_STATE = "lpb:HolidaysPeriod1FirstDayState"
    const val LPB_HOLIDAY_PERIOD1_LAST_DAY_STATE = "lpb:HolidaysPeriod1LastDayState"
    const val LPB_CLOCK_TIME_STATE = "lpb:ClockTimeState"
    /**
     * These weekday switch schedule keys differ from the core: weekday time program keys such as
     * SUNDAY_TIME_PROGRAM_STATE; in this group the days run from Sunday to Saturday.
     */
    const val LPB_SUNDAY_TIME_SWITCH_SCHEDULE_STATE = "lpb:SundayTimeSwitchScheduleState"
    const val LPB_MONDAY_TIME_SWITCH_SCHEDULE_STATE = "lpb:MondayTimeSwitchScheduleState"
    const val LPB_TUESDAY_TIME_SWITCH_SCHEDULE_STATE = "lpb:TuesdayTimeSwitchScheduleState"
    const val LPB_WEDNESDAY_TIME_SWITCH_SCHEDULE_STATE = "lpb:WednesdayTimeSwitchScheduleState"
    const val LPB_THURSDAY_TIME_SWITCH_SCHEDULE_STATE = "lpb:ThursdayTimeSwitchScheduleState"
    const val LPB_FRIDAY_TIME_SWITCH_SCHEDULE_STATE = "lpb:FridayTimeSwitchScheduleState"
    const val LPB_SATURDAY_TIME_SWITCH_SCHEDULE_STATE = "lpb:SaturdayTimeSwitchScheduleState"
    const val LPB_ROOM_TEMPERATURE_HC1_STATE = "lpb:RoomTemperatureHC1State"
    const val LPB_ROOM_TEMPERATURE_HC2_STATE = "lpb:RoomTemperatureHC2State"
    const val LPB_FROST_PROTECTION_TEMPERATURE_STATE = "lpb:FrostProtectionTemperatureState"
    const val LPB_TARGET_TEMPERATURE_HC1_STATE = "lpb:TargetTemperatureHC1State"
    const val LPB_TARGET_TEMPERATURE_HC2_STATE = "lpb:TargetTemperatureHC2State"
    const val LPB_COOLING_CIRCUIT_TYPE_STATE = "lpb:CoolingCircuitTypeState"
    const val DHW_FORCED_CHARGING_STATE = "lpb:DHWForcedChargingState"

    // lpb dhw
    const val DHW_SWITCHING_DIFFERENTIAL_TEMP_STATE = "lpb:DHWSwitchingDifferentialTemperatureState"

    // hitachi atw
    const val HITACHI_CONTROL_DHW_SETTING_TEMPERATURE_STATE = "modbus:ControlDHWSettingTemperatureState"
    const val HITACHI_CONTROL_DHW_STATE = "modbus:ControlDHWState"
    /**
     * The DHW temperature key uses "core:" while its neighbours use "modbus:", so it is written
     * "core:DHWTemperatureState".
     */
    const val HITACHI_DHW_TEMPERATURE_STATE = "core:DHWTemperatureState"
    const val HITACHI_DHW_MODE_STATE = "modbus:DHWModeState"
    const val HITACHI_STATUS_DHW_SETTING_TEMPERATURE_STATE = "modbus:StatusDHWSettingTemperatureState"
    const val DISCHARGE_PRESSURE_STATE = "modbus:DischargePressureState"
    const val HLINK_COMMUNICATION_ALARM_STATE = "modbus:HLinkCommunicationAlarmState"
    const val SUCTION_PRESSURE_STATE = "modbus:SuctionPressureState"
    const val SUCTION_TEMPERATURE_STATE = "modbus:SuctionTemperatureState"
    const val LIQUID_TEMPERATURE_STATE = "modbus:LiquidTemperatureState"
    const val DEFROSTING_STATE = "modbus:DefrostingState"
    const val LIQUID_TEMPERATURE_THMI_STATE = "modbus:LiquidTemperatureTHMIState"
    const val COMPRESSOR_CURRENT_VALUE_STATE = "modbus:CompressorCurrentValueState"
    const val COMPRESSOR_FREQUENCY_STATE = "modbus:CompressorFrequencyState"
    const val COMPRESSOR_RUNNING_CURRENT_STATE = "modbus:CompressorRunningCurrentState"
    const val WATER_INLET_UNIT_TEMPERATURE_STATE = "modbus:WaterInletUnitTemperatureState"
    const val WATER_OUTLET_UNIT_TEMPERATURE_STATE = "modbus:WaterOutletUnitTemperatureState"
    const val WATER_OUTLET_HP_TEMPERATURE_STATE = "modbus:WaterOutletHpTemperatureState"
    const val WATER_OUTLET_TEMPERATURE_2_STATE = "modbus:WaterOutletTemperature2State"
    const val WATER_OUTLET_TEMPERATURE_3_STATE = "modbus:WaterOutletTemperature3State"
    const val WATER_FLOW_LEVEL_STATE = "modbus:WaterFlowLevelState"
    const val INDOOR_EXPANSION_VALVE_STATE = "modbus:IndoorExpansionValveState"
    const val OUTDOOR_EXPENSION_VALVE_STATE = "modbus:OutdoorExpansionValveState"
    const val OUTDOOR_UNIT_AMBIENT_STATE = "modbus:OutdoorUnitAmbientState"
    const val INDOOR_EXPANSION_VALVE_OPENING_STATE = "modbus:IndoorExpansionValveOpeningState"
    const val EVAPORATION_TEMPERATURE_STATE = "modbus:EvaporationTemperatureState"
    /**
     * EVAPORATION_TEMPERATURE_STATE and EVAPORATING_TEMPERATURE_STATE hold different strings, and
     * so do DISCHARGE_TEMPERATURE_STATE and DISCHARGE_GAS_TEMPERATURE_STATE just below.
     */
    const val EVAPORATING_TEMPERATURE_STATE = "modbus:EvaporatingTemperatureState"
    const val DISCHARGE_TEMPERATURE_STATE = "modbus:DischargeTemperatureState"
    const val DISCHARGE_GAS_TEMPERATURE_STATE = "modbus:DischargeGasTemperatureState"
    const val AUTO_MANU_MODE_ZONE1_STATE = "modbus:AutoManuModeZone1State"
    const val HOLIDAY_MODE_ZONE1_STATE = "modbus:HolidayModeZone1State"
    const val AUTO_MANU_MODE_ZONE2_STATE = "modbus:AutoManuModeZone2State"
    const val HOLIDAY_MODE_ZONE2_STATE = "modbus:HolidayModeZone2State"
    const val WATER_TEMPERATURE_SETTING_STATE = "modbus:WaterTemperatureSettingState"
    const val SWIMMINGPOOL_SETTING_TEMPERATURE_STATE = "modbus:SwimmingPoolTemperatureState"
    const val HITACHI_CONTROL_ANTI_LEGIONELLA_STATE = "modbus:ControlAntiLegionellaState"
    const val HITACHI_CONTROL_ANTI_LEGIONELLA_SETTING_TEMPERATURE_STATE = "modbus:ControlAntiLegionellaSettingTemperatureState"
    const val STATUS_ANTI_LEGIONELLA_STATE = "modbus:StatusAntiLegionellaState"
    const val STATUS_ANTI_LEGIONELLA_SETTING_TEMPERATURE_STATE = "modbus:StatusAntiLegionellaSettingTemperatureState"
    const val HITACHI_CONTROL_SWIMMINGPOOL_TEMPERATURE_STATE = "modbus:ControlSwimmingPoolSettingTemperatureState"
    const val HITACHI_CONTROL_SWIMMINGPOOL_STATE = "modbus:ControlSwimmingPoolState"
    const val HITACHI_STATUS_SWIMMINGPOOL_TEMPERATURE_STATE = "modbus:StatusSwimmingPoolSettingTemperatureState"
    const val HITACHI_STATUS_SWIMMINGPOOL_STATE = "modbus:StatusSwimmingPoolState"
    /**
     * Equal to SWIMMINGPOOL_SETTING_TEMPERATURE_STATE, both "modbus:SwimmingPoolTemperatureState",
     * while the control and status keys around it carry "Setting" in their values.
     */
    const val HITACHI_SWIMMINGPOOL_TEMPERATURE_STATE = "modbus:SwimmingPoolTemperatureState"

    // core
    const val OPEN_CLOSE_UNKNOWN_STATE = "core:OpenClosedUnknownState"
    const val TARGET_DHW_TEMPERATURE_STATE = "core:TargetDHWTemperatureState"
    const val EXPECTED_NUMBER_OF_SHOWER_STATE = "core:ExpectedNumberOfShowerState"
    const val CLOSURE_ROCKER_STATE = "core:ClosureOrRockerPositionState"
    const val CLOSURE_PEDESTRIAN_POSITION = "core:ClosureOrPedestrianPositionState"
    const val CLOSURE_PARTIAL_POSITION = "core:ClosureOrPartialPositionState"
    const val OPEN_CLOSED_PEDESTRIAN_POSITION = "core:OpenClosedPedestrianState"
    const val CONSUMPTION_ALL_TARIFF_STATE = "core:ConsumptionAllTariffState"
    const val PARTIAL_CONSUMPTION_ALL_TARIFF_STATE = "core:PartialConsumptionAllTariffState"
    const val CONSUMPTION_ALL_STATES = "core:ConsumptionAllStates"
    /**
     * Repeats CLOSURE_STATE's "core:ClosureState".
     */
    const val CLOSE_STATE = "core:ClosureState"
    const val OPENED_CLOSED_STATE = "core:OpenedClosedState"
    const val PAIRED_MIDROMODULE_WITH_LOW_BATTERY_STATE = "io:PairedMicroModuleWithLowBatteryState"
    const val DEPLOYMENT_STATE = "core:DeploymentState"
    const val HANDLE_DIRECTION_STATE = "core:ThreeWayHandleDirectionState"
    const val PROGRAMMING_AVAILABLE_STATE = "core:ProgrammingAvailableState"
    const val SECURED_TEMPERATURE_STATE = "core:SecuredPositionTemperatureState"
    const val ERROR_CODE_STATE = "core:ErrorCodeState"
    const val THERMAL_OPERATING_MODE_STATE = "core:OperatingModeState"
    /**
     * Like HEAT_PUMP_TARGET_TEMPERATURE_STATE, these references follow
     * EFFECTIVE_TEMPERATURE_SET_POINT_STATE and OCCUPANCY_ACTIVATION_STATE at compile time, so
     * editing those constants also changes these two names.
     */
    const val HEATER_EFFECTIVE_TEMPERATURE_SETPOINT = EFFECTIVE_TEMPERATURE_SET_POINT_STATE
    const val HEATER_DEROGATED_TARGET_TEMPERATURE_STATE = "core:DerogatedTargetTemperatureState"
    const val ELECTRICAL_CONTRACT_STATE = "core:ElectricalContractNameState"
    const val ELECTRICAL_METER_TYPE_STATE = "core:ElectricalMeterTypeState"
    const val HEATER_OCCUPANCY_ACTIVATION_STATE = OCCUPANCY_ACTIVATION_STATE
    const val HEATER_OPEN_WINDOW_DETECTION_ACTIVATION_STATE = "core:OpenWindowDetectionActivationState"
    const val HEATER_SCHEDULING_TYPE_STATE = "io:InternalExternalSchedulingTypeState"
    /**
     * Same value as TIMER_FOR_TRANSITORY_STATE_STATE, written again as a literal, so a change to
     * one does not carry over to the other.
     */
    const val HEATER_SETPOINT_TIMER_TRANSITORY_STATE = "io:TimerForTransitoryStateState"
    const val HEATER_SETPOINT_LOWERING_TEMP_IN_PROG_MODE_STATE = "io:SetpointLoweringTemperatureInProgModeState"
}
