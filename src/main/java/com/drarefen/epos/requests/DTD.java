/*
 * Gathers in one abstract holder the literal strings that name tags, attributes, event types and a
 * few status words, so other code can refer to them by field instead of repeating the text.
 * Nothing here runs: every member is a static String, and most are final compile-time constants
 * that javac copies into each class that reads them, so a changed value only reaches those classes
 * once they are recompiled. A smaller set is declared non-final with an androidx @NonNull
 * annotation; those are read from this class at run time, can be reassigned by any code, and
 * cannot serve as switch case labels. Several fields share one string value, so code comparing
 * incoming text against them cannot tell those names apart.
 */
package com.drarefen.epos.requests;

import androidx.annotation.NonNull;

/**
 * A list of tag and attributes names used in the DTD model
 */
public abstract class DTD {

    /**
     * The ATT_ fields hold key names spelled exactly as they must appear, mostly in camel case;
     * String.equals is case-sensitive, so changing one letter's case here changes the key for
     * every reader and writer of the field, while renaming the Java field alone changes nothing on
     * the wire.
     */
    public static final String ATT_ALBUM_ART_URI = "albumArtURI";
    /**
     * Holds the same text as ATT_EXEC_ID and TAG_EXEC_ID, so equals returns true between any two
     * of them, and a string switch can list only one of the three as a case label because
     * duplicate constant labels do not compile.
     */
    public static final String ATT_APPLY_EXEC_ID = "execId";
    /**
     * Shares "name" with ATT_STATE_NAME and ATT_NAME, and the value key below shares "value" with
     * ATT_STATE_VALUE, ATT_VALUE and ATT_CONDITION_VALUE, so choosing among these fields only
     * documents intent; the resulting key is identical.
     */
    public static final String ATT_ATTRIBUTE_NAME = "name";
    public static final String ATT_ATTRIBUTE_VALUE = "value";
    public static final String ATT_CAMERAID = "cameraId";
    public static final String ATT_CREATION_TIME = "creationTime";
    public static final String ATT_CREATOR = "creator";
    public static final String ATT_DEVICE_TYPE = "deviceType";
    public static final String ATT_DEVICE_UNIT = "deviceUnit";
    /**
     * This key, the two numbered variants and the plural form differ only by a trailing digit or
     * letter, and all are distinct strings to equals; ATT_DEVICE_URL also holds the same text as
     * TAG_DEVICE_URL and ATT_METADATA_DEVICEURL.
     */
    public static final String ATT_DEVICE_URL = "deviceURL";
    public static final String ATT_DEVICE_URL_1 = "deviceURL1";
    public static final String ATT_DEVICE_URL_2 = "deviceURL2";
    public static final String ATT_DEVICE_URLS = "deviceURLs";
    /**
     * The field name carries a DEVICE prefix but the key does not: the text written or read is
     * just "synced".
     */
    public static final String ATT_DEVICE_SYNCED = "synced";
    public static final String ATT_DURATION = "duration";
    public static final String ATT_EVENT_TIME = "eventTime";
    public static final String ATT_EXEC_ID = "execId";
    public static final String ATT_FAILED_COMMANDS = "failedCommands";
    public static final String ATT_FAILED_DEVICES = "failedDevices";
    public static final String ATT_FAILURE_TYPE = "failureType";
    /**
     * The triple underscore marks the snake-case spelling "access_token", while ATT_ACCESS_TOKEN
     * below holds the camel-case "accessToken"; they are different keys, so the caller must pick
     * the one whose spelling the payload uses.
     */
    public static final String ATT_ACCESS___TOKEN = "access_token";
    @NonNull
    public static String ATT_ACCESS_TOKEN = "accessToken";
    /**
     * This key and the ones through ATT_TOKEN_TYPE use underscores rather than camel case, apart
     * from the policy key below, which uses hyphens; a hyphenated name cannot be a Java
     * identifier, so it can only be reached through this string.
     */
    public static final String ATT_EXPIRES_IN = "expires_in";
    public static final String ATT_NOT_BEFORE_POLICY = "not-before-policy";
    public static final String ATT_REFRESH_EXPIRES_IN = "refresh_expires_in";
    /**
     * Mirrors the access token pair: the triple underscore field holds "refresh_token" and
     * ATT_REFRESH_TOKEN below holds "refreshToken", two separate keys that equals never treats as
     * the same.
     */
    public static final String ATT_REFRESH___TOKEN = "refresh_token";
    @NonNull
    public static String ATT_REFRESH_TOKEN = "refreshToken";
    /**
     * Holds the same "scope" text as ATT_AUTO_CREATE_DEVICES, so a lookup through either field
     * reads or writes the same key.
     */
    public static final String ATT_SCOPE = "scope";
    public static final String ATT_SESSION_STATE = "session_state";
    public static final String ATT_TOKEN_TYPE = "token_type";
    public static final String ATT_USER_FIRST_NAME = "firstName";
    public static final String ATT_FORMATTED_TIME = "formattedTime";
    /**
     * The gateway keys drop their prefix in the value: alive, mode and upToDate;
     * ATT_GATEWAY_MODE's "mode" is also the text of TAG_MODE, ATT_MODE and
     * ATT_SENSOR_THRESHOLD_MODE.
     */
    public static final String ATT_GATEWAY_ALIVE = "alive";
    public static final String ATT_GATEWAY_ID = "gatewayId";
    public static final String ATT_GATEWAY_MODE = "mode";
    public static final String ATT_GATEWAY_UP_TO_DATE = "upToDate";
    public static final String ATT_ID = "id";
    public static final String ATT_LABEL = "label";
    public static final String ATT_LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String ATT_MAC = "mac";
    /**
     * "metadata", "metaData" and "metaDate" differ only by letter case or one letter, and equals
     * treats all three as separate keys; ATT_META_DATA holds the same text as ATT_METADATA further
     * down.
     */
    public static final String ATT_META_DATA = "metadata";
    public static final String ATT_META_DATA_2 = "metaData";
    public static final String ATT_META_DATE = "metaDate";
    public static final String ATT_MINOR = "minor";
    public static final String ATT_MODEL = "model";
    public static final String ATT_OID = "oid";
    public static final String ATT_PROTOCOL_TYPE = "protocolType";
    public static final String ATT_PROTOCOL_VERSION = "protocolVersion";
    /**
     * The three state keys reuse the bare words name, type and value, the same strings as the
     * attribute, place and generic keys elsewhere in this class.
     */
    public static final String ATT_STATE_NAME = "name";
    public static final String ATT_STATE_TYPE = "type";
    public static final String ATT_STATE_VALUE = "value";
    public static final String ATT_SUCCESS = "success";
    public static final String ATT_SYNC_IN_PROGRESS = "syncInProgress";
    /**
     * The EVENT_ fields hold full event type names; most end in "Event", so a received name has to
     * equal one of these exactly, suffix included, for a case-sensitive equals comparison to
     * succeed.
     */
    public static final String EVENT_ACTIONGROUP_EXECUTION_STATE_CHANGED = "ActionGroupExecutionStateChangedEvent";
    public static final String EVENT_ACTION_GROUP_CREATED = "ActionGroupCreatedEvent";
    public static final String EVENT_ACTION_GROUP_DELETED = "ActionGroupDeletedEvent";
    public static final String EVENT_ACTION_GROUP_UPDATED = "ActionGroupUpdatedEvent";
    public static final String EVENT_BFT_AUTHENT_TOKEN_COMPLETED = "BftGenerateOAuthTokensCompletedEvent";
    public static final String EVENT_BFT_AUTHENT_TOKEN_FAILED = "BftGenerateOAuthTokensFailedEvent";
    public static final String EVENT_BFT_DISCOVER_GATEWAYS_COMPLETED = "BftDiscoverGatewaysCompletedEvent";
    public static final String EVENT_BFT_DISCOVER_GATEWAYS_FAILED = "BftDiscoverGatewaysFailedEvent";
    public static final String EVENT_BFT_DISCOVER_GATEWAY_COMPLETED = "BftDiscoverGatewayCompletedEvent";
    public static final String EVENT_BFT_DISCOVER_GATEWAY_FAILED = "BftDiscoverGatewayFailedEvent";
    public static final String EVENT_CAMERA_UPLOAD_PHOTO_EVENT = "CameraUploadPhotoEvent";
    public static final String EVENT_CALENDAR_DAY_CREATED = "CalendarDayCreatedEvent";
    public static final String EVENT_CALENDAR_DAY_DELETED = "CalendarDayDeletedEvent";
    public static final String EVENT_CALENDAR_DAY_UPDATED = "CalendarDayUpdatedEvent";
    public static final String EVENT_CALENDAR_RULE_CREATED = "CalendarRuleCreatedEvent";
    public static final String EVENT_CALENDAR_RULE_DELETED = "CalendarRuleDeletedEvent";
    public static final String EVENT_CALENDAR_RULE_UPDATED = "CalendarRuleUpdatedEvent";
    public static final String EVENT_COMMISSIONING_UPDATED = "CommissioningUpdatedEvent";
    public static final String EVENT_CONDITION_GROUP_CREATED = "ConditionGroupCreatedEvent";
    public static final String EVENT_CONDITION_GROUP_DELETED = "ConditionGroupDeletedEvent";
    public static final String EVENT_CONDITION_GROUP_UPDATED = "ConditionGroupUpdatedEvent";
    public static final String EVENT_DAY_PLANNING_CREATED = "DayPlanningCreatedEvent";
    public static final String EVENT_DAY_PLANNING_DELETED = "DayPlanningDeletedEvent";
    public static final String EVENT_DAY_PLANNING_UPDATED = "DayPlanningUpdatedEvent";
    public static final String EVENT_DAY_SCHEDULE_ACTIVE_STATE_UPDATED = "DayScheduleActiveStateUpdatedEvent";
    public static final String EVENT_DAY_SCHEDULE_CREATED = "DayScheduleCreatedEvent";
    public static final String EVENT_DAY_SCHEDULE_DELETED = "DayScheduleDeletedEvent";
    public static final String EVENT_DAY_SCHEDULE_UPDATED = "DayScheduleUpdatedEvent";
    /**
     * The field name spells CANCELED with one l while the value uses "Cancelled" with two, so
     * searching code for the field spelling will not find the string itself.
     */
    public static final String EVENT_DELAYED_TRIGGER_CANCELED = "DelayedTriggerCancelledEvent";
    public static final String EVENT_DELAYED_TRIGGER_SET = "DelayedTriggerSetEvent";
    public static final String EVENT_DEVICE_AVAILABLE = "DeviceAvailableEvent";
    public static final String EVENT_DEVICE_CHANGED_ERROR_STATUS = "DeviceChangedErrorStatusEvent";
    /**
     * This value has no "Event" suffix, unlike its neighbours, so it only matches text written
     * exactly as "DeviceChangedExecutionStatus".
     */
    public static final String EVENT_DEVICE_CHANGED_EXECUTION_STATUS = "DeviceChangedExecutionStatus";
    public static final String EVENT_DEVICE_CREATED = "DeviceCreatedEvent";
    public static final String EVENT_DEVICE_DELETION_FAILED = "DeviceDeletionFailedEvent";
    public static final String EVENT_DEVICE_DISABLED = "DeviceDisabledEvent";
    public static final String EVENT_DEVICE_EVENT = "DeviceEventEvent";
    public static final String EVENT_DEVICE_REMOVED = "DeviceRemovedEvent";
    public static final String EVENT_DEVICE_PROTOCOL_AVAILABLE = "DeviceProtocolAvailableEvent";
    public static final String EVENT_DEVICE_PROTOCOL_UNAVAILABLE = "DeviceProtocolUnavailableEvent";
    /**
     * Both gateway aliases are built from the device protocol constants, so they remain
     * compile-time constants with identical text; an equals check against either name matches the
     * same event, and a switch cannot hold both an alias and its source as separate case labels.
     */
    public static final String EVENT_PROTOCOL_GATEWAY_AVAILABLE = EVENT_DEVICE_PROTOCOL_AVAILABLE;
    public static final String EVENT_PROTOCOL_GATEWAY_UNAVAILABLE = EVENT_DEVICE_PROTOCOL_UNAVAILABLE;
    public static final String EVENT_DEVICE_SHORTCUT_UPDATED = "DeviceShortcutUpdatedEvent";
    public static final String EVENT_DEVICE_STATE_CHANGED = "DeviceStateChangedEvent";
    public static final String EVENT_DEVICE_STATE_HISTORY_RESULT = "DeviceStateHistoryResultEvent";
    public static final String EVENT_DEVICE_UNAVAILABLE = "DeviceUnavailableEvent";
    public static final String EVENT_DEVICE_UPDATED = "DeviceUpdatedEvent";
    public static final String EVENT_DISCOVER_COMPLETE = "DiscoverCompleteEvent";
    public static final String EVENT_DISCOVER_FAILED = "DiscoverFailedEvent";
    public static final String EVENT_ENOCEAN_LEARN_STOP = "EnOceanLearnStoppedEvent";
    public static final String EVENT_ENOCEAN_LEARN_TIME_OUT = "EnOceanLearnModeTimeoutEvent";
    public static final String EVENT_EXECUTION_STATE_CHANGED = "ExecutionStateChangedEvent";
    public static final String EVENT_EXTERNAL_SERVICE_URL = "ExternalServiceURLEvent";
    public static final String EVENT_GATEWAY_ALIVE = "GatewayAliveEvent";
    public static final String EVENT_GATEWAY_ATTACHED = "GatewayAttachedEvent";
    public static final String EVENT_GATEWAY_BOOT = "GatewayBootEvent";
    public static final String EVENT_GATEWAY_DETACHED = "GatewayDetachedEvent";
    public static final String EVENT_GATEWAY_DOWN = "GatewayDownEvent";
    public static final String EVENT_GATEWAY_FUNCTION_CHANGED = "GatewayFunctionChangedEvent";
    public static final String EVENT_GATEWAY_MODE_CHANGED = "GatewayModeChangedEvent";
    public static final String EVENT_GATEWAY_SYNCHRO_ENDED = "GatewaySynchronizationEndedEvent";
    public static final String EVENT_GATEWAY_SYNCHRO_FAILED = "GatewaySynchronizationFailedEvent";
    public static final String EVENT_GROUP_TRIGGERED = "GroupTriggeredEvent";
    public static final String EVENT_HISTORY_EXECUTION_DELETED = "ExecutionHistoryDeletedEvent";
    public static final String EVENT_HISTORY_DELETED = "HistoryDeletedEvent";
    /**
     * The LOCAL_TOKEN names map to values without "Local": TokenCreatedEvent and its siblings, and
     * the remove-failed field holds "TokenDeletionFailedEvent", so the field wording and the event
     * text differ.
     */
    public static final String EVENT_LOCAL_TOKEN_CREATED = "TokenCreatedEvent";
    public static final String EVENT_LOCAL_TOKEN_CREATION_FAILED = "TokenCreationFailedEvent";
    public static final String EVENT_LOCAL_TOKEN_REMOVED = "TokenRemovedEvent";
    public static final String EVENT_LOCAL_TOKEN_REMOVE_FAILED = "TokenDeletionFailedEvent";
    public static final String EVENT_LOCATION_UPDATED = "LocationUpdatedEvent";
    public static final String EVENT_MAIN_ACCOUNT_UPDATED = "MainAccountUpdatedEvent";
    public static final String EVENT_OPEN_DOORS_DISCOVER_COMPLETED = "OpenDoorsDiscoverCompletedEvent";
    public static final String EVENT_OPEN_DOORS_DISCOVER_FAILED = "OpenDoorsDiscoverFailedEvent";
    public static final String EVENT_OPEN_DOORS_GENERATE_OAUTH_TOKENS_COMPLETED = "OpenDoorsGenerateOAuthTokensCompletedEvent";
    public static final String EVENT_OPEN_DOORS_GENERATE_OAUTH_TOKENS_FAILED = "OpenDoorsGenerateOAuthTokensFailedEvent";
    public static final String EVENT_PLACE_CREATED = "PlaceCreatedEvent";
    public static final String EVENT_PLACE_DELETED = "PlaceDeletedEvent";
    public static final String EVENT_PLACE_UPDATED = "PlaceUpdatedEvent";
    /**
     * This and the following annotated event fields are non-final, so they are not compile-time
     * constants: a string switch cannot use them as case labels, so matching them needs equals,
     * and each read fetches whatever value the field holds at that moment.
     */
    @NonNull
    public static String EVENT_SOMFY_PROTECT_DISCOVER_COMPLETED = "SomfyProtectDiscoverCompletedEvent";
    @NonNull
    public static String EVENT_SOMFY_PROTECT_DISCOVER_FAILED = "SomfyProtectDiscoverFailedEvent";
    @NonNull
    public static String EVENT_SOMFY_PROTECT_TOKEN_GENERATION_SUCCESS = "SomfyProtectGenerateOAuthTokensCompletedEvent";
    @NonNull
    public static String EVENT_SOMFY_PROTECT_TOKEN_GENERATION_FAILED = "SomfyProtectGenerateOAuthTokensFailedEvent";
    @NonNull
    public static String EVENT_SOMFY_PROTECT_SITE_DISCOVERED = "SomfyProtectSiteDiscoveredEvent";
    @NonNull
    public static String EVENT_SOMFY_PROTECT_TOKEN_FAILED = "SomfyProtectCurrentTokenFailedEvent";
    @NonNull
    public static String EVENT_SOMFY_PROTECT_TOKEN_COMPLETED = "SomfyProtectCurrentTokenCompletedEvent";

    @NonNull
    public static String EVENT_SOMFY_THERMOSTAT_TOKENS_COMPLETED = "SomfyThermostatCurrentTokensCompletedEvent";
    @NonNull
    public static String EVENT_SOMFY_THERMOSTAT_TOKENS_FAILED = "SomfyThermostatCurrentTokensFailedEvent";
    @NonNull
    public static String EVENT_SOMFY_THERMOSTAT_TOKENS_GENERATION_FAILED = "SomfyThermostatGenerateOAuthTokensFailedEvent";
    @NonNull
    public static String EVENT_SOMFY_THERMOSTAT_TOKENS_GENERATION_SUCCESS = "SomfyThermostatGenerateOAuthTokensCompletedEvent";

    /**
     * The field name says notification but its value names a push subscription created event;
     * matching depends only on the value text.
     */
    public static final String EVENT_PUSH_NOTIFICATIN_CREATED = "PushSubscriptionCreatedEvent";
    public static final String EVENT_RESELLER_DELEGATION = "ResellerDelegationEvent";
    public static final String EVENT_SENSOR_TRIGGER_CREATED = "SensorTriggerCreatedEvent";
    public static final String EVENT_SENSOR_TRIGGER_DELETED = "SensorTriggerDeletedEvent";
    /**
     * The value uses "Change" rather than "Changed" before "Event", unlike most other state-change
     * names here, so it must be compared exactly as written.
     */
    public static final String EVENT_SENSOR_TRIGGER_ENABLED_STATE_CHANGED = "SensorTriggerEnabledStateChangeEvent";
    public static final String EVENT_SENSOR_TRIGGER_UPDATED = "SensorTriggerUpdatedEvent";
    public static final String EVENT_SETUP_TRIGGER_CREATED = "SetupTriggerCreatedEvent";
    public static final String EVENT_SETUP_TRIGGER_DELETED = "SetupTriggerDeletedEvent";
    public static final String EVENT_SETUP_TRIGGER_UPDATED = "SetupTriggerUpdatedEvent";
    /**
     * The field name includes GET, but the value for this changed event does not contain "Get",
     * unlike the failed and success names beside it.
     */
    public static final String EVENT_SONOS_GET_TOPOLOGY_CHANGED = "SonosTopologyChangedEvent";
    public static final String EVENT_SONOS_GET_TOPOLOGY_FAILED = "SonosGetTopologyFailedEvent";
    public static final String EVENT_SONOS_GET_TOPOLOGY_SUCCESS = "SonosGetTopologySuccessEvent";
    public static final String EVENT_TRIGGER_EXPIRED = "TriggerExpiredEvent";
    /**
     * These names start with "UPnPControl", while the discovery name below starts with "UPNP" in
     * different capitals; a single case-sensitive prefix check cannot cover both groups.
     */
    public static final String EVENT_UNPN_CONTROL_TRANSPORT_INFO_EVENT = "UPnPControlTransportInfoEvent";
    public static final String EVENT_UNPN_CONTROL_MEDIA_INFO_EVENT = "UPnPControlMediaInfoEvent";
    public static final String EVENT_UNPN_CONTROL_POSITION_INFO_EVENT = "UPnPControlPositionInfoEvent";
    public static final String EVENT_UNPN_CONTROL_CURRENT_ACTIONS_EVENT = "UPnPControlCurrentActionsEvent";
    public static final String EVENT_UNPN_CONTROL_GROUP_MUTE_EVENT = "UPnPControlGroupMuteEvent";
    public static final String EVENT_UNPN_CONTROL_GROUP_VOLUME_EVENT = "UPnPControlGroupVolumeEvent";
    public static final String EVENT_UNPN_CONTROL_SONOS_FAVOURITES_EVENT = "UPnPControlSonosFavoritesEvent";

    public static final String EVENT_UNPN_DISCOVER_COMPLETE_EVENT = "UPNPDiscoverCompleteEvent";
    public static final String EVENT_USER_PREF_CREATED = "EndUserPreferenceCreatedEvent";
    public static final String EVENT_USER_PREF_DELETED = "EndUserPreferenceDeletedEvent";
    public static final String EVENT_USER_PREF_UPDATED = "EndUserPreferenceUpdatedEvent";
    public static final String EVENT_WEEK_PLANNING_UPDATED = "WeekPlanningUpdatedEvent";
    public static final String EVENT_ZIGBEE_BIND_NETWORK_COMPLETED = "ZigbeeBindNetworkCompletedEvent";
    public static final String EVENT_ZIGBEE_BIND_NETWORK_FAILED = "ZigbeeBindNetworkFailedEvent";
    public static final String EVENT_ZIGBEE_CREATE_NETWORK_COMPLETED = "ZigbeeCreateNetworkCompletedEvent";
    public static final String EVENT_ZIGBEE_CREATE_NETWORK_FAILED = "ZigbeeCreateNetworkFailedEvent";
    public static final String EVENT_ZIGBEE_JOIN_NETWORK_COMPLETED = "ZigbeeJoinNetworkCompletedEvent";
    public static final String EVENT_ZIGBEE_JOIN_NETWORK_FAILED = "ZigbeeJoinNetworkFailedEvent";
    public static final String EVENT_ZIGBEE_LEAVE_NETWORK_COMPLETED = "ZigbeeLeaveNetworkCompletedEvent";
    public static final String EVENT_ZIGBEE_LEAVE_NETWORK_FAILED = "ZigbeeLeaveNetworkFailedEvent";
    public static final String EVENT_ZIGBEE_REFRESH_NETWORK_COMPLETED = "ZigbeeRefreshNetworkCompletedEvent";
    public static final String EVENT_ZIGBEE_REFRESH_NETWORK_FAILED = "ZigbeeRefreshNetworkFailedEvent";
    public static final String EVENT_ZONE_CREATED = "ZoneCreatedEvent";
    public static final String EVENT_ZONE_DELETED = "ZoneDeletedEvent";
    public static final String EVENT_ZONE_UPDATED = "ZoneUpdatedEvent";
    public static final String INCREASING_FREQUENCY_BIP = "increasingFrequencyBip";
    /**
     * Unlike the other values, these two are dotted strings rather than tag or event names, so
     * they cannot collide with any of the plain keys in this class.
     */
    public static final String REQUEST_INFO_DUMP = "request.delegate.dump";
    public static final String REQUEST_INFO_EVENT_POLL = "request.delegate.eventPollManager";
    /**
     * The TAG_ fields name elements; several hold the same text as ATT_ fields, for example
     * TAG_DEVICE_URL and ATT_DEVICE_URL, so the prefix records how the caller uses the name, not a
     * different string.
     */
    public static final String TAG_ACTION = "action";
    public static final String TAG_ACTION_GROUP = "actionGroup";
    /**
     * Holds "actionGroupOID", the same text as ATT_ACTION_GROUP_OID and
     * ATT_SENSOR_THRESHOLD_EFFECTS_ACTION_OID, so any of the three produces the same key.
     */
    public static final String TAG_ACTION_GROUPOID = "actionGroupOID";
    public static final String TAG_ACTION_GROUP_RESPONSE = "actionGroupResponse";
    public static final String TAG_ACTIONS = "actions";
    public static final String TAG_ACTION_GROUPS = "actionGroups";
    public static final String TAG_APPLY = "apply";
    public static final String TAG_APPLY_RESPONSE = "applyResponse";
    public static final String TAG_AWAY = "away";
    public static final String TAG_AUTH_RESPONSE = "authenticationResponse";
    public static final String TAG_BOX = "box";
    public static final String TAG_CALENDAR_DAY_LIST = "calendarDayList";
    public static final String TAG_CALENDAR_RULE_ID = "calendarRuleId";
    public static final String TAG_CALENDAR_RULE_LIST = "calendarRuleList";
    public static final String TAG_CALENDAR_RULE_OID = "calendarRuleOID";
    /**
     * The value puts the plural inside, as "calendarRulesOIDs", which differs from a pattern built
     * from TAG_CALENDAR_RULE_OID plus an "s".
     */
    public static final String TAG_CALENDAR_RULE_OIDS = "calendarRulesOIDs";
    public static final String TAG_CANCEL_TRIGGER_EFFECT = "cancelEffect";
    public static final String TAG_COMMAND = "command";
    public static final String TAG_COMMANDS = "commands";
    public static final String TAG_CONDITION_GROUPS = "conditionGroups";
    public static final String TAG_DAILY_CALENDAR_RULE = "dailyCalendarRule";
    public static final String TAG_DAILY_HISTORY_VALUES_RESPONSE = "dailyHistoryValuesResponse";
    public static final String TAG_DAY_TIME_TRIGGERS = "dayTimeTriggers";
    public static final String TAG_DAYS_PLANNING = "daysPlanning";
    public static final String TAG_DAY_PLANNING = "dayPlanning";
    public static final String TAG_DEFINITION = "definition";
    /**
     * The value uses "Commands" in the plural while the field name says COMMAND, so the exact
     * value is "delayedCommandsSchedulingTrigger".
     */
    public static final String TAG_DELAYED_COMMAND_SCHEDULING_TRIGGER = "delayedCommandsSchedulingTrigger";
    public static final String TAG_DEVICE = "device";
    public static final String TAG_DEVICES = "devices";
    public static final String TAG_DEVICE_COUNTS = "deviceCounts";
    public static final String TAG_DEVICE_EVENT = "deviceEvent";
    public static final String TAG_DEVICE_STATE_HISTORY = "deviceStateHistory";
    public static final String TAG_DEVICE_URL = "deviceURL";
    public static final String TAG_DISABLED = "disabled";
    public static final String TAG_DISCRETE_SENSOR_TRIGGER = "discreteSensorTrigger";
    public static final String TAG_DISCRETE_TRIGGER = "discreteTrigger";
    public static final String TAG_END_USER = "endUser";
    public static final String TAG_END_USER_RESPONSE = "endUserResponse";
    public static final String TAG_ENTRY = "entry";
    public static final String TAG_ERROR = "error";
    public static final String TAG_ERROR_CODE = "errorCode";
    public static final String TAG_ERROR_RESPONSE = "errorResponse";
    public static final String TAG_EVENT = "event";
    /**
     * Despite the EVENT prefix in the field name, the element name is plain "deviceStates".
     */
    public static final String TAG_EVENT_DEVICE_STATES = "deviceStates";
    /**
     * Holds the same "eventTime" text as ATT_EVENT_TIME, so reading an event time through either
     * field targets one key.
     */
    public static final String TAG_EVENT_TIME = "eventTime";
    public static final String TAG_EVENTS = "events";
    public static final String TAG_EXEC_ID = "execId";
    public static final String TAG_EXECUTION = "execution";
    public static final String TAG_EXECUTIONS = "executions";
    public static final String TAG_FEATURES = "features";
    public static final String TAG_FUNCTION_TYPE = "functionType";
    public static final String TAG_GATEWAY = "gateway";
    public static final String TAG_GATEWAYS = "gateways";
    public static final String TAG_GATEWAY_ID = "gatewayId";
    /**
     * The name says gateway version but the element read or written is the generic word "result";
     * any other element called "result" matches this field as well.
     */
    public static final String TAG_GATEWAY_VERSION = "result";
    public static final String TAG_GENERIC_COMMAND_SCHEDULING_TRIGGER = "genericCommandSchedulingTrigger";
    /**
     * The key carries the suffix "Method", so it is "historizationMethod" rather than the shorter
     * word in the field name.
     */
    public static final String TAG_HISTORIZATION = "historizationMethod";
    public static final String TAG_HISTORY = "history";
    public static final String TAG_HISTORY_VALUES = "historyValues";
    public static final String TAG_HISTORY_VALUES_RESPONSE = "historyValuesResponse";
    public static final String TAG_IF_THEN_SETUP_TRIGGER = "ifThenSetupTrigger";
    public static final String TAG_ITEMS = "items";
    public static final String TAG_LOCAL_ACTION_GROUP = "localActionGroup";
    public static final String TAG_LOCAL_CALENDAR_DAY = "localCalendarDay";
    public static final String TAG_LOCATION = "location";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_MODE = "mode";
    public static final String TAG_MONTHLY_HISTORY_VALUES_RESPONSE = "monthlyHistoryValuesResponse";
    public static final String TAG_NEW_ENABLED_STATE = "newEnabledState";
    public static final String TAG_NEW_STATE = "newState";
    public static final String TAG_NOTIFICATION_EVENT = "notificationEvent";
    public static final String TAG_OLD_STATE = "oldState";
    public static final String TAG_OPTION = "option";
    public static final String TAG_PARAMETERS = "parameters";
    public static final String TAG_PICTURE = "picture";
    public static final String TAG_PICTURES = "pictures";
    public static final String TAG_PICTURES_RESPONSE = "picturesResponse";
    public static final String TAG_PICTURE_URL_RESPONSE = "pictureURLResponse";
    public static final String TAG_PLACE = "place";
    public static final String TAG_PLACEOID = "placeOID";
    public static final String TAG_POD = "pod";
    public static final String TAG_PREFERENCE_NAME = "preferenceName";
    public static final String TAG_PREFERENCE_OID = "preferenceOID";
    public static final String TAG_PREFERENCE_VALUE = "preferenceValue";
    public static final String TAG_PRESENCE = "presence";
    /**
     * The hyphen makes this a separate key from TAG_PRESENCE; equals never matches "presence"
     * against "presence-plus", and a prefix check on "presence" would match both.
     */
    public static final String TAG_PRESENCE_PLUS = "presence-plus";
    /**
     * Holds the same "resellerDelegationType" text as ATT_RESELLER_DELEGATION_TYPE, so the TAG and
     * ATT fields are interchangeable as keys.
     */
    public static final String TAG_RESELLER_DELEGATION_TYPE = "resellerDelegationType";
    public static final String TAG_ROOT_PLACE = "rootPlace";
    public static final String TAG_SCHEDULED_ACTION_GROUP = "scheduledActionGroup";
    public static final String TAG_SCHEDULED_EXECUTIONS = "scheduledExecutions";
    public static final String TAG_SCHEDULED_EXECUTIONS_RESPONSE = "scheduledExecutionsResponse";
    public static final String TAG_SENSOR_CUSTOM_TRIGGER_ALERT = "customTriggerAlertEffect";
    public static final String TAG_SENSOR_DEFAULT_TRIGGER_ALERT = "defaultTriggerAlertEffect";
    public static final String TAG_SENSOR_THRESHOLD = "sensorThreshold";
    /**
     * This field holds "actionGroupEffect", while the next field, whose name ends in
     * ACTION_GROUP_EFFECT, holds "actionGroupWithAlertEffect"; the field names do not show which
     * one carries the alert, so checking the value avoids swapping them.
     */
    public static final String TAG_SENSOR_THRESHOLD_ACTION_GROUP = "actionGroupEffect";
    public static final String TAG_SENSOR_THRESHOLD_ACTION_GROUP_EFFECT = "actionGroupWithAlertEffect";
    public static final String TAG_SENSOR_THRESHOLD_ALERT_EFFECT = "alertEffect";
    /**
     * Holds "effects", the same as ATT_EFFECTS; the lower, middle and upper variants below are
     * separate keys.
     */
    public static final String TAG_SENSOR_THRESHOLD_EFFECTS = "effects";
    public static final String TAG_SENSOR_THRESHOLD_LOWER_EFFECTS = "lowerEffects";
    public static final String TAG_SENSOR_THRESHOLD_MIDDLE_EFFECTS = "middleEffects";
    public static final String TAG_SENSOR_THRESHOLD_UPPER_EFFECTS = "upperEffects";
    public static final String TAG_SENSOR_TRIGGER_OID = "sensorTriggerOID";
    public static final String TAG_SENSOR_TRIGGER_TYPE = "sensorTriggerType";
    public static final String TAG_SETUP = "setup";
    public static final String TAG_SETUP_OID = "setupOID";
    public static final String TAG_SETUP_OPTION_ID = "optionId";
    public static final String TAG_SETUP_RESPONSE = "setupResponse";
    /**
     * The field name is singular but the element name is the plural "setupTriggers".
     */
    public static final String TAG_SETUP_TRIGGER = "setupTriggers";
    public static final String TAG_SETUP_TRIGGER_OID = "setupTriggerOID";
    public static final String TAG_SPECIFIC_DAY_CALENDAR_RULE = "specificDayCalendarRule";
    public static final String TAG_STACKED_HISTORY = "stackedHistory";
    public static final String TAG_STACKED_HISTORY_VALUES = "stackedHistoryValues";
    public static final String TAG_STACK_LEVELS = "stackLevels";
    public static final String TAG_START_ACTION_GROUP_TIME_TRIGGER = "startActionGroupTimeTrigger";
    public static final String TAG_STATE = "state";
    public static final String TAG_STATES = "states";
    /**
     * The field name is singular but the element is "subPlaces", plural.
     */
    public static final String TAG_SUB_PLACE = "subPlaces";
    /**
     * Holds "subType", the same text as ATT_SUB_TYPE further down.
     */
    public static final String TAG_SUBTYPE = "subType";
    public static final String TAG_TIME_TO_NEXT_STATE = "timeToNextState";
    public static final String TAG_TRIGGER_EFFECTS = "triggerEffects";
    public static final String TAG_TYPE = "type";
    public static final String TAG_WEEKLY_CALENDAR_RULE = "weeklyCalendarRule";
    public static final String TAG_WEEK_PLANNING = "weekPlanning";
    public static final String TAG_ZONES = "zones";
    public static final String TAG_PARAMETER = "parameter";
    public static final String TAG_ATTRIBUTE = "attribute";
    public static final String TAG_ATTRIBUTES = "attributes";
    /**
     * Non-final like the other annotated fields, so this request id key can change while the app
     * runs and cannot appear as a string switch case label.
     */
    @NonNull
    public static String TAG_REQUEST_ID = "requestId";
    /**
     * This key is all lower case, "username", unlike the camel-case firstName and lastName keys.
     */
    public static final String ATT_USER_NAME = "username";
    public static final String ATT_ANDROID_DEVICES = "androidDevices";
    public static final String ATT_ANDROID_FCM_DEVICES = "androidFcmDevices";
    public static final String ATT_APPLE_DEVICES = "appleDevices";
    public static final String ATT_APPLICATION_ID = "applicationId";
    /**
     * The field name speaks of auto-created devices but the value is "scope", the same key as
     * ATT_SCOPE, so the two cannot be told apart by value.
     */
    public static final String ATT_AUTO_CREATE_DEVICES = "scope";
    public static final String ATT_AUTOMATIONS = "automations";
    public static final String ATT_CANDIDATES = "candidates";
    public static final String ATT_CANDIDATE_DEVICE_LABEL = "deviceLabel";
    public static final String ATT_CITY = "city";
    public static final String ATT_COUNTRY = "country";
    public static final String ATT_LONGITUDE = "longitude";
    public static final String ATT_PASSWORD = "password";
    public static final String ATT_RELAUCH = "relauch";
    public static final String ATT_RESELLER_DELEGATION_TYPE = "resellerDelegationType";
    public static final String ATT_SAVE_MASTER_NODE = "saveMasterNode";
    public static final String ATT_SOURCE = "source";
    public static final String ATT_TYPE = "type";
    public static final String ATT_UDID = "udid";
    public static final String ATT_STATUS = "status";
    public static final String ATT_TIMESTAMP = "timestamp";
    public static final String ATT_WEEKLY_TIME = "weeklyTime";
    public static final String ATT_LOCAL = "local";
    public static final String ATT_REMOTE = "remote";
    /**
     * These hold capitalised words rather than camel-case keys, as does ATT_STATUS_PARTIAL further
     * down; equals is case-sensitive, so "ok" or "disconnected" in any other case would not match
     * them.
     */
    public static final String ATT_STATUS_DISCONNECTED = "Disconnected";
    public static final String ATT_STATUS_OK = "OK";
    public static final String ATT_USER_LOCALE = "locale";
    public static final String TAG_USER_PREFERENCE = "userPreference";
    public static final String TAG_USER_PREFERENCES = "userPreferences";
    /**
     * The field spells favourites with a u while the key is spelled without one; comparisons
     * follow the key text.
     */
    public static final String ATT_FAVOURITES = "favorites";
    public static final String TAG_RESELLER_DELEGATION_END_DATE = "resellerDelegationEndDate";
    public static final String ATT_UTC = "utc";
    public static final String ATT_UTC_TIME = "utcTime";
    public static final String ATT_LATITUDE = "latitude";
    /**
     * The key is all lower case, "daymode", so a camel-case "dayMode" is a different string.
     */
    public static final String ATT_DAYMODE = "daymode";

    public static final String ATT_ACTIVATED = "activated";
    public static final String ATT_RELAUNCH_MODE = "relaunch";
    public static final String ATT_FINAL_RULE = "finalRule";
    public static final String ATT_WHEN = "when";
    public static final String ATT_MINUTES_OF_DAY = "minutesOfDay";
    public static final String ATT_TRIGGER_ID = "triggerId";
    public static final String ATT_TRIGGER_TYPE = "triggerType";
    public static final String ATT_OPERATOR = "operator";
    /**
     * The _1 suffix is not part of the value: this key is "stateValue", whereas ATT_STATE_VALUE
     * holds only "value".
     */
    public static final String ATT_STATE_VALUE_1 = "stateValue";
    public static final String ATT_LEAP_YEAR = "leapYear";
    public static final String ATT_HOUR = "hour";
    public static final String ATT_MINUTE = "minute";
    public static final String ATT_SECOND = "second";
    public static final String ATT_DESCRIPTION = "description";
    public static final String ATT_DAY_OID = "dayOID";
    public static final String ATT_CALENDAR_DAY_OID = "calendarDayOID";
    public static final String ATT_BLOCK_ID = "blockId";
    public static final String ATT_HOURS = "hours";
    public static final String ATT_MINUTES = "minutes";
    public static final String ATT_ACTION_GROUP_OID = "actionGroupOID";
    public static final String ATT_ACTIVATION_DELAY = "activationDelay";
    public static final String ATT_COMMAND_NAME = "commandName";
    public static final String ATT_FAILURE_NAME = "failureName";
    /**
     * Holds "id", the same as ATT_ID and ATT_NOTIFICATION_ID, so options, notifications and other
     * items all use one key through these fields.
     */
    public static final String ATT_OPTION_ID = "id";
    public static final String ATT_OPTION_START_DATE = "startDate";
    /**
     * The setup options key is plain "options"; the TAG_SETUP_OPTIONS fields below name their
     * child elements such as the usage and credit counts.
     */
    public static final String ATT_SETUP_OPTIONS = "options";
    public static final String TAG_SETUP_OPTIONS_EMAIL_ADDRESSES = "emailAddresses";
    public static final String TAG_SETUP_OPTIONS_EMAIL_USAGE = "emailUsage";
    public static final String TAG_SETUP_OPTIONS_INITIAL_CREDIT = "initialCredit";
    public static final String TAG_SETUP_OPTIONS_PHONE_NUMBERS = "phoneNumbers";
    public static final String TAG_SETUP_OPTIONS_SMS_CREDIT = "smsCredit";
    public static final String TAG_SETUP_OPTIONS_SMS_USAGE = "smsUsage";
    public static final String ATT_SETUP_TRIGGER_ID = "setupTriggerId";
    public static final String TAG_ENABLED = "enabled";
    public static final String ATT_COMMAND_FUNCTION_NAME = "commandFunctionName";
    public static final String ATT_ACTION_GROUP_META_DATA = "actionGroupMetadata";
    public static final String ATT_ACTION_GROUP_PROVIDER_TYPE = "actionGroupProviderType";
    public static final String ATT_ACTION_GROUP_PROVIDER_ID_ROOT = "actionGroupProviderIdRoot";
    public static final String ATT_SCHEDULE_TIMES = "scheduleTimes";
    public static final String ATT_WEEK_DAYS = "weekDays";
    public static final String ATT_AVAILABLE = "available";
    /**
     * The picture keys mix casing: "pictureURL" ends in upper-case URL while the two template keys
     * use "Url", and equals treats those spellings as different.
     */
    public static final String ATT_AVAILABLEPICTURES = "availablePictures";
    public static final String ATT_FAMILY = "family";
    public static final String ATT_LASTREQUEST = "lastRequest";
    public static final String ATT_MAP = "map";
    public static final String ATT_MAX = "max";
    public static final String ATT_MIN = "min";
    public static final String ATT_PICTUREURL = "pictureURL";
    public static final String ATT_PICTURE_ID = "pictureId";
    public static final String ATT_PICTUREURLTEMPLATE = "pictureUrlTemplate";
    public static final String ATT_THUMBNAILURLTEMPLATE = "thumbnailUrlTemplate";
    public static final String ATT_VALUE = "value";
    public static final String ATT_VIRTUAL = "virtual";

    /**
     * Holds "stateName", the same text as ATT_STATE_NAME_1, ATT_CONDITION_STATE_NAME and
     * ATT_SENSOR_THRESHOLD_STATE_NAME.
     */
    public static final String TAG_STATE_NAME = "stateName";

    /**
     * "type" is shared with ATT_STATE_TYPE, TAG_TYPE, ATT_TYPE and ATT_PLACE_TYPE, all five the
     * same string.
     */
    public static final String ATT_ATTRIBUTE_TYPE = "type";

    public static final String ATT_TEMPLATE_NAME  = "templateName";
    /**
     * Defined from ATT_TEMPLATE_NAME, so it stays a compile-time constant with the same
     * "templateName" value; a change to the source field changes both.
     */
    public static final String ATT_USER_TEMPLATE_NAME = ATT_TEMPLATE_NAME;
    public static final String ATT_USER_TITLE = "title";
    public static final String ATT_USER_LAST_NAME = "lastName";
    public static final String ATT_ADDRESS_1 = "addressLine1";
    public static final String ATT_ADDRESS_2 = "addressLine2";
    public static final String ATT_POSTAL_CODE = "postalCode";
    public static final String ATT_USER_EMAIL = "email";
    public static final String ATT_USER_PHONE_NUMBER = "phoneNumber";
    public static final String ATT_COMMERCIAL_MAIL_AGREEMENT = "commercialMailAgreement";
    public static final String ATT_ACTIVE = "active";
    /**
     * The annotated fields from here through TAG_URL are non-final too, so their keys can be
     * reassigned at run time and every later read sees the new text.
     */
    @NonNull
    public static String TAG_SERVICE_ID = "serviceId";
    @NonNull
    public static String TAG_UUID = "uuid";
    @NonNull
    public static String TAG_TOKEN = "token";
    @NonNull
    public static String TAG_SITE_LABEL = "siteLabel";
    @NonNull
    public static String TAG_SITE_ID = "siteId";
    @NonNull
    public static String TAG_TOKEN_UUID = "tokenUUID";
    @NonNull
    public static String TAG_URL = "url";

    /**
     * Both absence fields hold "absence", so either one yields the same key.
     */
    public static final String ATT_ABSENCE = "absence";
    public static final String ATT_ABSENCE_MODE = "absence";
    public static final String ATT_ABSOLUTE_SCHEDULE = "absoluteSchedule";
    public static final String ATT_ACTION_GROUPS_OID = "actionGroupsOID";
    public static final String ATT_ACTION_MASK = "actionMask";
    public static final String ATT_ALBUM = "album";
    /**
     * The key is spelled out in full as "allowExecuteOnEnabled", while the field name abbreviates
     * it.
     */
    public static final String ATT_ALLOWED_EXE_ENABLED = "allowExecuteOnEnabled";
    public static final String ATT_AND_BLOCK = "andBlock";
    public static final String ATT_CODE = "code";
    public static final String ATT_COMMAND = "command";
    public static final String ATT_COMMAND_CALLS = "commandCalls";
    public static final String ATT_COMMAND_DAY = "commandDay";
    public static final String ATT_COMMAND_LABEL = "commandLabel";
    public static final String ATT_COMMAND_MINUTES = "commandMinutes";
    public static final String ATT_COMMAND_MONTH = "commandMonth";
    public static final String ATT_COMMAND_PARAMTERES = "commandParameters";
    public static final String ATT_COMMAND_SCHEDULES = "commandSchedules";
    public static final String ATT_COMMAND_YEAR = "commandYear";
    public static final String ATT_CONDITIONS = "conditions";
    public static final String ATT_CONDITION_CONTROLLABLE_NAMES = "controllableNames";
    public static final String ATT_CONDITION_GROUP_OID = "conditionGroupOID";
    public static final String ATT_CONDITION_OPERATOR = "operator";
    public static final String ATT_CONDITION_STATE_NAME = "stateName";
    public static final String ATT_CONDITION_VALUE = "value";
    public static final String ATT_CONNECTIVITY = "connectivity";
    public static final String ATT_CONTROLLABLE = "controllable";
    public static final String ATT_COOLING = "cooling";
    public static final String ATT_COUNT = "count";
    public static final String ATT_CURRENT_ACTIONS = "currentActions";
    public static final String ATT_CURRENT_TRANSPORT_STATE = "currentTransportState";
    public static final String ATT_CURRENT_URI = "currentURI";
    public static final String ATT_CURRENT_VALUE = "currentValue";
    public static final String ATT_DATE = "date";
    /**
     * DAWN and DUSK are all upper case, unlike the camel-case "dawnOffset" and "duskOffset" keys
     * next to them, so case-sensitive comparisons must use them exactly.
     */
    public static final String ATT_DAWN = "DAWN";
    public static final String ATT_DAWN_OFFSET = "dawnOffset";
    public static final String ATT_DAY = "day";
    public static final String ATT_DAY_MASK = "dayMask";
    public static final String ATT_DAY_NIGHT = "dayNight";
    public static final String ATT_DAY_RANK = "dayRank";
    public static final String ATT_DAY_TYPE = "dayType";
    public static final String ATT_DEFINITIONS = "definitions";
    public static final String ATT_DESCRIPTOR_ID = "descriptorId";
    public static final String ATT_DEVICE = "device";
    public static final String ATT_DEVICE_ACTUATOR = "actuator";
    public static final String ATT_DEVICE_ADDRESS = "deviceAddress";
    /**
     * The three device condition keys are atLeastOneDeviceStateCondition, dualDeviceStateCondition
     * and, for ATT_DEVICE_STATE_CONDITION, staticDeviceStateCondition; the plainest field name
     * maps to the "static" value.
     */
    public static final String ATT_DEVICE_ATLEAST_ONE_STATE_CONDITION = "atLeastOneDeviceStateCondition";
    /**
     * The key is "uiClassifiers", with a ui prefix that the field name omits.
     */
    public static final String ATT_DEVICE_CLASSIFIERS = "uiClassifiers";
    /**
     * Holds "controllableName", distinct from ATT_CONTROLLABLE's "controllable" and
     * ATT_CONDITION_CONTROLLABLE_NAMES's plural "controllableNames".
     */
    public static final String ATT_DEVICE_CONTROLLABLE = "controllableName";
    @Deprecated
    public static final String ATT_DEVICE_DEFINITION = "definition";
    public static final String ATT_DEVICE_DUAL_STATE_CONDITION = "dualDeviceStateCondition";
    /**
     * Holds "label", the same text as ATT_LABEL and ATT_PLACE_LABEL.
     */
    public static final String ATT_DEVICE_LABEL = "label";
    public static final String ATT_DEVICE_PLACE_OID = "placeOID";
    public static final String ATT_DEVICE_SENSOR = "sensor";
    public static final String ATT_DEVICE_SHORTCUT = "shortcut";
    public static final String ATT_DEVICE_STATE_CONDITION = "staticDeviceStateCondition";
    public static final String ATT_DEVICE_UI_CLASS = "uiClass";
    public static final String ATT_DEVICE_WIDGET = "widget";
    public static final String ATT_DEVICE_WIDGET_NAME = "widgetName";
    public static final String ATT_DOWN = "down";
    public static final String ATT_DUSK = "DUSK";
    public static final String ATT_DUSK_OFFSET = "duskOffset";
    public static final String ATT_DYNAMIC = "dynamic";
    public static final String ATT_EFFECTS = "effects";
    public static final String ATT_EFFECTS_LIST = "effectsList";
    public static final String ATT_EMPTY = "empty";
    public static final String ATT_END = "end";
    public static final String ATT_END_DAY = "endDay";
    public static final String ATT_END_MONTH = "endMonth";
    public static final String ATT_END_OF_LINE_TEST = "endOfLineTest";
    public static final String ATT_END_TIME_HOURS = "endTimeHours";
    public static final String ATT_END_TIME_MINUTES = "endTimeMinutes";
    public static final String ATT_END_YEAR = "endYear";
    public static final String ATT_ENERGY_DEMAND_STATUS = "energyDemandStatus";
    public static final String ATT_EVALUATION_STATUS = "evaluationStatus";
    public static final String ATT_EXECUTION_SUB_TYPE = "executionSubType";
    public static final String ATT_EXECUTION_TYPE = "executionType";
    public static final String ATT_EXPIRATION_DATE = "expirationDate";
    public static final String ATT_EXPIRATION_TIME = "expirationTime";
    public static final String ATT_EXTERNAL_OID = "externalOID";
    /**
     * The weekday keys are full lower-case English day names, each a separate field, while
     * ATT_WEEK_DAYS and ATT_WEEK_DAY hold the camel-case collection keys.
     */
    public static final String ATT_FRIDAY = "friday";
    /**
     * Holds "functions", the same text as ATT_POD_FUNCTIONS, so gateway and pod function lists use
     * one key.
     */
    public static final String ATT_GATEWAY_FUNCTIONS = "functions";
    public static final String ATT_IMPACTED_ELEMENTS = "impactedElements";
    public static final String ATT_INVALIDATING_DEVICES = "invalidatingDevices";
    public static final String ATT_ITEM_TYPE = "itemType";
    public static final String ATT_KEY = "key";
    public static final String ATT_LOCAL_CALENDAR_DAY = "localCalendarDay";
    public static final String ATT_LOCATION_ADDRESSE_LINEL = "addressLinel";
    public static final String ATT_LOCATION_CITY = "city";
    public static final String ATT_LOCATION_COUNTRY = "country";
    public static final String ATT_LOCATION_POSTAL_CODE = "postalCode";
    public static final String ATT_LOCATION_TIMEZONE = "timezone";
    public static final String ATT_LOGIN = "login";
    public static final String ATT_MAX_VALUES = "maxValues";
    public static final String ATT_MEDIA_DURATION = "mediaDuration";
    public static final String ATT_METADATA = "metadata";
    public static final String ATT_METADATA_DEVICEURL = "deviceURL";
    public static final String ATT_MIN_VALUES = "minValues";
    public static final String ATT_MODE = "mode";
    public static final String ATT_MONDAY = "monday";
    public static final String ATT_MONTH = "month";
    public static final String ATT_MUTE = "mute";
    public static final String ATT_NAME = "name";
    public static final String ATT_NIGHT = "night";
    /**
     * Holds "text", the same as ATT_TEXT, so notification text and other text use one key.
     */
    public static final String ATT_NOTIFIATION_TEXT = "text";
    public static final String ATT_NOTIFICATION_ID = "id";
    public static final String ATT_NOTIFICATION_LEVEL = "level";
    public static final String ATT_NPARAMS = "nparams";
    public static final String ATT_NUMBER_OF_TRACKS = "numberOfTracks";
    public static final String ATT_OFF = "off";
    public static final String ATT_ON = "on";
    public static final String ATT_OR_BLOCK = "orBlock";
    public static final String ATT_PARTNERS = "partners";
    public static final String ATT_PERIOD = "period";
    public static final String ATT_PLACE_LABEL = "label";
    public static final String ATT_PLACE_TYPE = "type";
    public static final String ATT_PLAY_MEDIUM = "playMedium";
    public static final String ATT_POD_FUNCTIONS = "functions";
    public static final String ATT_POD_SERIAL_NUMBER = "serialNumber";
    public static final String ATT_PRESENCE_FILTER = "presenceFilter";
    public static final String ATT_PRIORITY = "priority";
    public static final String ATT_PROBLEMS = "problems";
    public static final String ATT_PROG = "prog";
    public static final String ATT_PROGRAMS = "programs";
    public static final String ATT_PROPAGATE = "propagate";
    public static final String ATT_QUALIFIED_NAME = "qualifiedName";
    public static final String ATT_QUALITY_CLASS = "qualityClass";
    public static final String ATT_RANDOM_TIME_OFFSET = "randomTimeOffset";
    public static final String ATT_RANDOM_TIME_RANGE = "randomTimeRange";
    public static final String ATT_RATE_MANAGEMENT = "rateManagement";
    /**
     * The root key is singular, "rootConditionBlock", while the sub-condition key further down is
     * plural, "subConditionBlocks".
     */
    public static final String ATT_ROOT_CONDITION = "rootConditionBlock";
    public static final String ATT_RTL_CHANNEL_ID = "rtlChannelId";
    public static final String ATT_RTS_CHANNEL_ID = "rtsChannelId";
    public static final String ATT_RTW_CHANNEL_ID = "rtwChannelId";
    public static final String ATT_SAMPLES = "samples";
    public static final String ATT_SATURDAY = "saturday";
    public static final String ATT_SCHEDULING_INTERVALS = "schedulingIntervals";
    public static final String ATT_SCORE = "score";
    public static final String ATT_SENSOR_NOTIFICATION_TEXT = "notificationText";
    public static final String ATT_SENSOR_NOTIFICATION_TITLE = "notificationTitle";
    public static final String ATT_SENSOR_NOTIFICATION_TYPE = "notificationType";
    /**
     * The action group id here is the same "actionGroupOID" key as TAG_ACTION_GROUPOID, and the
     * effect delay key below repeats "activationDelay" from ATT_ACTIVATION_DELAY.
     */
    public static final String ATT_SENSOR_THRESHOLD_EFFECTS_ACTION_OID = "actionGroupOID";
    public static final String ATT_SENSOR_THRESHOLD_EFFECTS_ALERT_OID = "alertOID";
    public static final String ATT_SENSOR_THRESHOLD_EFFECT_DELAY = "activationDelay";
    public static final String ATT_SENSOR_THRESHOLD_ENABLED = "enabled";
    public static final String ATT_SENSOR_THRESHOLD_ENABLED_DAYS = "enabledDays";
    /**
     * The enabled window is split into four keys: hours and minutes for the start and for the end,
     * each named with "Local" in the value.
     */
    public static final String ATT_SENSOR_THRESHOLD_ENABLED_FROM_HOUR = "enabledFromLocalHours";
    public static final String ATT_SENSOR_THRESHOLD_ENABLED_FROM_MINUTE = "enabledFromLocalMinutes";
    public static final String ATT_SENSOR_THRESHOLD_ENABLED_TO_HOUR = "enabledToLocalHours";
    public static final String ATT_SENSOR_THRESHOLD_ENABLED_TO_MINUTE = "enabledToLocalMinutes";
    /**
     * The lower, middle and upper activation delay keys each carry a distinct prefix, and none
     * equals the shared "activationDelay" key used for effects.
     */
    public static final String ATT_SENSOR_THRESHOLD_LOWER_ACTIVATION_DELAY = "lowerActivationDelay";
    public static final String ATT_SENSOR_THRESHOLD_LOWER_BOUND = "lowerBound";
    public static final String ATT_SENSOR_THRESHOLD_MIDDLE_ACTIVATION_DELAY = "middleActivationDelay";
    public static final String ATT_SENSOR_THRESHOLD_MODE = "mode";
    public static final String ATT_SENSOR_THRESHOLD_SERVER_SIDE = "serverSide";
    public static final String ATT_SENSOR_THRESHOLD_STATE_NAME = "stateName";
    public static final String ATT_SENSOR_THRESHOLD_STATE_NAME_1 = "stateName1";
    public static final String ATT_SENSOR_THRESHOLD_STATE_NAME_2 = "stateName2";
    public static final String ATT_SENSOR_THRESHOLD_UPPER_ACTIVATION_DELAY = "upperActivationDelay";
    public static final String ATT_SENSOR_THRESHOLD_UPPER_BOUND = "upperBound";
    public static final String ATT_SESSIONID = "sessionId";
    public static final String ATT_SETUP_OID = "setupOID";
    public static final String ATT_SHORTCUT = "shortcut";
    public static final String ATT_SLOTS = "slots";
    public static final String ATT_SLOT_1 = "slot1";
    public static final String ATT_SLOT_2 = "slot2";
    public static final String ATT_START = "start";
    public static final String ATT_START_DAY = "startDay";
    public static final String ATT_START_MINUTES = "startMinutes";
    public static final String ATT_START_MONTH = "startMonth";
    public static final String ATT_START_TIME = "startTime";
    /**
     * Hours and minutes for start and end times are separate keys, apart from the single
     * "startTime" key held by ATT_START_TIME.
     */
    public static final String ATT_START_TIME_HOURS = "startTimeHours";
    public static final String ATT_START_TIME_MINUTES = "startTimeMinutes";
    public static final String ATT_START_YEAR = "startYear";
    public static final String ATT_STATE = "state";
    /**
     * The _1 suffix does not appear in the value; this is plain "stateName", identical to
     * TAG_STATE_NAME.
     */
    public static final String ATT_STATE_NAME_1 = "stateName";
    public static final String ATT_STATE_RESTRICTIONS = "stateRestrictions";
    public static final String ATT_STATUS_PARTIAL = "Partial";
    public static final String ATT_STOP_DAY = "stopDay";
    public static final String ATT_STOP_MINUTES = "stopMinutes";
    public static final String ATT_STOP_MONTH = "stopMonth";
    public static final String ATT_STOP_YEAR = "stopYear";
    public static final String ATT_STREAM_CONTENT = "streamContent";
    public static final String ATT_STREAM_URI = "streamURI";
    public static final String ATT_STREAM_URI_METADATA = "streamURIMetadata";
    public static final String ATT_SUBJECT = "subject";
    public static final String ATT_SUBSCRIBER_OID = "subscriberOID";
    public static final String ATT_SUB_CONDITION = "subConditionBlocks";
    public static final String ATT_SUB_TYPE = "subType";
    public static final String ATT_SUMMERTIME = "summertime";
    public static final String ATT_SUMMER_SOLSTICE_DUSK = "summerSolsticeDusk";
    public static final String ATT_SUNDAY = "sunday";
    public static final String ATT_TARGET_EMAIL = "targetEmailAddresses";
    public static final String ATT_TARGET_PHONE = "targetPhoneNumbers";
    public static final String ATT_TARGET_PUSH = "targetPushSubscriptions";
    public static final String ATT_TEST = "test";
    public static final String ATT_TEXT = "text";
    public static final String ATT_THURSDAY = "thursday";
    public static final String ATT_TIME = "time";
    public static final String ATT_TIMEZONE = "timezone";
    public static final String ATT_TITLE = "title";
    public static final String ATT_TRACK_DURATION = "trackDuration";
    public static final String ATT_TRACK_NUMBER = "trackNumber";
    public static final String ATT_TRACK_REAL_TIME = "trackRealTime";
    public static final String ATT_TRACK_URI = "trackURI";
    public static final String ATT_TUESDAY = "tuesday";
    public static final String ATT_TWILIGHT_CITY = "twilightCity";
    public static final String ATT_TWILIGHT_MODE = "twilightMode";
    public static final String ATT_TWILIGHT_OFFSET_ENABLED = "twilightOffsetEnabled";
    public static final String ATT_UP = "up";
    /**
     * The key reads "updateCriticityLevel" exactly, and only that spelling matches.
     */
    public static final String ATT_UPDATE_CRITICITY_LEVEL = "updateCriticityLevel";
    public static final String ATT_UPDATE_STATUS = "updateStatus";
    public static final String ATT_USER_EMAIL_VALIDATED = "emailValidated";
    public static final String ATT_USER_ID = "userId";
    public static final String ATT_USER_MOBILE_PHONE = "mobilePhone";
    public static final String ATT_USING_TRIGGER_MODE_FLAG = "usingTriggerModeFlag";
    public static final String ATT_VALUE1 = "value1";
    public static final String ATT_VALUE2 = "value2";
    public static final String ATT_VALUES = "values";
    public static final String ATT_VERSION = "version";
    public static final String ATT_VOLUME = "volume";
    public static final String ATT_WEAKNESSES = "weaknesses";
    public static final String ATT_WEDNESDAY = "wednesday";
    public static final String ATT_WEEK_DAY = "weekDay";
    public static final String ATT_WEEK_HOURS = "weekHours";
    public static final String ATT_WINTER_SOLSTICE_DUSK = "winterSolsticeDusk";
    /**
     * "year" is the bare key; the command, start, end and stop year keys each add their own prefix
     * and are separate strings.
     */
    public static final String ATT_YEAR = "year";

}
