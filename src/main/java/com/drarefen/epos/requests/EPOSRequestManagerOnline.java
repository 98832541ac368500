/*
 * Turns each operation of the end-user API into one HTTP request. Most methods pick an HTTP
 * method, an ordered list of path segments, optional headers and a body, pass them to a fresh
 * EPRequestBuilder, and return the int id that send gives back; many return -1, and a few return
 * 0, when they reject input before sending. Relative paths resolve against the base URL and base
 * path that setWebServiceUrl installs on the shared EPRequestManager, so that call comes first;
 * the deprecated legacy calls instead build absolute URLs from a second prefix derived there.
 * Results come back through onRequestStarted, onRequestComplete and onRequestError, which fan out
 * to the listeners kept in a concurrent map, and one lazily created instance is handed out by
 * getInstance.
 */
package com.drarefen.epos.requests;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.manager.EPHistoryValuesManager;
import com.drarefen.epos.manager.LocalGatewayManager;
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
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.models.Zone;
import com.drarefen.epos.models.ZoneItem;
import com.drarefen.epos.requests.postData.EPPostDataCreatePlace;
import com.drarefen.epos.requests.postData.EPPostDataDeleteDevice;
import com.drarefen.epos.requests.postData.EPPostDataTransferKey;
import com.drarefen.epos.sendable.SendableHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends EPOSRequestManager, whose inherited mSettingsHandler the two settings setters replace.
 */
public class EPOSRequestManagerOnline extends EPOSRequestManager {
	/**
	 * Used as a concurrent set: each listener is stored as both key and value, and notification
	 * walks the key view.
	 */
	@NonNull
	protected ConcurrentHashMap<IEPOSRequestStateChangeListener, IEPOSRequestStateChangeListener> mStateChangeListeners = new ConcurrentHashMap<IEPOSRequestStateChangeListener, IEPOSRequestStateChangeListener>();

	/**
	 * Log tag for the debug lines written after the token authentication requests.
	 */
	private static final String TAG = "EPOSRequestManagerOnline";
	/**
	 * Root URL last passed to setWebServiceUrl; getWebServiceUrl returns it and clear sets it back
	 * to null.
	 */
	@Nullable
	private String mWebServiceUrl = null;
	/**
	 * Legacy prefix derived in setWebServiceUrl; the deprecated calls append an endpoint name to
	 * it and send the result as an absolute URL with the base URL turned off. Until
	 * setWebServiceUrl runs it is null, and Java string concatenation then yields a URL that
	 * starts with the text null.
	 */
	@Deprecated
	@Nullable
	private String mOldWebServiceUrl = null;
	@Nullable
	private String mLoginUrl = null;

	/**
	 * Single instance created on demand by getInstance; the private constructor keeps other code
	 * from making another.
	 */
	private static EPOSRequestManager sInstance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call,
	 * typed as the base manager.
	 */
	protected static EPOSRequestManager getInstance() {
		if (null == sInstance) {
			sInstance = new EPOSRequestManagerOnline();
		}
		return sInstance;
	}

	private EPOSRequestManagerOnline() {
	}

	/**
	 * Replaces the inherited settings handler with one built from the context, API version and
	 * client credentials; setSettingHandler installs a ready-made handler instead.
	 */
	@Override
	public void setSettingsHandler(Context context, int apiVersion, String clientId, String clientSecret) {
		mSettingsHandler = new EPOSRequestSettingsHandler(context, apiVersion, clientId, clientSecret);
	}


	@Override
	public void setSettingHandler(EPOSRequestSettingsHandler settingsHandler) {
		mSettingsHandler = settingsHandler;
	}

	/**
	 * Cookies live in the shared EPRequestManager, so clearing them affects every request sent
	 * through it, not only the ones built here.
	 */
	@Override
	public void clearCookie() {
		EPRequestManager.getInstance().clearCookies();
	}

	/**
	 * Sends a form-encoded login with both values URL-encoded, so separators inside them stay in
	 * their field: a password of a b&c is sent as a+b%26c. If encoding threw, that field would
	 * stay empty, but the platform always supports UTF-8.
	 */
	@Override
	public int startLoginRequestWithEmail(String email, String passWord) {
		String result1 = "";
		String result2 = "";
		try {
			result1 = URLEncoder.encode(email, "UTF-8");
			result2 = URLEncoder.encode(passWord, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String postData = "userId=" + result1 + "&userPassword=" + result2;
		int request = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("login")
			.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
			.setPostData(postData)
			.send();
		return request;
	}

	/**
	 * Uses the same login endpoint and form header as the email login, but appends the token as
	 * given, without URL encoding, so the caller passes it already form-safe.
	 */
	@Override
	public int startLoginRequestWithAccessToken(@NonNull String accessToken) {
		String postData = "accessToken=" + accessToken;
		int request = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("login")
			.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
			.setPostData(postData)
			.send();
		return request;
	}

	/**
	 * Same form login with the token in a jwt field, also appended without encoding.
	 */
	@Override
	public int startLoginRequestWithJsonWebToken(@NonNull String jsonWebToken) {
		String postData = "jwt=" + jsonWebToken;
		int request = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("login")
			.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
			.setPostData(postData)
			.send();
		return request;
	}

	/**
	 * Asks for a JSON web token of the logged-in end user, answered as {"jwt": token}.
	 */
	@Override
	public int startGetJWTToken() {
		// The second segment is the PATH_JWT constant of EPOSRequestsBuilder, so its text is
		// defined there.
		return EPRequestBuilder.create()
			.setUrl("enduser", EPOSRequestsBuilder.PATH_JWT)
			.send();
	}

	/**
	 * Requests a token from an absolute URL: setUseBaseUrl(false) makes url the full address
	 * rather than a segment under the base path. Username and password are URL-encoded; clientId
	 * and clientSecret go into the form body as given.
	 */
	@Override
	public int startRequestSsoToken(@NonNull String url, @NonNull String username, @NonNull String password, @NonNull String clientId, @NonNull String clientSecret) {
		try {
			final String encodedUsername = URLEncoder.encode(username, "UTF-8");
			final String encodedPassword = URLEncoder.encode(password, "UTF-8");
			// The parameters are overwritten only after both encodings succeed, so an exception
			// leaves both raw rather than one encoded and one raw.
			username = encodedUsername;
			password = encodedPassword;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String postData = "grant_type=password&username=" + username + "&password=" + password + "&client_id=" + clientId + "&client_secret=" + clientSecret;
		return EPRequestBuilder.create()
			.setUseBaseUrl(false)
			.setMethod(EPRequest.Method.post)
			.setUrl(url)
			.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
			.addHeader("cache-control", "no-cache")
			.setPostData(postData)
			.send();
	}

	/**
	 * Refresh-token form of the same absolute-URL call; none of its four values is URL-encoded
	 * before it is joined into the body.
	 */
	@Override
	public int startRequestSsoToken(@NonNull String url, @NonNull String refreshToken, @NonNull String clientId, @NonNull String clientSecret) {
		String postData = "grant_type=refresh_token&refresh_token=" + refreshToken + "&client_id=" + clientId + "&client_secret=" + clientSecret;
		return EPRequestBuilder.create()
			.setUseBaseUrl(false)
			.setMethod(EPRequest.Method.post)
			.setUrl(url)
			.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
			.addHeader("cache-control", "no-cache")
			.setPostData(postData)
			.send();
	}

	@Override
	public int startLogoutRequest() {
		int request = EPRequestBuilder.create()
			.setUrl("logout")
			.send();
		return request;
	}

	/**
	 * POSTs with a JSON content type and no body; the id returned here is the one later passed to
	 * the listeners with the reply.
	 */
	@Override
	public int startEventsRegister() {
		int request = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("events", "register")
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.send();
		return request;
	}

	@Override
	public int startGetEndUserRequest() {
		int request = EPRequestBuilder.create()
			.setUrl("enduser", "mainAccount")
			.send();
		return request;
	}

	/**
	 * A null deviceOID fetches the whole setup; otherwise the OID is URL-encoded and becomes the
	 * third segment after setup and devices.
	 */
	@Override
	public int startGetSetupRequestWithDeviceURLOrNull(@Nullable String deviceOID) {
		int request = -1;
		String[] urls = null;
		try {
			if (deviceOID != null) {
				urls = new String[]{"setup", "devices", URLEncoder.encode(deviceOID, "UTF-8")};
			}
			else {
				urls = new String[]{"setup"};
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// urls stays null only if encoding threw, and then no request is built and -1 is returned.
		if (null != urls) {
			request = EPRequestBuilder.create()
				.setUrl(urls)
				.send();
		}
		return request;
	}

	@Override
	public int startGetUserPreferences() {
		int request = EPRequestBuilder.create()
			.setUrl("enduser", "preferences")
			.send();
		return request;
	}

	/**
	 * Wraps the string as the metadata field of a JSON object and PUTs it. On a JSONException
	 * nothing is sent and the method returns 0, not the -1 that most methods here use.
	 */
	@Override
	public int startUpdateSetupMetadata(@NonNull String metadata) {
		int request = 0;
		JSONObject content = new JSONObject();
		try {
			content.put("metadata", metadata);
			request = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json")
			.setMethod(EPRequest.Method.put)
			.setUrl("setup", "metadata")
			.setPostData(content)
			.send();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	@Override
	public int startGetSetupOption() {
		int request = EPRequestBuilder.create()
			.setUrl("setup", "options")
			.send();
		return request;
	}

	@Override
	public int startGetSetupOptionQuota() {
		int request = EPRequestBuilder.create()
			.setUrl("setup", "quotas", "smsCredit")
			.send();
		return request;
	}

	/**
	 * A null OID lists every action group; otherwise the OID is appended unencoded as the second
	 * segment.
	 */
	@Override
	public int startGetActionGroupsRequestWithOID(@Nullable String OID) {
		String[] strings;
		if (null != OID) {
			strings = new String[]{"actionGroups", OID};
		} else {
			strings = new String[]{"actionGroups"};
		}
		return EPRequestBuilder.create()
			.setUrl(strings)
			.send();
	}

	@Override
	public int startGetScheduleExecutionRequest() {
		int request = EPRequestBuilder.create()
			.setUrl("exec", "schedule")
			.send();
		return request;
	}

	@Override
	public int startGetSensorTriggers() {
		int request = EPRequestBuilder.create()
			.setUrl("triggers")
			.send();
		return request;
	}

	/**
	 * eventPollURL becomes the middle segment between events and fetch, unencoded; the POST
	 * carries a JSON content type but no body.
	 */
	@Override
	public int startEventPollRequest(String eventPollURL) {
		int request = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("events", eventPollURL, "fetch")
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.send();
		return request;
	}

	/**
	 * With execId null all current executions are requested; otherwise execId narrows the path to
	 * that one execution.
	 */
	@Override
	public int startCurrentExecutionsRequestWithExecId(@Nullable String execId) {
		String[] urls;
		if (null != execId) {
			urls = new String[]{"exec", "current", execId};
		}
		else {
			urls = new String[]{"exec", "current"};
		}
		return EPRequestBuilder.create()
			.setUrl(urls)
			.send();
	}

	@Override
	public int startGetHistory() {
		int request = EPRequestBuilder.create()
			.setUrl("history")
			.send();
		return request;
	}

	/**
	 * Builds exactly the same GET as startGetScheduleExecutionRequest.
	 */
	@Override
	public int startScheduleExecutionRequest() {
		int request = EPRequestBuilder.create()
			.setUrl("exec", "schedule")
			.send();
		return request;
	}

	/**
	 * Two different requests share this method: a null OID GETs the action group list, while a
	 * non-null OID POSTs to exec followed by that OID.
	 */
	@Override
	public int startActionGroupRequestWithOID(@Nullable String ActionGroupOID) {
		if (null == ActionGroupOID) {
			return EPRequestBuilder.create()
				.setUrl("actionGroups")
				.send();
		}
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("exec", ActionGroupOID)
			.send();
	}

	/**
	 * A zero or negative delay falls through to startActionGroupRequestWithOID, including its
	 * null-OID listing case. A positive delay with a null OID returns -1; otherwise the delay is
	 * added to the current clock, so 5000 at time T gives T+5000 milliseconds, and the long
	 * overload is picked because getTimeInMillis returns long.
	 */
	@Override
	@Deprecated
	public int startScheduleActionGroup(@Nullable String actionGroupOID, int delayInMiliseconds) {
		if (delayInMiliseconds <= 0) {
			return startActionGroupRequestWithOID(actionGroupOID);
		} else {
			if (actionGroupOID == null) {
				return -1;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MILLISECOND, delayInMiliseconds);
			return startScheduleActionGroup(actionGroupOID, calendar.getTimeInMillis());
		}
	}

	@Override
	public int startScheduleActionGroup(String actionGroupOID, long timestampInMilliseconds) {
		// TextUtils.isEmpty covers both null and an empty OID, either of which returns -1 without
		// a request.
		if (TextUtils.isEmpty(actionGroupOID)) {
			return -1;
		}
		// The absolute time in milliseconds is appended as decimal text after the OID, through
		// string concatenation with an empty string.
		return EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.setUrl("exec", "schedule", actionGroupOID, timestampInMilliseconds + "")
		.send();
	}

	/**
	 * A null OID returns -1 without a request; otherwise the scheduled execution is DELETEd with
	 * an explicit null string body.
	 */
	@Override
	public int startCancelExecutionsWithOID(@Nullable String scheduledActionGroupOID) {
		int requestId = -1;
		if (null != scheduledActionGroupOID) {
			requestId = EPRequestBuilder.create()
			.setUrl("exec", "current", "setup", scheduledActionGroupOID)
			.setMethod(EPRequest.Method.delete)
			.setPostData((String) null)
			.send();
		}
		return requestId;
	}

	/**
	 * Same DELETE as startCancelExecutionsWithOID except that setPostData is never called, so
	 * whatever the builder does for an explicit null body is skipped.
	 */
	@Override
	public int startCancelExecutionsWithOIDWithoutContentType(@Nullable String scheduledActionGroupOID) {
		int requestId = -1;
		if (null != scheduledActionGroupOID) {
			requestId = EPRequestBuilder.create()
				.setUrl("exec", "current", "setup", scheduledActionGroupOID)
				.setMethod(EPRequest.Method.delete)
				.send();
		}
		return requestId;
	}

	/**
	 * DELETEs the exec/current/setup collection with no OID segment, so no single execution is
	 * named.
	 */
	@Override
	public int startCancelExecutions() {
		int result = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.delete)
		.setUrl("exec", "current", "setup")
		.setPostData((String) null)
		.send();
		return result;
	}

	/**
	 * A null group returns -1. replace switches the path to its highPriority variant, and the
	 * group goes as its toJSON form.
	 */
	@Override
	public int startApply(@Nullable ActionGroup mainActionGroup, boolean replace) {
		int requestId = -1;
		if (null != mainActionGroup) {
			String[] urls = new String[]{"exec", "apply"};
			if (replace) {
				urls = new String[]{"exec", "apply", "highPriority"};
			}
			requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl(urls)
			.setPostData(mainActionGroup.toJSON())
			.send();
		}
		return requestId;
	}

	/**
	 * replace takes precedence: replace true gives highPriority whatever useInternal is, replace
	 * false with useInternal true gives internal, and both false keep the plain apply path. A null
	 * group returns -1.
	 */
	@Override
	public int startApply(@Nullable final ActionGroup mainActionGroup, final boolean replace, final boolean useInternal) {
		int requestId = -1;

		if (null != mainActionGroup) {
			String[] urls = new String[]{"exec", "apply"};

			if (replace) {
				urls = new String[]{"exec", "apply", "highPriority"};
			} else if (useInternal) {
				urls = new String[]{"exec", "apply", "internal"};
			}

			requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl(urls)
			.setPostData(mainActionGroup.toJSON())
			.send();
		}
		return requestId;
	}

	/**
	 * Key and value are both path segments and are not encoded, so callers pass values that are
	 * valid path segments.
	 */
	@Override
	public int startCreateUserPreference(String key, String value) {
		int result = EPRequestBuilder.create()
		.setUrl("enduser", "preferences", key, value)
		.setMethod(EPRequest.Method.post)
		.send();
		return result;
	}

	/**
	 * Same path as startCreateUserPreference; only the PUT method differs.
	 */
	@Override
	public int startUpdateUserPreference(String key, String value) {
		int result = EPRequestBuilder.create()
		.setUrl("enduser", "preferences", key, value)
		.setMethod(EPRequest.Method.put)
		.send();
		return result;
	}

	/**
	 * Only the key goes into the path, with an explicit null body for the DELETE.
	 */
	@Override
	public int startDeleteUserPreference(String key) {
		int result = EPRequestBuilder.create()
		.setUrl("enduser", "preferences", key)
		.setMethod(EPRequest.Method.delete)
		.setPostData((String) null)
		.send();
		return result;
	}

	/**
	 * A null or empty systemOID returns -1. The flag is written as the strings true or false, not
	 * as JSON booleans, and PUT to the TRIGGERS_SENSORS function of that gateway; a JSONException
	 * also gives -1.
	 */
	@Override
	public int startUpdateSensorTriggersActivation(boolean activation, String systemOID) {

		if (TextUtils.isEmpty(systemOID)) {
			return -1;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("enabled", activation ? "true" : "false");

			int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.setUrl("setup", "gateways", systemOID, "functions", "TRIGGERS_SENSORS")
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setPostData(jsonObject)
			.send();

			return requestID;
		}
		catch (JSONException ignored) {
		}

		return -1;
	}

	/**
	 * Same pattern as startUpdateSensorTriggersActivation, aimed at the CALENDAR function of the
	 * gateway.
	 */
	@Override
	public int startUpdateCalendarActivation(boolean activation, String systemOID) {
		if (TextUtils.isEmpty(systemOID)) {
			return -1;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("enabled", activation ? "true" : "false");

			int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "gateways", systemOID, "functions", "CALENDAR")
			.setPostData(jsonObject)
			.send();

			return requestID;
		}
		catch (JSONException ignored) {
		}

		return -1;
	}

	/**
	 * Same pattern again, aimed at the SCENARIO_AUTO_LAUNCHING function.
	 */
	@Override
	public int startUpdateWeekPlanningActivation(boolean activation, String systemOID) {
		if (TextUtils.isEmpty(systemOID)) {
			return -1;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("enabled", activation ? "true" : "false");

			int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.setUrl("setup", "gateways", systemOID, "functions", "SCENARIO_AUTO_LAUNCHING")
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setPostData(jsonObject)
			.send();

			return requestID;
		}
		catch (JSONException ignored) {
		}

		return -1;
	}

	/**
	 * None of the four values is encoded, and the transfer key sits between the state id and the
	 * value: states, idState, transferKey, value.
	 */
	@Override
	public int startUpdateDeviceState(String deviceOid, String idState, String value, String transferKey) {
		return EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.setUrl("setup", "devices", deviceOid, "states", idState, transferKey, value)
		.send();
	}

	/** Percent-encodes every character of the name using the low byte of its UTF-16 code. */
	@NonNull
	private String encodeDeviceName(String deviceName) {
		// An empty name yields an empty string; a null name throws when length is called.
		String finalString = "";
		for (int i = 0; i < deviceName.length(); i++) {
			// %04x gives at least four hex digits for any char, so the substring keeps the last
			// two: A (65) gives 0041 and then %41, and a char of value 0x20AC gives 20ac and then
			// %ac. Letters are escaped too, so abc becomes %61%62%63.
			final String hexa = String.format("%04x", (int) deviceName.charAt(i));
			finalString += "%" + hexa.substring(Math.max(hexa.length() - 2, 0));
		}
		return finalString;
	}

	/**
	 * The new name goes through encodeLabelForUrl and the OID through URLEncoder; any exception is
	 * printed and -1 returned.
	 */
	@Override
	public int startUpdateDeviceLabel(String deviceOID, String newDeviceName) {
		try {
			String result1 = encodeLabelForUrl(newDeviceName);
			String result2 = URLEncoder.encode(deviceOID, "UTF-8");
			int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.setUrl("setup", "devices", result2, result1)
			.send();
			return requestID;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * The OID is URL-encoded but the pictogram value is appended unencoded after deviceType; an
	 * encoding failure returns -1.
	 */
	@Override
	public int startUpdateDevice(String deviceOID, String newDevicePicto) {
		try {
			return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.setUrl("setup", "devices", URLEncoder.encode(deviceOID, "UTF-8"), "deviceType", newDevicePicto)
			.send();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Unlike the label update, the name is escaped with encodeDeviceName, so every character
	 * becomes a percent escape; the OID uses URLEncoder inside the try, and any exception there
	 * returns -1.
	 */
	@Override
	public int startUpdateDeviceControllable(String deviceOID, @NonNull String controllableName) {
		final String encodedName = encodeDeviceName(controllableName);
		try {
			final String encodedOID = URLEncoder.encode(deviceOID, "UTF-8");
			return EPRequestBuilder.create()
				.setMethod(EPRequest.Method.put)
				.setUrl("setup", "devices", encodedOID, "alternativeControllables", encodedName)
				.send();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * PUT with no device segment, so the refresh is addressed to the whole device collection.
	 */
	@Override
	public int startRefreshAllStates() {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.setUrl("setup", "devices", "states", "refresh")
			.send();
	}

	@Override
	@Deprecated
	public int startGetDeviceStates(List<Device> devices) {
		// Legacy call: the devices formatted by SendableHelper are POSTed to the getStates
		// endpoint under mOldWebServiceUrl, sent as an absolute URL with the base URL off.
		final String url = mOldWebServiceUrl + "getStates";
		final StringBuffer postData = new StringBuffer().append(SendableHelper.formatSendables(devices));
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl(url)
			.setUseBaseUrl(false)
			.setPostData(postData.toString())
			.send();
	}

	/**
	 * Each picture method URL-encodes the device OID first; if that throws, the raw OID is used
	 * and the request is still sent.
	 */
	@Override
	public int startGetPictureURL(@NonNull String deviceOID, @NonNull String pictureId) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "devices", deviceOID, "pictures", pictureId, "url")
			.send();
	}

	@Override
	public int startGetPicturewithCamera(String deviceOID, String pictureId) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "devices", deviceOID, "pictures", pictureId)
			.send();
	}

	/**
	 * start and end are appended as decimal text, in that order, after the pictures segment.
	 */
	@Override
	public int startGetPictures(@NonNull String deviceOID, long start, long end) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "devices", deviceOID, "pictures", "" + start, "" + end)
			.send();
	}

	/**
	 * DELETEs one picture, naming it by pictureId after the encoded OID, with an explicit null
	 * body.
	 */
	@Override
	public int startDeletePictures(@NonNull String deviceOID, @NonNull String pictureId) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.delete)
			.setUrl("setup", "devices", deviceOID, "pictures", pictureId)
			.setPostData((String) null)
			.send();
	}

	/**
	 * offset and limit follow start and end, all four as decimal text, so the path ends start,
	 * end, offset, limit.
	 */
	@Override
	public int startGetPicturesRange(@NonNull String deviceOID, long start, long end, int offset, int limit) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "devices", deviceOID, "pictures", "" + start, "" + end, "" + offset, "" + limit)
			.send();
	}

	/**
	 * On a ConcurrentHashMap, contains tests values; since each listener is its own value, this is
	 * a membership test. The synchronized block keeps the test and the put together against other
	 * code locked on the same map, and a second registration of the same listener changes nothing.
	 */
	@Override
	public void registerStateChangeListener(@NonNull IEPOSRequestStateChangeListener stateChangeListener) {
		synchronized (mStateChangeListeners) {
			if (!mStateChangeListeners.contains(stateChangeListener)) {
				mStateChangeListeners.put(stateChangeListener, stateChangeListener);
			}
		}
	}

	/**
	 * Removing a listener that was never registered leaves the map unchanged.
	 */
	@Override
	public void unregisterStateChangeListener(@NonNull IEPOSRequestStateChangeListener stateChangeListener) {
		synchronized (mStateChangeListeners) {
			mStateChangeListeners.remove(stateChangeListener);
		}
	}

	/**
	 * Drops the root URL, every listener and the shared cookies, so later requests need
	 * setWebServiceUrl and fresh listeners again.
	 */
	@Override
	public void clear() {
		mWebServiceUrl = null;
		mStateChangeListeners.clear();
		this.clearCookie();
	}

	/**
	 * Forwards the id of a request that has begun to every registered listener while holding the
	 * map lock.
	 */
	@Override
	public void onRequestStarted(int postRequestId, String eposAPItype) {
		synchronized (mStateChangeListeners) {
			for (final IEPOSRequestStateChangeListener iterator : mStateChangeListeners.keySet()) {
				iterator.onRequestStarted(postRequestId, eposAPItype);
			}
		}
	}

	/**
	 * Only requestId is passed on to EPRequestManager; isPostRequest and cancelAll have no effect
	 * here.
	 */
	@Override
	public void cancelRequest(int requestId, boolean isPostRequest, boolean cancelAll) {
		EPRequestManager.getInstance().cancelRequest(requestId);
	}

	/**
	 * Iterates without the lock; the key view of a ConcurrentHashMap is weakly consistent, so a
	 * listener added or removed during delivery may or may not receive this call, and no
	 * ConcurrentModificationException is thrown.
	 */
	@Override
	public void onRequestComplete(int postRequestId, final byte[] data, final String url, Map<String, String> requestHeaders) {
		for (final IEPOSRequestStateChangeListener iterator : mStateChangeListeners.keySet()) {
			iterator.onRequestComplete(postRequestId, data, url, requestHeaders);
		}
	}

	/**
	 * Delivers failures the same way as onRequestComplete, passing the error kind, status code,
	 * message, body and headers through unchanged.
	 */
	@Override
	public void onRequestError(int requestId, EPRequest.Error error, int statusCode, String message, byte[] data, Map<String, String> headers) {
		for (final IEPOSRequestStateChangeListener iterator : mStateChangeListeners.keySet()) {
			iterator.onRequestError(requestId, error, statusCode, message, data, headers);
		}
	}

	/** URL-encodes a label, using %20 instead of + for spaces. */
	private String encodeLabelForUrl(String newDeviceName) {
		try {
			String encoded = URLEncoder.encode(newDeviceName, "UTF-8");
			// URLEncoder has already turned any literal + into %2B, so this replace only touches
			// spaces: a+b c first becomes a%2Bb+c and then a%2Bb%20c.
			encoded = encoded.replace("+", "%20");
			return encoded;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// If encoding throws, the raw name is returned unchanged and used as the segment.
		return newDeviceName;
	}

	@Nullable
	@Override
	public String getWebServiceUrl() {
		return mWebServiceUrl;
	}

	@Override
	public void setWebServiceUrl(String webServiceUrl) {
		// Every builder call that keeps the base URL on resolves against this root and the fixed
		// base path set on the shared EPRequestManager.
		EPRequestManager.getInstance().setBaseUrl(webServiceUrl);
		EPRequestManager.getInstance().setBasePath("enduser-mobile-web/enduserAPI");
		mWebServiceUrl = webServiceUrl;
		// The legacy prefix is the given root followed by the externalAPI json path with a
		// trailing slash, so endpoint names such as getStates are appended to it directly.
		mOldWebServiceUrl = mWebServiceUrl + "/enduser-mobile-web/externalAPI/json/";
	}

	/**
	 * periodType fills the segment right after states, followed by history, stacked, monthly and
	 * the two timestamps as decimal text; if encoding fails the raw OID is used.
	 */
	@Override
	public int startGetMonthlyStackedHistoryValuesForPeriod(String deviceOID, long start, long end, String periodType) {
		String result = deviceOID;
		try {
			result = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", result, "states", periodType, "history", "stacked", "monthly", Long.toString(start), Long.toString(end))
		.send();
		return requestID;
	}

	/**
	 * Same as the monthly stacked request with daily in place of monthly.
	 */
	@Override
	public int startGetDailyStackedHistoryValuesForPeriod(String deviceOID, long start, long end, String periodType) {
		String result = deviceOID;
		try {
			result = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", result, "states", periodType, "history", "stacked", "daily", Long.toString(start), Long.toString(end))
		.send();
		return requestID;
	}

	/**
	 * Same stacked history path with no period word between stacked and the timestamps.
	 */
	@Override
	public int startGetStackedHistoryValuesForPeriod(String deviceOID, long start, long end, String periodType) {
		String result = deviceOID;
		try {
			result = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", result, "states", periodType, "history", "stacked", Long.toString(start), Long.toString(end))
		.send();
		return requestID;
	}

	@Override
	public int startGetCalendarDayList() {
		int requestID = EPRequestBuilder.create()
		.setUrl("setup", "calendar", "days")
		.send();
		return requestID;
	}

	@Override
	public int startGetCalendarRuleList() {
		int requestID = EPRequestBuilder.create()
		.setUrl("setup", "calendar", "rules")
		.send();
		return requestID;
	}

	/**
	 * The rule OID is appended unencoded as the fourth segment.
	 */
	@Override
	public int startGetCalendarRule(String oid) {
		int requestID = EPRequestBuilder.create()
		.setUrl("setup", "calendar", "rules", oid)
		.send();
		return requestID;
	}

	/**
	 * A null rule returns -1; otherwise its JSON is POSTed to the rules collection.
	 */
	@Override
	public int startCreateDailyCalendarRuleRequest(@Nullable CalendarRuleDaily calendarRuleDaily) {
		if (null == calendarRuleDaily) {
			return -1;
		}
		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "calendar", "rules")
		.setPostData(calendarRuleDaily.toJSON())
		.send();
		return requestID;
	}

	/**
	 * The PUT goes to the same collection path with no OID segment, so the rule is identified only
	 * through its JSON body; a null rule returns -1.
	 */
	@Override
	public int startUpdateDailyCalendarRule(@Nullable final CalendarRuleDaily calendarRuleDaily) {
		if (null == calendarRuleDaily) {
			return -1;
		}

		final int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "calendar", "rules")
			.setPostData(calendarRuleDaily.toJSON())
			.send();

		return requestID;
	}

	/**
	 * Weekly counterpart of the daily create, POSTing to the same rules collection.
	 */
	@Override
	public int startCreateWeeklyCalendarRuleRequest(@Nullable CalendarRuleWeekly calendarRuleWeekly) {
		if (null == calendarRuleWeekly) {
			return -1;
		}
		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "calendar", "rules")
		.setPostData(calendarRuleWeekly.toJSON())
		.send();
		return requestID;
	}

	/**
	 * Weekly counterpart of the daily update, again with no OID in the path.
	 */
	@Override
	public int startUpdateWeeklyCalendarRule(@Nullable CalendarRuleWeekly calendarRuleWeekly) {
		if (null == calendarRuleWeekly) {
			return -1;
		}

		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "calendar", "rules")
		.setPostData(calendarRuleWeekly.toJSON())
		.send();

		return requestID;
	}

	/**
	 * DELETEs one rule named by its OID, unencoded, with an explicit null body.
	 */
	@Override
	public int startDeleteCalendarRule(String calendarRuleOID) {
		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.delete)
		.setUrl("setup", "calendar", "rules", calendarRuleOID)
		.setPostData((String) null)
		.send();
		return requestID;
	}

	@Override
	public int startDeleteCalendarRules(@NonNull List<String> sendableCalendarRuleOIDs) {
		// Copies the OIDs in list order into a JSON array, so a and b give ["a","b"]; an empty
		// list still POSTs [] rather than returning -1.
		JSONArray array = new JSONArray();
		for (String oid : sendableCalendarRuleOIDs) {
			array.put(oid);
		}
		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "calendar", "ruleSet", "_delete")
		.setPostData(array)
		.send();
		return requestID;
	}

	@Override
	public void setLoginUrl(String loginUrl) {
		mLoginUrl = loginUrl;
	}

	/**
	 * A null group returns -1; otherwise its JSON is POSTed to the actionGroups collection.
	 */
	@Override
	public int startCreateActionGroupRequest(@Nullable ActionGroup actionGroup) {
		if (null == actionGroup) {
			return -1;
		}
		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("actionGroups")
		.setPostData(actionGroup.toJSON())
		.send();
		return requestID;
	}

	/**
	 * Specific-day counterpart of the daily create, POSTing to the same rules collection.
	 */
	@Override
	public int startCreateSpecificDayCalendarRule(@Nullable CalendarRuleSpecificDay calendarRuleSpecificDay) {
		if (null == calendarRuleSpecificDay) {
			return -1;
		}
		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "calendar", "rules")
		.setPostData(calendarRuleSpecificDay.toJSON())
		.send();
		return requestID;
	}

	/**
	 * Specific-day counterpart of the daily update, PUT to the collection path with no OID.
	 */
	@Override
	public int startUpdateSpecificDayCalendarRule(@Nullable final CalendarRuleSpecificDay calendarRuleSpecificDay) {
		if (null == calendarRuleSpecificDay) {
			return -1;
		}

		final int requestID = EPRequestBuilder
			.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "calendar", "rules")
			.setPostData(calendarRuleSpecificDay.toJSON())
			.send();

		return requestID;
	}

	/**
	 * Builds the same GET as startGetSensorTriggers.
	 */
	@Override
	public int startGetSetupTriggers() {
		int requestId = EPRequestBuilder.create()
		.setUrl("triggers")
		.send();
		return requestId;
	}

	/**
	 * POSTs the trigger JSON to the triggers collection with no null check, so a null trigger
	 * throws when toJSON is called.
	 */
	@Override
	public int startCreateSetupTrigger(@NonNull SetupTrigger conditionStateTrigger) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("triggers")
		.setPostData(conditionStateTrigger.toJSON())
		.send();
		return requestId;
	}

	/**
	 * Delegates with saveHorizon false, so the body comes from toJSON.
	 */
	@Override
	public int startUpdateSetupTrigger(@NonNull SetupTrigger ifThenSetupTrigger) {
		return startUpdateSetupTrigger(ifThenSetupTrigger, false);
	}

	/**
	 * saveHorizon picks the body source: true sends getObjectStringToJson, false sends the text of
	 * toJSON. Both go to the triggers collection by PUT, with no OID in the path.
	 */
	@Override
	public int startUpdateSetupTrigger(final SetupTrigger trigger, final boolean saveHorizon) {
		final String postDataString;

		if (saveHorizon) {
			postDataString = trigger.getObjectStringToJson();
		} else {
			postDataString = trigger.toJSON().toString();
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("triggers")
			.setPostData(postDataString)
			.send();

		return requestId;
	}

	/**
	 * Same create pattern as the setup trigger, with the discrete trigger's JSON as body.
	 */
	@Override
	public int startCreateDiscreteTrigger(@NonNull DiscreteTrigger discreteTrigger) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("triggers")
		.setPostData(discreteTrigger.toJSON())
		.send();
		return requestId;
	}

	/**
	 * PUTs the discrete trigger's JSON to the same collection path.
	 */
	@Override
	public int startUpdateDiscreteTrigger(@NonNull DiscreteTrigger discreteTrigger) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("triggers")
		.setPostData(discreteTrigger.toJSON())
		.send();
		return requestId;
	}

	/**
	 * The path is triggers, then the system OID, then the trigger OID, neither encoded;
	 * startDeleteDiscreteTrigger builds the identical request.
	 */
	@Override
	public int startDeleteSetupTrigger(String systemOID, String triggerOID) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.delete)
		.setUrl("triggers", systemOID, triggerOID)
		.setPostData((String) null)
		.send();
		return requestId;
	}

	@Override
	public int startDeleteDiscreteTrigger(String systemOID, String discreteTriggerOID) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.delete)
		.setUrl("triggers", systemOID, discreteTriggerOID)
		.setPostData((String) null)
		.send();
		return requestId;
	}

	/**
	 * The activation rule text is the last segment of a PUT with no body.
	 */
	@Override
	public int setIfThenTriggerMode(String ifThenSetupTriggerOID, String activationRule) {

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.setUrl("triggers", "ifThenSetupTrigger", ifThenSetupTriggerOID, "activation", activationRule)
			.send();

		return requestId;
	}

	/**
	 * A null day returns -1; otherwise its JSON is POSTed to the days collection.
	 */
	@Override
	public int startCreateCalendarDay(@Nullable CalendarDay calendarDay) {
		if (null == calendarDay) {
			return -1;
		}
		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "calendar", "days")
		.setPostData(calendarDay.toJSON())
		.send();
		return requestID;
	}

	/**
	 * PUTs the day's JSON to the days collection without an OID in the path; a null day returns
	 * -1.
	 */
	@Override
	public int startUpdateCalendarDay(@Nullable final CalendarDay calendarDay) {
		if (null == calendarDay) {
			return -1;
		}
		final int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "calendar", "days")
		.setPostData(calendarDay.toJSON())
		.send();
		return requestID;
	}

	/**
	 * A null OID returns -1; otherwise that day is DELETEd with an explicit null body.
	 */
	@Override
	public int startDeleteCalendarDay(@Nullable String calendarDayOID) {
		if (null == calendarDayOID) {
			return -1;
		}
		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.delete)
		.setUrl("setup", "calendar", "days", calendarDayOID)
		.setPostData((String) null)
		.send();
		return requestID;
	}

	/**
	 * A null or empty OID returns -1 before any request is built.
	 */
	@Override
	public int startDeleteActionGroupRequest(String oid) {
		if (TextUtils.isEmpty(oid)) {
			return -1;
		}
		return EPRequestBuilder.create()
		.setMethod(EPRequest.Method.delete)
		.setUrl("actionGroups", oid)
		.setPostData((String) null)
		.send();
	}

	/**
	 * PUT to the collection path with no OID, so the group is identified through its JSON body; a
	 * null group returns -1.
	 */
	@Override
	public int startUpdateActionGroupRequest(@Nullable final ActionGroup actionGroup) {
		if (null == actionGroup) {
			return -1;
		}
		final int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("actionGroups")
		.setPostData(actionGroup.toJSON())
		.send();
		return requestID;
	}

	/**
	 * A null account returns -1. This overload POSTs to a top-level mainAccount path, while the
	 * four-argument overload POSTs to enduser/mainAccount.
	 */
	@Override
	public int startCreateMainAccount(@Nullable Account account) {
		if (null == account)
			return -1;

		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("mainAccount")
			.setPostData(account.toJSON())
			.send();

		return requestId;
	}

	/**
	 * The oid argument does not reach the request; only the day count is sent, as decimal text
	 * after for.
	 */
	@Override
	public int startSetupResellerDelegationForTime(String oid, int delayInDays) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.setUrl("setup", "reseller", "delegation", "for", "" + delayInDays)
		.send();
		return requestId;
	}

	/**
	 * The end date is sent as its getTime value, milliseconds since the epoch, in decimal after
	 * until; oid is not sent.
	 */
	@Override
	public int startSetupResellerDelegationUntilDate(String oid, @NonNull Date date) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.setUrl("setup", "reseller", "delegation", "until", "" + date.getTime())
		.send();
		return requestId;
	}

	/**
	 * Fixed Always segment and no body; oid is not sent.
	 */
	@Override
	public int startSetupResellerDelegationAlways(String oid) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.setUrl("setup", "reseller", "delegation", "Always")
		.send();
		return requestId;
	}

	/**
	 * Fixed Never segment and no body; oid is not sent.
	 */
	@Override
	public int startSetupResellerDelegationNever(String oid) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.setUrl("setup", "reseller", "delegation", "Never")
		.send();
		return requestId;
	}

	/**
	 * A null location returns -1; otherwise its JSON is PUT to the setup location.
	 */
	@Override
	public int startUpdateSetupLocation(@Nullable UserLocation textLocation) {
		if (textLocation == null) {
			return -1;
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "location")
			.setPostData(textLocation.toJSON())
			.send();

		return requestId;
	}

	/**
	 * A null end user returns -1; otherwise its JSON is PUT to the enduser account path.
	 */
	@Override
	public int startUpdateEndUser(@Nullable EndUser endUser) {
		if (null == endUser) {
			return -1;
		}

		final int result = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("enduser", "account")
			.setPostData(endUser.toJSON())
			.send();

		return result;
	}

	/**
	 * Defaults the options to purging all history and keeping sub-systems, then uses the
	 * POST-based _delete call.
	 */
	@Override
	public int startDeleteDeviceREST(String deviceOID) {
		EPPostDataDeleteDevice postDataDeleteDevice = new EPPostDataDeleteDevice();
		postDataDeleteDevice.setPurgeAllHistory(true);
		postDataDeleteDevice.setDeleteAllSubSystem(false);
		return startDeleteDeviceREST(deviceOID, postDataDeleteDevice);
	}

	/**
	 * POSTs to the _delete path with a null body; any exception, including one from encoding,
	 * returns -1.
	 */
	@Override
	public int startDeleteDeviceSimpleREST(final String deviceOid) {
		try {
			final String url = URLEncoder.encode(deviceOid, "UTF-8");

			final EPRequestBuilder builder = EPRequestBuilder.create()
				.setMethod(EPRequest.Method.post)
				.setPostData((String) null)
				.setUrl("setup", "devices", url, "_delete");

			// Content-Type is added only when LocalGatewayManager holds no token, null or empty,
			// so the header depends on whether a local token is present.
			if (TextUtils.isEmpty(LocalGatewayManager.getInstance().getToken())) {
				builder.addHeader("Content-Type", "application/json; charset=UTF-8");
			}

			final int requestId = builder.send();

			return requestId;
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Sends the options object as the body of the _delete POST; if encoding fails the raw OID is
	 * used instead of returning -1.
	 */
	@Override
	public int startDeleteDeviceREST(String deviceOID, @Nullable EPPostDataDeleteDevice postDataDeleteDevice) {

		String url = deviceOID;
		try {
			url = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		EPRequestBuilder builder = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setPostData(postDataDeleteDevice)
			.setUrl("setup", "devices", url, "_delete");

		if (TextUtils.isEmpty(LocalGatewayManager.getInstance().getToken())) {
			builder.addHeader("Content-Type", "application/json; charset=UTF-8");
		}

		int requestId = builder.send();

		return requestId;
	}

	/**
	 * periodType fills the segment after states, followed by history, monthly and the two
	 * timestamps; if encoding fails the raw OID is used.
	 */
	@Override
	public int startGetMonthlyHistoryValuesForPeriod(String deviceOID, long start, long end, String periodType) {
		String result = deviceOID;
		try {
			result = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", result, "states", periodType, "history", "monthly", Long.toString(start), Long.toString(end))
		.send();
		return requestID;
	}

	/**
	 * Same as the monthly history request with daily in place of monthly.
	 */
	@Override
	public int startGetDailyHistoryValuesForPeriod(String deviceOID, long start, long end, String periodType) {
		String result = deviceOID;
		try {
			result = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", result, "states", periodType, "history", "daily", Long.toString(start), Long.toString(end))
		.send();
		return requestID;
	}

	/**
	 * Delegates to startGetHistoryValuesForPeriod with the same four arguments.
	 */
	@Override
	public int startGetAllHistoryValuesForPeriod(String deviceOID, long start, long end, String periodType) {
		return startGetHistoryValuesForPeriod(deviceOID, start, end, periodType);
	}

	/**
	 * Same history path with no period word between history and the timestamps.
	 */
	@Override
	public int startGetHistoryValuesForPeriod(String deviceOID, long start, long end, String periodType) {
		String result = deviceOID;
		try {
			result = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", result, "states", periodType, "history", Long.toString(start), Long.toString(end))
		.send();
		return requestID;
	}

	/**
	 * Builds the path as a list so the period segment can be left out; the device OID is
	 * URL-encoded first, and the raw OID is kept if that throws.
	 */
	@Override
	public int startGetHistoryValuesForPeriod(@NonNull String deviceOID, @NonNull EPHistoryValuesManager.Type type, long start, long end, String idState) {

		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestPeriodType = "";
		// DAILY, MONTHLY and ANNUALLY map to daily, monthly and annual; a type not listed here
		// leaves the text empty and the period segment is then omitted.
		switch (type) {
			case DAILY:
				requestPeriodType = "daily";
				break;

			case MONTHLY:
				requestPeriodType = "monthly";
				break;

			case ANNUALLY:
				requestPeriodType = "annual";
				break;
		}

		// For type MONTHLY, state s, start 100 and end 200 the segments are setup, devices,
		// encoded OID, states, s, history, monthly, 100, 200.
		final List<String> list = new ArrayList<>();
		list.add("setup");
		list.add("devices");
		list.add(deviceOID);
		list.add("states");
		list.add(idState);
		list.add("history");
		if (!requestPeriodType.isEmpty()) {
			list.add(requestPeriodType);
		}
		list.add(Long.toString(start));
		list.add(Long.toString(end));

		// A reversed range is only logged; the request is still sent with the values as given.
		if (end < start) {
			Log.e("GetHistoryValues", "endDate is less than startDate");
		}

		final int requestId = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl(list)
			.send();

		return requestId;
	}

	/**
	 * Same as startGetHistoryValuesForPeriod with stacked inserted after history, so the stacked
	 * list runs history, stacked, period, start, end.
	 */
	@Override
	public int startGetStackHistoryValuesForPeriod(@NonNull String deviceOID, @NonNull EPHistoryValuesManager.Type type, long start, long end, String idState) {

		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestPeriodType = "";
		switch (type) {
			case DAILY:
				requestPeriodType = "daily";
				break;

			case MONTHLY:
				requestPeriodType = "monthly";
				break;

			case ANNUALLY:
				requestPeriodType = "annual";
				break;
		}

		final List<String> list = new ArrayList<>();
		list.add("setup");
		list.add("devices");
		list.add(deviceOID);
		list.add("states");
		list.add(idState);
		list.add("history");
		list.add("stacked");
		if (!requestPeriodType.isEmpty()) {
			list.add(requestPeriodType);
		}
		list.add(Long.toString(start));
		list.add(Long.toString(end));

		if (end < start) {
			Log.e("GetStackHistoryValues", "endDate is less than startDate");
		}

		final int requestId = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl(list)
			.send();

		return requestId;
	}

	/**
	 * Covers all states of the device: there is no state id segment, so the path goes from states
	 * straight to history.
	 */
	@Override
	public int startGetAllStateHistoryValuesForPeriod(@NonNull String deviceOID, @NonNull EPHistoryValuesManager.Type historicPeriod, long startTimestamp, long endTimestamp) {

		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestPeriodType = "";
		switch (historicPeriod) {
			case DAILY:
				requestPeriodType = "daily";
				break;

			case MONTHLY:
				requestPeriodType = "monthly";
				break;

			case ANNUALLY:
				requestPeriodType = "annual";
				break;
		}

		final List<String> list = new ArrayList<>();
		list.add("setup");
		list.add("devices");
		list.add(deviceOID);
		list.add("states");

		list.add("history");

		if (!requestPeriodType.isEmpty()) {
			list.add(requestPeriodType);
		}
		list.add(Long.toString(startTimestamp));
		list.add(Long.toString(endTimestamp));

		if (endTimestamp < startTimestamp) {
			Log.e("GetAllStateHistoryValue", "endDate is less than startDate");
		}

		final int requestId = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl(list)
			.send();

		return requestId;
	}

	/**
	 * All-states form with stacked after history, otherwise built like the non-stacked version.
	 */
	@Override
	public int startGetAllStateStackedHistoryValuesForPeriod(@NonNull String deviceOID, @NonNull EPHistoryValuesManager.Type historicPeriod, long startTimestamp, long endTimestamp) {

		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestPeriodType = "";
		switch (historicPeriod) {
			case DAILY:
				requestPeriodType = "daily";
				break;

			case MONTHLY:
				requestPeriodType = "monthly";
				break;

			case ANNUALLY:
				requestPeriodType = "annual";
				break;
		}

		final List<String> list = new ArrayList<>();
		list.add("setup");
		list.add("devices");
		list.add(deviceOID);
		list.add("states");

		list.add("history");
		list.add("stacked");

		if (!requestPeriodType.isEmpty()) {
			list.add(requestPeriodType);
		}
		list.add(Long.toString(startTimestamp));
		list.add(Long.toString(endTimestamp));

		if (endTimestamp < startTimestamp) {
			Log.e("GetAllStateStackHV", "endDate is less than startDate");
		}

		final int requestId = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl(list)
			.send();

		return requestId;
	}

	/**
	 * All states, no stacked word and no period word: states, history, start, end.
	 */
	@Override
	public int startGetStatesHistoryValues(String deviceOID, long start, long end) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", deviceOID, "states", "history", Long.toString(start), Long.toString(end))
		.send();

		return requestID;
	}

	/**
	 * All-states stacked history fixed to the daily period, with the OID URL-encoded and the raw
	 * OID kept if that throws.
	 */
	@Override
	public int requestStatesHistoryStackedDailyAllStates(String deviceOID, long start, long end) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", deviceOID, "states", "history", "stacked", "daily", Long.toString(start), Long.toString(end))
		.send();

		return requestID;
	}

	/**
	 * Same as the daily stacked request with monthly as the period word.
	 */
	@Override
	public int requestStatesHistoryStackedMonthlyAllStates(String deviceOID, long start, long end) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", deviceOID, "states", "history", "stacked", "monthly", Long.toString(start), Long.toString(end))
		.send();

		return requestID;
	}

	/**
	 * Same as the daily stacked request with annual as the period word.
	 */
	@Override
	public int requestStatesHistoryStackedAnnualAllStates(String deviceOID, long start, long end) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", deviceOID, "states", "history", "stacked", "annual", Long.toString(start), Long.toString(end))
		.send();

		return requestID;
	}

	/**
	 * All-states stacked history with no period word before the timestamps.
	 */
	@Override
	public int requestStatesHistoryStackedAllStates(String deviceOID, long start, long end) {
		try {
			deviceOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final int requestID = EPRequestBuilder.create()
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "devices", deviceOID, "states", "history", "stacked", Long.toString(start), Long.toString(end))
		.send();

		return requestID;
	}

	/**
	 * POST with no body and no content type; startDiscoverActuators sends the same path with a
	 * JSON content type.
	 */
	@Override
	public int startIODiscover(String systemOID) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.setUrl("config", systemOID, "io", "discover")
		.send();
		return requestId;
	}

	/**
	 * POSTs to the simple variant of discover; startDiscoverActuatorsUsingOneWayRemoteController
	 * builds the same path with a JSON content type.
	 */
	@Override
	public int startIODiscoverOneWay(String systemOID) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.setUrl("config", systemOID, "io", "discover", "simple")
		.send();

		return requestId;
	}

	@Override
	public int startIODiscoverInSystem(String systemOID) {
		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOID, "io", "discover", "inSystem")
			.send();

		return requestId;
	}

	@Override
	public int startIODiscoverSomfy(String systemOID) {
		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", systemOID, "io", "discover", "somfy")
			.send();

		return requestId;
	}

	/**
	 * Legacy call: systemOID goes in as gatewayId and oid as execId, getUrlFromHashMap combines
	 * them with the legacy prefix, and the result is sent as an absolute URL by the builder's
	 * default method.
	 */
	@Deprecated
	@Override
	public int startOpenRCM(@NonNull final String systemOID, @NonNull final String oid) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("gatewayId", systemOID);
		params.put("execId", oid);
		final String url = EPOSRequestsBuilder.getUrlFromHashMap(mOldWebServiceUrl + "ioOpenRCMForTransferKey", params);
		int requestId = EPRequestBuilder.create()
		.setUrl(url)
		.setUseBaseUrl(false)
		.send();
		return requestId;
	}

	@Override
	public int startIOSendTransferKey(String systemOID) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("config", systemOID, "io", "sendTransferKey")
		.send();
		return requestId;
	}

	/**
	 * saveMasterNode is set to true and delayed becomes the propagate flag;
	 * startPropagateTransferKey uses the same endpoint with both flags taken from the caller.
	 */
	@Override
	public int startTransferKey(String systemOID, boolean delayed) {
		final EPPostDataTransferKey data = new EPPostDataTransferKey();
		data.setSaveMasterNode(true);
		data.setPropagate(delayed);

		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("config", systemOID, "io", "propagateTransferKey")
		.setPostData(data)
		.send();
		return requestId;
	}

	/**
	 * launchStartRequest picks the last segment: true gives start, false gives stop.
	 */
	@Override
	public int startStopRTNProgPairing(String systemOID, boolean launchStartRequest) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.setUrl("config", systemOID, "rtn", "pair", launchStartRequest ? "start" : "stop")
		.send();
		return requestId;

	}

	/**
	 * indexOfKey is written as decimal text; keyCode and keyType are appended unencoded.
	 */
	@Override
	public int startRTNPairing(String systemOID, String typeOfDevice, int indexOfKey, String keyCode, String keyType) {

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", systemOID, "devices", typeOfDevice, Integer.toString(indexOfKey), keyCode, keyType)
			.send();

		return requestId;
	}

	/**
	 * DELETE with an explicit null body and the encoded OID; any exception returns -1.
	 */
	@Override
	public int startDeleteDeviceSimple(String deviceOID) {
		int requestId = -1;
		try {
			final String oid = URLEncoder.encode(deviceOID, "UTF-8");
			requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.delete)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setPostData((String) null)
			.setUrl("setup", "devices", oid)
			.send();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return requestId;
	}

	/**
	 * Same default options as startDeleteDeviceREST, sent through the DELETE-based call instead.
	 */
	@Override
	public int startDeleteDevice(String deviceOID) {
		EPPostDataDeleteDevice postDataDeleteDevice = new EPPostDataDeleteDevice();
		postDataDeleteDevice.setPurgeAllHistory(true);
		postDataDeleteDevice.setDeleteAllSubSystem(false);
		return startDeleteDevice(deviceOID, postDataDeleteDevice);
	}

	@Override
	public int startDeleteDevice(String deviceOID, @Nullable EPPostDataDeleteDevice postDataDeleteDevice) {
		try {
			String url = URLEncoder.encode(deviceOID, "UTF-8");

			final EPRequestBuilder builder = EPRequestBuilder.create()
				.setMethod(EPRequest.Method.delete)
				.addHeader("Content-Type", "application/json")
				.setUrl("setup", "devices", url);

			// The options body is attached only when the local token is null; any non-null token,
			// empty included, gets an explicit null body instead.
			if (null == LocalGatewayManager.getInstance().getToken()) {
				builder.setPostData(postDataDeleteDevice);
			} else {
				builder.setPostData((String) null);
			}

			final int requestId = builder.send();

			return requestId;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Uses the builder's default method, with the device OID unencoded; the try only guards
	 * building and sending, returning -1 if either throws.
	 */
	@Override
	public int startIOUnsubscribeSensor(String deviceOID, String systemOID) {
		try {
			int requestId = EPRequestBuilder.create()
			.setUrl("config", systemOID, "io", "discover", "sensors", deviceOID, "unsubscribe")
			.send();
			return requestId;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Wraps label and type into EPPostDataCreatePlace with a null third argument and delegates to
	 * the two-argument form.
	 */
	@Override
	public int startCreatePlace(String parentPlaceOID, @NonNull String placeLabel, @NonNull String placeType) {
		final EPPostDataCreatePlace postData = new EPPostDataCreatePlace(placeLabel, placeType, null);
		return startCreatePlace(parentPlaceOID, postData);
	}

	/**
	 * The parent place OID is an unencoded segment before subPlaces; the post data object is the
	 * body.
	 */
	@Override
	public int startCreatePlace(String parentPlaceOID, @NonNull EPPostDataCreatePlace postData) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "places", parentPlaceOID, "subPlaces")
		.setPostData(postData)
		.send();
		return requestId;
	}

	@Override
	public int startDeletePlace(String placeOID) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.delete)
		.setUrl("setup", "places", placeOID)
		.setPostData((String) null)
		.send();
		return requestId;
	}

	/**
	 * The place OID in the path comes from the place itself, and its JSON is the PUT body.
	 */
	@Override
	public int startUpdatePlace(@NonNull final Place place) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "places", place.getPlaceOID())
			.setPostData(place.toJSON())
			.send();
		return requestId;
	}

	/**
	 * Legacy call: only the new label is URL-encoded, while placeOID and the type go into the
	 * parameter map as given; the combined URL is sent with the base URL off.
	 */
	@Override
	@Deprecated
	public int startUpdatePlaceTypeAndLabel(@NonNull String placeOID, @NonNull String newPlaceType, String newPlaceName) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("placeOID", placeOID);
		params.put("newType", newPlaceType);
		try {
			newPlaceName = URLEncoder.encode(newPlaceName, "UTF-8");
		}
		catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("newLabel", newPlaceName);
		final String url = EPOSRequestsBuilder.getUrlFromHashMap(mOldWebServiceUrl + "updatePlaceTypeAndLabel",
			params);
		return EPRequestBuilder.create().setUrl(url).setUseBaseUrl(false).send();
	}

	/**
	 * Target and destination OIDs are path segments, unencoded, in that order around parent.
	 */
	@Override
	public int startRelocatePlace(String targetPlaceOID, String destinationPlaceOID) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.setUrl("setup", "places", targetPlaceOID, "parent", destinationPlaceOID)
			.send();

		return requestId;
	}

	/**
	 * If encoding throws, an empty segment stands for the device and the request is still sent.
	 */
	@Override
	public int startRelocateDevice(String deviceOID, String placeOID) {
		String encodedOID;
		try {
			encodedOID = URLEncoder.encode(deviceOID, "UTF-8");
		}
		catch (Exception e) {
			encodedOID = "";
			e.printStackTrace();
		}
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.setUrl("setup", "devices", encodedOID, "relocate", placeOID)
			.send();

		return requestId;
	}

	@Override
	public int startOVPDiscover(String systemOID) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", systemOID, "ovp", "discover")
			.send();
	}

	@Override
	public int startOVPDiscoverSensor(String systemOID) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", systemOID, "ovp", "discover", "sensors")
			.send();
	}

	/**
	 * The segment argument is appended after discover as given.
	 */
	@Override
	public int startLPBDiscover(String systemOID, String segment) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", systemOID, "lpb", "discover", segment)
			.send();
	}

	/**
	 * The module argument follows discover and modules as given.
	 */
	@Override
	public int startLPBDiscoverModule(String systemOID, String module) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", systemOID, "lpb", "discover", "modules", module)
			.send();
	}

	/**
	 * attr is the last segment of a POST with a JSON content type and no body.
	 */
	@Override
	public int startModbusDiscover(String systemOID, String attr) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOID, "modbus", "discover", attr)
			.send();
	}

	/**
	 * putOpt skips null values, so a null username or password is left out of the object rather
	 * than failing; applicationId is added only when non-empty. A JSONException returns 0.
	 */
	@Override
	public int startOpenDoorsDiscoverWithLogin(@NonNull String userName, @NonNull String password, @NonNull String applicationId) {
		final JSONObject object = new JSONObject();

		try {
			object.putOpt("username", userName);
			object.putOpt("password", password);

			if (!TextUtils.isEmpty(applicationId)) {
				object.putOpt("applicationId", applicationId);
			}

			final int requestId = EPRequestBuilder.create()
				.setMethod(EPRequest.Method.post)
				.addHeader("Content-Type", "application/json; charset=UTF-8")
				.setUrl("config", "opendoors", "tokens")
				.setPostData(object)
				.send();

			return requestId;
		}
		catch (final JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * value is sent as the boolean scope field; a JSONException returns 0.
	 */
	@Override
	public int startOpenDoorsDiscoverGateway(boolean value) {
		final JSONObject object = new JSONObject();

		try {
			object.putOpt("scope", value);

			final int requestId = EPRequestBuilder.create()
				.setMethod(EPRequest.Method.post)
				.setUrl("config", "opendoors", "discoverGateway")
				.setPostData(object)
				.send();

			return requestId;
		}
		catch (final JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Same scope body as the gateway discovery, with the gateway OID as a path segment before
	 * discoverDevices.
	 */
	@Override
	public int startOpenDoorsDiscoverDevices(@NonNull String gatewayOid, boolean value) {
		final JSONObject object = new JSONObject();
		try {
			object.putOpt("scope", value);

			final int requestId = EPRequestBuilder.create()
				.setMethod(EPRequest.Method.post)
				.setUrl("config", "opendoors", gatewayOid, "discoverDevices")
				.setPostData(object)
				.send();

			return requestId;
		}
		catch (final JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Only appId reaches the request; the device notification token is not sent and the POST has
	 * no body.
	 */
	@Override
	public int startSetupNotificationCreation(String appId, String deviceNotificationToken) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "subscribe", "notification", "android", appId)
		.send();
		return requestId;
	}

	/**
	 * content is sent as the body text, and the two OIDs follow android in the path.
	 */
	@Override
	public int startSetupNotificationModification(String deviceOID, String oid, String content) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("setup", "subscribe", "notification", "android", deviceOID, oid)
		.setPostData(content)
		.send();
		return requestId;
	}

	/**
	 * DELETE on the same path as the modification, with an explicit null body.
	 */
	@Override
	public int startSetupNotificationDelete(String deviceOID, String oid) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.delete)
		.setUrl("setup", "subscribe", "notification", "android", deviceOID, oid)
		.setPostData((String) null)
		.send();
		return requestId;
	}

	/**
	 * GET on the same path as the modification.
	 */
	@Override
	public int startSetupNotificationGet(String deviceOID, String oid) {
		int requestId = EPRequestBuilder.create()
		.setUrl("setup", "subscribe", "notification", "android", deviceOID, oid)
		.send();
		return requestId;
	}

	@Override
	public int startGetSetupInteractiveNotifications() {
		final int requestId = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "interactiveNotifications")
			.send();

		return requestId;
	}

	@Override
	public int startGetSetupInteractiveNotificationsHistory() {
		final int requestId = EPRequestBuilder.create()
			.setUrl("setup", "interactiveNotifications", "history")
			.send();

		return requestId;
	}

	/**
	 * A null notification returns -1; the action mask follows the OID as decimal text, and an
	 * empty JSON object is POSTed.
	 */
	@Override
	public int startCompleteInteractiveNotification(@Nullable final InteractiveNotification interactiveNotification) {
		if (null == interactiveNotification) {
			return -1;
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "interactiveNotifications", interactiveNotification.getOid(), "" + interactiveNotification.getActionMask())
			.setPostData(new JSONObject())
			.send();

		return requestId;
	}

	/**
	 * Both flags come from the caller, unlike startTransferKey; a JSONException returns -1.
	 */
	@Override
	public int startPropagateTransferKey(String systemOID, boolean saveMasterNode, boolean propagate) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("saveMasterNode", saveMasterNode);
			jsonObject.put("propagate", propagate);

			int requestId = EPRequestBuilder.create()
				.setMethod(EPRequest.Method.post)
				.addHeader("Content-Type", "application/json; charset=UTF-8")
				.setUrl("config", systemOID, "io", "propagateTransferKey")
				.setPostData(jsonObject)
				.send();

			return requestId;
		}
		catch (JSONException ignored) {
		}

		return -1;
	}

	@Override
	public int startDiscoverActuators(String systemOid) {
		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOid, "io", "discover")
			.send();

		return requestId;
	}

	@Override
	public int startRevertToCurrentKey(String systemOid) {
		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOid, "io", "revertToCurrentKey")
			.send();

		return requestId;
	}

	/**
	 * Each address is cut at its first # and only the last /-separated part is kept, so a/b/c#2
	 * becomes c. Repeats are added once in first-seen order, so a/c and x/c#1 both give a single
	 * c; a null list posts an empty array.
	 */
	@Override
	public int startSendIOKeyToDevices(String systemOid, @Nullable List<String> actuatorsAddress) {
		final List<String> deviceAddresses = new ArrayList<String>();

		if (actuatorsAddress != null) {
			for (String actuatorAddress : actuatorsAddress) {
				actuatorAddress = actuatorAddress.split("#")[0];

				final String[] actuatorSplit = actuatorAddress.split("/");

				final String sourceId = actuatorSplit[actuatorSplit.length - 1];

				if (!deviceAddresses.contains(sourceId)) {
					deviceAddresses.add(sourceId);
				}
			}
		}

		final JSONArray jsonArray = new JSONArray(deviceAddresses);

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOid, "io", "sendIOKeyToDevices")
			.setPostData(jsonArray)
			.send();

		return requestId;
	}

	/**
	 * Reduces the address the same way as startSendIOKeyToDevices, so a/b/c#2 gives c, which
	 * becomes the last path segment.
	 */
	@Override
	public int startOpenDeviceInRCM(String systemOID, @NonNull String destinationAddress) {
		destinationAddress = destinationAddress.split("#")[0];

		final String[] actuatorSplit = destinationAddress.split("/");

		final String sourceId = actuatorSplit[actuatorSplit.length - 1];

		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOID, "io", "openDeviceInRCM", sourceId)
			.send();

		return requestId;
	}

	/**
	 * Sends a one-element address list and also puts the same destination address in the path;
	 * sendStackMaster is always true, and a JSONException returns -1.
	 */
	@Override
	public int startSendSystemTable(String systemOid, String destinationAddress) {
		final List<String> actuatorsAddress = new ArrayList<String>();
		actuatorsAddress.add(destinationAddress);

		try {
			final JSONArray addressArray = new JSONArray(actuatorsAddress);

			final JSONObject jsonObject = new JSONObject();

			jsonObject.put("actuatorAddresses", addressArray);
			jsonObject.put("sendStackMaster", true);

			int requestId = EPRequestBuilder.create()
				.setMethod(EPRequest.Method.post)
				.addHeader("Content-Type", "application/json; charset=UTF-8")
				.setUrl("config", systemOid, "io", "controller", destinationAddress, "sendSystemTable")
				.setPostData(jsonObject)
				.send();

			return requestId;
		}
		catch (final JSONException ignored) {
		}

		return -1;
	}

	/**
	 * Same request with a caller-supplied address list; the destination address appears only in
	 * the path.
	 */
	@Override
	public int startSendSystemTable(List<String> actuatorsAddress, String systemOID, String destinationAddress) {
		try {
			final JSONArray addressArray = new JSONArray(actuatorsAddress);

			final JSONObject jsonObject = new JSONObject();

			jsonObject.put("actuatorAddresses", addressArray);
			jsonObject.put("sendStackMaster", true);

			int requestId = EPRequestBuilder.create()
				.setMethod(EPRequest.Method.post)
				.addHeader("Content-Type", "application/json; charset=UTF-8")
				.setUrl("config", systemOID, "io", "controller", destinationAddress, "sendSystemTable")
				.setPostData(jsonObject)
				.send();

			return requestId;
		}
		catch (final JSONException ignored) {
		}

		return -1;
	}

	/**
	 * The addresses, the searchForController flag and messageValue as state make up the body; a
	 * JSONException returns -1.
	 */
	@Override
	public int startSetConfigState(String systemOID, List<String> mainControllerAddress, boolean searchForController, int messageValue) {
		final JSONArray addressArray = new JSONArray(mainControllerAddress);

		final JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("actuatorAddresses", addressArray);
			jsonObject.put("searchForController", searchForController);
			jsonObject.put("state", messageValue);

			int requestId = EPRequestBuilder.create()
				.setMethod(EPRequest.Method.post)
				.addHeader("Content-Type", "application/json; charset=UTF-8")
				.setUrl("config", systemOID, "io", "setConfigState")
				.setPostData(jsonObject)
				.send();

			return requestId;
		}
		catch (final JSONException ignored) {
		}

		return -1;
	}

	@Override
	public int startGetGateways() {
		int requestId = EPRequestBuilder.create()
		.setUrl("setup", "gateways")
		.send();
		return requestId;
	}

	/**
	 * The gateway id is an unencoded segment before version.
	 */
	@Override
	public int startGetBoxVersion(String gatewayId) {
		int requestId = EPRequestBuilder.create()
		.setUrl("setup", "gateways", gatewayId, "version")
		.send();
		return requestId;
	}

	/**
	 * A null or empty id returns -1; otherwise a PUT with no body goes to that gateway's update
	 * path.
	 */
	@Override
	public int startUpdateGateway(@NonNull String gatewayId) {
		if (TextUtils.isEmpty(gatewayId)) {
			return -1;
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "gateways", gatewayId, "update")
			.send();

		return requestId;
	}

	/**
	 * If putting a field fails, the exception is printed and the partly filled object is still
	 * sent.
	 */
	@Override
	public int startUpdateMainAccountPassword(String oldPassword, String newPassword) {
		final JSONObject postData = new JSONObject();
		try {
			postData.put("oldPassword", oldPassword);
			postData.put("newPassword", newPassword);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("enduser", "password")
			.setPostData(postData)
			.send();
		return requestId;
	}

	/**
	 * A null trigger returns -1; otherwise its JSON is POSTed to the triggers collection.
	 */
	@Override
	public int startCreateDelayedSchedulingCommand(@Nullable DelayedCommandsSchedulingTrigger delayedCommandsSchedulingTrigger) {
		if (null == delayedCommandsSchedulingTrigger) {
			return -1;
		}
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("triggers")
		.setPostData(delayedCommandsSchedulingTrigger.toJSON())
		.send();
		return requestId;
	}

	/**
	 * PUT counterpart of the delayed create, with the same null check.
	 */
	@Override
	public int startUpdateDelayedSchedulingCommand(@Nullable DelayedCommandsSchedulingTrigger delayedCommandsSchedulingTrigger) {
		if (null == delayedCommandsSchedulingTrigger) {
			return -1;
		}
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("triggers")
		.setPostData(delayedCommandsSchedulingTrigger.toJSON())
		.send();
		return requestId;
	}

	/**
	 * Generic scheduling create, built like the delayed one.
	 */
	@Override
	public int startCreateGenericSchedulingCommand(@Nullable GenericCommandSchedulingTrigger genericCommandSchedulingTrigger) {
		if (null == genericCommandSchedulingTrigger) {
			return -1;
		}
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("triggers")
		.setPostData(genericCommandSchedulingTrigger.toJSON())
		.send();
		return requestId;
	}

	/**
	 * PUT counterpart of the generic create, with the same null check.
	 */
	@Override
	public int startUpdateGenericSchedulingCommand(@Nullable GenericCommandSchedulingTrigger genericCommandSchedulingTrigger) {
		if (null == genericCommandSchedulingTrigger) {
			return -1;
		}
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("triggers")
		.setPostData(genericCommandSchedulingTrigger.toJSON())
		.send();
		return requestId;
	}

	/**
	 * A null account returns -1; configuration, iOSConfigurationId and login do not reach the
	 * request, only the account JSON is POSTed to enduser/mainAccount.
	 */
	@Override
	public int startCreateMainAccount(@Nullable final Account account, final String configuration, final String iOSConfigurationId, final String login) {
		if (null == account) {
			return -1;
		}
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("enduser", "mainAccount")
		.setPostData(account.toJSON())
		.send();
		return requestId;
	}

	/**
	 * A null account returns -1; otherwise its JSON is POSTed to secondaryAccounts.
	 */
	@Override
	public int startCreateSecondaryAccount(@Nullable Account account) {
		if (null == account)
			return -1;

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("enduser", "secondaryAccounts")
			.setPostData(account.toJSON())
			.send();

		return requestId;
	}

	/**
	 * The account OID follows setup and enduser, and the DELETE carries an explicit null body.
	 */
	@Override
	public int startDeleteAccount(String accountOid) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.delete)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "enduser", accountOid)
			.setPostData((String) null)
			.send();

		return requestId;
	}

	/**
	 * The body is the JSON text rather than the object; if putting a field fails, the partly
	 * filled object's text is still sent.
	 */
	@Override
	public int startResetPassword(String userId, String email) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("email", email);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("enduser", "mainAccount", "resetPassword")
		.setPostData(jsonObject.toString())
		.send();

		return requestId;
	}

	/**
	 * Same body as startResetPassword, sent to enduser/password/reset instead of the mainAccount
	 * path.
	 */
	@Override
	public int startResetPasswordRest(@NonNull final String userId, @NonNull final String email) {
		final JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("userId", userId);
			jsonObject.put("email", email);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("enduser", "password", "reset")
			.setPostData(jsonObject.toString())
			.send();

		return requestId;
	}

	/**
	 * The email goes under the userId key and the password under userPassword.
	 */
	@Override
	public int startCheckPassword(String email, String password) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", email);
			jsonObject.put("userPassword", password);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("enduser", "password", "check")
		.setPostData(jsonObject)
		.send();

		return requestId;
	}

	@Override
	public int startCreateConditionGroup(@NonNull ConditionGroup conditionGroup) {
		int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("conditionGroups")
			.setPostData(conditionGroup.toJSON())
			.send();

		return requestID;
	}

	/**
	 * PUT to the collection with no OID, so the group is identified through its JSON body.
	 */
	@Override
	public int startUpdateConditionGroup(@NonNull final ConditionGroup conditionGroup) {
		int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("conditionGroups")
			.setPostData(conditionGroup.toJSON())
			.send();

		return requestID;
	}

	/**
	 * The OID is an unencoded segment, and the DELETE has an explicit null body.
	 */
	@Override
	public int startDeleteConditionGroup(final String conditionGroupOID) {
		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.delete)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("conditionGroups", conditionGroupOID)
			.setPostData((String) null)
			.send();

		return requestId;
	}

	/**
	 * GET with the OID between conditionGroups and evaluate.
	 */
	@Override
	public int startEvaluateConditionGroup(String oid) {
		int requestID = EPRequestBuilder.create()
			.setUrl("conditionGroups", oid, "evaluate")
			.send();

		return requestID;
	}

	@Override
	public int startGetConditionGroups() {
		int requestID = EPRequestBuilder.create()
			.setUrl("conditionGroups")
			.send();

		return requestID;
	}

	/**
	 * Builds the same path as startIODiscoverOneWay, adding a JSON content type.
	 */
	@Override
	public int startDiscoverActuatorsUsingOneWayRemoteController(String systemOID) {
		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOID, "io", "discover", "simple")
			.send();

		return requestId;
	}

	@Override
	public int startDiscoverSensors(String systemOid) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOid, "io", "discover", "sensors")
			.send();

		return requestId;
	}

	/**
	 * attr sits between lan and discover in the path.
	 */
	@Override
	public int startLANDiscovery(String systemOID, String attr) {
		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOID, "lan", attr, "discover")
			.send();

		return requestId;
	}

	/**
	 * PUT with no body; both OIDs are unencoded path segments.
	 */
	@Override
	public int startCreateHueBridgeUser(String systemOID, String deviceOID) {
		final int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.put)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("config", systemOID, "hue", "bridge", deviceOID, "createBridgeUser")
		.send();

		return requestId;
	}

	/**
	 * POST with no body to the discoverConfiguration path of the same bridge segment layout.
	 */
	@Override
	public int startDiscoverHueBridgeConfiguration(String systemOID, String deviceOID) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("config", systemOID, "hue", "bridge", deviceOID, "discoverConfiguration")
		.send();

		return requestId;
	}

	/**
	 * The key name goes through encodeLabelForUrl, so spaces become %20; both indices are written
	 * as decimal text.
	 */
	@Override
	public int startCreateRTSDevice(String systemOID, String typeOfDevice, int indexOfKey, int indexOfLine, String keyName) {
		int requestID = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("config", systemOID, "devices", typeOfDevice, Integer.toString(indexOfKey), "" + indexOfLine, encodeLabelForUrl(keyName))
		.send();

		return requestID;
	}

	/**
	 * Here the key name uses plain URLEncoder, so a space becomes +; if encoding fails the raw
	 * name is used.
	 */
	@Override
	public int startCreateDevice(String systemOID, String typeOfDevice, String indexOfDevice, String indexOfLine, String keyName) {
		try {
			keyName = URLEncoder.encode(keyName, "UTF-8");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.setUrl("config", systemOID, "devices", typeOfDevice, indexOfDevice, indexOfLine, keyName)
		.send();
	}

	/**
	 * No null check on systemOID, unlike the RTW and RTL channel requests, which return -1 for
	 * null.
	 */
	@Override
	public int startGetRTSChannel(String systemOID) {
		int requestId = EPRequestBuilder.create()
		.setUrl("config", systemOID, "rts", "channel")
		.send();

		return requestId;
	}

	@Override
	public int startGetRTWChannel(@Nullable String systemOID) {
		int requestId = -1;
		if (null != systemOID) {
			requestId = EPRequestBuilder.create()
			.setUrl("config", systemOID, "rtw", "channel")
			.send();
		}
		return requestId;
	}

	@Override
	public int startGetRTLChannel(@Nullable String systemOID) {
		int requestId = -1;
		if (null != systemOID) {
			requestId = EPRequestBuilder.create()
			.setUrl("config", systemOID, "rtl", "channel")
			.send();
		}
		return requestId;
	}

	/**
	 * A null systemOID returns -1; the path ends in deviceAddress rather than channel.
	 */
	@Override
	public int startGetRTDChannel(@Nullable String systemOID) {
		int requestId = -1;
		if (null != systemOID) {
			requestId = EPRequestBuilder.create()
			.setUrl("config", systemOID, "rtd", "deviceAddress")
			.send();
		}
		return requestId;
	}

	/**
	 * Address and channel are both written as decimal text after transferKey.
	 */
	@Override
	public int startGetRTSKey(String systemOID, int addressForRequest, int channelForRequest) {
		int requestId = EPRequestBuilder.create()
		.setUrl("config", systemOID, "rts", "transferKey", Integer.toString(addressForRequest), "" + channelForRequest)
		.send();

		return requestId;
	}

	@Override
	public int startGetRTWKey(@Nullable String systemOID, int addressForRequest, int channelForRequest) {
		int requestId = -1;
		if (null != systemOID) {
			requestId = EPRequestBuilder.create()
			.setUrl("config", systemOID, "rtw", "transferKey", Integer.toString(addressForRequest), "" + channelForRequest)
			.send();
		}
		return requestId;
	}

	@Override
	public int startGetRTLKey(@Nullable String systemOID, int addressForRequest, int channelForRequest) {
		int requestId = -1;
		if (null != systemOID) {
			requestId = EPRequestBuilder.create()
				.setUrl("config", systemOID, "rtl", "transferKey", Integer.toString(addressForRequest), "" + channelForRequest)
				.send();
		}

		return requestId;
	}

	/**
	 * Only the address is added to the path; channelForRequest is not sent, and systemOID has no
	 * null check.
	 */
	@Override
	public int startGetRTDKey(String systemOID, int addressForRequest, int channelForRequest) {
		int requestId = EPRequestBuilder.create()
		.setUrl("config", systemOID, "rtd", "transferKey", Integer.toString(addressForRequest))
		.send();

		return requestId;
	}

	/**
	 * DELETE with an explicit null body and the schedule OID unencoded.
	 */
	@Override
	public int startCancelDelayedTrigger(String delayedTriggerScheduleOID) {
		int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.delete)
		.setUrl("exec", "delayedTriggerSchedule", delayedTriggerScheduleOID)
		.setPostData((String) null)
		.send();
		return requestId;
	}

	@Override
	public int startGetAvailableProtocol(String systemOID) {
		int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.get)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "gateways", systemOID, "availableProtocols")
			.send();

		return requestId;
	}

	/**
	 * Legacy call: systemOID goes in as gatewayId, and the combined URL is sent with the base URL
	 * off.
	 */
	@Override
	public int startIOGenerateAndPropagateKey(@NonNull String systemOID) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("gatewayId", systemOID);
		final String url = EPOSRequestsBuilder.getUrlFromHashMap(mOldWebServiceUrl + "ioGenerateKeyAndPropagate", params);
		int requestId = EPRequestBuilder.create()
		.setUrl(url)
		.setUseBaseUrl(false)
		.send();
		return requestId;
	}

	/**
	 * userID does not reach the request; the path is setup, the system OID and attach, with no
	 * gateways segment.
	 */
	@Override
	public int startAttachGateway(String systemOID, String userID) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", systemOID, "attach")
			.send();
		return requestId;
	}

	@Override
	public int startSendingAccountActivationEmail(String userID) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("enduser", userID, "validation")
			.send();

		return requestId;
	}

	/**
	 * The unlock code is appended after validation, unencoded.
	 */
	@Override
	public int startAccountUnlock(String userID, String unlockCodeString) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("enduser", userID, "validation", unlockCodeString)
			.send();

		return requestId;
	}

	@Override
	public int startSubscribeDeviceToPush(@Nullable String applicationId, @Nullable String notificationToken, String brand, String type, String version, @Nullable String userIdForNotification) {
		// Returns -1 if applicationId, notificationToken or userIdForNotification is null; brand,
		// type and version are not checked.
		if (applicationId == null || userIdForNotification == null || notificationToken == null) {
			return -1;
		}

		final JSONObject notificationBody = new JSONObject();
		final JSONObject deviceObject = new JSONObject();
		try {
			// Field mapping: udid takes the token, model the type, name the brand, and
			// registrationId the user id for notification.
			deviceObject.put("udid", notificationToken);
			deviceObject.put("model", type);
			deviceObject.put("version", version);
			deviceObject.put("name", brand);
			notificationBody.put("device", deviceObject);
			notificationBody.put("registrationId", userIdForNotification);
			notificationBody.put("jsonPayload", true);
		}
		catch (final JSONException e) {
			e.printStackTrace();
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "subscribe", "notification", "android", applicationId)
			.setPostData(notificationBody)
			.send();
	}

	/**
	 * Same body as startSubscribeDeviceToPush, with an added fcm segment before the application id
	 * and no null checks.
	 */
	@Override
	public int startSubscribeDeviceToFcmPush(@NonNull String applicationId, @NonNull String notificationToken, @NonNull String brand, @NonNull String type, @NonNull String version, @NonNull String userIdForNotification) {
		final JSONObject notificationBody = new JSONObject();
		final JSONObject deviceObject = new JSONObject();
		try {
			deviceObject.put("udid", notificationToken);
			deviceObject.put("model", type);
			deviceObject.put("version", version);
			deviceObject.put("name", brand);
			notificationBody.put("device", deviceObject);
			notificationBody.put("registrationId", userIdForNotification);
			notificationBody.put("jsonPayload", true);
		}
		catch (final JSONException e) {
			e.printStackTrace();
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "subscribe", "notification", "android", "fcm", applicationId)
			.setPostData(notificationBody)
			.send();
	}

	@Override
	public int startGetSubscribedDevicesForApp(@Nullable String gatewayOid) {
		// A null gateway OID returns -1 before any request is built.
		if (gatewayOid == null) return -1;
		return EPRequestBuilder.create()
			.setUrl("setup", "subscribe", "notification", "devices", gatewayOid)
			.send();
	}

	@Override
	public int startDeleteSubscribedDevice(String oid) {
		// A null or empty OID returns -1; otherwise the subscription is DELETEd with an explicit
		// null body.
		if (TextUtils.isEmpty(oid)) {
			return -1;
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.delete)
			.setUrl("setup", "subscribe", "notification", oid)
			.setPostData((String) null)
			.send();
	}

	@Override
	public int startCreateSpecificDayCalendarRuleSet(@Nullable List<CalendarRuleSpecificDay> rules) {
		// A null or empty list returns -1; the rules are turned into one JSON array by
		// ListExtensionKt.toJSONArray and POSTed to ruleSet.
		if (rules == null || rules.size() == 0) {
			return -1;
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "calendar", "ruleSet")
			.setPostData(ListExtensionKt.toJSONArray(rules))
			.send();
	}

	/**
	 * Weekly rules, handled exactly like the specific-day rule set.
	 */
	@Override
	public int startCreateWeeklyCalendarRuleSet(@Nullable List<CalendarRuleWeekly> rules) {
		if (rules == null || rules.size() == 0) {
			return -1;
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "calendar", "ruleSet")
			.setPostData(ListExtensionKt.toJSONArray(rules))
			.send();
	}

	/**
	 * PUT counterpart of the weekly rule set; null and empty lists are rejected by separate checks
	 * with the same -1.
	 */
	@Override
	public int startUpdateWeeklyCalendarRuleSet(@Nullable final List<CalendarRuleWeekly> calendarRuleWeeklyList) {
		if (calendarRuleWeeklyList == null) {
			return -1;
		}

		if (calendarRuleWeeklyList.size() == 0) {
			return -1;
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "calendar", "ruleSet")
			.setPostData(ListExtensionKt.toJSONArray(calendarRuleWeeklyList))
			.send();
	}

	@Override
	public int startTestDiscreteTrigger(String triggerOid, String mode) {
		// A null or empty OID returns -1; mode is sent as targetValue.
		if (TextUtils.isEmpty(triggerOid)) {
			return -1;
		}

		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("targetValue", mode);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("triggers", "test", "discrete", triggerOid)
			.setPostData(jsonObject)
			.send();
	}

	@Override
	public int startTestIfThenTrigger(@Nullable SetupTrigger mainTestTrigger) {
		// A null trigger returns -1; otherwise its JSON is POSTed to triggers/test.
		if (null == mainTestTrigger) {
			return -1;
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("triggers", "test")
			.setPostData(mainTestTrigger.toJSON())
			.send();
	}

	@Override
	public int startAttachGatewayWithId(String gatewayId, String applicationId) {
		// Both ids must be non-empty, else -1; applicationId travels in the body while gatewayId
		// is in the path.
		if (TextUtils.isEmpty(gatewayId) || TextUtils.isEmpty(applicationId)) {
			return -1;
		}

		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("applicationId", applicationId);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "gateways", gatewayId, "attach")
			.setPostData(jsonObject)
			.send();
	}

	@Override
	public int startDetachGatewayWithId(String systemOID, boolean flag) {
		// A null or empty OID returns -1; flag becomes the purgeDependencies field of the detach
		// body.
		if (TextUtils.isEmpty(systemOID)) {
			return -1;
		}

		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("purgeDependencies", flag);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "gateways", systemOID, "detach")
			.setPostData(jsonObject)
			.send();
	}

	/**
	 * The token is a path segment after register, and the POST has no body.
	 */
	@Override
	public int startLocalRegisterWithToken(String token) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("register", token)
			.send();
	}

	/**
	 * Builds the same path as startGetAvailableProtocol, relying on the builder's default method.
	 */
	@Override
	public int startGetAvailableProtocols(String gatewayId) {
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "gateways", gatewayId, "availableProtocols")
			.send();
	}

	@Override
	public int startGetActiveProtocols(String systemOid) {
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json")
			.setMethod(EPRequest.Method.get)
			.setUrl("setup", "gateways", systemOid, "activeProtocols")
			.send();
	}

	@Override
	public int startEnoceanLearn(@Nullable String systemOid) {
		// A null systemOid returns -1; otherwise learning is started with a POST that has no body.
		if (systemOid == null) return -1;

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOid, "enocean", "learn", "start")
			.send();
	}

	@Override
	public int stopEnoceanLearn(@Nullable String systemOid) {
		// Stop counterpart of startEnoceanLearn, with the same null check.
		if (systemOid == null) return -1;

		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOid, "enocean", "learn", "stop")
			.send();
	}

	@Override
	public int startIPCSauterDiscoverWithGatewayId(final String gatewayOid) {
		// Sends nothing and returns 0 for any input.
		return 0;
	}

	@Override
	public int startGetPlaces() {
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "places")
			.send();
	}

	@Override
	public int startGetPlace(String oid) {
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "places", oid)
			.send();
	}

	@Override
	public int startGetUserLocation() {
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "location")
			.send();
	}

	/**
	 * PUTs with no body to the tokens endpoint and logs the request id under TAG; the WithLogin
	 * form POSTs username and password as JSON to the same path.
	 */
	@Override
	public int authenticateSomfyProtect() {
		final int requestId = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setMethod(EPRequest.Method.put)
			.setUrl("config", "somfyprotect", "tokens")
			.send();

		Log.d(TAG, "authenticateSomfyProtect " + requestId);
		return requestId;
	}

	@Override
	public int authenticateSomfyProtectWithLogin(String username, String password) {
		// If putting a field fails, the exception is printed and the partly filled object is still
		// posted.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("username", username);
			jsonObject.put("password", password);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		final int requestId = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setMethod(EPRequest.Method.post)
			.setUrl("config", "somfyprotect", "tokens")
			.setPostData(jsonObject)
			.send();

		Log.d(TAG, "start authenticateSomfyProtectWithLogin :  " + requestId);
		return requestId;
	}

	/**
	 * Same no-body PUT pattern under the other tokens path, also logged under TAG.
	 */
	@Override
	public int authenticateSomfyThermostat() {
		final int requestId = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setMethod(EPRequest.Method.put)
			.setUrl("config", "somfythermostat", "tokens")
			.send();

		Log.d(TAG, "authenticateSomfyThermostat " + requestId);
		return requestId;
	}

	/**
	 * Same credential POST as authenticateSomfyProtectWithLogin, under the other tokens path.
	 */
	@Override
	public int authenticateSomfyThermostatWithLogin(String username, String password) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("username", username);
			jsonObject.put("password", password);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		final int requestId = EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setMethod(EPRequest.Method.post)
			.setUrl("config", "somfythermostat", "tokens")
			.setPostData(jsonObject)
			.send();

		Log.d(TAG, "start authenticateSomfyThermostatWithLogin :  " + requestId);
		return requestId;
	}

	/**
	 * GET with the gateway id before local, tokens and generate.
	 */
	@Override
	public int generateLocalAuthTokenWithGatewayId(String gatewayId) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.get)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", gatewayId, "local", "tokens", "generate")
			.send();

		return requestId;
	}

	/**
	 * tokenInfo goes under token and tokenName under label.
	 */
	@Override
	public int postLocalAuthToken(String tokenInfo, String tokenName, String gatewayId) {
		final JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("token", tokenInfo);
			jsonObject.put("label", tokenName);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", gatewayId, "local", "tokens")
			.setPostData(jsonObject)
			.send();

		return requestId;
	}

	@Override
	public int upnpControlGetTopology(@NonNull String url, @NonNull String id) {

		// id is URL-encoded, while url is used as a path segment as given; if encoding fails the
		// raw id is used.
		try {
			id = URLEncoder.encode(id, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", url, "upnpcontrol", "sonos", "topology", id)
			.send();

		return requestId;
	}

	@Override
	public int upnpControlCheckActionGroupWithGatewayId(@NonNull String id) {
		final int requestId = EPRequestBuilder
			.create()
			.setMethod(EPRequest.Method.get)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", id, "upnpcontrol", "sonos", "checkActionGroups")
			.send();

		return requestId;
	}

	/**
	 * action is the last segment, after the gateway segment given as url.
	 */
	@Override
	public int startZigbeeProtocol(@NonNull String url, @NonNull String action) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", url, "zigbee", action)
			.send();

		return requestId;
	}

	@Override
	public int startGetPartnerOffers(@NonNull String gatewayID) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.get)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "gateways", gatewayID, "partnerOffers")
			.send();

		return requestId;
	}

	/**
	 * The offer id comes before activate; startDeactivatePartnerOffer builds the same path ending
	 * in deactivate.
	 */
	@Override
	public int startActivatePartnerOffer(@NonNull String gatewayId, @NonNull String partnerOfferID) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "gateways", gatewayId, "partnerOffers", partnerOfferID, "activate")
			.send();

		return requestId;
	}

	@Override
	public int startDeactivatePartnerOffer(@NonNull String gatewayId, @NonNull String partnerOfferID) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "gateways", gatewayId, "partnerOffers", partnerOfferID, "deactivate")
			.send();

		return requestId;
	}

	/**
	 * POSTs the zone JSON to the zones collection with no null check.
	 */
	@Override
	public int startCreateZone(@NonNull final Zone zone) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "zones")
			.setPostData(zone.toJSON())
			.send();

		return requestId;
	}

	@Override
	public int startGetZones() {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.get)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "zones")
			.send();

		return requestId;
	}

	/**
	 * The zone items are POSTed as one JSON array built by ListExtensionKt.toJSONArray.
	 */
	@Override
	public int addItemsToZone(String zoneOID, @NonNull List<ZoneItem> devices) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "zones", zoneOID, "items")
			.setPostData(ListExtensionKt.toJSONArray(devices))
			.send();

		return requestId;
	}

	/**
	 * The type is written as decimal text and the label unencoded, both as path segments of a PUT
	 * with no body.
	 */
	@Override
	public int updateZoneTypeAndLabel(String zoneOid, int newType, String newLabel) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "zones", zoneOid, String.valueOf(newType), newLabel)
			.send();
	}

	/**
	 * The zone OID in the path comes from the zone itself, and its JSON is the PUT body.
	 */
	@Override
	public int startUpdateZone(@NonNull Zone zone) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "zones", zone.getOid())
			.setPostData(zone.toJSON())
			.send();
	}

	/**
	 * Removal is a POST to items/_delete carrying the item array, not a DELETE.
	 */
	@Override
	public int removeDevicesFromZone(String zoneOid, @NonNull List<ZoneItem> devices) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json")
			.setUrl("setup", "zones", zoneOid, "items", "_delete")
			.setPostData(ListExtensionKt.toJSONArray(devices))
			.send();
	}

	/**
	 * DELETE without a setPostData call, unlike most other deletes here.
	 */
	@Override
	public int startDeleteZone(String zoneOID) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.delete)
			.addHeader("Content-Type", "application/json")
			.setUrl("setup", "zones", zoneOID)
			.send();

		return requestId;
	}

	@Override
	public int startBFTAuthentTokenWithLogin(String username, String password) {
		// Credentials go under userName and userPassword; a failed put still sends the partly
		// filled object.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userName", username);
			jsonObject.put("userPassword", password);
		}
		catch (final JSONException e) {
			e.printStackTrace();
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", "bft", "tokensFromCredentials")
			.setPostData(jsonObject)
			.send();

		return requestId;
	}

	@Override
	public int startBFTDiscoverGateways() {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", "bft", "discoverGateways")
			.send();

		return requestId;
	}

	/**
	 * The gateway id follows discoverGateways, narrowing discovery to that gateway.
	 */
	@Override
	public int startBFTDiscoverGateway(String gatewayId) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", "bft", "discoverGateways", gatewayId)
			.send();

		return requestId;
	}

	@Override
	public int startBFTDiscoverDevices(String gatewayId) {
		// The gateway id sits between the fixed prefix and discoverDevices.
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", "bft", gatewayId, "discoverDevices")
			.send();

		return requestId;
	}

	/**
	 * The object's text form is taken when this method runs, so later changes to it are not sent.
	 */
	@Override
	public int startSetSetupMetadata(@NonNull JSONObject jsonObject) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "metadata")
			.setPostData(jsonObject.toString())
			.send();

		return requestId;
	}

	/**
	 * The device OID is URL-encoded, with the raw OID kept if that throws, and the content string
	 * is wrapped as the metadata field.
	 */
	@Override
	public int startSetMetaDataForDevice(String oid, String content) {
		String encodedOid = oid;

		try {
			encodedOid = URLEncoder.encode(oid, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final JSONObject postData = new JSONObject();
		try {
			postData.put("metadata", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.put)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "devices", encodedOid, "metadata")
			.setPostData(postData)
			.send();

		return requestId;
	}

	@Override
	public int startZWaveInclusionModeWithGatewayId(@Nullable final String systemOid, final int time) {
		// A null systemOid returns -1; time is appended as decimal text after start.
		if (systemOid == null) {
			return -1;
		}

		final int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("config", systemOid, "zwave", "inclusion", "start", "" + time)
		.send();

		return requestId;
	}

	@Override
	public int startZWaveExclusionModeWithGatewayId(@Nullable final String systemOid, final int time) {
		// Exclusion counterpart of the timed inclusion, with the same null check and decimal time
		// segment.
		if (systemOid == null) {
			return -1;
		}

		final int requestId = EPRequestBuilder.create()
		.setMethod(EPRequest.Method.post)
		.addHeader("Content-Type", "application/json; charset=UTF-8")
		.setUrl("config", systemOid, "zwave", "exclusion", "start", "" + time)
		.send();

		return requestId;
	}

	/**
	 * Same inclusion path without the time segment.
	 */
	@Override
	public int startZWaveInclusionModeWithGatewayId(@Nullable final String gatewayOID) {
		if (gatewayOID == null) {
			return -1;
		}

		final int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", gatewayOID, "zwave", "inclusion", "start")
			.send();

		return requestID;
	}

	/**
	 * Same exclusion path without the time segment.
	 */
	@Override
	public int startZWaveExclusionModeWithGatewayId(@Nullable final String gatewayId) {
		if (gatewayId == null) {
			return -1;
		}

		final int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", gatewayId, "zwave", "exclusion", "start")
			.send();

		return requestID;
	}

	/**
	 * Stops inclusion on the path without pairing; a null id returns -1.
	 */
	@Override
	public int stopZWaveInclusionModeWithGatewayId(@Nullable final String gatewayId) {
		if (gatewayId == null) {
			return -1;
		}

		final int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", gatewayId, "zwave", "inclusion", "stop")
			.send();

		return requestID;
	}

	/**
	 * Stops exclusion on the path without pairing; a null id returns -1.
	 */
	@Override
	public int stopZWaveExclusionModeWithGatewayId(@Nullable final String gatewayId) {
		if (gatewayId == null) {
			return -1;
		}

		final int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", gatewayId, "zwave", "exclusion", "stop")
			.send();

		return requestID;
	}

	/**
	 * Uses the path with pairing. A timeout of 0 sends no body at all; any other value sends a
	 * timeout field, so 30 gives {"timeout":30}.
	 */
	@Override
	public int startZWaveInclusionMode(@Nullable final String gatewayOID, final int timeout) {
		if (gatewayOID == null) {
			return -1;
		}

		final EPRequestBuilder builder = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", gatewayOID, "zwave", "pairing", "inclusion", "start");

		if (0 != timeout) {
			final JSONObject data = new JSONObject();
			try {
				data.put("timeout", timeout);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			builder.setPostData(data);
		}

		final int requestId = builder.send();

		return requestId;
	}

	/**
	 * The path here has no pairing segment, while stopZWaveExclusionMode uses one; the timeout
	 * body follows the same 0 rule as inclusion.
	 */
	@Override
	public int startZWaveExclusionMode(@Nullable final String systemOid, final int timeout) {
		if (systemOid == null) {
			return -1;
		}

		final EPRequestBuilder builder = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOid, "zwave", "exclusion", "start");

		if (0 != timeout) {
			final JSONObject data = new JSONObject();
			try {
				data.put("timeout", timeout);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			builder.setPostData(data);
		}

		int requestId = builder.send();

		return requestId;
	}

	/**
	 * Stops inclusion on the path with pairing; a null id returns -1.
	 */
	@Override
	public int stopZWaveInclusionMode(@Nullable final String gatewayID) {
		if (gatewayID == null) {
			return -1;
		}

		final int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", gatewayID, "zwave", "pairing", "inclusion", "stop")
			.send();

		return requestID;
	}

	/**
	 * Stops exclusion on the path with pairing; a null id returns -1.
	 */
	@Override
	public int stopZWaveExclusionMode(@Nullable final String systemOid) {
		if (systemOid == null) {
			return -1;
		}

		final int requestID = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", systemOid, "zwave", "pairing", "exclusion", "stop")
			.send();

		return requestID;
	}

	/**
	 * The body is the fixed text [1]; node and group ids go into the path.
	 */
	@Override
	public int startZwaveAssociateNodeWithGroup(@NonNull String systemOid, @NonNull String nodeId, @NonNull String groupId) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json")
			.setPostData("[1]")
			.setUrl("config", systemOid, "zwave", "association", "nodes", nodeId, "groups", groupId)
			.send();
		return requestId;
	}

	/**
	 * POST with no body and no content type, with the node id last.
	 */
	@Override
	public int startZwaveIsFailing(@NonNull String systemOid, @NonNull String nodeId) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", systemOid, "zwave", "failedDevice", nodeId)
			.send();
		return requestId;
	}

	@Override
	public int startGetDawnTime() {
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "dawnTime")
			.send();
	}

	@Override
	public int startGetDuskTime() {
		return EPRequestBuilder.create()
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "duskTime")
			.send();
	}

	/**
	 * GET with the gateway id before the token segments, relying on the builder's default method.
	 */
	@Override
	public int startGetLocalTokenForLocalMode(final String gatewayId) {
		final int requestId = EPRequestBuilder.create()
			.setUrl("config", gatewayId, "hlrrwifi", "tokens")
			.send();

		return requestId;
	}

	/**
	 * An empty gateway id returns -1; the generated token is sent as the token field.
	 */
	@Override
	public int startSetLocalToken(String gatewayId, String tokenGenerated) {
		if (TextUtils.isEmpty(gatewayId)) {
			return -1;
		}

		final JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("token", tokenGenerated);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("config", gatewayId, "hlrrwifi", "tokens")
			.setPostData(jsonData)
			.send();

		return requestId;
	}

	/**
	 * Returns -1 only for a null or empty oid, which is not otherwise sent; the request is the
	 * register call with the token as a path segment and an explicit null body.
	 */
	@Override
	public int startSetLocalModeToken(String oid, String token) {
		if (TextUtils.isEmpty(oid)) {
			return -1;
		}

		final JSONObject data = new JSONObject();
		try {
			data.put("token", token);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.addHeader("Content-Type", "application/json")
			.setUrl("register", token)
			.setPostData((String) null)
			.send();

		return requestId;
	}

	/**
	 * The token id is the last segment of a DELETE with no setPostData call.
	 */
	@Override
	public int startDeleteLocalAuthTokenWithId(@NonNull String tokenId, @NonNull String gatewayId) {
		final int requestId = EPRequestBuilder.create()
			.setMethod(EPRequest.Method.delete)
			.addHeader("Content-Type", "application/json")
			.setUrl("config", gatewayId, "local", "tokens", tokenId)
			.send();

		return requestId;
	}

	/**
	 * The argument is appended as the last path segment, unencoded.
	 */
	@Override
	public int startGetExternalCMSService(@NonNull String sendableExternalServiceCMS) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.get)
			.addHeader("Content-Type", "application/json; charset=UTF-8")
			.setUrl("setup", "external", "service", "somfy", "cms", sendableExternalServiceCMS)
			.send();
	}

	@Override
	public int startGenericDiscoverGateways(@NonNull String url) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", url, "discoverGateways")
			.send();
	}

	/**
	 * authToken sits in the path between the url segment and discoverDevices.
	 */
	@Override
	public int startGenericDiscoverDevices(@NonNull String url, @NonNull String authToken) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", url, authToken, "discoverDevices")
			.send();
	}

	@Override
	public int startGetApiVersion() {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.get)
			.setUrl("apiVersion")
			.send();
	}

	/**
	 * The protocol value is written as decimal text between protocols and devices.
	 */
	@Override
	public int startRefreshStateForGateway(@NonNull String systemToRefresh, int protocolTypeEnum) {
		return  EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("setup", "gateways", systemToRefresh, "protocols", "" + protocolTypeEnum, "devices", "states", "refresh")
			.send();
	}

	/**
	 * The OID is URL-encoded; if that throws, -1 is returned and nothing is sent.
	 */
	@Override
	public int startGetAlternativeControllables(@NonNull String deviceOID) {
		try {
			final String encodedOID = URLEncoder.encode(deviceOID, "UTF-8");
			return EPRequestBuilder.create()
				.setMethod(EPRequest.Method.get)
				.setUrl("setup", "devices", encodedOID, "alternativeControllables")
				.send();
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return -1;
	}

	@Override
	public int startGetExternalService() {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.get)
			.setUrl("setup", "externalServices", "available")
			.send();
	}

	/**
	 * The address is written as decimal text, and the packet array is the POST body.
	 */
	@Override
	public int startUpdateCommissioningCode(@NonNull final String gatewayId, final int address, @NonNull final JSONArray listPackets) {
		return EPRequestBuilder.create()
			.setMethod(EPRequest.Method.post)
			.setUrl("config", gatewayId, "devices", String.valueOf(address), "commissioning", "codes")
			.setPostData(listPackets)
			.send();
	}

	/**
	 * Has no effect in this manager; the event poll argument is ignored.
	 */
	@Override
	public void setFakeEventPoll(EventPoll eventPoll) {
	}
}
