/*
 * Holds the string vocabulary for building requests, plus a few static helpers that assemble
 * request bodies and URLs from it. getRequest turns XML parameter text into request body bytes.
 * The private XML helpers append a declaration and opening or closing tags named after an action.
 * URLs are built in two separate steps: getUrlFromStringArray or getUrlFromStringList joins path
 * segments, such as the PATH_ constants, with a separator, and getUrlFromHashMap appends a query
 * string from key/value pairs, such as the PARAM_ constants. There is no instance state, because
 * every member is static, so the helpers need no setup or call order.
 */
package com.drarefen.epos.requests;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

/**
 * Class containing all actions and parameters for requests
 */
public class EPOSRequestsBuilder {

    /**
     * XML declaration placed at the head of a document. It ends with a newline, and
     * ACTION_OPEN_STRING also starts with one, so a declaration followed by an opening tag leaves
     * an empty line between them.
     */
    private final static String BEGINNING_STRING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    /**
     * The positional %1$s takes the first format argument. For the action "login" this yields a
     * newline, a tab and "<login>", so each tag sits on its own indented line.
     */
    private final static String ACTION_OPEN_STRING = "\n\t<%1$s>";
    /**
     * Mirror of ACTION_OPEN_STRING with a slash added, so an open and close pair for the same
     * action name produces matching element tags.
     */
    private final static String ACTION_CLOSE_STRING = "\n\t</%1$s>";

    /*******************************************************************************
     * XML Build
     *******************************************************************************/
    private static void addBeginning(StringBuffer xmlRequest) {
        // The declaration must be the first thing in the buffer, because an XML declaration is
        // only valid at the very start of a document.
        xmlRequest.append(BEGINNING_STRING);
    }

    // <type>
    private static void addActionOpen(StringBuffer xmlRequest, String action) {
        // The action is inserted without escaping, so it must already be a valid XML element name,
        // as the ACTION_ values are (letters only).
        String stringToAppend = String.format(ACTION_OPEN_STRING, action);
        xmlRequest.append(stringToAppend);
    }

    // </type>
    private static void addActionClose(StringBuffer xmlRequest, String action) {
        // Uses the same action string as the matching open call, so the closing tag matches its
        // opening tag.
        String stringToAppend = String.format(ACTION_CLOSE_STRING, action);
        xmlRequest.append(stringToAppend);
    }

    /*******************************************************************************
     * Request
     *******************************************************************************/

    // Only the given parameters are sent; the action is not wrapped around them
    public static byte[] getRequest(String action, String xmlParams) {
        // The buffer starts empty, so no XML declaration or action tags come before the
        // parameters.
        StringBuffer stringBuffer = new StringBuffer();

        // StringBuffer.append of a null String appends the four characters "null". A null
        // xmlParams therefore yields the bytes of that word rather than an exception.
        stringBuffer.append(xmlParams);

        // getBytes() with no argument encodes with the platform default charset, which on Android
        // is UTF-8, the encoding named in BEGINNING_STRING.
        return stringBuffer.toString().getBytes();
    }


    /*******************************************************************************
     * Url Build
     *******************************************************************************/
    public static String getUrlFromHashMap(String url, @Nullable HashMap<String, String> params) {
        // Returns url untouched when there is nothing to add, so callers can pass null or an empty
        // map without getting a trailing "?".
        if (params == null || params.size() < 1) return url;

        // From here on, the "?" is always appended once the map has at least one entry, even if no
        // pair survives the empty-value filter. A map whose values are all empty, such as {a=""},
        // gives the url followed by a lone "?".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        stringBuffer.append("?");
        // HashMap order is not insertion order, so the order of parameters in the URL can differ
        // from the order they were put in.
        int queryStart = stringBuffer.length();
        // Walks the keys and looks each value up again. Each key appears at most once because it
        // comes from a map, so no pair is written twice.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                // An "&" precedes every written pair except the first one written.
                if (stringBuffer.length() > queryStart) {
                    stringBuffer.append("&");
                }
                // Key and value are appended as given, with no URL encoding. A value containing
                // "&" or "=" therefore ends up in the query exactly as it was passed.
                stringBuffer.append(key + "=" + value);
            }
        }

        // Copies the buffer's current contents into a new String that is independent of later
        // buffer changes.
        return new String(stringBuffer);
    }

    public static String getUrlFromStringArray(String[] array, String character) {
        String url = "";
        // Stops before the last element so that no separator is appended after it. A
        // single-element array skips the loop and returns that element alone.
        for (int i = 0; i < array.length - 1; i++) {
            url += array[i];
            // Compares only the last single character with character. A separator longer than one
            // character never equals it, so it is appended after every segment. If the text is
            // still empty here, because the first segment was "", substring(-1) throws
            // StringIndexOutOfBoundsException.
            if (!url.substring(url.length() - 1).equals(character))
                url += character;
        }
        // The last segment is appended without a separator check, so a trailing separator it
        // carries stays in the result.
        url += array[array.length - 1];
        return url;
    }

    /**
     * Same joining rule as getUrlFromStringArray, applied to a List. ["a/", "b", "c"] with "/"
     * gives "a/b/c". An empty list reaches get(-1) and throws IndexOutOfBoundsException, and an
     * empty first segment makes the substring call throw.
     */
    public static String getUrlFromStringList(List<String> stringList, String character) {
        String url = "";
        // size() - 1 leaves out the last element, which is appended after the loop without a
        // separator.
        for (int i = 0; i < stringList.size() - 1; i++) {
            url += stringList.get(i);
            // Checks only the final character built so far, which stops a doubled separator when a
            // segment already ends with it. A leading separator on the next segment is not
            // checked.
            if (!url.substring(url.length() - 1).equals(character))
                url += character;
        }
        // A one-element list skips the loop and returns that element unchanged.
        url += stringList.get(stringList.size() - 1);
        return url;
    }


    /// PATHS ///
    public final static String PATH_EVENTS = "events";
    /**
     * Each PATH_ value is a single path segment with no slash, so these can be passed as elements
     * to getUrlFromStringArray or getUrlFromStringList with "/" as the separator.
     */
    public final static String PATH_REGISTER = "register";
    public final static String PATH_UNSUBSCRIBE = "unsubscribe";
    public final static String PATH_STATES = "states";
    public final static String PATH_ATTACH = "attach";
    public final static String PATH_TRIGGERS = "triggers";
    public final static String PATH_EXEC = "exec";
    public final static String PATH_DETACH = "detach";
    public final static String PATH_CODES = "codes";
    public final static String PATH_EVALUATE = "evaluate";
    public final static String PATH_ITEMS = "items";
    public final static String PATH_FUNCTIONS = "functions";
    public final static String PATH_VALIDATION = "validation";
    public final static String PATH_RESET_PASSWORD = "resetPassword";
    public final static String PATH_TOKENS = "tokens";
    public final static String PATH_CREATE_TOKEN = "createToken";
    public final static String PATH_END_USER = "enduser";
    public final static String PATH_END_PREFERENCES = "preferences";
    public final static String PATH_ONE_WAY = "1way";
    public final static String PATH_MODBUS = "modbus";
    public final static String PATH_ZIGBEE = "zigbee";
    public final static String PATH_ZWAVE = "zwave";
    public final static String PATH_ENOCEAN = "enocean";
    public final static String PATH_HUE = "hue";
    public final static String PATH_COMMISSIONING = "commissioning";
    public final static String PATH_CONTROLLER = "controller";
    public final static String PATH_CREATE_NETWORK = "createNetwork";
    public final static String PATH_JOIN_NETWORK = "joinNetwork";
    public final static String PATH_RESET = "reset";
    public final static String PATH_CHECK = "check";
    public final static String PATH_START = "start";
    public final static String PATH_STOP = "stop";
    public final static String PATH_INCLUSION = "inclusion";
    public final static String PATH_EXCLUSION = "exclusion";
    public final static String PATH_PAIRING = "pairing";
    public final static String PATH_PLACES = "places";
    public final static String PATH_NODES = "nodes";
    public final static String PATH_LEAVE_NETWORK = "leaveNetwork";
    public final static String PATH_METADATA = "metadata";
    public final static String PATH_BIND_NETWORK = "bindNetwork";
    public final static String PATH_SERVICE = "service";
    public final static String PATH_HISTORY = "history";
    public final static String PATH_FCM = "fcm";
    public final static String PATH_MAIN_ACCOUNT = "mainAccount";
    public final static String PATH_SECONDARY_ACCOUNT = "secondaryAccounts";
    public final static String PATH_GATEWAYS = "gateways";
    public final static String PATH_DEVICE_TYPE = "deviceType";
    public final static String PATH_UPDATE = "update";
    public final static String PATH_EXTERNAL = "external";
    public final static String PATH_SUBSCRIBE = "subscribe";
    public final static String PATH_LEARN = "learn";
    /**
     * The segment text is "myTahomaAccountURL" and is sent with exactly this mixed case.
     */
    public final static String PATH_CMS_TAHOMA_ACCOUNT_URL = "myTahomaAccountURL";
    public final static String PATH_EXTERNAL_SERVICE = "externalServices";
    public final static String PATH_ACCOUNT = "account";
    public final static String PATH_CONFIG = "config";
    public final static String PATH_DISCOVER_GATEWAY = "discoverGateway";
    public final static String PATH_DISCOVER_CONFIGURATION = "discoverConfiguration";
    public final static String PATH_DISCOVER_GATEWAYS = "discoverGateways";
    public final static String PATH_CREATE_BRIDGE_USER = "createBridgeUser";
    public final static String PATH_ANDROID = "android";

    public final static String PATH_GROUPS = "groups";
    public final static String PATH_PASSWORD = "password";
    public final static String PATH_ENDUSER_API = "enduserAPI";
    public final static String PATH_ENDUSER_MOBILE_WEB = "enduser-mobile-web";
    /**
     * The value "availableProtocols" is the same string as PATH_AVAILABLE_PROTOCOLS on the next
     * line, so both produce the same segment.
     */
    public final static String PATH_AVAILABLE_PROTOCOL = "availableProtocols";
    public final static String PATH_AVAILABLE_PROTOCOLS = "availableProtocols";
    public final static String PATH_DISCOVER_DEVICES = "discoverDevices";
    /**
     * The value is "sendTransferKey", not the spelling in the constant's name. Requests carry the
     * value, so the name is not what appears in the URL.
     */
    public final static String PATH_SEND_TRANSFERT_KEY = "sendTransferKey";
    public final static String PATH_PROPAGATE_TRANSFERT_KEY = "propagateTransferKey";
    public final static String PATH_SEND_SYSTEM_TABLE = "sendSystemTable";
    public final static String PATH_PICTURES = "pictures";
    public final static String PATH_RTN = "rtn";
    public final static String PATH_OPENDOORS = "opendoors";
    public final static String PATH_RTS = "rts";
    public final static String PATH_RTL = "rtl";
    public final static String PATH_RTD = "rtd";
    public final static String PATH_RTW = "rtw";
    public final static String PATH_CMS = "cms";
    public final static String PATH_LAN = "lan";

    public final static String PATH_SCHEDULE = "schedule";
    public final static String PATH_REFRESH = "refresh";
    public final static String PATH_BFT = "bft";
    public final static String PATH_LOCATION = "location";
    public final static String PATH_FETCH = "fetch";
    public final static String PATH_OVP = "ovp";
    public final static String PATH_VERSION = "version";
    public final static String PATH_ASSOCIATION = "association";
    public final static String PATH_BRIDGE = "bridge";
    public final static String PATH_RELOCATE = "relocate";
    /**
     * Unlike most segments here, "Always" and the "Never" below start with a capital letter, and
     * the case is sent exactly as written.
     */
    public final static String PATH_ALWAYS = "Always";
    public final static String PATH_NEVER = "Never";
    public final static String PATH_SIMPLE = "simple";
    public final static String PATH_DAILY = "daily";
    public final static String PATH_CALENDAR = "calendar";
    public final static String PATH_DAYS = "days";
    public final static String PATH_REFRESH_NETWORK = "refreshNetwork";
    public final static String PATH_INTERACTIVE_NOTIFICATION = "interactiveNotifications";

    public final static String PATH_ZONES = "zones";
    public final static String PATH_ACTIVATION = "activation";
    public final static String PATH_ACTIVATE = "activate";
    public final static String PATH_DEACTIVATE = "deactivate";

    public final static String PATH_DISCRETE = "discrete";
    public final static String PATH_DISCRETE_TRIGGER = "discreteTrigger";
    public final static String PATH_TEST = "test";
    public final static String PATH_TOKENS_FROM_CREDENTIALS = "tokensFromCredentials";
    public final static String PATH_JWT = "jwt";
    public final static String PATH_API_VERSION = "apiVersion";

    public final static String PATH_ANNUAL = "annual";
    public final static String PATH_MONTHLY = "monthly";
    public final static String PATH_FOR = "for";
    public final static String PATH_DAWN_TIME = "dawnTime";
    public final static String PATH_DUSK_TIME = "duskTime";
    public final static String PATH_UNTIL = "until";

    public final static String PATH_CHANNEL = "channel";
    public final static String PATH_SONOS = "sonos";
    public final static String PATH_SOMFY = "somfy";
    public final static String PATH_UPNPCONTROL = "upnpcontrol";
    public final static String PATH_RULES = "rules";
    public final static String PATH_OPEN_DEVICE_IN_RCM = "openDeviceInRCM";
    /**
     * This segment begins with an underscore. It contains no separator character, so the joining
     * helpers treat it like any other segment.
     */
    public final static String PATH_GROUP_DELETE = "_delete";
    public final static String PATH_MODULES = "modules";
    public final static String PATH_LPB = "lpb";
    public final static String PATH_FAILED_DEVICE = "failedDevice";
    public final static String PATH_SUBPLACES = "subPlaces";
    public final static String PATH_TOPOLOGY = "topology";
    public final static String PATH_PARENT = "parent";

    public final static String PATH_QUOTAS = "quotas";
    public final static String PATH_ACTIVE_PROTOCOLS = "activeProtocols";
    public final static String PATH_PROTOCOLS = "protocols";
    public final static String PATH_PARTNER_OFFERS = "partnerOffers";
    public final static String PATH_CURRENT = "current";
    public final static String PATH_SEND_IO_KEY_TO_DEVICES = "sendIOKeyToDevices";
    public final static String PATH_REVERT_TO_CURRENT_KEY = "revertToCurrentKey";
    public final static String PATH_DELAYED_TRIGGER_SCHEDULE = "delayedTriggerSchedule";
    public final static String PATH_EQUIVALENT_CONTROLLABLE = "equivalentControllables";
    public final static String PATH_IO = "io";
    public final static String PATH_ALTERNATIVE_CONTROLLABLES = "alternativeControllables";
    public final static String PATH_TRANSFER_KEY = "transferKey";
    public final static String PATH_IF_THEN_SETUP_TRIGGER = "ifThenSetupTrigger";
    public final static String PATH_CONDITION_GROUPS = "conditionGroups";
    public final static String PATH_RULE_SET = "ruleSet";
    public final static String PATH_ACTION_GROUPS = "actionGroups";
    public final static String PATH_DELEGATION = "delegation";
    public final static String PATH_CHECK_ACTION_GROUPS = "checkActionGroups";

    public final static String PATH_HLRRWIFI = "hlrrwifi";
    public final static String PATH_STACKED = "stacked";
    public final static String PATH_SOMFY_PROTECT = "somfyprotect";
    public final static String PATH_SOMFY_THERMOSTAT = "somfythermostat";
    public final static String PATH_SAUTERIPC = "sauteripc";

    public final static String PATH_DELAYED_COMMANDS_SCHEDULING_TRIGGER = "delayedCommandsSchedulingTrigger";

    public final static String PATH_AVAILABLE = "available";
    public final static String PATH_DEVICES = "devices";
    /**
     * The value is only "discover", which differs from the constant's name. Requests carry the
     * value.
     */
    public final static String PATH_DISCOVER_ACTUATORS = "discover";
    public final static String PATH_IN_SYSTEM = "inSystem";
    public final static String PATH_LOCAL = "local";
    public final static String PATH_LOGIN = "login";
    public final static String PATH_NOTIFICATION = "notification";
    public final static String PATH_OPTIONS = "options";
    public final static String PATH_PAIR = "pair";
    public final static String PATH_RESELLER = "reseller";
    public final static String PATH_SENSORS = "sensors";
    public final static String PATH_SETUP = "setup";
    public final static String PATH_SET_CONFIG_STATE = "setConfigState";

    /// PARAMS ///
    public final static String PARAM_CLIENT_ID = "client_id";
    /**
     * The PARAM_ values are query or field keys made of letters and underscores only. Passing them
     * as keys to getUrlFromHashMap therefore needs no encoding.
     */
    public final static String PARAM_CLIENT_SECRET = "client_secret";
    public final static String PARAM_GRANT_TYPE = "grant_type";
    public final static String PARAM_REFRESH_TOKEN = "refresh_token";
    /**
     * The key is "accessToken" in camel case, while the other token keys above use snake case. The
     * value must match the exact spelling expected on the receiving side.
     */
    public final static String PARAM_ACCESSTOKEN = "accessToken";
    public final static String PARAM_OID = "oid";
    public final static String PARAM_USERNAME = "username";
    public final static String PARAM_NAME = "name";
    public final static String PARAM_VALUE = "value";
    public final static String PARAM_STATE_NAME = "stateName";
    public final static String PARAM_STATE_VALUE = "stateValue";
    public final static String PARAM_NEW_PASSWORD = "newPassword";
    public final static String PARAM_NEW_LABEL = "newLabel";
    public final static String PARAM_NEW_PARENT_PLACEOID = "newParentPlaceOID";
    public final static String PARAM_LABEL = "label";
    public final static String PARAM_TYPE = "type";
    public final static String PARAM_OFFSET = "offset";
    public final static String PARAM_SIZE = "size";
    public final static String PARAM_PICTUREID = "pictureId";
    public final static String PARAM_OLD_PASSWORD = "oldPassword";
    public final static String PARAM_EXECID = "execId";
    public final static String PARAM_METADATA = "metadata";
    public final static String PARAM_ENABLED = "enabled";
    public final static String PARAM_NEW_TYPE = "newType";
    public final static String PARAM_NEW_CONTROLLABLE_NAME = "newControllableName";
    public final static String PARAM_SMS_CREDIT = "smsCredit";
    public final static String PARAM_ACTIVE = "active";
    public final static String PARAM_GATEWAY_ID = "gatewayId";
    public final static String PARAM_TRIGGER_ID = "triggerId";
    public final static String PARAM_TO = "to";
    public final static String PARAM_FROM = "from";
    public final static String PARAM_STATE_TYPE = "stateType";
    public final static String PARAM_USERPASSWORD = "userPassword";
    public final static String PARAM_ENABLEDFROMLOCALHOURS = "enabledFromLocalHours";
    public final static String PARAM_ENABLEDFROMLOCALMINUTES = "enabledFromLocalMinutes";
    public final static String PARAM_ENABLEDTOLOCALHOURS = "enabledToLocalHours";
    public final static String PARAM_ENABLEDTOLOCALMINUTES = "enabledToLocalMinutes";
    public final static String PARAM_MODE = "mode";
    public final static String PARAM_PLACEOID = "placeOID";
    public final static String PARAM_PARENT_PLACEOID = "parentPlaceOID";
    public final static String PARAM_DEVICE_ADDRESS = "deviceAddress";
    /**
     * The value is "allowExecuteOnUpdate", and the next constant's value is
     * "allowExecuteOnEnabled". Both differ from the wording of their names, and the value is what
     * gets sent.
     */
    public final static String PARAM_ALLOW_EXECUTION_ON_UPDATE = "allowExecuteOnUpdate";
    public final static String PARAM_ALLOW_EXECUTION_ON_ENABLED = "allowExecuteOnEnabled";
    public final static String PARAM_PROPAGATE = "propagate";
    public final static String PARAM_DELAY = "delay";
    public final static String PARAM_DEVICEURL = "deviceURL";
    public final static String PARAM_QUOTA_ID = "quotaId";
    public final static String PARAM_USERID = "userId";
    public final static String PARAM_INTERNAL = "internal";
    public final static String PARAM_HIGH_PRIORITY = "highPriority";
    public final static String PARAM_SSO_TOKEN = "ssoToken";
    public final static String PARAM_ENABLEDDAYS = "enabledDays";
    /**
     * The value is "ovpGatewayAddress", and the LPB key below uses the same pattern, so the key
     * sent is an address name, not the "ID" in the constant's name.
     */
    public final static String PARAM_OVP_GATEWAY_ID = "ovpGatewayAddress";
    public final static String PARAM_LPB_GATEWAY_ID = "lpbGatewayAddress";

    /// ACTIONS ///
    public final static String ACTION_REFRESH_STATE = "refreshState";
    /**
     * Each ACTION_ value is letters only, so it can serve as the element name that addActionOpen
     * and addActionClose format into tags.
     */
    public final static String ACTION_GET_STATES_REQUEST = "statesRequest";
    public final static String ACTION_REFRESH_ALL_STATES = "refreshAllStates";
    public final static String ACTION_START_LAN_DISCOVER = "startLANDiscovery";
    public final static String ACTION_MODBUS_DISCOVER = "modbusDiscover";
    public final static String ACTION_APPLY_REQUEST = "applyRequest";
    public final static String ACTION_APPLY = "apply";
    public final static String ACTION_GET_CURRENT_EXECUTIONS = "getCurrentExecutions";
    public final static String ACTION_CANCEL_EXECUTIONS = "cancelExecutions";
    public final static String ACTION_UPDATE_DEVICE_STATE = "updateDeviceState";
    public final static String ACTION_GET_EVENTS = "getEvents";
    public final static String ACTION_LOGIN = "login";
    public final static String ACTION_LOGOUT = "logout";
    public final static String ACTION_URL = "url";
    public final static String ACTION_GET_SETUP = "getSetup";
    public final static String ACTION_GET_DEVICE_EVENT_HISTORY = "getDeviceEventHistory";
    public final static String ACTION_GET_STATES = "getStates";
    /**
     * The value is "updateDeviceShortcut" in the singular. Requests carry the value rather than
     * the constant's name.
     */
    public final static String ACTION_UPDATE_DEVICES_SHORTCUT = "updateDeviceShortcut";
    public final static String ACTION_UPDATE_DEVICE_CONTROLLABLE = "updateDeviceControllable";
    public final static String ACTION_UPDATE_DEVICE_LABEL = "updateDeviceLabel";
    public final static String ACTION_DELETE_DEVICE = "deleteDevice";
    public final static String ACTION_DELETE_PICTURE = "deletePictures";
    public final static String ACTION_RELOCATE_DEVICE = "relocateDevice";
    public final static String ACTION_CREATE_PLACE = "createPlace";
    public final static String ACTION_DELETE_PLACE = "deletePlace";
    public final static String ACTION_RELOCATE_PLACE = "relocatePlace";
    public final static String ACTION_UPDATE_PLACE = "updatePlaceTypeAndLabel";
    public final static String ACTION_UPDATE_DAY_SCHEUDLE = "updateDaySchedule";
    public final static String ACTION_GET_USER_PREFERENCES = "getUserPreferences";
    public final static String ACTION_GET_END_USER = "getEndUser";
    public final static String ACTION_CREATE_USER_PREFERENCES = "createUserPreference";
    public final static String ACTION_UPDATE_USER_PREFERENCES = "updateUserPreference";
    public final static String ACTION_DELETE_USER_PREFERENCES = "deleteUserPreference";
    public final static String ACTION_UPDATE_MAIN_ACCOUNT_PASSWORD = "updateMainAccountPassword";
    public final static String ACTION_UPDATE_WEEK_PLANNING_ACTIVATION = "updateWeekPlanningActivation";
    public final static String ACTION_UPDATE_WEEK_PLANNING = "updateWeekPlanning";
    public final static String ACTION_GET_WEEK_PLANNING = "getWeekPlanning";
    public final static String ACTION_UPDATE_DAY_PLANNING = "updateDayPlanning";
    public final static String ACTION_CREATE_DAY_PLANNING = "createDayPlanning";
    public final static String ACTION_DELETE_DAY_PLANNING = "deleteDayPlanning";
    public final static String ACTION_GET_CALENDAR_DAY_LIST = "getCalendarDayList";
    public final static String ACTION_CREATE_CALENDAR_DAY_REQUEST = "createCalendarDay";
    public final static String ACTION_DELETE_CALENDAR_DAY_REQUEST = "deleteCalendarDay";
    public final static String ACTION_UPDATE_CALENDAR_DAY_REQUEST = "updateCalendarDay";
    public final static String ACTION_UPDATE_DAY_SCHEDULE_ACTIVATION = "updateDayScheduleActivation";
    public final static String ACTION_CREATE_DAY_SCHEDULE = "createDaySchedule";
    public final static String ACTION_DELETE_DAY_SCHEDULE = "deleteDaySchedule";
    public final static String ACTION_GET_DAY_SCHEDULES = "getDaySchedules";
    public final static String ACTION_CLEAR_EXECUTIONS = "clearExecutions";
    public final static String ACTION_CLEAR_HISTORY = "clearHistory";
    public final static String ACTION_GET_HISTORY = "getHistory";
    public final static String ACTION_GET_EXECUTIONS_HISTORY = "getExecutionsHistory";
    public final static String ACTION_DELETE_ALERT = "deleteAlert";
    public final static String ACTION_GET_ALERT = "getAlerts";
    public final static String ACTION_CREATE_ALERT = "createAlert";
    public final static String ACTION_CREATE_MAIN_ACCOUNT = "createMainAccount";
    public final static String ACTION_GET_PICTURES = "getPictures";
    public final static String ACTION_GET_PICTURE_URL = "getPictureURL";
    public final static String ACTION_GET_PICTURES_RANGE = "getPicturesRange";
    public final static String ACTION_GET_SENSOR_TRIGGER = "getSensorTriggers";
    public final static String ACTION_UPDATE_SENSOR_TRIGGER_ACTIVATION = "updateSensorTriggersActivation";
    public final static String ACTION_GET_SETUP_OPTION = "getSetupOptions";
    /**
     * The value is "getSetupQuota", which is shorter than the constant's name suggests. Requests
     * carry the value.
     */
    public final static String ACTION_GET_SETUP_OPTION_QUOTA = "getSetupQuota";
    public final static String ACTION_GET_SCHEDULED_EXECUTIONS = "getScheduledExecutions";
    public final static String ACTION_GET_SETUP_TRIGGERS = "getSetupTriggers";
    public final static String ACTION_UPDATE_SETUP_TRIGGERS_ACTIVATION = "updateSetupTriggersActivation";
    public final static String ACTION_UPDATE_SETUP_LOCATION = "updateSetupLocation";
    public final static String ACTION_GET_ACTION_GROUPS = "getActionGroups";
    public final static String ACTION_DELETE_ACTION_GROUP = "deleteActionGroup";
    public final static String ACTION_LAUNCH_ACTION_GROUP = "launchActionGroup";
    public final static String ACTION_CREATE_ACTION_GROUP = "createActionGroup";
    public final static String ACTION_UPDATE_ACTION_GROUP = "updateActionGroup";
    public final static String ACTION_SCHEDULE_ACTION_GROUP = "scheduleActionGroup";
    public final static String ACTION_GET_SENSOR_THRESHOLDS = "getSensorThresholds";
    public final static String ACTION_CREATE_SENSOR_THRESHOLD = "createSensorThreshold";
    public final static String ACTION_DELETE_SENSOR_THRESHOLD = "deleteSensorThreshold";
    public final static String ACTION_UPDATE_SENSOR_THRESHOLD = "updateSensorThreshold";
    public final static String ACTION_UPDATE_SENSOR_THRESHOLD_REQUEST = "updateSensorThresholdRequest";
    public final static String ACTION_UPDATE_SENSOR_THRESHOLD_ACTIVATION = "updateSensorThresholdActivation";
    public final static String ACTION_CREATE_DISCRETE_SENSOR_TRIGGER = "createDiscreteSensorTrigger";
    public final static String ACTION_DELETE_DISCRETE_SENSOR_TRIGGER = "deleteDiscreteSensorTrigger";
    public final static String ACTION_GET_DISCRETE_SENSOR_TRIGGERS = "getDiscreteSensorTriggers";
    public final static String ACTION_UPDATE_DISCRETE_SENSOR_TRIGGER = "updateDiscreteSensorTrigger";
    public final static String ACTION_UPDATE_DISCRETE_SENSOR_TRIGGER_REQUEST = "updateDiscreteSensorTriggerRequest";
    public final static String ACTION_UPDATE_DISCRETE_SENSOR_TRIGGER_ACTIVATION = "updateDiscreteSensorTriggerActivation";
    public final static String ACTION_APNS_SUBSCRIBE_DEVICE = "apnsSubscribeDevice";
    public final static String ACTION_APNS_UNSUBSCRIBE_DEVICE = "apnsUnsubscribeDevice";
    public final static String ACTION_DELETE_CALENDAR_RULE_REQUEST = "deleteCalendarRule";
    public final static String ACTION_CREATE_WEEKLY_CALENDAR_RULE_REQUEST = "createWeeklyCalendarRule";
    public final static String ACTION_CREATE_DAILY_CALENDAR_RULE_REQUEST = "createDailyCalendarRule";
    public final static String ACTION_CREATE_SPECIFIC_DAY_CALENDAR_RULE_REQUEST = "createSpecificDayCalendarRule";
    public final static String ACTION_GET_CALENDAR_RULE_LIST = "getCalendarRuleList";
    public final static String ACTION_UPDATE_WEEKLY_CALENDAR_RULE_REQUEST = "updateWeeklyCalendarRule";
    public final static String ACTION_UPDATE_DAILY_CALENDAR_RULE_REQUEST = "updateDailyCalendarRule";
    public final static String ACTION_UPDATE_SPECIFIC_DAY_CALENDAR_RULE_REQUEST = "updateSpecificDayCalendarRule";
    /**
     * The value is spelled "createDelayedCommandTrigger", and the update constant below likewise
     * uses "Delayed" in its value. Requests carry the value, not the constant's name.
     */
    public final static String ACTION_CREATE_DEALYED_COMMAND_TRIGGER_REQUEST = "createDelayedCommandTrigger";
    public final static String ACTION_CREATE_GENERIC_COMMAND_TRIGGER_REQUEST = "createGenericCommandTrigger";
    public final static String ACTION_UPDATE_DEALYED_COMMAND_TRIGGER_REQUEST = "updateDelayedCommandTrigger";
    public final static String ACTION_UPDATE_GENERIC_COMMAND_TRIGGER_REQUEST = "updateGenericCommandTrigger";
    public final static String ACTION_CANCEL_DELAYED_TRIGGER = "cancelDelayedTrigger";
    public final static String ACTION_GET_DELAYED_TRIGGER_SCHEDULED_EXECUTIONS = "getDelayedTriggerScheduledExecutions";
    public final static String ACTION_GET_STACKED_HISTORY_VALUES_FOR_PERIOD = "getStackedHistoryValuesForPeriod";
    public final static String ACTION_GET_MONTHLY_STACKED_HISTORY_VALUES_FOR_PERIOD = "getMonthlyStackedHistoryValuesForPeriod";
    public final static String ACTION_GET_DAILY_STACKED_HISTORY_VALUES_FOR_PERIOD = "getDailyStackedHistoryValuesForPeriod";
    public final static String ACTION_GET_MONTHLY_HISTORY_VALUES_FOR_PERIOD = "getMonthlyHistoryValuesForPeriod";
    public final static String ACTION_GET_DAILY_HISTORY_VALUES_FOR_PERIOD = "getDailyHistoryValuesForPeriod";
    public final static String ACTION_GET_HISTORY_VALUES_FOR_PERIOD = "getHistoryValuesForPeriod";

    /**
     * These last action values are plain identifiers with no separator or markup characters, so
     * they fit both as path segments and as element names.
     */
    public final static String ACTION_EXPORT = "export";
    public final static String ACTION_GENERATE = "generate";
    public final static String ACTION_IO_GENERATE_AND_PROPAGATE_KEY = "ioGenerateKeyAndPropagate";
    public final static String ACTION_IO_DISCOVER = "ioDiscover";
    public final static String ACTION_IO_DISCOVER_USING_ONE_WAY = "ioDiscoverUsingOneWayController";
    public final static String ACTION_IO_UNSUBSCRIBE_SENSORS = "ioUnsubscribeSensor";
    public final static String ACTION_TRANSFER_KEY = "ioTransferKey";
    public final static String ACTION_OPEN_RCM_FOR_TRANSFER_KEY = "ioOpenRCMForTransferKey";
    public final static String ACTION_LPB_DISCOVER = "lpbDiscover";
    public final static String ACTION_LPB_DISCOVER_MODULES = "lpbDiscoverModules";
    public final static String ACTION_OVP_DISCOVER = "ovpDiscover";

}
