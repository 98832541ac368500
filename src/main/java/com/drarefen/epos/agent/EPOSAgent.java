package com.drarefen.epos.agent;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.configurator.BftConfigurator;
import com.drarefen.epos.configurator.IOConfigurator;
import com.drarefen.epos.configurator.OVPConfigurator;
import com.drarefen.epos.configurator.OpenDoorsConfigurator;
import com.drarefen.epos.configurator.RTDConfigurator;
import com.drarefen.epos.configurator.RTSConfigurator;
import com.drarefen.epos.configurator.SomfyProtectConfigurator;
import com.drarefen.epos.configurator.SomfyThermostatConfigurator;
import com.drarefen.epos.configurator.SonosConfigurator;
import com.drarefen.epos.configurator.ZWaveConfigurator;
import com.drarefen.epos.configurator.ZigbeeConfigurator;
import com.drarefen.epos.device.DefaultDeviceFactory;
import com.drarefen.epos.device.DeviceFactory;
import com.drarefen.epos.manager.AccountManager;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.CameraManager;
import com.drarefen.epos.manager.ConditionGroupManager;
import com.drarefen.epos.manager.ConfigurationManager;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.manager.DashboardManager;
import com.drarefen.epos.manager.DeviceAreaManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPConfigurationManager;
import com.drarefen.epos.manager.EPConnectivityManager;
import com.drarefen.epos.manager.EPHistoryValuesManager;
import com.drarefen.epos.manager.EPMediaRendererManager;
import com.drarefen.epos.manager.EPPlaceManager;
import com.drarefen.epos.manager.EPPlacesManager;
import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.manager.EPVersionManager;
import com.drarefen.epos.manager.EPWeatherManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.manager.InteractiveNotificationManager;
import com.drarefen.epos.manager.NotificationManager;
import com.drarefen.epos.manager.PartnerOfferManager;
import com.drarefen.epos.manager.PlaceManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.manager.PushNotificationManager;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.manager.SessionManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.manager.UiClassManager;
import com.drarefen.epos.manager.UserPreferencesManager;
import com.drarefen.epos.manager.ZoneManager;
import com.drarefen.epos.requests.DefaultEPOSRequestManagerFactory;
import com.drarefen.epos.requests.EPOSRequestManagerFactory;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.uiclass.DefaultUiClassFactory;
import com.drarefen.epos.uiclass.UiClassFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * The Class EPOSAgent is in charge to init all variables belonging to apis and the SDK usage
 */
public class EPOSAgent
{

	/**
	 * The constant TAG.
	 */
	@NonNull
	public static Class<EPOSAgent> TAG = EPOSAgent.class;

	/**
	 * Whether to request calendar
	 */
	public static boolean RequestCalendar = true;

	/**
	 * The context.
	 */
	@Nullable
	private static Context sContext;

	/**
	 * The application is in foreground or not
	 */
	private static boolean sAppIsOnForeground;

	/**
	 * the device factory
	 */
	@Nullable
	private static DeviceFactory sDeviceFactory;

	/**
	 * The Request factory.
	 */
	@Nullable
	private static EPOSRequestManagerFactory sRequestFactory;

	/**
	 * The UiClass factory.
	 */
	@Nullable
	private static UiClassFactory sUiClassFactory;

	/**
	 * Whether json response should be logged
	 */
	private static boolean sLogJsonResponse;

	/**
	 * Reset to false by ClearManagers.
	 */
	private static boolean sIsOffLine;

	/**
	 * Initialize.
	 *
	 * @param context           the context
	 */
	public static void initialize(@NonNull final Context context)
	{
		// Passes no custom hostname verifier or socket factory.
		initialize(context, null, null);
	}

	/**
	 * Initialize.
	 *
	 * @param context           the context
	 * @param sslSocketFactory  the ssl socket factory
	 * @param hostnameVerifier  the hostname verifier
	 */
	public static void initialize(@NonNull final Context context, HostnameVerifier hostnameVerifier, SSLSocketFactory sslSocketFactory)
	{
		// Replaces any factories set earlier with the defaults. Custom factories must therefore be
		// set after this call.
		sContext = context;
		sRequestFactory = new DefaultEPOSRequestManagerFactory();
		sDeviceFactory = new DefaultDeviceFactory();
		sUiClassFactory = new DefaultUiClassFactory();
		EPRequestManager.createInstance(context, hostnameVerifier, sslSocketFactory);
	}

	/**
	 * Initialize Security.
	 *
	 * @param context           Context
	 * @param sslSocketFactory  the ssl socket factory
	 * @param hostnameVerifier  the hostname verifier
	 */
	public static void initializeSecurity(@NonNull final Context context, HostnameVerifier hostnameVerifier, SSLSocketFactory sslSocketFactory)
	{

		// Only recreates the request manager. The context and factories keep their current values.
		EPRequestManager.createInstance(context, hostnameVerifier, sslSocketFactory);
	}

	public static boolean isOffLine()
	{
		return sIsOffLine;
	}

	public static void setIsOffLine(boolean isOffLine)
	{
		EPOSAgent.sIsOffLine = isOffLine;
	}

	/**
	 * Set CalendarEnabled
	 * in order to allow to request calendar on manager initialization
	 *
	 * @param flag the boolean value true or false
	 */
	public static void setCalendarEnabled(boolean flag)
	{
		EPOSAgent.RequestCalendar = flag;
	}

	/**
	 * Activate if json response should be logged
	 * Must be enabled expressly and debug mode engaged.
	 */
	public static void setLogJSONResponse(boolean debug, boolean activate)
	{
		// Stored as true only when both flags are true. For example, (false, true) stores false.
		EPOSAgent.sLogJsonResponse = debug && activate;
	}

	public static boolean logJSONResponse()
	{
		return EPOSAgent.sLogJsonResponse;
	}

	/**
	 * Gets the context.
	 *
	 * @return the context
	 */
	@Nullable
	public static Context getContext()
	{
		// Null until initialize has run.
		return sContext;
	}

	/**
	 * Set values to access on protected area of the app
	 * identifier,
	 * name,
	 * version
	 *
	 * @param appId      int
	 * @param appName    String
	 * @param appVersion String
	 */
	public static void setRequestSettings(Context context, int appId, String appName, String appVersion)
	{
		// sRequestFactory is dereferenced here, so initialize or setEPOSRequestManagerFactory must
		// have run first.
		if (sRequestFactory.getRequestManager() != null)
			sRequestFactory.getRequestManager().setSettingsHandler(context, appId, appName, appVersion);
		// The user agent is set on the singleton even when the factory returned no request
		// manager.
		EPRequestManager.getInstance().setUserAgentAppending(appVersion);
	}

	/**
	 * Gets the device factory.
	 *
	 * @return the Device factory
	 */
	@Nullable
	public static DeviceFactory getDeviceFactory()
	{
		// Null until initialize or setDeviceFactory has run.
		return sDeviceFactory;
	}

	/**
	 * Sets the device factory.
	 *
	 * @param deviceFactory the new device factory
	 */
	public static void setDeviceFactory(DeviceFactory deviceFactory)
	{
		// A later call to initialize replaces this with the default factory.
		sDeviceFactory = deviceFactory;
	}

	/**
	 * Sets the Request manager factory.
	 *
	 * @param requestFactory the new Request manager factory
	 */
	public static void setEPOSRequestManagerFactory(EPOSRequestManagerFactory requestFactory)
	{
		// A later call to initialize replaces this with the default factory. Both ClearManagers
		// and InitializeManagers reach the request manager through it.
		sRequestFactory = requestFactory;
	}

	/**
	 * Gets the epos request manager factory.
	 *
	 * @return the Request manager factory
	 */
	public static EPOSRequestManagerFactory getEPOSRequestManagerFactory()
	{
		return sRequestFactory;
	}

	/**
	 * Gets the UiClass factory.
	 *
	 * @return the UiClass factory
	 */
	public static UiClassFactory getUiClassFactory()
	{
		return sUiClassFactory;
	}

	/**
	 * Sets the UiClass factory.
	 *
	 * @param uiClassFactory the new UiClass factory
	 */
	public static void setUiClassFactory(UiClassFactory uiClassFactory)
	{
		// A later call to initialize replaces this with the default factory.
		sUiClassFactory = uiClassFactory;
	}

	/**
	 * App is in background.
	 */
	public static void appIsInBackground()
	{
		// Polling is stopped before the foreground flag is cleared.
		PollManager.getInstance().stopPolling();
		sAppIsOnForeground = false;
	}

	/**
	 * App is in foreground.
	 */
	public static void appIsInForeground()
	{
		sAppIsOnForeground = true;

		// With no connection, an internet check is started instead. Polling starts only when the
		// state is anything other than CONNECTION_NOT_AVAILABLE.
		if (SessionManager.getInstance().getCurrentConnectionState() == SessionManager.InternetConnectionState.CONNECTION_NOT_AVAILABLE)
		{
			SessionManager.getInstance().startInternetCheck();
		}
		else
		{
			PollManager.getInstance().startPolling();
		}
	}

	/**
	 * Checks if app is on the foreground
	 *
	 * @return true, if app is on the foreground
	 */
	public static boolean isAppInForeground()
	{
		return sAppIsOnForeground;
	}

	/**
	 * Clears the state held by the manager and configurator singletons, the request manager and
	 * the offline flag. The context, factories and foreground flag keep their values.
	 */
	public static void ClearManagers()
	{

		SessionManager.getInstance().clear();
		PollManager.getInstance().clear();
		UserPreferencesManager.getInstance().clear();
		EPSetupManager.getInstance().clear();
		ActionGroupManager.getInstance().clear();
		DeviceManager.getInstance().clear();
		GatewayManager.getInstance().clear();
		PlaceManager.getInstance().clear();
		UiClassManager.getInstance().clear();
		DashboardManager.getInstance().clear();
		InitManager.getInstance().clear();
		SensorHistoryValuesManager.getInstance().clear();
		ZoneManager.getInstance().clear();
		DeviceAreaManager.getInstance().clear();
		CalendarDayManager.getInstance().clear();
		CalendarRuleManager.getInstance().clear();
		SetupTriggerManager.getInstance().clear();
		AccountManager.getInstance().clear();
		ConditionGroupManager.getInstance().clear();
		ConfigurationManager.getInstance().clear();
		EPConfigurationManager.getInstance().clear();
		IOConfigurator.getInstance().clear();
		SomfyProtectConfigurator.getInstance().clear();
		SomfyThermostatConfigurator.getInstance().clear();
		RTSConfigurator.getInstance().clear();
		ZigbeeConfigurator.getInstance().clear();
		OpenDoorsConfigurator.getInstance().clear();
		CameraManager.getInstance().clear();
		PushNotificationManager.getInstance().clear();
		InteractiveNotificationManager.getInstance().clear();
		NotificationManager.getInstance().clear();
		CountryInformationManager.getInstance().clear();
		SonosConfigurator.getInstance().clear();
		BftConfigurator.getInstance().clear();
		EPConnectivityManager.getInstance().clear();
		EPHistoryValuesManager.getInstance().clear();
		EPPlacesManager.getInstance().clear();
		// The factory may be unset and may return no request manager, so both are checked before
		// clearing.
		if (getEPOSRequestManagerFactory() != null && getEPOSRequestManagerFactory().getRequestManager() != null)
			getEPOSRequestManagerFactory().getRequestManager().clear();
		EPPlaceManager.getInstance().clear();
		PartnerOfferManager.getInstance().clear();
		EPWeatherManager.getInstance().clear();
		EPVersionManager.getInstance().clear();
		// The offline flag is reset last, after every manager has been cleared.
		setIsOffLine(false);
	}

	/**
	 * Initialize managers.
	 */
	public static void InitializeManagers()
	{
		// The factory is dereferenced without a check, so initialize or
		// setEPOSRequestManagerFactory must have run first. The session gets its request manager
		// and registers PollManager as a logout listener before the other managers initialize.
		SessionManager.getInstance().setEPOSRequestManager(getEPOSRequestManagerFactory().getRequestManager());
		SessionManager.getInstance().registerLogoutListener(PollManager.getInstance());
		GatewayManager.getInstance().initialize();
		DashboardManager.getInstance().initialize();
		DeviceManager.getInstance().initialize();
		ActionGroupManager.getInstance().initialize();
		EPSetupManager.getInstance().initialize();
		PlaceManager.getInstance().initialize();
		SensorHistoryValuesManager.getInstance().initialize();
		ZoneManager.getInstance().initialize();
		DeviceAreaManager.getInstance().initialize();
		CalendarDayManager.getInstance().initialize();
		CalendarRuleManager.getInstance().initialize();
		ConditionGroupManager.getInstance().initialize();
		SetupTriggerManager.getInstance().initialize();
		AccountManager.getInstance().initialize();
		ConfigurationManager.getInstance().initialize();
		EPConfigurationManager.getInstance().initialize();
		IOConfigurator.getInstance().initialize();
		SomfyProtectConfigurator.getInstance().initialize();
		SomfyThermostatConfigurator.getInstance().initialize();
		RTSConfigurator.getInstance().initialize();
		ZigbeeConfigurator.getInstance().initialize();
		ZWaveConfigurator.getInstance().initialize();
		OVPConfigurator.getInstance().initialize();
		RTDConfigurator.getInstance().initialize();
		OpenDoorsConfigurator.getInstance().initialize();
		CameraManager.getInstance().initialize();
		UserPreferencesManager.getInstance().initialize();
		PushNotificationManager.getInstance().initialize();
		InteractiveNotificationManager.getInstance().initialize();
		ExecutionManager.getInstance().initialize();
		NotificationManager.getInstance().initialize();
		CountryInformationManager.getInstance().initialize();
		CountryInformationManager.getInstance().initialize();
		EPMediaRendererManager.getInstance().initialize();
		SonosConfigurator.getInstance().initialize();
		EPPlaceManager.getInstance().initialize();
		PartnerOfferManager.getInstance().initialize();
		BftConfigurator.getInstance().initialize();
		EPConnectivityManager.getInstance().initialize();
		EPHistoryValuesManager.getInstance().initialize();
		EPPlacesManager.getInstance().initialize();
		EPWeatherManager.getInstance().initialize();
		EPVersionManager.getInstance().initialize();
	}

}
