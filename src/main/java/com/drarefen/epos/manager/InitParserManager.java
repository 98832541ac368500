/*
 * Turns raw JSON responses from the init requests into model objects and pushes them into the
 * app's singleton managers, caching each raw payload first when caching is allowed. Each processX
 * method passes the response bytes to saveData under one of the FILE_NAME_ keys, then wraps the
 * same bytes in a ByteArrayInputStream for the matching parseX method. The parseX methods are
 * public, so they can also be called on a stream built from cached data, such as the bytes getFile
 * returns. Every parseX builds a fresh parser and, when the parse succeeds, writes the result into
 * one or more managers, returning true only if the parser also reports no error. The cache type
 * held by InitManager decides where saveData writes and whether getFile can read anything back.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.DawnDuskTime;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.Picture;
import com.drarefen.epos.parsers.JSONAccountParser;
import com.drarefen.epos.parsers.JSONActionGroupParser;
import com.drarefen.epos.parsers.JSONCalendarDayParser;
import com.drarefen.epos.parsers.JSONCalendarRuleParser;
import com.drarefen.epos.parsers.JSONConditionGroupParser;
import com.drarefen.epos.parsers.JSONDawnDuskTimeParser;
import com.drarefen.epos.parsers.JSONEventPollParser;
import com.drarefen.epos.parsers.JSONGatewayVersionParser;
import com.drarefen.epos.parsers.JSONGatewaysParser;
import com.drarefen.epos.parsers.JSONHistoryParser;
import com.drarefen.epos.parsers.JSONInteractiveNotificationParser;
import com.drarefen.epos.parsers.JSONLoginParser;
import com.drarefen.epos.parsers.JSONPartnerOfferParser;
import com.drarefen.epos.parsers.JSONPictureRangeParser;
import com.drarefen.epos.parsers.JSONProtocolsParser;
import com.drarefen.epos.parsers.JSONRegistrationIdParser;
import com.drarefen.epos.parsers.JSONRegistrationLocalTokenParser;
import com.drarefen.epos.parsers.JSONScheduledExecutionParser;
import com.drarefen.epos.parsers.JSONServiceParser;
import com.drarefen.epos.parsers.JSONSetupOptionParser;
import com.drarefen.epos.parsers.JSONSetupOptionQuotaParser;
import com.drarefen.epos.parsers.JSONSetupParser;
import com.drarefen.epos.parsers.JSONSetupTriggerParser;
import com.drarefen.epos.parsers.JSONUserPreferencesParser;
import com.drarefen.epos.requests.init.EPInitCacheManager;
import com.drarefen.epos.requests.init.EPInitCacheRequester;
import com.drarefen.epos.utils.FileUtils;
import com.drarefen.epos.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import kotlin.text.Charsets;

public class InitParserManager {


    /**
     * Cache keys, one per kind of init payload. saveData uses each as a preference key or, for the
     * disk cache, as a base file name, so "setup" becomes the storage path followed by setup.json.
     * getFile reads back by the same key, so a key must not change between writing and reading.
     */
    public static final String FILE_NAME_SETUP                                      = "setup";
    public static final String FILE_NAME_GATEWAYS                                   = "gateways";
    public static final String FILE_NAME_VERSION                                    = "version";
    public static final String FILE_NAME_HISTORY                                    = "history";
    public static final String FILE_NAME_SCHEDULED                                  = "scheduled";
    public static final String FILE_NAME_LOGIN                                      = "login";
    public static final String FILE_NAME_EVENT_POLL                                 = "eventPoll";
    public static final String FILE_NAME_CONDITION_GROUPS                           = "conditionGroups";
    public static final String FILE_NAME_SENSOR_TRIGGER                             = "sensorTrigger";
    public static final String FILE_NAME_SCHEDULE_ACTION                            = "scheduleAction";
    public static final String FILE_NAME_GET_PICTURE_RANGE                          = "getPicturesRange";
    public static final String FILE_NAME_CALENDAR_DAY_LIST                          = "calendarDayList";
    public static final String FILE_NAME_CALENDAR_DAY_RULES                         = "calendarDayRules";
    public static final String FILE_NAME_INTERACTIVE_NOTIFICATIONS                  = "interactiveNotifications";
    public static final String FILE_NAME_HISTORY_VALUES                             = "historyValues";
    public static final String FILE_NAME_AVAILABLE_PROTOCOLS                        = "available_protocols";
    public static final String FILE_NAME_ACTIVE_PROTOCOLS                           = "active_protocols";
    public static final String FILE_NAME_USER_PREFERENCE                            = "userPreference";
    public static final String FILE_NAME_SETUP_OPTION                               = "setupOption";
    public static final String FILE_NAME_SERVICES                                   = "services";
    public static final String FILE_NAME_SETUP_TRIGGERS                             = "setupTriggers";
    public static final String FILE_NAME_PARTNER_OFFER                              = "partnerOffer";
    public static final String FILE_NAME_DUSK_TIME                                  = "dusk";
    public static final String FILE_NAME_DAWN_TIME                                  = "dawn";
    public static final String FILE_NAME_SETUP_OPTION_QUOTA                         = "setupOptionQuota";
    public static final String FILE_NAME_CONDITION_GROUP_EVALUATION_STATUS          = "ConditionGroupEvaluationStatus";
    public static final String FILE_NAME_ACTION_GROUP                               = "actionGroup";
    public static final String FILE_NAME_ENDUSER                                    = "enduser";
    public static final String FILE_NAME_INTERACTIVE_NOTIFICATIONS_HISTORY          = "interactiveNotificationsHistory";


    /**
     * Shared instance, created on the first getInstance call. The constructor is public, so other
     * instances can still be made, each reading the storage path for itself.
     */
    private static InitParserManager sInstance;

    @Nullable
    private String mSdPath = null;

    public InitParserManager(){
        // Resolved once, at construction, so later writes from this instance keep using this path.
        this.mSdPath = FileUtils.getSomfyFileStoragePath();
    }
	
	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static InitParserManager getInstance(){
        if (sInstance == null) sInstance = new InitParserManager();
        return sInstance;
    }

    /**
     * Reads a cached payload back as UTF-8 bytes. Only the PREFERENCE cache type is read here. For
     * DISK or any other type the result is an empty array of length 0, which callers must treat as
     * no data.
     */
    public static byte[] getFile(String fileName) {
        byte[] data = new byte[0];
        // The cache type comes from InitManager at call time, so changing it there changes where
        // the next read looks.
        switch (InitManager.getInstance().getInitCacheType()) {
            case PREFERENCE:
                String existingJson = EPInitCacheManager.getInstance().getCache(fileName);
                // Encoded as UTF-8 to match the decoding in saveData, so a stored payload comes
                // back as the same bytes.
                data = existingJson.getBytes( Charsets.UTF_8);
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * Writes a raw payload to the configured cache, but only for names the requester allows. For
     * other names, and for cache types other than DISK and PREFERENCE, it does nothing. It returns
     * nothing, so callers cannot tell whether anything was stored.
     */
    void saveData(@NonNull String fileName, @NonNull byte[] data){
            // The requester's allow check runs first, so a refused name is never written under any
            // cache type.
            if (EPInitCacheRequester.getInstance().canCacheForFileName(fileName)){
                switch (InitManager.getInstance().getInitCacheType()){
                    case DISK:
                        try {
                            // Disk copy of the payload. For example, the name "gateways" gives the
                            // storage path followed by gateways.json, and a later save under the
                            // same name targets the same file.
                            FileUtils.saveFile(this.mSdPath + fileName + ".json", data);
                        } catch (IOException e) {
                            // A failed write is only printed. The calling process method still
                            // goes on to parse, so parsing does not depend on the cache write
                            // succeeding.
                            e.printStackTrace();
                        }
                        break;
                    case PREFERENCE:
                        // Stored as a UTF-8 string so that getFile can turn it back into the same
                        // bytes.
                        String existingJson = new String(data, Charsets.UTF_8);
                        EPInitCacheManager.getInstance().setCache(fileName, existingJson);
                        break;
                    default:
                        break;
                }
            }
    }

    /**
     * Cache the byte data according to the cache type, then parse it
     * @param data raw json data
     */
    public boolean processActionGroup(@NonNull byte[] data, Map<String, String> parameters) {
       // Caches first, then parses the same array. Every processX method with a saveData call
       // follows this order, so the cache holds the payload even when the parse then fails.
       saveData(FILE_NAME_ACTION_GROUP, data);
        return this.parseActionGroup(new ByteArrayInputStream(data), parameters);
    }

    /**
     * Parse specified {@link InputStream} into {@link ActionGroup} objects,
     * hand them to the {@link ActionGroupManager} and check if the parsing was successful
     * @param inputStream to parse
     */
    public boolean parseActionGroup(InputStream inputStream, Map<String, String> parameters) {
        // A new parser for each call, so no state from an earlier parse carries over.
        JSONActionGroupParser JSONActionGroupParser = new JSONActionGroupParser();
        // to get action group list
        if(JSONActionGroupParser.parse(inputStream)) {
            // The list and the id-keyed map come from the same parse, so the manager gets two
            // views of one result.
            ActionGroupManager.getInstance().setActionGroups(JSONActionGroupParser.getActionGroups());
            ActionGroupManager.getInstance().setActionGroupsByIdMap(JSONActionGroupParser.getActionGroupsById());
            // The manager is updated before the error flag is read. A response that parses but
            // flags an error therefore still changes the manager, yet the method returns false.
            return !JSONActionGroupParser.hasError();
        }
        return false;
    }

    /**
     * Saved under the same cache name as the full action group list, so the cache then holds this
     * single-group payload under that name.
     */
    public boolean processSingleActionGroup(@NonNull byte[] data, Map<String, String> parameters) {
        saveData(FILE_NAME_ACTION_GROUP, data);
        return this.parseSingleActionGroup(new ByteArrayInputStream(data), parameters);
    }
    /***
     *  Add on after parsing
     */
    public boolean parseSingleActionGroup(InputStream inputStream, Map<String, String> parameters) {
        JSONActionGroupParser JSONActionGroupParser = new JSONActionGroupParser();
        // to get action group list
        if(JSONActionGroupParser.parse(inputStream)) {
            // Each parsed group is added on its own instead of being set as one list, as
            // parseActionGroup does. The id map is not set here.
            for (ActionGroup actionGroup : JSONActionGroupParser.getActionGroups()) {
                ActionGroupManager.getInstance().addActionGroupToManager(actionGroup);
            }
            return !JSONActionGroupParser.hasError();
        }
        return false;
    }

    public boolean processAvailableProtocols(@NonNull byte[] data) {
        saveData(FILE_NAME_AVAILABLE_PROTOCOLS, data);
        return this.parseAvailableProtocols(new ByteArrayInputStream(data));
    }

    public boolean parseAvailableProtocols(InputStream inputStream) {
        JSONProtocolsParser jsonProtocolsParser = new JSONProtocolsParser();
        if(jsonProtocolsParser.parse(inputStream)){
            // Protocols are attached only to the current gateway. With no current gateway nothing
            // is stored, but the return value still follows the parser.
            Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();

            if(gateway != null){
                gateway.setAvailableProtocols(jsonProtocolsParser.getProtocols());
                // Keyed by gateway id, so each gateway has its own entry in the configuration
                // manager's available protocol map.
                EPConfigurationManager.getInstance().getListAvailableProtocol()
                        .put(gateway.getGateWayId(), jsonProtocolsParser.getProtocols());
            }
            return !jsonProtocolsParser.hasError();
        }
        return false;
    }

    public boolean processActiveProtocols(@NonNull byte[] data){
        saveData(FILE_NAME_ACTIVE_PROTOCOLS, data);
        return this.parseActiveProtocols(new ByteArrayInputStream(data));
    }

    public boolean parseActiveProtocols(InputStream inputStream) {
        JSONProtocolsParser jsonProtocolsParser = new JSONProtocolsParser();
        // Same flow as parseAvailableProtocols, except that the map entry goes into the active
        // protocol list.
        if(jsonProtocolsParser.parse(inputStream)){
            Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();

            if(gateway != null){
                gateway.setAvailableProtocols(jsonProtocolsParser.getProtocols());
                // Keyed by gateway id, as in the available protocol map.
                EPConfigurationManager.getInstance().getListActiveProtocol()
                        .put(gateway.getGateWayId(), jsonProtocolsParser.getProtocols());
            }
            return !jsonProtocolsParser.hasError();
        }
        return false;
    }


    public boolean processCalendarDayList(@NonNull byte[] data, Map<String, String> parameters) {
        saveData(FILE_NAME_CALENDAR_DAY_LIST, data);
        return this.parseCalendarDayList(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseCalendarDayList(InputStream inputStream, Map<String, String> parameters) {
        JSONCalendarDayParser calendarParser = new JSONCalendarDayParser();
        if(calendarParser.parse(inputStream)){
            // The parsed days go to the calendar day manager in one call.
            CalendarDayManager.getInstance().setDayList(calendarParser.getCalendarDays());
            return !calendarParser.hasError();
        }
        return false;
    }

    public boolean processCalendarDayRules(@NonNull byte[] data, Map<String, String> parameters) {
        saveData(FILE_NAME_CALENDAR_DAY_RULES, data);
        return this.parseCalendarDayRules(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseCalendarDayRules(InputStream inputStream, Map<String, String> parameters) {
        JSONCalendarRuleParser calendarRuleParser = new JSONCalendarRuleParser();
        if(calendarRuleParser.parse(inputStream)) {
            // One parse yields three rule kinds: weekly, specific day and daily. All three are set
            // from it together, before the error check.
            CalendarRuleManager.getInstance().setWeeklyRules(calendarRuleParser.getParsedCalendarWeeklyRule());
            CalendarRuleManager.getInstance().setSpecificRules(calendarRuleParser.getParsedCalendarSpecificDayRule());
            CalendarRuleManager.getInstance().setDailyRules(calendarRuleParser.getParsedCalendarDailyRule());
            return !calendarRuleParser.hasError();
        }
        return false;
    }


    public boolean processConditionGroups(@NonNull byte[] data, Map<String, String> parameters) {
        saveData(FILE_NAME_CONDITION_GROUPS, data);
        return this.parseConditionGroups(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseConditionGroups(InputStream inputStream, Map<String, String> parameters) {
        JSONConditionGroupParser conditionGroupParser = new JSONConditionGroupParser();
        if(conditionGroupParser.parse(inputStream)) {
            // The parsed condition groups are handed over as one collection.
            ConditionGroupManager.getInstance().setConditions(conditionGroupParser.getParsedConditionGroups());
            return !conditionGroupParser.hasError();
        }
        return false;
    }


    public boolean processDawnDuskTime(@NonNull byte[] data, Map<String, String> parameters, boolean isDawnTime) {
        // The flag picks both the cache name here and the setter in parseDawnDuskTime. True gives
        // "dawn" and setDawnTime; false gives "dusk" and setDuskTime. When re-parsing a cached
        // payload, the caller must pass the flag that matches the key it was read from.
        saveData(isDawnTime ? FILE_NAME_DAWN_TIME : FILE_NAME_DUSK_TIME, data);
        return this.parseDawnDuskTime(new ByteArrayInputStream(data), parameters, isDawnTime);
    }

    public boolean parseDawnDuskTime(InputStream inputStream, Map<String, String> parameters, boolean isDawnTime) {
        JSONDawnDuskTimeParser dawnDuskTimeParser = new JSONDawnDuskTimeParser();
        if(dawnDuskTimeParser.parse(inputStream)) {
            // A single time value per response, routed by the flag.
            DawnDuskTime dawnDuskTime = dawnDuskTimeParser.getTime();
            if(isDawnTime) EPSetupManager.getInstance().setDawnTime(dawnDuskTime);
            else EPSetupManager.getInstance().setDuskTime(dawnDuskTime);
            return !dawnDuskTimeParser.hasError();
        }
        return false;
    }

    public boolean processPartnerOffers(@NonNull byte[] data, Map<String, String> parameters) {
        saveData(FILE_NAME_PARTNER_OFFER, data);
        return this.parsePartnerOffer(new ByteArrayInputStream(data), parameters);
    }

    public boolean parsePartnerOffer(InputStream inputStream, Map<String, String> parameters) {
        JSONPartnerOfferParser jsonPartnerOfferParser = new JSONPartnerOfferParser();
        if(jsonPartnerOfferParser.parse(inputStream)) {
            // Partner offers are set from the parsed list in one call.
            PartnerOfferManager.getInstance().setPartnerOffers(jsonPartnerOfferParser.getPartnerOffers());
            return !jsonPartnerOfferParser.hasError();
        }
        return false;
    }

    public boolean processEndUser(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_ENDUSER, data);
        return this.parseEndUser(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseEndUser(InputStream inputStream, Map<String, String> parameters){
        JSONAccountParser accountParser = new JSONAccountParser();
        // This parser takes a string, not a stream, so the whole stream is read into memory first.
        String jsonFileContent = StringUtils.convertStreamToString(inputStream);
        if(accountParser.parse(jsonFileContent)){
            AccountManager.getInstance().setEndUser(accountParser.getEndUser());
            // Success here rests only on the parse result; no separate error flag is read.
            return true;
        }
        return false;
    }


    /**
     * Has no separate parse method. The parsed events go straight to the poll listeners, but only
     * when the parse succeeds and reports no error. Otherwise no listener is called and false is
     * returned.
     */
    public boolean processPollRequest(@NonNull byte[] data, Map<String, String> parameters) {
        saveData(FILE_NAME_EVENT_POLL, data);
        JSONEventPollParser eventPollParser = new JSONEventPollParser();
        if (eventPollParser.parse(new ByteArrayInputStream(data))) {
            if(!eventPollParser.hasError()){
                PollManager.getInstance().notifyListener(eventPollParser.getEventsPoll());
                return true;
            }
        }
        return false;
    }

    public boolean processGateways(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_GATEWAYS, data);
        return this.parseGateways(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseGateways(InputStream inputStream, Map<String, String> parameters) {
        JSONGatewaysParser gatewayParser = new JSONGatewaysParser();
        if(gatewayParser.parse(inputStream)){
            // The gateway list from this response is handed to the gateway manager. parseSetup
            // also sets gateways, so whichever of the two runs later decides what the manager
            // holds.
            GatewayManager.getInstance().setGateways(gatewayParser.getGateways());
            return !gatewayParser.hasError();
        }
        return false;
    }


    public boolean processGatewayVersion(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_VERSION, data);
        return this.parseGatewayVersion(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseGatewayVersion(InputStream inputStream, Map<String, String> parameters) {
        JSONGatewayVersionParser gatewayVersionParser = new JSONGatewayVersionParser();
        if(gatewayVersionParser.parse(inputStream)){
            // The version is stored on whichever gateway is current when this runs. With none, the
            // parsed version is dropped, but the return value still follows the parser.
            Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
            if(gateway != null){
                gateway.setGatewayVersion(gatewayVersionParser.getGatewayVersion());
            }
            return !gatewayVersionParser.hasError();
        }
        return false;
    }

    public boolean processGetPicturesRange(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_GET_PICTURE_RANGE, data);
        return this.parsePictureRange(new ByteArrayInputStream(data), parameters);
    }

    public boolean parsePictureRange(InputStream inputStream, Map<String, String> parameters) {
        JSONPictureRangeParser jsonPictureRangeParser = new JSONPictureRangeParser();
        if(jsonPictureRangeParser.parse(inputStream)){
            // Every picture goes to the one camera id read from the same response. For example,
            // three parsed pictures give three calls that all carry that id.
            for (Picture picture : jsonPictureRangeParser.getPictures()) {
                CameraManager.getInstance().addPictureToCamera(jsonPictureRangeParser.getCameraId(), picture);
            }
            return !jsonPictureRangeParser.hasError();
        }
        return false;
    }

    public boolean processHistory(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_HISTORY, data);
        return this.parseHistory(new ByteArrayInputStream(data), parameters);
    }


    public boolean parseHistory(InputStream inputStream, Map<String, String> parameters) {
        JSONHistoryParser historyParser = new JSONHistoryParser();
        if(historyParser.parse(inputStream)){
            // The parsed executions become the dashboard history.
            DashboardManager.getInstance().setHistory(historyParser.getExecutions());
            return !historyParser.hasError();
        }
        return false;
    }

    public boolean processInteractiveNotifications(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_INTERACTIVE_NOTIFICATIONS, data);
        return this.parseInteractiveNotifications(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseInteractiveNotifications(InputStream inputStream, Map<String, String> parameters) {
        JSONInteractiveNotificationParser parser = new JSONInteractiveNotificationParser();
        if(parser.parse(inputStream)){
            // Feeds the unread list. parseInteractiveNotificationsHistory uses the same parser but
            // a different setter.
            InteractiveNotificationManager.getInstance().setUnreadInteractiveNotifications(parser.getNotifications());
            return !parser.hasError();
        }
        return false;
    }

    public boolean processInteractiveNotificationsHistory(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_INTERACTIVE_NOTIFICATIONS_HISTORY, data);
        return this.parseInteractiveNotificationsHistory(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseInteractiveNotificationsHistory(InputStream inputStream, Map<String, String> parameters) {
        JSONInteractiveNotificationParser parser = new JSONInteractiveNotificationParser();
        if(parser.parse(inputStream)){
            // Same parser as the unread notifications, but this sets the full notification list.
            InteractiveNotificationManager.getInstance().setInteractiveNotifications(parser.getNotifications());
            return !parser.hasError();
        }
        return false;
    }


    public boolean processLogin(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_LOGIN, data);
        return this.parseLogin(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseLogin(InputStream inputStream, Map<String, String> parameters) {
        JSONLoginParser loginParser = new JSONLoginParser();
        if(loginParser.parse(inputStream)) {
            // The server version is stored whenever the JSON parses, even when the login itself is
            // reported as failed.
            GatewayManager.getInstance().setServerVersion(loginParser.getVersionServer());
            // Both conditions must hold. For example, a well-formed reply that reports a failed
            // login returns false.
            return loginParser.isLoginSuccess() && !loginParser.hasError();
        }
        return false;
    }

    public boolean processRegisterId(@NonNull byte[] data, Map<String, String> parameters){
        // No saveData call, so this payload is never cached; there is no FILE_NAME_ key for it.
        return this.parseRegisterId(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseRegisterId(InputStream inputStream, Map<String, String> parameters) {
        JSONRegistrationIdParser jsonRegistrationIdParser = new JSONRegistrationIdParser();
        if (jsonRegistrationIdParser.parse(inputStream)) {
            // The registration id goes to the poll manager before the error flag is read.
            PollManager.getInstance().setRegistrationId(jsonRegistrationIdParser.getRegistrationId());
            return !jsonRegistrationIdParser.hasError();
        }
        return false;
    }

    public boolean processRegisterLocalToken(byte[] data, String registrationToken){
        // Also never cached. The token stored on success comes from the caller, not from the
        // response.
        return this.parseRegisterLocalToken(new ByteArrayInputStream(data), registrationToken);
    }

    public boolean parseRegisterLocalToken(InputStream inputStream, String registrationToken) {
        JSONRegistrationLocalTokenParser jsonRegisterLocalTokenParser = new JSONRegistrationLocalTokenParser();
        if (jsonRegisterLocalTokenParser.parse(inputStream)) {
            // The response is parsed only to confirm success. The value stored is the
            // registrationToken argument, and only after a successful parse.
            LocalGatewayManager.getInstance().setToken(registrationToken);
            return !jsonRegisterLocalTokenParser.hasError();
        }
        return false;
    }


    public boolean processScheduled(@NonNull byte[] data, Map<String, String> parameters) {
        saveData(FILE_NAME_SCHEDULED, data);
        return this.parseScheduled(new ByteArrayInputStream(data), parameters);
    }

    /**
     * Sets the dashboard's scheduled action groups from the parsed executions.
     */
    public boolean parseScheduled(InputStream inputStream, Map<String, String> parameters) {
        JSONScheduledExecutionParser jsonScheduledExecutionParser = new JSONScheduledExecutionParser();
        if (jsonScheduledExecutionParser.parse(inputStream)) {
            DashboardManager.getInstance().setScheduledActionGroup(jsonScheduledExecutionParser.getScheduleds());
            return !jsonScheduledExecutionParser.hasError();
        }
        return false;
    }

    public boolean processScheduleAction(@NonNull byte[] data, Map<String, String> parameters) {
        saveData(FILE_NAME_SCHEDULE_ACTION, data);
        return this.parseScheduleAction(new ByteArrayInputStream(data), parameters);
    }

    /**
     * Parse a schedule action json file
     */
    public boolean parseScheduleAction(InputStream inputStream, Map<String, String> parameters) {
        // Same parser and same dashboard setter as parseScheduled; only the cache name used in
        // processScheduleAction differs. Whichever of the two runs later decides the scheduled
        // list.
        JSONScheduledExecutionParser jsonScheduledExecutionParser = new JSONScheduledExecutionParser();
        if (jsonScheduledExecutionParser.parse(inputStream)) {
            DashboardManager.getInstance().setScheduledActionGroup(jsonScheduledExecutionParser.getScheduleds());
            return !jsonScheduledExecutionParser.hasError();
        }
        return false;
    }

    public boolean processSetup(@NonNull byte[] data, Map<String, String> parameters) {
        saveData(FILE_NAME_SETUP, data);
        return this.parseSetup(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseSetup(InputStream inputStream, Map<String, String> parameters) {
        JSONSetupParser setupParser = new JSONSetupParser();
        // The setup response fills many managers from one parse. Any change to this sequence
        // affects devices, places, zones, the user location, gateways and features at once.
        if(setupParser.parse(inputStream)){

            PlaceManager placeManager = PlaceManager.getInstance();
            DeviceManager deviceManager = DeviceManager.getInstance();

            // When a cache type other than NONE is set, device and UI class data are cleared
            // before the parsed devices are added. With NONE this step is skipped.
            if(InitManager.getInstance().getInitCacheType() != InitManager.InitCache.NONE){
                deviceManager.clearOnlyData();
                UiClassManager.getInstance().clearOnlyData();
            }

            deviceManager.addDevicesToManagers(setupParser.getParsedDevices());
            // The parser may return null for unknown devices, hence the guard. Each unknown device
            // is then added one at a time.
            if(setupParser.getParsedUnknownDevices() != null){
                for (Device unknownDevice : setupParser.getParsedUnknownDevices()) {
                    DeviceManager.getInstance().addUnknownDevice(unknownDevice);
                }
            }

            // The device area manager, both EP place managers and the place manager each get the
            // root place and the full place list from this one parse.
            DeviceAreaManager.getInstance().setRootPlace(setupParser.getRootPlace());
            DeviceAreaManager.getInstance().setAllPlaces(setupParser.getParsedPlaces());

            EPPlaceManager.getInstance().setRootPlace(setupParser.getRootPlace());
            EPPlacesManager.getInstance().setRootPlace(setupParser.getRootPlace());
            EPPlaceManager.getInstance().setAllPlaces(setupParser.getParsedPlaces());
            EPPlacesManager.getInstance().setAllPlaces(setupParser.getParsedPlaces());

            // The place manager takes the list through an add method, unlike the set calls above.
            placeManager.setRootPlace(setupParser.getRootPlace());
            placeManager.addPlacesToManager(setupParser.getParsedPlaces());

            // Zones from the same parse are added to the zone manager.
            ZoneManager.getInstance().addZonesToManager(setupParser.getParsedZone());

            // The current user's location and the setup itself go to the setup manager.
            EPSetupManager.getInstance().setCurrentUserLocation(setupParser.getCurrentUser());
            EPSetupManager.getInstance().setCurrentSetup(setupParser.getCurrentSetup());


            // Gateways and features from the setup response are written even if parseGateways ran
            // earlier, so this call decides the gateway list until the next one.
            GatewayManager.getInstance().setGateways(setupParser.getGateways());
            GatewayManager.getInstance().setFeatures(setupParser.getFeatures());

            // The delegation type is read and stored as is.
            String delegationType = setupParser.getDelegationType();
            EPSetupManager.getInstance().setDelegationType(delegationType);

            // As in the other parse methods, every manager above has been updated before the error
            // flag decides the return value.
            return !setupParser.hasError();
        }
        return false;
    }

    public boolean processSetupOption(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_SETUP_OPTION, data);
        return this.parseSetupOption(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseSetupOption(InputStream inputStream, Map<String, String> parameters) {
        JSONSetupOptionParser setupOptionParser = new JSONSetupOptionParser();
        if(setupOptionParser.parse(inputStream)){
            // Setup option parameters are handed to the account manager.
            AccountManager.getInstance().setParameters(setupOptionParser.getParameters());
            return !setupOptionParser.hasError();
        }
        return false;
    }

    public boolean processSetupOptionQuota(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_SETUP_OPTION_QUOTA, data);
        return this.parseSetupOptionQuota(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseSetupOptionQuota(InputStream inputStream, Map<String, String> parameters) {
        JSONSetupOptionQuotaParser setupOptionQuotaParser = new JSONSetupOptionQuotaParser();
        if(setupOptionQuotaParser.parse(inputStream)){
            // The quota from the option quota response goes to the account manager.
            AccountManager.getInstance().setQuota(setupOptionQuotaParser.getQuota());
            return !setupOptionQuotaParser.hasError();
        }
        return false;
    }


    public boolean processSetupTrigger(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_SETUP_TRIGGERS, data);
        return this.parseSetupTrigger(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseSetupTrigger(InputStream inputStream, Map<String, String> parameters) {
        JSONSetupTriggerParser jsonSetupTriggerParser = new JSONSetupTriggerParser();
        if(jsonSetupTriggerParser.parse(inputStream)){
            // Four trigger kinds from one parse are set together: if-then, discrete, delayed
            // command scheduling and generic command scheduling.
            SetupTriggerManager.getInstance().setIfThenTriggers(jsonSetupTriggerParser.getAllIfThenTriggers());
            SetupTriggerManager.getInstance().setDiscreteTriggers(jsonSetupTriggerParser.getAllDiscreteTriggers());
            SetupTriggerManager.getInstance().setDelayedCommandsSchedulingTriggers(jsonSetupTriggerParser.getAllDelayedCommandSchedulingTrigger());
            SetupTriggerManager.getInstance().setGenericCommandsSchedulingTriggers(jsonSetupTriggerParser.getAllGenericCommandSchedulingTrigger());
            return !jsonSetupTriggerParser.hasError();
        }
        return false;
    }

    public boolean processUserPreference(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_USER_PREFERENCE, data);
        return this.parseUserPreference(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseUserPreference(InputStream inputStream, Map<String, String> parameters) {
        JSONUserPreferencesParser jsonUserPreferencesParser = new JSONUserPreferencesParser();
        if(jsonUserPreferencesParser.parse(inputStream)){
            // Preferences are handed over as a map keyed by id.
            UserPreferencesManager.getInstance().setUserPreferenceByOidMap(jsonUserPreferencesParser.getUserPreferenceById());
            return !jsonUserPreferencesParser.hasError();
        }
        return false;
    }

    public boolean processExternalService(@NonNull byte[] data, Map<String, String> parameters){
        saveData(FILE_NAME_SERVICES, data);
        return this.parseExternalService(new ByteArrayInputStream(data), parameters);
    }

    public boolean parseExternalService(InputStream inputStream, Map<String, String> parameters) {
        JSONServiceParser jsonServiceParser = new JSONServiceParser();
        if(jsonServiceParser.parse(inputStream)){
            // Cleared and then refilled only after a successful parse, so the list ends up holding
            // only this response's services, and a failed parse leaves the previous list
            // untouched.
            EPConfigurationManager.getInstance().getListService().clear();
            EPConfigurationManager.getInstance().getListService().addAll(jsonServiceParser.getServices());
            return !jsonServiceParser.hasError();
        }
        return false;
    }


}
