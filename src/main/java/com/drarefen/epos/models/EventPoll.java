/*
 * Holds the fields of one polled event as a flat, mutable bean: identifiers, old and new execution
 * states, gateway, sensor, calendar, failure and media-renderer details. Callers fill and read it
 * through setters and getters, and there is no constructor logic. Most accessors store and return
 * the field as given, but a few normalize on read: the type, site id and site label getters turn
 * null into an empty string, the current-actions getter turns null into an empty list, and the
 * transport-state getter converts the stored string into an enum. Both add methods create their
 * list on first use, and addFailedCommand drops an entry equal to one already held.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.enums.EPExecutionState;

import java.util.ArrayList;
import java.util.List;

public class EventPoll {


    /**
     * Credentials and request identifiers carried with the event; the accessors for requestId and
     * tokenUUID are annotated nullable, and none of these is checked or transformed here.
     */
    private String accessToken;
    private String refreshToken;
    private String tokenUUID;
    private String requestId;
    /**
     * Stays -1 until setEventTime is called, so a caller can tell an unset time from any
     * non-negative time that was set, including 0.
     */
    private long eventTime = -1;
    /**
     * Both the old and the new execution state stay null unless their setters are called; nothing
     * here checks that they differ.
     */
    private EPExecutionState eventNewState;
    private EPExecutionState eventOldState;
    private String execId;
    private String preferenceOID;
    private String preferenceName;
    private String preferenceValue;
    private String setupOID;
    private String setupTriggerOID;
    private String actionGroupOID;
    private String conditionGroupOID;
    private String eventName;
    private String playMedium;
    private String url;
    /**
     * Starts as an empty string rather than null, but setSiteId can still store null, and
     * getSiteId turns that back into "".
     */
    private String siteId = "";
    private String siteLabel = "";
    /**
     * Defaults to UNKNOWN, so getProtocolType returns a value before any setter runs;
     * setProtocolType accepts null and stores it as is.
     */
    private Protocol protocolType = Protocol.UNKNOWN;

    /**
     * Read back through getDeviceUrl, whose name differs in case both from this field and from
     * setDeviceURL.
     */
    private String deviceURL;
    private String placeOID;
    /**
     * Null until setStates or addDeviceState is called; getStates returns this same list object,
     * so changes made through it affect this event.
     */
    private List<DeviceState> states;
    private String mode;
    private String gatewayId;
    /**
     * False by default, so isGatewayEnabled reports false for an event that never set it.
     */
    private boolean gatewayEnabled;
    private String functionType;
    /**
     * Kept as a String, like theNewEnabledState, so no boolean parsing happens here and the text
     * that was set comes back unchanged.
     */
    private String enabled;
    private String sensorTriggerOID;
    private String theNewEnabledState;
    private String sensorTriggerType;
    private String type;
    private String subType;
    private String calendarRuleid;
    private String calendarDayOid;
    /**
     * Event-level failure data; each FailedCommand in this list also carries its own failureType
     * and failureName, which are separate from failureType and failureName on this object.
     */
    private List<FailedCommand> failedCommands;
    private String failureType;
    /**
     * Stored as text with no parsing or unit conversion here.
     */
    private String timeToNextState;

    private String failureName;
    /**
     * These three lists stay null until set, and their getters return them as stored with no
     * empty-list fallback, unlike getCurrentActions.
     */
    private List<DeviceStateHistoryValue> deviceStateHistoryValues;
    private List<OpenDoorsDeviceCandidate> openDoorsDeviceCandidates;
    private List<MediaRendererFavourite> mediaRendererFavourites;
    private String albumArtURI;
    private String album;
    private String creator;
    /**
     * Stored as the raw string received; only getCurrentTransportState turns it into an enum
     * value.
     */
    private String currentTransportState;
    private String trackDuration;
    private String trackURI;
    /**
     * Both trackNumber and numberOfTracks default to 0 when never set, which cannot be told apart
     * from an explicit 0.
     */
    private int trackNumber;
    private String trackRealTime;
    private String title;
    private String streamContent;
    private String volume;
    private boolean mute;
    private int numberOfTracks;
    private String currentURI;
    private String mediaDuration;
    /**
     * Set through setCurrentAction and read through getCurrentActions, which replaces null with an
     * empty list.
     */
    private List<EPOSDevicesStates.MediaRendererCurrentAction> mediaRendererCurrentAction;
    private String serviceId;
    /**
     * Set through setBftGateways and read through getBFTGateways; stays null until set.
     */
    private List<EPBFTGateway> bft_gateways;

    /******************************************************************************
     *
     *------------------------ Getters & Setters ----------------------------
     *
     ******************************************************************************/

    public String getActionGroupOID() {
        return actionGroupOID;
    }

    public void setActionGroupOID(String actionGroupOID) {
        this.actionGroupOID = actionGroupOID;
    }

    public String getConditionGroupOID() {
        return conditionGroupOID;
    }

    public void setConditionGroupOID(String conditionGroupOID) {
        this.conditionGroupOID = conditionGroupOID;
    }

    public void setSetupTriggerOID(String setupTriggerOID) {
        this.setupTriggerOID = setupTriggerOID;
    }

    public String getSetupTriggerOID() {
        return setupTriggerOID;
    }

    public String getPreferenceOID() {
        return preferenceOID;
    }

    public void setPreferenceOID(String preferenceOID) {
        this.preferenceOID = preferenceOID;
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    public void setPreferenceName(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    public String getPreferenceValue() {
        return preferenceValue;
    }

    public void setPreferenceValue(String preferenceValue) {
        this.preferenceValue = preferenceValue;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getSetupOID() {
        return setupOID;
    }

    public void setSetupOID(String setupOID) {
        this.setupOID = setupOID;
    }

    public String getTimeToNextState() {
        return timeToNextState;
    }

    public void setTimeToNextState(String timeToNextState) {
        this.timeToNextState = timeToNextState;
    }

    public EPExecutionState getEventNewState() {
        return eventNewState;
    }

    public void setEventNewState(EPExecutionState eventNewState) {
        this.eventNewState = eventNewState;
    }

    public EPExecutionState getEventOldState() {
        return eventOldState;
    }

    public void setEventOldState(EPExecutionState eventOldState) {
        this.eventOldState = eventOldState;
    }

    public String getExecId() {
        return execId;
    }

    public void setExecId(String execId) {
        this.execId = execId;
    }

    public String getDeviceUrl() {
        return deviceURL;
    }

    public void setDeviceURL(String deviceURL) {
        this.deviceURL = deviceURL;
    }

    public String getPlaceOID() {
        return placeOID;
    }

    public void setPlaceOID(String placeOID) {
        this.placeOID = placeOID;
    }

    public List<DeviceState> getStates() {
        return states;
    }

    public void setStates(List<DeviceState> states) {
        this.states = states;
    }

    /**
     * Creates the list lazily on the first call. If setStates stored a list earlier, the state is
     * appended to that same list object. Duplicates are added as well, unlike in addFailedCommand.
     */
    public void addDeviceState(DeviceState state) {
        if (this.states == null)
            this.states = new ArrayList<>();
        this.states.add(state);
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public boolean isGatewayEnabled() {
        return gatewayEnabled;
    }

    public void setGatewayEnabled(boolean isGatewayEnabled) {
        this.gatewayEnabled = isGatewayEnabled;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSensorTriggerOID() {
        return sensorTriggerOID;
    }

    public void setSensorTriggerOID(String sensorTriggerOID) {
        this.sensorTriggerOID = sensorTriggerOID;
    }

    public String getTheNewEnabledState() {
        return theNewEnabledState;
    }

    public void setTheNewEnabledState(String theNewEnabledState) {
        this.theNewEnabledState = theNewEnabledState;
    }

    public String getSensorTriggerType() {
        return sensorTriggerType;
    }

    public void setSensorTriggerType(String sensorTriggerType) {
        this.sensorTriggerType = sensorTriggerType;
    }

    @NonNull
    public String getType() {
        // A missing type comes back as "", so callers can compare the result or switch on it
        // without a null check.
        if (type == null) {
            return "";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * calendarRuleid and calendarRuleOid, which is declared further down, are two independent
     * fields with their own setters and getters; setting one leaves the other untouched.
     */
    public void setCalendarRuleid(String calendarRuleid) {
        this.calendarRuleid = calendarRuleid;
    }

    public void setCalendarDayOid(String calendarDayOid) {
        this.calendarDayOid = calendarDayOid;
    }

    public String getCalendarRuleid() {
        return calendarRuleid;
    }

    public void setCalendarRuleOid(String calendarRuleOid) {
        this.calendarRuleOid = calendarRuleOid;
    }

    private String calendarRuleOid;

    public String getCalendarRuleOid() {
        return calendarRuleOid;
    }

    public String getCalendarDayOid() {
        return calendarDayOid;
    }

    public List<FailedCommand> getFailedCommands() {
        return failedCommands;
    }

    public void setFailedCommands(List<FailedCommand> failedCommands) {
        this.failedCommands = failedCommands;
    }

    public void setFailureType(String failureType) {
        this.failureType = failureType;
    }

    public String getFailureType() {
        return failureType;
    }

    public String getFailureName() {
        return failureName;
    }

    public void setFailureName(String failureName) {
        this.failureName = failureName;
    }

    /**
     * Creates the list on first use, then skips the add when contains finds an entry equal under
     * FailedCommand.equals, meaning the same deviceUrl and failureType. failureName plays no part,
     * so a second command that differs only in name is dropped.
     */
    public void addFailedCommand(FailedCommand failedCommand) {
        if (failedCommands == null) {
            failedCommands = new ArrayList<>();
        }

        if (failedCommands.contains(failedCommand)) {
            return;
        }

        failedCommands.add(failedCommand);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRequestId(@Nullable String requestId) {
        this.requestId = requestId;
    }

    @Nullable
    public String getRequestId() {
        return requestId;
    }

    public void setTokenUUID(@Nullable String tokenUUID) {
        this.tokenUUID = tokenUUID;
    }

    @Nullable
    public String getTokenUUID() {
        return tokenUUID;
    }

    public void setOpenDoorsDeviceCandidates(List<OpenDoorsDeviceCandidate> openDoorsDeviceCandidates) {
        this.openDoorsDeviceCandidates = openDoorsDeviceCandidates;
    }

    public List<OpenDoorsDeviceCandidate> getOpenDoorsDeviceCandidates() {
        return openDoorsDeviceCandidates;
    }

    public void setMediaRendererFavourites(List<MediaRendererFavourite> mediaRendererFavourites) {
        this.mediaRendererFavourites = mediaRendererFavourites;
    }

    @Nullable
    public List<MediaRendererFavourite> getMediaRendererFavourites() {
        return mediaRendererFavourites;
    }

    public void setAlbumArtURI(String albumArtURI) {
        this.albumArtURI = albumArtURI;
    }

    public String getAlbumArtURI() {
        return albumArtURI;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator() {
        return creator;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbum() {
        return album;
    }

    public void setCurrentTransportState(String currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    @NonNull
    public EPOSDevicesStates.MediaRendererTransportState getCurrentTransportState() {
        // Converts on every call rather than caching; how unknown or null strings map is left to
        // fromString, and the annotation promises a non-null result.
        return EPOSDevicesStates.MediaRendererTransportState.fromString(currentTransportState);
    }

    public void setTrackDuration(@Nullable String trackDuration) {
        this.trackDuration = trackDuration;
    }

    @Nullable
    public String getTrackDuration() {
        return trackDuration;
    }

    public void setTrackURI(@Nullable String trackURI) {
        this.trackURI = trackURI;
    }

    @Nullable
    public String getTrackURI() {
        return trackURI;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackRealTime(@Nullable String trackRealTime) {
        this.trackRealTime = trackRealTime;
    }

    @Nullable
    public String getTrackRealTime() {
        return trackRealTime;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setStreamContent(@Nullable String streamContent) {
        this.streamContent = streamContent;
    }

    @Nullable
    public String getStreamContent() {
        return streamContent;
    }

    public void setVolume(@Nullable String volume) {
        this.volume = volume;
    }

    @Nullable
    public String getVolume() {
        return volume;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setPlayMedium(@Nullable String playMedium) {
        this.playMedium = playMedium;
    }

    @Nullable
    public String getPlayMedium() {
        return playMedium;
    }

    public void setCurrentURI(@Nullable String currentURI) {
        this.currentURI = currentURI;
    }

    @Nullable
    public String getCurrentURI() {
        return currentURI;
    }

    public void setMediaDuration(@Nullable String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    @Nullable
    public String getMediaDuration() {
        return mediaDuration;
    }

    public void setCurrentAction(List<EPOSDevicesStates.MediaRendererCurrentAction> mediaRendererCurrentActions) {
        this.mediaRendererCurrentAction = mediaRendererCurrentActions;
    }

    @NonNull
    public List<EPOSDevicesStates.MediaRendererCurrentAction> getCurrentActions() {
        // When nothing was set, each call returns a fresh empty list, so anything added to it is
        // not kept; when a list was set, the stored list itself is returned.
        return mediaRendererCurrentAction != null ? mediaRendererCurrentAction : new ArrayList<>(0);
    }

    public void setBftGateways(List<EPBFTGateway> bft_gateways) {
        this.bft_gateways = bft_gateways;
    }

    @Nullable
    public List<EPBFTGateway> getBFTGateways() {
        return bft_gateways;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    public String getServiceId() {
        return serviceId;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    @NonNull
    public String getSiteId() {
        // TextUtils.isEmpty is true for both null and "", so this branch only changes the result
        // when null was stored; for example, setSiteId(null) makes getSiteId return "".
        if (TextUtils.isEmpty(siteId)) {
            return "";
        }
        return siteId;
    }

    public void setSiteLabel(String siteLabel) {
        this.siteLabel = siteLabel;
    }

    @NonNull
    public String getSiteLabel() {
        // Same normalization as getSiteId: a null label stored through setSiteLabel comes back as
        // "".
        if (TextUtils.isEmpty(siteLabel)) {
            return "";
        }
        return siteLabel;
    }

    public void setDeviceStateHistoryValues(List<DeviceStateHistoryValue> deviceStateHistoryValues) {
        this.deviceStateHistoryValues = deviceStateHistoryValues;
    }

    @Nullable
    public List<DeviceStateHistoryValue> getDeviceStateHistoryValues() {
        return deviceStateHistoryValues;
    }

    public void setProtocolType(Protocol protocolType) {
        this.protocolType = protocolType;
    }

    public Protocol getProtocolType() {
        return protocolType;
    }
}
