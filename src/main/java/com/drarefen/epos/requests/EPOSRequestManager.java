/*
 * Defines the contract that every request manager fulfils: a settings handler, registration of
 * state-change listeners, web-service and login URLs, a long list of request-starting methods, and
 * callbacks for request start, error and completion. Every start method returns an int, the same
 * type as the requestId taken by cancelRequest, onRequestStarted, onRequestError and
 * onRequestComplete. Only four members have bodies: the settings getter and three empty hooks.
 * Everything else is abstract, so a concrete subclass must implement every request.
 * DefaultEPOSRequestManagerFactory returns either the online or the offline singleton as this
 * type, so callers only see this contract.
 */
package com.drarefen.epos.requests;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.EPHistoryValuesManager;
import com.drarefen.epos.models.Account;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarRuleDaily;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.ConditionGroup;
import com.drarefen.epos.models.DelayedCommandsSchedulingTrigger;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.InteractiveNotification;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.models.ScheduledActionGroup;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.models.Zone;
import com.drarefen.epos.models.ZoneItem;
import com.drarefen.epos.requests.postData.EPPostDataCreatePlace;
import com.drarefen.epos.requests.postData.EPPostDataDeleteDevice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class EPOSRequestManager {

    /**
     * Nothing in this class assigns the field, so it stays null until a subclass stores a handler,
     * for example in an override of one of the empty setters below.
     */
    protected EPOSRequestSettingsHandler mSettingsHandler;

    /**
     * Returns the field as it is, with no lazy creation, so callers must expect null when no
     * subclass has set a handler.
     */
    public EPOSRequestSettingsHandler getSettingsHandler() {
        return mSettingsHandler;
    }

    // No-op by default; subclasses may override.
    public void setSettingHandler(EPOSRequestSettingsHandler settingHandler) {
    }

    // No-op by default; subclasses may override.
    public void setSettingsHandler(Context context, int epRequestVersion, String login , String password){

    }

    // No-op by default; subclasses may override.
    public void scheduleActionGroup(ScheduledActionGroup scheduledActionGroup, long timeMs) {
    }

    /**
     * Paired with unregisterStateChangeListener below. The contract says nothing about a listener
     * registered twice, so each implementation decides how duplicates are handled.
     */
    public abstract void registerStateChangeListener(IEPOSRequestStateChangeListener listener);

    public abstract void unregisterStateChangeListener(IEPOSRequestStateChangeListener listener);

    /**
     * Unlike startEventPollRequest, this takes a ready EventPoll object instead of a URL and
     * returns nothing, so no request id comes back for it.
     */
    public abstract void setFakeEventPoll(EventPoll eventPoll);

    /**
     * Declared separately from clearCookie, and nothing here makes one imply the other, so a
     * caller that needs both resets must call both.
     */
    public abstract void clear();

    public abstract void clearCookie();

    public abstract void setWebServiceUrl(String webServiceUrl);

    /**
     * Nullable, so callers must handle a missing URL, for example when setWebServiceUrl has not
     * been called yet.
     */
    @Nullable
    public abstract String getWebServiceUrl();

    /**
     * The login URL has a setter only; the contract offers no getter for it.
     */
    public abstract void setLoginUrl(String loginUrl);

    /**
     * Takes the full poll URL on each call instead of reading a stored one.
     */
    public abstract int startEventPollRequest(String eventPollUrl);

    public abstract int startGetScheduleExecutionRequest();

    public abstract int startScheduleExecutionRequest();

    public abstract int startGetCalendarDayList();

    public abstract int startGetCalendarRuleList();

    /**
     * Deprecated. It is the only request here that takes a list of Device objects rather than
     * identifiers.
     */
    @Deprecated
    public abstract int startGetDeviceStates(List<Device> deviceStateList);

    public abstract int startGetSubscribedDevicesForApp(String appId);

    public abstract int startGetUserPreferences();

    /**
     * Evaluation takes a URL, while deletion below takes an OID. Identifiers differ from method to
     * method (URL, OID, id, UUID), so check each signature before passing a value.
     */
    public abstract int startEvaluateConditionGroup(String conditionUrl);

    public abstract int startGetConditionGroups();

    /**
     * Create and update send the whole ConditionGroup, while delete needs only its OID.
     */
    public abstract int startCreateConditionGroup(ConditionGroup conditionGroup);

    public abstract int startUpdateConditionGroup(ConditionGroup conditionGroup);

    public abstract int startDeleteConditionGroup(String conditionGroupOid);

    public abstract int startActionGroupRequestWithOID(String actionGroupOID);

    public abstract int startCancelExecutions();

    public abstract int startCancelExecutionsWithOID(String executionOID);

    /**
     * The only cancel variant whose OID is marked Nullable. What a null id means is left to the
     * implementation.
     */
    public abstract int startCancelExecutionsWithOIDWithoutContentType(@Nullable String executionOID);

    public abstract int startCurrentExecutionsRequestWithExecId(String execId);

    public abstract int startGetExternalService();

    public abstract int startGetActionGroupsRequestWithOID(String actionGroupsOID);

    /**
     * Deprecated, with the period given as a string. The non-deprecated history calls below take
     * an EPHistoryValuesManager.Type instead.
     */
    @Deprecated
    public abstract int startGetAllHistoryValuesForPeriod(String deviceOid, long start, long stop, String period);

    public abstract int startGetPictureURL(@NonNull String deviceOid , @NonNull String pictureId);

    /**
     * The time window is two longs. The units are not stated in this contract, so match what the
     * implementation expects.
     */
    public abstract int startGetPictures(@NonNull String deviceOid , long from , long to);

    /**
     * Takes the same device and time window as startGetPictures, plus fromRank and nbResult to
     * limit which results come back.
     */
    public abstract int startGetPicturesRange(@NonNull String deviceOid, long from, long to, int fromRank, int nbResult);

    public abstract int startGetPicturewithCamera(@NonNull String deviceOid, @NonNull String controllableName);

    /**
     * The stateKey selects one state. The AllState variants further down drop it and keep the
     * device, type and window.
     */
    public abstract int startGetHistoryValuesForPeriod(@NonNull String deviceOid, EPHistoryValuesManager.Type type, long start, long stop, String stateKey);

    /**
     * Same parameters as startGetHistoryValuesForPeriod; only the method chosen differs, so each
     * implementation decides how the stacked form differs.
     */
    public abstract int startGetStackHistoryValuesForPeriod(@NonNull String deviceOid, EPHistoryValuesManager.Type type, long start, long stop, String stateKey);

    @Deprecated
    public abstract int startGetStackedHistoryValuesForPeriod(String deviceOid, long start, long stop, String period);

    @Deprecated
    public abstract int startGetDailyStackedHistoryValuesForPeriod(String deviceOid, long start, long stop, String period);

    @Deprecated
    public abstract int startGetMonthlyStackedHistoryValuesForPeriod(String deviceOid, long start, long stop, String period);

    @Deprecated
    public abstract int startGetMonthlyHistoryValuesForPeriod(String deviceOid, long start, long stop, String period);

    @Deprecated
    public abstract int startGetDailyHistoryValuesForPeriod(String deviceOid, long start, long stop, String period);

    public abstract int startGetAllStateHistoryValuesForPeriod(@NonNull String deviceOid, EPHistoryValuesManager.Type type, long start, long stop);

    public abstract int startGetAllStateStackedHistoryValuesForPeriod(@NonNull String deviceOid, EPHistoryValuesManager.Type type, long start, long stop);

    /**
     * This and the next three variants are deprecated and take only a device OID with start and
     * stop, with no type or period.
     */
    @Deprecated
    public abstract int requestStatesHistoryStackedAllStates(String deviceOid, long start, long stop);

    @Deprecated
    public abstract int requestStatesHistoryStackedDailyAllStates(String deviceOid, long start, long stop);

    @Deprecated
    public abstract int requestStatesHistoryStackedAnnualAllStates(String deviceOid, long start, long stop);

    @Deprecated
    public abstract int requestStatesHistoryStackedMonthlyAllStates(String deviceOid, long start, long stop);

    public abstract int startGetEndUserRequest();

    public abstract int startGetHistory();

    public abstract int startGetGateways();

    /**
     * Lists all places, while startGetPlace fetches one place by its URL.
     */
    public abstract int startGetPlaces();

    public abstract int startGetPlace(String placeURL);

    public abstract int startGetZones();

    public abstract int startGetExternalCMSService(@NonNull String placeId);

    /**
     * Two pairs of authentication calls: each has one variant without arguments and one that takes
     * an account name and a password.
     */
    public abstract int authenticateSomfyProtect();

    public abstract int authenticateSomfyProtectWithLogin(String accountName, String password);

    public abstract int authenticateSomfyThermostat();

    public abstract int authenticateSomfyThermostatWithLogin(String accountName, String password);

    /**
     * Both gateway-level calls require non-null ids. The topology call also needs a camera id.
     */
    public abstract int upnpControlCheckActionGroupWithGatewayId(@NonNull String gatewayId);

    public abstract int upnpControlGetTopology(@NonNull String gatewayId, @NonNull String cameraId);

    /**
     * Takes an id of the same int type that the start methods return. The readTimeout and
     * immediate flags are independent, and each implementation defines what they do.
     */
    public abstract void cancelRequest(int requestId, boolean readTimeout, boolean immediate);

    /**
     * The three callbacks are public and abstract, so they belong to the contract: any code
     * holding a manager can invoke them with a requestId.
     */
    public abstract void onRequestStarted(int requestId, String requestName);

    /**
     * Reports both an EPRequest.Error value and a numeric errorCode, together with the message,
     * the raw response bytes and the headers, so the implementation can inspect the server body on
     * failure.
     */
    public abstract void onRequestError(int requestId, EPRequest.Error error, int errorCode,
                                        String message, byte[] response, Map<String, String> headers);

    /**
     * Delivers the raw response bytes, the request path and the headers. Parsing the bytes is left
     * entirely to the implementation.
     */
    public abstract void onRequestComplete(int requestId, byte[] response, String path, Map<String, String> headers);

    /**
     * Login can start from an email and password, an access token or a JSON web token. Logout
     * takes no arguments.
     */
    public abstract int startLoginRequestWithEmail(String email, String password);

    /**
     * Generation needs only the gateway id. Posting a token takes the token info, its name and the
     * gateway id, and deletion takes the token id and the gateway id.
     */
    public abstract int generateLocalAuthTokenWithGatewayId(String gatewayId);

    public abstract int postLocalAuthToken(String tokenInfo, String tokenName, String gatewayId);

    public abstract int startDeleteLocalAuthTokenWithId(@NonNull String tokenId, @NonNull String gatewayId);

    public abstract int startLoginRequestWithAccessToken(@NonNull String accessToken);

    public abstract int startLoginRequestWithJsonWebToken(@NonNull String jwt);

    public abstract int startLogoutRequest();

    public abstract int startActivatePartnerOffer(@NonNull String placeId, @NonNull String buId);

    public abstract int startGetPartnerOffers(@NonNull String placeId);

    public abstract int startDeactivatePartnerOffer(@NonNull String placeId, @NonNull String buId);

    /**
     * Two overloads with the same four non-null strings. The second adds a codeVerifier, so
     * callers choose by whether they hold one.
     */
    public abstract int startRequestSsoToken(@NonNull String clientId, @NonNull String clientSecret, @NonNull String code,
                                             @NonNull String redirectUri);

    public abstract int startRequestSsoToken(@NonNull String clientId, @NonNull String clientSecret, @NonNull String code,
                                             @NonNull String redirectUri, @NonNull String codeVerifier);

    public abstract int startAccountUnlock(String login, String unlockToken);

    public abstract int startTestDiscreteTrigger(String deviceUrl, String controllableName);

    public abstract int startCreateDiscreteTrigger(DiscreteTrigger discreteTrigger);

    public abstract int startTestIfThenTrigger(SetupTrigger SetupTrigger);

    /**
     * The mode is a free string; allowed values are not enforced at this level.
     */
    public abstract int setIfThenTriggerMode(String setupTriggerOid, String mode);

    public abstract int startCreateSetupTrigger(SetupTrigger SetupTrigger);

    public abstract int startUpdateSetupTrigger(SetupTrigger SetupTrigger);

    /**
     * Overload of startUpdateSetupTrigger with an extra forceEnabled flag. The one-argument form
     * leaves any default to the implementation.
     */
    public abstract int startUpdateSetupTrigger(SetupTrigger SetupTrigger, boolean forceEnabled);

    public abstract int startGetSetupTriggers();

    public abstract int startGetSetupRequestWithDeviceURLOrNull(String deviceURL);

    /**
     * Deletion needs both the trigger OID and the device URL.
     */
    public abstract int startDeleteSetupTrigger(String setupTriggerOid, String deviceUrl);

    public abstract int startCreateHueBridgeUser(String hueUrl, String name);

    public abstract int startDiscoverHueBridgeConfiguration(String hueUrl, String deviceUrl);

    public abstract int startGetSetupInteractiveNotifications();

    public abstract int startGetSetupInteractiveNotificationsHistory();

    public abstract int startSetupNotificationCreation(String placeId, String notificationData);

    public abstract int startSetupNotificationModification(String placeId, String notificationId,
                                                           String notificationData);

    /**
     * Delete and get both identify a notification by id plus type, while creation and modification
     * identify it by place id.
     */
    public abstract int startSetupNotificationDelete(String notificationId, String notificationType);

    public abstract int startCompleteInteractiveNotification(InteractiveNotification interactiveNotification);

    public abstract int startSetupNotificationGet(String notificationId, String notificationType);

    public abstract int startGetSetupOption();

    public abstract int startGetSetupOptionQuota();

    /**
     * Four delegation variants: always, for an int duration (no unit stated), never, and until a
     * Date.
     */
    public abstract int startSetupResellerDelegationAlways(String resellerId);

    public abstract int startSetupResellerDelegationForTime(String resellerId, int duration);

    public abstract int startSetupResellerDelegationNever(String resellerId);

    public abstract int startSetupResellerDelegationUntilDate(String resellerId, Date untilDate);

    public abstract int startDeleteAccount(String accountURL);

    public abstract int startCheckPassword(String email, String password);

    /**
     * Deprecated. startResetPasswordRest takes a login and an email, both non-null.
     */
    @Deprecated
    public abstract int startResetPassword(String emailOrResetToken, String email);

    public abstract int startResetPasswordRest(@NonNull String login, @NonNull String email);

    /**
     * The account parameter is Nullable here, while startCreateMainAccount carries no such mark.
     */
    public abstract int startCreateSecondaryAccount(@Nullable Account account);

    public abstract int startCreateMainAccount(Account account);

    /**
     * Overload that adds a city name, a version string and a language to the plain account
     * creation.
     */
    public abstract int startCreateMainAccount(Account account, String cityName, String epversion, String language);

    public abstract int startCreateCalendarDay(CalendarDay calendarDay);

    public abstract int startUpdateCalendarDay(CalendarDay calendarDay);

    public abstract int startDeleteCalendarDay(String calendarDayOid);

    public abstract int startCreateSpecificDayCalendarRule(CalendarRuleSpecificDay calendarRuleSpecificDay);

    /**
     * List variants are uneven: specific-day rules have a create set, weekly rules have both a
     * create set and an update set, and daily rules have none.
     */
    public abstract int startCreateSpecificDayCalendarRuleSet(List<CalendarRuleSpecificDay> calendarRuleSpecificDayList);

    public abstract int startUpdateSpecificDayCalendarRule(CalendarRuleSpecificDay calendarRuleSpecificDay);

    public abstract int startCreateDailyCalendarRuleRequest(CalendarRuleDaily calendarRuleDaily);

    public abstract int startUpdateDailyCalendarRule(CalendarRuleDaily calendarRuleDaily);

    public abstract int startCreateWeeklyCalendarRuleRequest(CalendarRuleWeekly calendarRuleWeekly);

    public abstract int startCreateWeeklyCalendarRuleSet(List<CalendarRuleWeekly> calendarRuleWeeklyList);

    public abstract int startUpdateWeeklyCalendarRule(CalendarRuleWeekly calendarRuleWeekly);

    public abstract int startUpdateWeeklyCalendarRuleSet(List<CalendarRuleWeekly> calendarRuleWeeklyList);

    public abstract int startGetCalendarRule(String calendarRuleOid);

    public abstract int startDeleteCalendarRule(String calendarRuleOid);

    /**
     * Removes several rules in one call by a list of OIDs, unlike startDeleteCalendarRule, which
     * takes a single OID.
     */
    public abstract int startDeleteCalendarRules(List<String> listOfOids);

    /**
     * Every descriptor (usb, profile, options, definition URL) is a plain string, and none is
     * annotated, so null handling is up to the implementation.
     */
    public abstract int startCreateDevice(String gatewayUrl, String usb, String profile, String options, String deviceDefinitionUrl);

    /**
     * The three deprecated deletes take a device URL. Their REST counterparts below take a UUID,
     * except startDeleteDeviceSimpleREST, which still takes a URL.
     */
    @Deprecated
    public abstract int startDeleteDevice(String deviceUrl);
    @Deprecated
    public abstract int startDeleteDeviceSimple(String deviceUrl);
    @Deprecated
    public abstract int startDeleteDevice(String deviceUrl, @Nullable EPPostDataDeleteDevice epPostDataDeleteDevice);

    public abstract int startDeleteDeviceREST(String deviceUUID);
    public abstract int startDeleteDeviceSimpleREST(String deviceUrl);
    /**
     * The extra EPPostDataDeleteDevice is Nullable in both the deprecated and the REST overload.
     */
    public abstract int startDeleteDeviceREST(String deviceUUID, @Nullable EPPostDataDeleteDevice epPostDataDeleteDevice);

    /**
     * Device updates pass their payload as a preformatted string, and nothing here validates its
     * format.
     */
    public abstract int startUpdateDevice(String deviceUrl, String data);

    public abstract int startSetMetaDataForDevice(String deviceUrl, String metadata);

    public abstract int startGetAlternativeControllables(@NonNull String deviceUrl);

    public abstract int startUpdateDeviceLabel(String deviceUrl, String label);

    public abstract int startUpdateDeviceControllable(String deviceUrl, String data);

    @Deprecated
    public abstract int startGetHistoryValuesForPeriod(String controllableOrStateUrl, long start, long stop, String period);

    @Deprecated
    public abstract int startGetStatesHistoryValues(String stateUrl, long start, long stop);

    /**
     * The state is set from four strings: the controllable URL, a label, the data and its
     * dataType.
     */
    public abstract int startUpdateDeviceState(String controllableUrl, String label, String data, String dataType);

    public abstract int startDeleteSubscribedDevice(String subscribedDeviceUrl);

    /**
     * Two push subscriptions with the same six parameters. Only the second marks every argument
     * NonNull.
     */
    public abstract int startSubscribeDeviceToPush(String appId, String token, String oem, String os, String osVersion,
                                                   String deviceName);

    public abstract int startSubscribeDeviceToFcmPush(@NonNull String appId, @NonNull String token, @NonNull String oem,
                                                      @NonNull String os, @NonNull String osVersion, @NonNull String deviceName);

    public abstract int startUpdateActionGroupRequest(ActionGroup actionGroup);

    public abstract int startCreateActionGroupRequest(ActionGroup actionGroup);

    public abstract int startDeleteActionGroupRequest(String actionGroupURL);

    /**
     * Delayed triggers are created and updated from the whole object but cancelled by URL.
     */
    public abstract int startCreateDelayedSchedulingCommand(DelayedCommandsSchedulingTrigger delayedCommandsSchedulingTrigger);

    public abstract int startUpdateDelayedSchedulingCommand(DelayedCommandsSchedulingTrigger delayedCommandsSchedulingTrigger);

    public abstract int startCancelDelayedTrigger(String delayedCOmmandsSchedulingTriggerUrl);

    public abstract int startCreateGenericSchedulingCommand(GenericCommandSchedulingTrigger genericCommandsSchedulingTrigger);

    public abstract int startUpdateGenericSchedulingCommand(GenericCommandSchedulingTrigger genericCommandsSchedulingTrigger);

    public abstract int startApply(ActionGroup actionGroup, boolean hasToWaitResponse);

    /**
     * Overload of startApply that adds an inLocalMode flag. The two-argument form leaves that
     * choice to the implementation.
     */
    public abstract int startApply(ActionGroup actionGroup, boolean hasToWaitResponse, boolean inLocalMode);

    public abstract int startCreateUserPreference(String name, String value);

    public abstract int startUpdateUserPreference(String name, String value);

    public abstract int startUpdateEndUser(EndUser endUser);

    public abstract int startDeleteUserPreference(String preferenceName);

    /**
     * Deprecated. The newer startCreatePlace further down takes a device URL and an
     * EPPostDataCreatePlace.
     */
    @Deprecated
    public abstract int startCreatePlace(String placeUrl, String name, String type);

    public abstract int startDeletePlace(String placeUrl);

    public abstract int startUpdatePlaceTypeAndLabel(String placeUrl, String label, String type);

    /**
     * Takes a whole non-null Place, while the type-and-label update works from a URL and two
     * strings.
     */
    public abstract int startUpdatePlace(@NonNull Place place);

    public abstract int startRelocatePlace(String placeUrl, String newParentPlaceId);

    public abstract int startRelocateDevice(String deviceUrl, String newPlaceId);

    public abstract int startCreateZone(Zone zone);

    /**
     * Adding and removing items both take the zone URL plus a list of ZoneItem. The zone type in
     * updateZoneTypeAndLabel is an int code.
     */
    public abstract int addItemsToZone(String zoneUrl, List<ZoneItem> zoneItems);

    public abstract int removeDevicesFromZone(String zoneUrl, List<ZoneItem> zoneItems);

    public abstract int updateZoneTypeAndLabel(String zoneUrl, int zoneType, String zoneName);

    public abstract int startUpdateZone(Zone zone);

    public abstract int startDeleteZone(String zoneUrl);

    public abstract int startDiscoverActuators(String placeUrl);

    @Deprecated
    public abstract int startDiscoverActuatorsUsingOneWayRemoteController(String placeUrl);

    public abstract int startDiscoverSensors(String placeUrl);

    public abstract int startOVPDiscover(String deviceUrl);

    public abstract int startRevertToCurrentKey(String placeUrl);

    public abstract int stopEnoceanLearn(String placeUrl);

    public abstract int startLocalRegisterWithToken(String deviceUrl);

    /**
     * The discoverDevices flag selects, per call, whether discovery is also requested. Propagation
     * takes separate send and revert flags.
     */
    public abstract int startTransferKey(String placeUrl, boolean discoverDevices);

    public abstract int startPropagateTransferKey(String placeUrl,
                                                  boolean send,
                                                  boolean revert);

    public abstract int startSendSystemTable(String placeUrl, String objects);

    /**
     * Overload that adds a device URL list in front of the same place URL and objects string.
     */
    public abstract int startSendSystemTable(List<String> deviceUrlList, String placeUrl, String objects);

    public abstract int startSendIOKeyToDevices(String placeUrl, List<String> deviceUrlList);

    public abstract int startIODiscover(String deviceUrl);

    public abstract int startIODiscoverInSystem(String deviceUrl);

    public abstract int startIOUnsubscribeSensor(String deviceUrl, String sensorUrl);

    public abstract int startOVPDiscoverSensor(String deviceUrl);

    /**
     * Inclusion and exclusion take an explicit timeInSeconds and have matching stop calls that
     * take only the device URL.
     */
    public abstract int startZWaveInclusionMode(String deviceUrl, int timeInSeconds);

    public abstract int stopZWaveInclusionMode(String deviceUrl);

    public abstract int startZWaveExclusionMode(String deviceUrl, int timeInSeconds);

    public abstract int stopZWaveExclusionMode(String deviceUrl);

    /**
     * The deprecated gateway-id variants come in with-time and without-time overloads, and each
     * start has a matching stop.
     */
    @Deprecated
    public abstract int startZWaveInclusionModeWithGatewayId(String gatewayId);

    @Deprecated
    public abstract int startZWaveInclusionModeWithGatewayId(String gatewayId, int timeInSeconds);

    @Deprecated
    public abstract int stopZWaveInclusionModeWithGatewayId(String gatewayId);

    @Deprecated
    public abstract int startZWaveExclusionModeWithGatewayId(String gatewayId);

    @Deprecated
    public abstract int startZWaveExclusionModeWithGatewayId(String gatewayId, int timeInSeconds);

    @Deprecated
    public abstract int stopZWaveExclusionModeWithGatewayId(String gatewayId);

    public abstract int startZwaveAssociateNodeWithGroup(@NonNull String deviceUrl, @NonNull String nodeId, @NonNull String groupId);

    public abstract int startZwaveIsFailing(@NonNull String deviceUrl, @NonNull String nodeId);

    public abstract int startEventsRegister();

    public abstract int startGetSensorTriggers();

    public abstract int startGetAvailableProtocols(String deviceUrl);

    public abstract int startGetActiveProtocols(String deviceUrl);

    public abstract int startGetAvailableProtocol(String deviceUrl);

    public abstract int startGetBoxVersion(String deviceUrl);

    /**
     * Each activation toggle takes the boolean first and the device URL second.
     */
    public abstract int startUpdateWeekPlanningActivation(boolean activate, String deviceUrl);

    public abstract int startUpdateSensorTriggersActivation(boolean activate, String deviceUrl);

    public abstract int startUpdateCalendarActivation(boolean activate, String deviceUrl);

    public abstract int startCreatePlace(String deviceUrl, @NonNull EPPostDataCreatePlace epPostDataCreatePlace);

    public abstract int startDeleteDiscreteTrigger(String deviceUrl, String discreteTriggerOid);

    public abstract int startUpdateDiscreteTrigger(DiscreteTrigger discreteTrigger);

    /**
     * Protocols are passed as one string, not a list, so any separator is set by the
     * implementation.
     */
    public abstract int startLANDiscovery(String deviceUrl, String protocols);

    public abstract int startLPBDiscover(String deviceUrl, String protocols);

    public abstract int startZigbeeProtocol(@NonNull String gatewayId, @NonNull String state);

    public abstract int startAttachGateway(String pin, String realName);

    public abstract int startAttachGatewayWithId(String pin, String realName);

    public abstract int startUpdateGateway(@NonNull String gatewayId);

    /**
     * Detaching takes the pin and a flag, while attaching takes the pin and a name.
     */
    public abstract int startDetachGatewayWithId(String pin, boolean somfyProtect);

    public abstract int startUpdateSetupLocation(UserLocation userLocation);

    public abstract int startCreateRTSDevice(String systemOID, String typeOfDevice, int indexOfKey, int indexOfLine, String keyName);

    public abstract int startOpenDeviceInRCM(String placeUrl, String endUrl);

    @Deprecated
    public abstract int startOpenRCM(String placeUrl, String endUrl);

    public abstract int startIODiscoverOneWay(String placeUrl);

    public abstract int startIODiscoverSomfy(String placeUrl);

    public abstract int startRTNPairing(String systemOID, String typeOfDevice, int indexOfKey, String keyCode, String keyType);

    /**
     * One method covers both directions: start true starts pairing and false stops it.
     */
    public abstract int startStopRTNProgPairing(String deviceUrl, boolean  start);

    public abstract int startLPBDiscoverModule(String deviceUrl, String moduleNumber);

    /**
     * Metadata can be set from a JSONObject or updated from a non-null string.
     */
    public abstract int startSetSetupMetadata(JSONObject metadata);

    public abstract int startUpdateSetupMetadata(@NonNull String metadata);

    public abstract int startUpdateMainAccountPassword(String oldPassword, String newPassword);

    public abstract int startGetJWTToken();

    public abstract int startGetUserLocation();

    public abstract int startGetDawnTime();

    public abstract int startGetDuskTime();

    /**
     * Overload pitfall: startScheduleActionGroup("id", 5000) binds to this deprecated int overload
     * because an int argument matches exactly, while 5000L selects the long timeMs version.
     */
    @Deprecated
    public abstract int startScheduleActionGroup(String actionGroupOID, int delayMs);

    /**
     * Distinct from the empty scheduleActionGroup hook near the top, which takes a
     * ScheduledActionGroup and returns no request id.
     */
    public abstract int startScheduleActionGroup(String actionGroupOID, long timeMs);

    /**
     * Channel and key lookups come in pairs: the key call adds an int channelId and keyId to the
     * same url.
     */
    public abstract int startGetRTDChannel(String url);

    public abstract int startGetRTDKey(String url, int channelId, int keyId);

    public abstract int startGetRTLChannel(String url);

    public abstract int startGetRTLKey(String url, int channelId, int keyId);

    public abstract int startGetRTSChannel(String url);

    public abstract int startGetRTSKey(String url, int channelId, int keyId);

    public abstract int startGetRTWChannel(String url);

    public abstract int startGetRTWKey(String url, int channelId, int keyId);

    public abstract int startEnoceanLearn(String url);

    public abstract int startSendingAccountActivationEmail(String email);

    public abstract int startBFTDiscoverDevices(String url);

    public abstract int startBFTDiscoverGateways();

    /**
     * Takes the controller addresses as a list of strings, a search flag and an int message value.
     */
    public abstract int startSetConfigState(String systemOID, List<String> mainControllerAddress, boolean searchForController, int messageValue);

    public abstract int startBFTDiscoverGateway(String deviceUrl);

    public abstract int startBFTAuthentTokenWithLogin(String login, String password);

    public abstract int startRefreshAllStates();

    /**
     * refreshType is an int code whose allowed values are not defined in this contract.
     */
    public abstract int startRefreshStateForGateway(@NonNull String gatewayId, int refreshType);

    /**
     * Dates are passed as one string rather than a list or Date objects.
     */
    public abstract int startDeletePictures(String url, String dates);

    public abstract int startIOGenerateAndPropagateKey(String url);

    public abstract int startIOSendTransferKey(String url);

    public abstract int startModbusDiscover(String deviceUrl, String values);

    public abstract int startGenericDiscoverGateways(@NonNull String protocol);

    /**
     * Generic discovery takes a protocol string. Gateway discovery needs only that string, and
     * device discovery also needs a device URL.
     */
    public abstract int startGenericDiscoverDevices(@NonNull String deviceUrl , @NonNull String protocol);

    public abstract int startGetApiVersion();

    public abstract int startOpenDoorsDiscoverGateway(boolean byrequest);

    public abstract int startOpenDoorsDiscoverWithLogin(@NonNull String serial, @NonNull String pairing, String type);

    /**
     * byrequest appears on both the gateway and the device discovery calls. The login variant
     * instead takes a serial, a pairing and an optional type.
     */
    public abstract int startOpenDoorsDiscoverDevices(@NonNull String deviceUrl , boolean byrequest);

    public abstract int startIPCSauterDiscoverWithGatewayId(String gatewayId);

    /**
     * Commissioning data is a JSONArray, sent together with an int code for a non-null device URL.
     */
    public abstract int startUpdateCommissioningCode(@NonNull String deviceUrl, int code, @NonNull JSONArray commissioningData);

    public abstract int startGetLocalTokenForLocalMode(String placeUrl);

    /**
     * Two separate setters, local token and local mode token, each take a place URL and a token
     * string.
     */
    public abstract int startSetLocalToken(String placeUrl, String localtoken);

    public abstract int startSetLocalModeToken(String placeUrl, String localtoken);
}
