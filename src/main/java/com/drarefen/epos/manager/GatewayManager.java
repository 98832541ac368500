/*
 * Keeps the app's single shared view of the gateways, filled from a gateways-list request or a
 * setup response and updated by server events from PollManager. Each outgoing request's id is
 * stored in a field or a map. onRequestComplete and onRequestError then use that id to route each
 * answer back to the handler that sent the request. Results go out to the gateway, token,
 * local-token and attachment listeners. Request routing only works while this instance is
 * registered with EPRequestManager, so each request-issuing method registers it again first.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.listeners.GatewayManagerLocalTokenListener;
import com.drarefen.epos.listeners.GatewayManagerTokenListener;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Feature;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.GatewayConnectivity;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.parsers.JSONProtocolsParser;
import com.drarefen.epos.parsers.JSONSetupParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets events through onEventReceived and request results through onRequestComplete and
 * onRequestError; all state lives in the one instance returned by getInstance.
 */
public class GatewayManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener
{
  private static final String TAG = "GatewayManager";
  /**
   * Null until a gateway list or setup is loaded; clear() sets it back to null.
   */
  @Nullable
  private List<Gateway>            gateways;
  @Nullable
  private static GatewayManager sInstance           = null;
  @Nullable
  private String              serverVersion        = null;
  @Nullable
  private GatewayManagerLocalTokenListener m_local_token_listener = null;
  /**
   * Keyed by the listener itself, so registering the same listener twice keeps one entry;
   * notification order follows HashMap iteration, not registration order.
   */
  @NonNull
  private Map<GatewayManagerListener, GatewayManagerListener>           mListeners          =
      new HashMap<>();
  @NonNull
  private Map<GatewayManagerTokenListener, GatewayManagerTokenListener> mTokenListeners =
      new HashMap<>();
  private int[]                    availableProtocols;
  private List<Feature>            features;
  /**
   * Maps each pending attach request id to the gateway id it was issued for, so the response can
   * name the gateway; entries are removed once answered or failed.
   */
  private Map<Integer, String>     m_gateway_attachment_by_request;
  /**
   * Maps each pending available-protocols request id to its gateway id, so parseAvailableProtocols
   * can find which gateway to update.
   */
  private Map<Integer, String>     m_gateway_protocol_by_request;
  @Nullable
  private GatewayAttachmentListener     m_gateway_attachment_listener = null;
  /**
   * Request-id fields hold -1 when no such request is outstanding; onRequestComplete compares
   * incoming ids against them.
   */
  private int                      m_get_gateways_list           = -1;
  private int                      m_get_gateway_version        = -1;
  private int                      mGetSetupRequest             = -1;
  private int                      mGetTokenReq                 = -1;
  private int local_token_req_id = -1;
  /**
   * Token last sent by setLocalModeToken, handed back to the local-token listener when that
   * request succeeds.
   */
  private String mRegisteredToken = "";

  // Gateway types that are devices rather than master gateways
  private List<Integer> mDeviceGateways = Arrays.asList(
    20,
    22,
    25,
    35,
    54,
    58,
    63,
    70,
    73,
    77,
    80,
    84);

  /**
   * Construction runs initialize(), so the poll-event registration and request maps exist before
   * any caller can use the instance.
   */
  private GatewayManager()
  { initialize(); }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static GatewayManager getInstance()
  {
    if (sInstance == null)
    {
      sInstance = new GatewayManager();
    }
    return sInstance;
  }

  @Override
  public void initialize()
  {
    // Only the poll-event subscription happens here; registration with EPRequestManager is left to
    // each method that starts a request.
    PollManager.getInstance().registerEventListener(this);
    m_gateway_attachment_by_request = new HashMap<>();
    m_gateway_protocol_by_request = new HashMap<>();
  }

  public void registerListener(@NonNull GatewayManagerListener listener)
  { mListeners.put(listener, listener); }

  public void unregisterListener(GatewayManagerListener listener)
  { mListeners.remove(listener); }

  public void registerTokenListener(@NonNull GatewayManagerTokenListener listener)
  { mTokenListeners.put(listener, listener); }

  public void unregisterTokenListener(GatewayManagerTokenListener listener)
  { mTokenListeners.remove(listener); }

  public void setGatewayAttachmentListener(GatewayAttachmentListener listener)
  { m_gateway_attachment_listener = listener; }

  /**
   * Registers for request callbacks before starting the fetch, so the response reaches the
   * m_get_gateways_list branch of onRequestComplete.
   */
  public void initGateways()
  {
    EPRequestManager.getInstance().registerListener(this);
    m_get_gateways_list = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetGateways();
  }

  /**
   * Returns a new list holding only gateways whose type is not in mDeviceGateways; e.g. gateways
   * of types 20 and 5 give a list with just the type-5 one. The empty list is returned when
   * nothing is loaded.
   */
  @NonNull
  public List<Gateway> getMasterGateways()
  {
    List<Gateway> gatewayList = new ArrayList<>();
    if (gateways == null || gateways.size() == 0)
      return Collections.emptyList();
    // Iterates over a copy, so the loop works on a snapshot of the list even if the stored list is
    // cleared or refilled.
    List<Gateway> gw_list = new ArrayList<>(gateways);
    for (Gateway gw : gw_list)
    {
      if (!mDeviceGateways.contains(gw.getType()))
      {
        gatewayList.add(gw);
      }
    }
    return gatewayList;
  }

  /**
   * Takes the first master gateway in stored order, or null when there is none.
   */
  @Nullable
  public Gateway getCurrentGateWay()
  {
    List<Gateway> masterGateways = getMasterGateways();
    return masterGateways.size() > 0 ? masterGateways.get(0) : null;
  }

  @Nullable
  public List<Gateway> getGateways()
  { return gateways; }

  /**
   * Matches ids case-insensitively and returns the first hit; null if gateways are unloaded or no
   * id matches.
   */
  @Nullable
  public Gateway getGatewayById(String gatewayId)
  {
    if (gateways == null)
      return null;
    for (Gateway gateway : gateways)
    {
      if (gateway.getGateWayId().equalsIgnoreCase(gatewayId))
        return gateway;
    }
    return null;
  }

  public void setGateways(List<Gateway> gateways)
  { this.gateways = gateways; }

  public void setAvailableProtocols(int[] availableProtocols)
  { this.availableProtocols = availableProtocols; }

  @Deprecated
  public int[] getAvailableProtocols()
  { return availableProtocols; }

  public void setFeatures(List<Feature> features)
  { this.features = features; }

  public List<Feature> getFeatures()
  { return features; }

  @Deprecated
  @Nullable
  public UserLocation getCurrentLocation()
  { return EPSetupManager.getInstance().getCurrentUserLocation(); }

  @Deprecated
  public void setCurrentLocation(UserLocation userLocation)
  { EPSetupManager.getInstance().setCurrentUserLocation(userLocation); }

  public void updateCalendarActivationForGateway(String gatewayId, boolean newValue)
  { EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateCalendarActivation(newValue, gatewayId); }

  @Deprecated
  public void attachGatewayToCurrentSetup(String gatewayId, String token)
  { EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startAttachGateway(gatewayId, token); }

  /**
   * Empties and drops the gateway list, removes all gateway listeners, and empties the feature
   * list while keeping its reference; token listeners, the attachment listener and request ids
   * stay as they are.
   */
  @Override
  public void clear()
  {
    if (gateways != null)
    {
      gateways.clear();
      gateways = null;
    }

    if (mListeners != null)
      mListeners.clear();

    if (features != null)
      features.clear();
  }

  public void notifyListeners()
  {
    for (GatewayManagerListener tpl : mListeners.keySet())
    { tpl.onGatewayEvent(); }
  }

  public void notifyFailedListener()
  {
    for (GatewayManagerListener tpl : mListeners.keySet())
      tpl.onGatewaySyncFailedEvent();
  }

  private void notifyGatewayAttachmentFail(String gateway_id, String error)
  {
    if (m_gateway_attachment_listener != null)
      m_gateway_attachment_listener.onGatewayAttachFailed(gateway_id, error);
  }

  private void notifyGatewayAttachmentSuccess(String gateway_id)
  {
    if (m_gateway_attachment_listener != null)
      m_gateway_attachment_listener.onGatewayAttachSuccess(gateway_id);
  }

  private void notifyTokenReceivedListener(@NonNull String token)
  {
    for (GatewayManagerTokenListener tpl : mTokenListeners.keySet())
    { tpl.onTokenReceived(token); }
  }

  /**
   * Event names are compared case-sensitively except the synchronization-failed, boot, detached
   * and attached names, which ignore case.
   */
  @Override
  public void onEventReceived(@NonNull EventPoll eventPoll)
  {
    if ("GatewayFunctionChangedEvent".equals(eventPoll.getEventName()))
    {
      Gateway gw = getGatewayById(eventPoll.getGatewayId());
      if (gw != null)
      {
        // Stays -1 if the function type is not an integer; that -1 is then passed to
        // functionTypeToName.
        int type = -1;
        try
        {
          type = Integer.parseInt(eventPoll.getFunctionType());
        }
        catch (Exception e)
        { e.printStackTrace(); }

        // Only a case-insensitive "true" adds the function; any other value, including null,
        // removes it.
        if ("true".equalsIgnoreCase(eventPoll.getEnabled()))
          gw.addFunction(Gateway.functionTypeToName(type));
        else
          gw.removeFunction(Gateway.functionTypeToName(type));
        notifyListeners();
      }
    }
    else if ("GatewayAliveEvent".equals(eventPoll.getEventName()))
    {
      Gateway gw = getGatewayById(eventPoll.getGatewayId());
      if (gw == null)
        return;
      gw.setAlive(true);
      // Connectivity is optional on a gateway; without it only the alive flag changes.
      if (gw.getConnectivity() != null)
        gw.getConnectivity().setStatus(GatewayConnectivity.Status.OK);
      notifyListeners();
    }
    else if ("GatewayDownEvent".equals(eventPoll.getEventName()))
    {
      Gateway gw = getGatewayById(eventPoll.getGatewayId());
      if (gw == null)
        return;
      gw.setAlive(false);
      if (gw.getConnectivity() != null)
        gw.getConnectivity().setStatus(GatewayConnectivity.Status.DISCONNECTED);
      notifyListeners();
    }
    else if ("GatewayModeChangedEvent".equals(eventPoll.getEventName()))
    {
      Gateway gw = getGatewayById(eventPoll.getGatewayId());
      if (gw == null)
        return;
      gw.setMode(eventPoll.getMode());
      notifyListeners();
    }
    else if ("ResellerDelegationEvent".equals(eventPoll.getEventName()))
    {
      // A delegation change triggers a full setup fetch; its response is routed to parseSetup by
      // the mGetSetupRequest check in onRequestComplete.
      EPRequestManager.getInstance().registerListener(this);
      mGetSetupRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupRequestWithDeviceURLOrNull(null);
    }
    else if ("GatewaySynchronizationFailedEvent".equalsIgnoreCase(eventPoll.getEventName()))
    { notifyFailedListener(); }
    else if ("DeviceProtocolAvailableEvent".equals(eventPoll.getEventName()) || "DeviceProtocolUnavailableEvent".equals(eventPoll.getEventName()))
    {
      // Only the current (first master) gateway is refreshed, whichever gateway the event came
      // from.
      Gateway currentGw = GatewayManager.getInstance().getCurrentGateWay();
      if (currentGw != null)
        getAvailableProtocol(currentGw.getGateWayId());
    }
    else if ("GatewayBootEvent".equalsIgnoreCase(eventPoll.getEventName()) ||
      "GatewayDetachedEvent".equalsIgnoreCase(eventPoll.getEventName()) ||
      "GatewayAttachedEvent".equalsIgnoreCase(eventPoll.getEventName()))
    { initGateways(); }
  }

  /**
   * A -1 request id means the request could not be started, so failure is reported at once with a
   * fixed message and nothing is stored in the map.
   */
  public void attachGatewayWithId(@NonNull String gateway_id, String activation_code)
  {
    EPRequestManager.getInstance().registerListener(this);
    int req_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startAttachGatewayWithId(gateway_id, activation_code);
    if (req_id != -1)
    { m_gateway_attachment_by_request.put(req_id, gateway_id); }
    else
    { notifyGatewayAttachmentFail(gateway_id, "Wrong gatewayId or applicationId"); }
  }

  /**
   * When the request cannot start (-1), nothing is recorded and no listener is told.
   */
  private void getAvailableProtocol(@NonNull String gw_id)
  {
    EPRequestManager.getInstance().registerListener(this);
    int req_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetAvailableProtocols(gw_id);
    if (req_id != -1)
    { m_gateway_protocol_by_request.put(req_id, gw_id); }
  }

  public void detachGatewayWithId(String gateway_id, boolean with_easy_email)
  { EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDetachGatewayWithId(gateway_id, with_easy_email); }

  public void setServerVersion(String serverVersion)
  { this.serverVersion = serverVersion; }

  @Nullable
  public String getServerVersion()
  { return serverVersion; }

  public interface GatewayAttachmentListener
  {
    void onGatewayAttachSuccess(String gatewayId);

    void onGatewayAttachFailed(String gatewayId, String errorMsg);
  }

  /**
   * The token arrives in onRequestComplete and goes to every registered token listener; an error
   * only clears mGetTokenReq.
   */
  public void getGatewayLocalToken(String gateway_id)
  {
    EPRequestManager.getInstance().registerListener(this);
    mGetTokenReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetLocalTokenForLocalMode(gateway_id);
  }

  public void setLocalToken(String gateway_id, String msg_number)
  { EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetLocalToken(gateway_id, msg_number); }

  /**
   * Listener and token are stored before the request starts, so the completion branch can hand
   * back the exact token that was sent.
   */
  public void setLocalModeToken(String gateway_id, @NonNull String msg, GatewayManagerLocalTokenListener listener)
  {
    m_local_token_listener = listener;
    mRegisteredToken = msg;
    EPRequestManager.getInstance().registerListener(this);
    local_token_req_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetLocalModeToken(gateway_id, msg);
  }

  public void unregisterLocalTokenListener()
  { m_local_token_listener = null; }

  public void setupResellerDelegationForTime(String gatewayId, int time)
  { EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetupResellerDelegationForTime(gatewayId, time); }

  public void setupResellerDelegationUntilDate(String gatewayId, Date date)
  { EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetupResellerDelegationUntilDate(gatewayId, date); }

  public void setupResellerDelegationAlways(String gatewayId)
  { EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetupResellerDelegationAlways(gatewayId); }

  public void setupResellerDelegationNever(String gatewayId)
  { EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetupResellerDelegationNever(gatewayId); }

  public void updateGateway(@NonNull String gateway_id)
  { EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateGateway(gateway_id); }

  @Override
  public void onRequestStarted(int requestId, String url)
  { }

  /**
   * Branches are tried in order and only the first matching request id is handled, so one response
   * never reaches two handlers.
   */
  @Override
  public void onRequestComplete(int requestId, @NonNull byte[] response, String url, Map<String, String> headers)
  {
    if (mGetSetupRequest == requestId)
      parseSetup(new ByteArrayInputStream(response), headers);
    else if (m_gateway_attachment_by_request.containsKey(requestId))
    {
      String gw_id = m_gateway_attachment_by_request.get(requestId);
      try
      {
        // A JSON body with an "error" key counts as failure even on a completed request; a body
        // that is not valid JSON also fails, using the parser's message.
        JSONObject jsonObject = new JSONObject(new String(response));
        if (jsonObject.has("error"))
          notifyGatewayAttachmentFail(gw_id, jsonObject.getString("error"));
        else
          notifyGatewayAttachmentSuccess(gw_id);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        notifyGatewayAttachmentFail(gw_id, e.getLocalizedMessage());
      }
      m_gateway_attachment_by_request.remove(requestId);
    }
    else if (mGetTokenReq == requestId)
    {
      // Cleared before parsing, so a malformed response still ends the pending token request.
      mGetTokenReq = -1;
      try
      {
        JSONObject jsonObject = new JSONObject(new String(response));
        // optString yields an empty string when "token" is absent, so listeners always get a
        // non-null value.
        notifyTokenReceivedListener(jsonObject.optString("token"));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else if (m_get_gateways_list == requestId)
    {
      try
      {
        // Parsing into a temporary list first means a JSON error midway leaves the stored gateways
        // untouched and m_get_gateways_list still set.
        List<Gateway> temp_gateways = new ArrayList<>();
        final JSONArray _tempArray = new JSONArray(new String(response));
        for (int i = 0; i < _tempArray.length(); ++i)
        {
          JSONObject _tempObj = _tempArray.getJSONObject(i);
          temp_gateways.add(new Gateway(_tempObj));
        }

        // The version request uses the first gateway in response order, which may be a device
        // rather than a master gateway.
        if (temp_gateways.size() > 0)
          m_get_gateway_version = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetBoxVersion(temp_gateways.get(0).getGateWayId());

        // Clearing and refilling in place keeps the same list object, so callers holding
        // getGateways() see the new contents.
        if (gateways == null)
          gateways = new ArrayList<>();
        else
          gateways.clear();
        gateways.addAll(temp_gateways);
        m_get_gateways_list = -1;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else if (m_get_gateway_version == requestId)
    {
      m_get_gateway_version = -1;
      InitParserManager.getInstance().parseGatewayVersion(new ByteArrayInputStream(response), headers);
    }
    else if (m_gateway_protocol_by_request.containsKey(requestId))
    {
      // Listeners are notified even when the gateway id no longer matches a stored gateway and
      // nothing was updated.
      parseAvailableProtocols(new ByteArrayInputStream(response), m_gateway_protocol_by_request.get(requestId));
      m_gateway_protocol_by_request.remove(requestId);
      notifyListeners();
    } else if (local_token_req_id == requestId) {
      if (m_local_token_listener != null)
        m_local_token_listener.onLocalTokenReceived(mRegisteredToken);
      // Reset after the callback so a later request cannot echo a stale token.
      mRegisteredToken = "";
      // Once no other request is pending, unregistering here stops every later response from
      // reaching this manager. Each start method registers again before issuing its request.
      if (!hasOtherPendingRequests())
        EPRequestManager.getInstance().unregisterListener(this);
    }
  }

  @Override
  public void onFetchError(@NotNull EPRequest.Error errorType, int errorCode, @NotNull String errorMessage) {

  }

  /**
   * Protocol failures drop their map entry without notifying anyone; token failures only clear the
   * pending id.
   */
  @Override
  public void onRequestError(int requestId, EPRequest.Error errorType, int errorCode, String errorMessage, @NonNull byte[] response, Map<String, String> headers)
  {
    if (m_gateway_attachment_by_request.containsKey(requestId))
    {
      notifyGatewayAttachmentFail(m_gateway_attachment_by_request.get(requestId), errorMessage);
      m_gateway_attachment_by_request.remove(requestId);
    }
    else if (mGetTokenReq == requestId)
    { mGetTokenReq = -1; }
    else if (m_gateway_protocol_by_request.containsKey(requestId))
    { m_gateway_protocol_by_request.remove(requestId); }
    else if (local_token_req_id == requestId) {
      // The response body is inspected to tell a pairing-mode refusal from other server errors.
      if (m_local_token_listener != null)
        m_local_token_listener.onFailLocalTokenReceived(getLocalError(response));
      if (!hasOtherPendingRequests())
        EPRequestManager.getInstance().unregisterListener(this);
    }
  }

  /**
   * Pending means any request-id field other than -1 or any non-empty request map; the local-token
   * request id itself is not counted.
   */
  private boolean hasOtherPendingRequests()
  {
    return mGetSetupRequest != -1 || mGetTokenReq != -1 || m_get_gateways_list != -1
      || m_get_gateway_version != -1 || !m_gateway_attachment_by_request.isEmpty()
      || !m_gateway_protocol_by_request.isEmpty();
  }

  /**
   * Returns errorPairingMode when the "error" text contains the pairing phrase, compared after
   * lower-casing, or when "errorCode" equals NOT_IN_PAIRING_MODE ignoring case; e.g.
   * {"errorCode":"not_in_pairing_mode"} gives errorPairingMode. A body with neither, or a non-JSON
   * body, gives errorServer.
   */
  @NonNull
  private InitManager.InitError getLocalError(@NonNull byte[] response) {
    try {
      JSONObject jsonObject = new JSONObject(new String(response));
      String errorMessage = jsonObject.optString("error");
      String errorStatus = jsonObject.optString("errorCode");
      if(errorMessage != null && errorMessage.toLowerCase(Locale.getDefault()).contains("gateway is not in paired mode"))
        return InitManager.InitError.errorPairingMode;
      else if(errorStatus != null && errorStatus.equalsIgnoreCase("NOT_IN_PAIRING_MODE"))
        return InitManager.InitError.errorPairingMode;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return InitManager.InitError.errorServer;
  }

  /**
   * The parsed protocols are stored on the matching gateway object; if the id matches no stored
   * gateway, the result is discarded.
   */
  public void parseAvailableProtocols(InputStream is, String gw_id)
  {
    JSONProtocolsParser parserProtocols = new JSONProtocolsParser();
    parserProtocols.parse(is);
    Gateway gw = GatewayManager.getInstance().getGatewayById(gw_id);
    if (gw != null)
      gw.setAvailableProtocols(parserProtocols.getProtocols());
  }

  /**
   * On a successful parse, the results go to the device, place, zone and setup managers, then
   * replace this manager's gateway and feature lists with new references. The root place is set
   * before the other places are added.
   */
  public boolean parseSetup(InputStream setupRequestExecutor, Map<String, String> headers)
  {
    JSONSetupParser parser = new JSONSetupParser();
    boolean result = parser.parse(setupRequestExecutor);
    if(result)
    {
      PlaceManager pm = PlaceManager.getInstance();
      DeviceManager.getInstance().addDevicesToManagers(parser.getParsedDevices());
      pm.setRootPlace(parser.getRootPlace());
      pm.addPlacesToManager(parser.getParsedPlaces());
      ZoneManager.getInstance().addZonesToManager(parser.getParsedZone());
      EPSetupManager.getInstance().setCurrentUserLocation(parser.getCurrentUser());
      GatewayManager.getInstance().setGateways(parser.getGateways());
      GatewayManager.getInstance().setFeatures(parser.getFeatures());
      String delegation_status = parser.getDelegationType();
      EPSetupManager.getInstance().setDelegationType(delegation_status);
      // Listeners are notified whenever parsing succeeded, even if the parser also reported an
      // error and false is returned.
      notifyListeners();
      return !parser.hasError();
    }
    return false;
  }

  /**
   * Passes the delay straight to the request manager with the gateway's id; no request id is kept,
   * so no response is handled here.
   */
  public void refreshStatesForGateway(@NonNull Gateway gw, int delay)
  {
    EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startRefreshStateForGateway(gw.getGateWayId(), delay);
  }
}
