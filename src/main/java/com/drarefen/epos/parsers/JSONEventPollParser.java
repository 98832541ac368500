/*
 * Turns a polled JSON array of events into EventPoll models and collects them in mEvents. parse
 * runs the base parse first, then reads every object element of mResponseArray. Flat keys are
 * copied with opt* getters, so a missing key gives "", 0 or false rather than an exception. Nested
 * arrays become child models, and several of them take values already set on the event
 * (failureName, gatewayId, deviceURL). Events build up across parse calls until clearHandler
 * empties the list.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.DeviceStateHistoryValue;
import com.drarefen.epos.models.EPBFTGateway;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.models.MediaRendererFavourite;
import com.drarefen.epos.models.OpenDoorsDeviceCandidate;
import com.drarefen.epos.models.Protocol;
import com.drarefen.epos.requests.DTD;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONEventPollParser extends JSONDefaultParser {
    /**
     * Public, and the same instance that getEventsPoll returns. parse only appends to it;
     * clearHandler is the only place it is emptied, so a reused parser must be cleared between
     * responses.
     */
    @NonNull
    public List<EventPoll> mEvents = new ArrayList<>();

    public JSONEventPollParser() {
        super();
    }

    @Override
    public boolean parse(InputStream aInputStream) {
        // If the base parse fails, this returns false and adds nothing.
        if (!super.parse(aInputStream)) {
            return false;
        }

        // An error response still counts as parsed (true), but it yields no events.
        if (hasError()) {
            return true;
        }

        // An object response, or no response at all, is accepted but yields no events.
        if (mResponseArray == null) {
            return true;
        }

        for (int i = 0; i < mResponseArray.length(); i++) {
            // optJSONObject gives null for elements that are not objects, such as numbers or
            // strings, so those elements are skipped instead of making empty events.
            final JSONObject obj = mResponseArray.optJSONObject(i);

            if (obj == null) {
                continue;
            }

            EventPoll eventPoll = new EventPoll();
            eventPoll.setEventName(obj.optString("name"));
            eventPoll.setDeviceURL(obj.optString("deviceURL"));
            eventPoll.setExecId(obj.optString("execId"));
            // Missing state keys reach fromString as "", because optString defaults to an empty
            // string.
            eventPoll.setEventNewState(EPExecutionState.fromString(obj.optString("newState")));
            eventPoll.setEventOldState(EPExecutionState.fromString(obj.optString("oldState")));
            eventPoll.setEnabled(obj.optString("enabled"));
            // eventTime takes priority, and the outer optLong is used only as its fallback.
            // {"eventTime":5,"timestamp":1000} gives 5, {"timestamp":1000} gives 1000, and neither
            // key gives 0.
            eventPoll.setEventTime(obj.optLong("eventTime", obj.optLong("timestamp")));
            eventPoll.setFailureName(obj.optString("failureName"));
            eventPoll.setFailureType(obj.optString("failureType"));
            eventPoll.setGatewayId(obj.optString("gatewayId"));
            eventPoll.setSetupOID(obj.optString("setupOID"));
            eventPoll.setActionGroupOID(obj.optString("actionGroupOID"));
            eventPoll.setAlbum(obj.optString("album"));
            eventPoll.setAlbumArtURI(obj.optString("albumArtURI"));
            eventPoll.setCalendarRuleOid(obj.optString("calendarRuleOID"));
            eventPoll.setCalendarRuleid(obj.optString("calendarRuleId"));
            eventPoll.setCalendarDayOid(obj.optString("calendarDayOID"));
            eventPoll.setConditionGroupOID(obj.optString("conditionGroupOID"));
            eventPoll.setCreator(obj.optString("creator"));
            eventPoll.setCurrentTransportState(obj.optString("currentTransportState"));
            eventPoll.setCurrentURI(obj.optString("currentURI"));
            eventPoll.setMediaDuration(obj.optString("mediaDuration"));
            eventPoll.setMode(obj.optString("mode"));
            // The defaults are explicit: mute is false and numberOfTracks is 0 when the key is
            // absent.
            eventPoll.setMute(obj.optBoolean("mute", false));
            eventPoll.setNumberOfTracks(obj.optInt("numberOfTracks", 0));
            eventPoll.setFunctionType(obj.optString("functionType"));
            eventPoll.setPlaceOID(obj.optString("placeOID"));
            eventPoll.setPlayMedium(obj.optString("playMedium"));
            eventPoll.setPreferenceOID(obj.optString("preferenceOID"));
            eventPoll.setPreferenceName(obj.optString("preferenceName"));
            eventPoll.setPreferenceValue(obj.optString("preferenceValue"));
            eventPoll.setSensorTriggerOID(obj.optString("sensorTriggerOID"));
            eventPoll.setSensorTriggerType(obj.optString("sensorTriggerType"));
            eventPoll.setSetupTriggerOID(obj.optString("setupTriggerOID"));
            eventPoll.setAccessToken(obj.optString(DTD.ATT_ACCESS_TOKEN));
            eventPoll.setRefreshToken(obj.optString(DTD.ATT_REFRESH_TOKEN));
            eventPoll.setStreamContent(obj.optString("streamContent"));
            eventPoll.setSubType(obj.optString("subType"));
            eventPoll.setTimeToNextState(obj.optString("timeToNextState"));
            eventPoll.setTitle(obj.optString("title"));
            eventPoll.setTheNewEnabledState(obj.optString("enabled"));
            eventPoll.setTheNewEnabledState(obj.optString("newEnabledState"));
            eventPoll.setTrackDuration(obj.optString("trackDuration"));
            eventPoll.setTrackNumber(obj.optInt("trackNumber"));
            eventPoll.setTrackRealTime(obj.optString("trackRealTime"));
            eventPoll.setTrackURI(obj.optString("trackURI"));
            eventPoll.setType(obj.optString("type"));
            eventPoll.setVolume(obj.optString("volume"));
            eventPoll.setTokenUUID(obj.optString(DTD.TAG_TOKEN_UUID));
            eventPoll.setRequestId(obj.optString(DTD.TAG_REQUEST_ID));
            eventPoll.setServiceId(obj.optString(DTD.TAG_SERVICE_ID));
            eventPoll.setUrl(obj.optString(DTD.TAG_URL));
            eventPoll.setSiteId(obj.optString(DTD.TAG_SITE_ID));
            eventPoll.setSiteLabel(obj.optString(DTD.TAG_SITE_LABEL));
            // A missing protocolType reaches Protocol.fromId as -1.
            eventPoll.setProtocolType(Protocol.fromId(obj.optInt("protocolType", -1)));

            // History is built only when both the deviceStateHistory object and its historyValues
            // array exist. deviceUnit and historizationMethod are read from the parent object and
            // applied to every value in the list.
            final JSONObject deviceStateHistory = obj.optJSONObject("deviceStateHistory");
            if (deviceStateHistory != null) {
                final JSONArray historyValues = deviceStateHistory.optJSONArray("historyValues");
                if (historyValues != null) {
                    final String unit = deviceStateHistory.optString("deviceUnit");

                    final List<DeviceStateHistoryValue> deviceHistoryValues = new ArrayList<>(historyValues.length());
                    for (int j = 0; j < historyValues.length(); j++) {
                        DeviceStateHistoryValue value = new DeviceStateHistoryValue(historyValues.optJSONObject(j), unit);
                        value.setHistorizationType(deviceStateHistory.optInt("historizationMethod"));
                        deviceHistoryValues.add(value);
                    }
                    eventPoll.setDeviceStateHistoryValues(deviceHistoryValues);
                }
            }

            // Each deviceStates entry becomes a DeviceState, appended in array order.
            final JSONArray states = obj.optJSONArray("deviceStates");
            if (states != null) {
                for (int j = 0; j < states.length(); j++) {
                    final JSONObject currObj = states.optJSONObject(j);
                    eventPoll.addDeviceState(new DeviceState(currObj));
                }
            }

            // failedCommands is accepted either as an array or as a single object. Each command
            // copies the event's failureName, so the setFailureName call above must run before
            // this block.
            final JSONArray failedCommands = obj.optJSONArray("failedCommands");
            if (failedCommands != null) {
                for (int j = 0; j < failedCommands.length(); j++) {
                    final JSONObject currObj = failedCommands.optJSONObject(j);
                    FailedCommand fCommand = FailedCommand.getFromJSON(currObj);
                    fCommand.setFailureName(eventPoll.getFailureName());
                    eventPoll.addFailedCommand(fCommand);
                }
            } else {
                // Single-object form, used only when the key does not hold an array.
                final JSONObject currObj = obj.optJSONObject("failedCommands");
                if (currObj != null) {
                    FailedCommand fCommand = FailedCommand.getFromJSON(currObj);
                    fCommand.setFailureName(eventPoll.getFailureName());
                    eventPoll.addFailedCommand(fCommand);
                }
            }

            // Each door candidate takes the event's gatewayId, which must already be set above.
            final JSONArray doorsCandidates = obj.optJSONArray("candidates");
            if (doorsCandidates != null) {
                final List<OpenDoorsDeviceCandidate> candidates = new ArrayList<>(doorsCandidates.length());

                for (int j = 0; j < doorsCandidates.length(); j++) {
                    final JSONObject currObj = doorsCandidates.optJSONObject(j);
                    candidates.add(new OpenDoorsDeviceCandidate(currObj, eventPoll.getGatewayId()));
                }

                eventPoll.setOpenDoorsDeviceCandidates(candidates);
            }

            final JSONArray favorites = obj.optJSONArray("favorites");
            if (favorites != null) {
                final List<MediaRendererFavourite> favs = new ArrayList<>(favorites.length());

                for (int j = 0; j < favorites.length(); j++) {
                    final JSONObject currObj = favorites.optJSONObject(j);
                    // Favourites take the event's deviceURL and the raw "timestamp" key, not
                    // eventTime. The timestamp is 0 when the key is missing, even if eventTime was
                    // present.
                    favs.add(new MediaRendererFavourite(currObj, eventPoll.getDeviceUrl(), obj.optLong("timestamp")));
                }

                eventPoll.setMediaRendererFavourites(favs);
            }

            final JSONArray currentActions = obj.optJSONArray("currentActions");
            if (currentActions != null) {
                List<EPOSDevicesStates.MediaRendererCurrentAction> actions = new ArrayList<>(currentActions.length());

                for (int j = 0; j < currentActions.length(); j++) {
                    // optString turns each entry into text, with "" for a null entry, before it is
                    // mapped through fromString.
                    actions.add(EPOSDevicesStates.MediaRendererCurrentAction.fromString(currentActions.optString(j, "")));
                }

                eventPoll.setCurrentAction(actions);
            }

            final JSONArray gateways = obj.optJSONArray("gateways");

            if (gateways != null) {
                List<EPBFTGateway> bftGateways = new ArrayList<>();
                for (int j=0; j < gateways.length(); j++) {
                    try {
                        // getJSONObject throws for a non-object entry. The catch logs it and skips
                        // only that entry, so the other gateways are still kept, and an empty list
                        // is still set.
                        JSONObject currObj = gateways.getJSONObject(j);
                        EPBFTGateway gateway = new EPBFTGateway(currObj.optString("id"), currObj.optString("name"), currObj.optString("mac"));

                        bftGateways.add(gateway);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                eventPoll.setBftGateways(bftGateways);
            }

            // The event is appended only after all its nested parts are attached.
            mEvents.add(eventPoll);
        }

        // Returns true however many elements were skipped.
        return true;
    }

    @NonNull
    public List<EventPoll> getEventsPoll() {
        // Returns the live list, not a copy.
        return mEvents;
    }

    @Override
    public void clearHandler() {
        // The base state is reset first, then the collected events, so the parser can be reused
        // for the next poll.
        super.clearHandler();

        mEvents.clear();
    }
}
