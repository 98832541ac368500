/*
 * Runs SDK start-up from a lazily created singleton. First it sends a login request: email and
 * password, access token or JSON web token to a server URL, or a register to a local gateway over
 * HTTPS. On success it builds a queue of data steps from a bit mask and runs them one at a time.
 * Each step is an AppInitMask constant that names a start method and a parse method, both looked
 * up by reflection, so onRequestComplete parses an answer, posts progress and starts the next
 * step. The instance registers with EPRequestManager before each request and unregisters on each
 * answer it owns, matching answers by stored ids. Listener callbacks are posted to the main
 * thread; demo mode parses bundled JSON assets instead, and a DISK or PREFERENCE cache hands the
 * data steps to EPInitCacheRequester.
 */
package com.drarefen.epos.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.GatewayManagerLocalTokenListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.LocalGateway;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.init.EPInitCacheRequester;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This manager is responsible for the initialization of the SDK.
 */

public class InitManager implements EPOSManager, EPRequestManager.EPRequestManagerListener {

    private static final String TAG = "InitManager";
    /**
     * Captured once when the class is loaded, so removeCertficate can put these HttpsURLConnection
     * defaults back later.
     */
    private static final HostnameVerifier sPlatformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private static final SSLSocketFactory sPlatformSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    /**
     * Headers passed to every demo parse; rebuilt on each demo login and holding only a
     * Content-Type of json.
     */
    private Map<String, String> mDemoHeaders;

    /**
     * Failure reasons handed to InitListener.onInitError; login failures are mapped in
     * onRequestError and getErrorFromContent, while most other failures inside this class use
     * errorServer.
     */
    public enum InitError {
        errorServer,
        errorBadCredentials,
        errorUserDisabled,
        errorPairingMode,
        errorNotAuthenticated,
        errorServerDown,
        errorProductNotActivated,
        errorAccountLock,
        errorCustomMessage;

        /**
         * value giving more details if exists
         */
        private String errorValue;


        /**
         * @param errorValue error description if exists
         * @return InitError
         */
        public InitError setErrorValue(String errorValue) {
            // The value is stored on the enum constant itself, which every use shares, so it stays
            // until set again. Returning this lets a caller set it and pass the constant in one
            // expression, as onRequestError does with errorCustomMessage.
            this.errorValue = errorValue;
            return this;
        }

        @Nullable
        public String getErrorValue() {
            return errorValue;
        }

        /**
         * Matches the exact, case-sensitive constant name, e.g. "errorAccountLock" gives
         * errorAccountLock; null, empty or unknown text such as "ErrorAccountLock" falls back to
         * errorServer.
         */
        public static InitError fromString(@Nullable String val) {
            if (!TextUtils.isEmpty(val)) {
                for (InitError v : values()) {

                    if (v.name().equals(val)) {
                        return v;
                    }
                }
            }
            return errorServer;
        }
    }

    /**
     * Where init data is kept between runs: DISK and PREFERENCE both route the data steps through
     * EPInitCacheRequester, while NONE runs every step in this class.
     */
    public enum InitCache {
        DISK,
        PREFERENCE,
        NONE
    }

    /**
     * Chooses which login request tryLoginWithMainServer sends and how onRequestError maps a login
     * failure; clear puts it back to this value.
     */
    private LoginType mLoginType = LoginType.USER_ID_PASSWORD;

    private InitCache mCacheType = InitCache.NONE;
    /**
     * Bit set of AppInitMask ids for the next init; each set bit becomes one step in initMaskList.
     */
    private long m_init_mask = 0;
    /**
     * Bit set handed to EPInitCacheRequester as the cached subset when the cache type is DISK or
     * PREFERENCE; not read with NONE.
     */
    private long m_init_cache_mask = 0;


    /**
     * Login and password are copied into SessionManager on a successful init; after a token or JWT
     * login they are null, because initAndStartLogin stores the null arguments.
     */
    private String mCurrentLogin = "";
    private String mCurrentPassword = "";
    private String mCurrentAccessToken = "";
    private String mCurrentJsonWebToken = "";
    /**
     * Token sent as X-Auth-Token in local mode; every main-server or demo login sets it back to
     * null.
     */
    @Nullable
    private String mLocalToken;

    /**
     * Ids of the pending login, local register and current step requests, with -1 meaning none;
     * isInitRequest compares each incoming id against all three.
     */
    private int mRequestLoginId = -1;
    private int mRequestLocalLoginId = -1;
    private int m_current_request_id = -1;
    @Nullable
    private AppInitMask m_current_init_mask = null;
    @NonNull
    private String mDefaultIdentifier = "fr_";

    private List<InitListener> mListeners = new ArrayList<>();
    /**
     * Posts every listener notification to the main thread, whatever thread the request callback
     * runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Queue of remaining steps; startNextRequest takes from the front, so the order in which the
     * enum is declared is the order the steps run.
     */
    private List<AppInitMask> m_list_masks = new ArrayList<>();
    @Nullable
    private static InitManager mInstance;
    private String mMainServer;
    @Nullable
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    private InitManager() {
        // Both masks start at DefaultInitMask, so without a setInitMask call the default steps run
        // and the cached subset is that same set.
        m_init_mask = DefaultInitMask();
        m_init_cache_mask = DefaultInitMask();
    }

    public static InitManager getInstance() {
        if (null == mInstance) {
            // Created on first call; later calls return the same object, so all the state below is
            // shared by every caller.
            mInstance = new InitManager();
        }
        return mInstance;
    }

    public static long DefaultInitMask() {
        // ORs 18 step bits and leaves out AvailableProtocol, PartnerOffers, ActiveProtocols and
        // Service. The first nine give 0x1FF, History to SetupOption add 0x1E00, then SetupQuota
        // 0x4000 and Gateways to DawnTime 0x1E0000, for a total of 0x1E5FFF.
        long defaultInitMask =
                AppInitMask.EndUser.getId() |
                        AppInitMask.Setup.getId() |
                        AppInitMask.ActionGroup.getId() |
                        AppInitMask.InteractiveNotification.getId() |
                        AppInitMask.InteractiveNotificationHistory.getId() |
                        AppInitMask.CalendarDay.getId() |
                        AppInitMask.CalendarRule.getId() |
                        AppInitMask.ConditionGroup.getId() |
                        AppInitMask.ScheduledActionGroup.getId() |
                        AppInitMask.History.getId() |
                        AppInitMask.Trigger.getId() |
                        AppInitMask.UserPreferences.getId() |
                        AppInitMask.SetupOption.getId() |
                        AppInitMask.SetupQuota.getId() |
                        AppInitMask.Gateways.getId() |
                        AppInitMask.GatewayVersion.getId() |
                        AppInitMask.DuskTime.getId() |
                        AppInitMask.DawnTime.getId();
        return defaultInitMask;
    }

    /**
     * Each constant is one init step: a single-bit id for the masks plus the names of a
     * no-argument start method and a (byte[], Map) parse method on this class. The names are
     * resolved by reflection, so renaming a method without its string makes that step fail at run
     * time with errorServer.
     */
    public enum AppInitMask {
        EndUser(0x00000001, "startEndUserRequest", "parseEndUserRequest"),
        Setup(0x00000002, "startSetupRequest", "parseSetupRequest"),
        ActionGroup(0x00000004, "startActionGroupRequest", "parseActionGroupRequest"),
        InteractiveNotification(0x00000008, "startInteractiveNotificationRequest", "parseInteractiveNotificationRequest"),
        InteractiveNotificationHistory(0x00000010, "startInteractiveNotificationHistoryRequest", "parseInteractiveNotificationHistoryRequest"),

        CalendarDay(0x00000020, "startCalendarDayRequest", "parseCalendarDayRequest"),
        CalendarRule(0x00000040, "startCalendarRuleRequest", "parseCalendarRuleRequest"),
        ConditionGroup(0x00000080, "startConditionGroupRequest", "parseConditionGroupRequest"),
        ScheduledActionGroup(0x00000100, "startScheduledActionGroupRequest", "parseScheduledActionGroupRequest"),
        History(0x200, "startHistoryRequest", "parseHistoryRequest"),
        Trigger(0x400, "startTriggerRequest", "parseTriggerRequest"),
        UserPreferences(0x800, "startUserPreferencesRequest", "parseUserPreferencesRequest"),
        SetupOption(0x1000, "startSetupOptionRequest", "parseSetupOptionRequest"),
        AvailableProtocol(0x2000, "startAvailableProtocolRequest", "parseAvailableProtocolRequest"),
        SetupQuota(0x4000, "startSetupQuotaRequest", "parseSetupQuotaRequest"),
        Gateways(0x20000, "startGatewaysRequest", "parseGatewaysRequest"),
        GatewayVersion(0x40000, "startGatewayVersionRequest", "parseGatewayVersionRequest"),
        DuskTime(0x80000, "startDuskTimeRequest", "parseDuskTimeRequest"),
        DawnTime(0x100000, "startDawnTimeRequest", "parseDawnTimeRequest"),
        PartnerOffers(0x200000, "startPartnerOffersRequest", "parsePartnerOffersRequest"),
        ActiveProtocols(0x400000, "startActiveProtocolRequest", "parseActiveProtocolRequest"),
        Service(0x800000, "startExternalService", "parseExternalService");


        /**
         * Ids are distinct powers of two, so any set of steps fits in one long; no constant uses
         * 0x8000 or 0x10000.
         */
        private long m_id = 0;
        @Nullable
        private String m_start_method = null;
        private String m_parse_method = null;

        AppInitMask(long idValue, String startRequestMethod, @NonNull String parseRequestMethod) {
            m_id = idValue;
            m_start_method = startRequestMethod;
            m_parse_method = parseRequestMethod;
        }

        public long getId() {
            return m_id;
        }

        @Nullable
        public String getStartRequestMethod() {
            return m_start_method;
        }

        @NonNull
        public String getParseRequestMethod() {
            return m_parse_method;
        }
    }

    @Override
    public void initialize() {

    }

    /**
     * clear all resources
     */
    @Override
    public void clear() {
        // Resets credentials, login type, cache type and listeners; masks, access and web tokens,
        // the local token and pending request ids keep their values.
        mCurrentLogin = "";
        mCurrentPassword = "";
        mLoginType = LoginType.USER_ID_PASSWORD;
        mCacheType = InitCache.NONE;
        if (null != mListeners) {
            mListeners.clear();
        }
    }

    /**
     * set init cache type : preference, disk or none
     *
     * @param initCache init cache
     */
    public void setCacheType(InitCache initCache) {
        mCacheType = initCache;
    }

    /**
     * get init cache type : preference, disk or none
     *
     * @return init cache
     */
    public InitCache getInitCacheType() {
        return mCacheType;
    }

    /**
     * @return true if is initialized
     */
    public boolean isInitialised() {
        return EPInitCacheRequester.getInstance().isInitSuccess();
    }


    /**
     * set init mask
     *
     * @param initMask set init mask without cache
     */
    public void setInitMask(long initMask) {
        // Only the run mask changes; the cache mask keeps its earlier value. It takes effect at
        // the next initMaskList call, which follows the next successful login.
        m_init_mask = initMask;
    }

    /**
     * set init mask with cache
     *
     * @param initMask      init mask without cache
     * @param initMaskCache init mask with cache mask
     */
    public void setInitMask(long initMask, long initMaskCache) {
        m_init_mask = initMask;
        m_init_cache_mask = initMaskCache;
    }

    /**
     * get init mask
     *
     * @return long
     */
    public long getInitMask() {
        return m_init_mask;
    }

    /**
     * Start the login process for the SDK.
     *
     * @param login     email of the user
     * @param password  password of the user
     * @param serverUrl server url to have auth request
     */
    public void startLogin(@NonNull String login, @NonNull String password, @NonNull String serverUrl) {
        // Only the URL is checked here; an empty login or password is sent as is.
        if (TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("server url should not be null");
        }
        //To clear PollManager
        if (PollManager.getInstance().hasRegistrationId()) {
            Log.w(TAG, "Make sure you clear all the managers before doing a login");
            PollManager.getInstance().clear();
        }
        initAndStartLogin(LoginType.USER_ID_PASSWORD, login, password, null, null, serverUrl);
    }


    /**
     * Start the login process for the SDK.
     *
     * @param login     email of the user
     * @param password  password of the user
     * @param serverUrl server url to have auth request
     * @deprecated Please replace your call by the new one() which no longer use clientId parameter.
     */
    @Deprecated
    public void startLogin(@NonNull String login, @NonNull String password, @NonNull String serverUrl, @Nullable String clientId) {
        // Drops clientId and takes the same path as the three-argument form.
        startLogin(login, password, serverUrl);
    }

    /**
     * Start the login process for the SDK.
     *
     * @param accessToken  accessToken of the user (session)
     * @param serverUrl server url to have auth request
     */
    public void startLoginWithAccessToken(@NonNull String accessToken, @NonNull String serverUrl) {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("accessToken or server url should not be null");
        }
        //To clear PollManager
        if (PollManager.getInstance().hasRegistrationId()) {
            Log.w(TAG, "Make sure you clear all the managers before doing a login");
            PollManager.getInstance().clear();
        }
        initAndStartLogin(LoginType.ACCESS_TOKEN, null, null, accessToken, null, serverUrl);
    }

    /**
     * Start the login process for the SDK.
     *
     * @param jsonWebToken  inApp jsonWebToken
     * @param serverUrl server url to have auth request
     */
    public void startLoginWithJsonWebToken(@NonNull String jsonWebToken, @NonNull String serverUrl) {
        if (TextUtils.isEmpty(jsonWebToken) || TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("jwt or server url should not be null");
        }
        //To clear PollManager
        if (PollManager.getInstance().hasRegistrationId()) {
            Log.w(TAG, "Make sure you clear all the managers before doing a login");
            PollManager.getInstance().clear();
        }
        initAndStartLogin(LoginType.JWT, null, null, null, jsonWebToken, serverUrl);
    }

    /**
     * Stores every credential, including the null ones that belong to the other login types, and
     * drops any local token and earlier login id before sending, so only the new login's id will
     * be matched.
     */
    private void initAndStartLogin(LoginType loginType, String login, String password, String accessToken, String jsonWebToken, String serverUrl) {
        //Init Variables
        mLoginType = loginType;
        mMainServer = serverUrl;
        mCurrentAccessToken = accessToken;
        mCurrentJsonWebToken = jsonWebToken;
        mCurrentLogin = login;
        mCurrentPassword = password;
        mLocalToken = null;
        mRequestLoginId = -1;
        //start request with web service
        tryLoginWithMainServer();
    }

    /**
     * try Login with main server
     */
    private void tryLoginWithMainServer() {

        // We register the agent to the request for its callbacks
        EPRequestManager.getInstance().registerListener(this);

        // Sets the base URL before the request starts so the login goes to this server;
        // onRequestComplete sets the same URL again after a good login.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(
                mMainServer
        );

        // We start the request
        switch (mLoginType) {
            case ACCESS_TOKEN:
                mRequestLoginId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLoginRequestWithAccessToken(
                        mCurrentAccessToken
                );
                break;
            case JWT:
                mRequestLoginId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLoginRequestWithJsonWebToken(
                        mCurrentJsonWebToken
                );
                break;
            // Covers USER_ID_PASSWORD and also USER_ID_SSO_TOKEN, sending the stored login and
            // password.
            default:
                mRequestLoginId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLoginRequestWithEmail(
                        mCurrentLogin,
                        mCurrentPassword
                );
                break;
        }
    }

    /**
     * Start the login process with an IP server.
     */
    public void startLocalLogin(String serverUrl, @Nullable String token) {

        // Registered before sending so the register answer reaches onRequestComplete, which then
        // starts the init steps without a login parse.
        EPRequestManager.getInstance().registerListener(this);

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(
                serverUrl
        );

        // Local gateways are reached under this fixed path; pairAndConnectLocal sets the same
        // path.
        EPRequestManager.getInstance().setBasePath("enduser-mobile-web/1/enduserAPI");

        // A UUID without hyphens has 32 hex digits; the first 20 become a fresh random token,
        // which the caller's token replaces when one is given.
        mLocalToken = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
        EPRequestManager.getInstance().addBaseHeader("Accept", "application/json");
        //Starting event register
        if (token != null) {
            mLocalToken = token;
            EPRequestManager.getInstance().addBaseHeader("X-Auth-Token", mLocalToken);
            LocalGatewayManager.getInstance().setToken(mLocalToken);
            mRequestLocalLoginId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startEventsRegister();

        } else {
            LocalGatewayManager.getInstance().setToken("");
            EPRequestManager.getInstance().addBaseHeader("X-Auth-Token", "");
            mRequestLocalLoginId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLocalRegisterWithToken(mLocalToken);
        }
    }

    public void pairAndConnectLocal(@NonNull Context context, @NonNull LocalGateway localGateway, @NonNull LocalCertifListener certifCb,
                                    @NonNull InitListener initListener, TokenListener tokenListener) {
        // Uses the current run mask as the step flags.
        pairAndConnectLocal(context, localGateway, certifCb, initListener, tokenListener, m_init_mask);
    }

    /**
     * Procedure to make pairing and startLocalLogin.
     * <p>
     * Listen to network changes. This is needed in local mode, network changes between wifi(local initialization)
     * and 4G.
     * See {@link ConnectivityManager.NetworkCallback#onAvailable(Network)}.
     */
    public void pairAndConnectLocal(@NonNull Context context, @NonNull LocalGateway localGateway, @NonNull LocalCertifListener certifCb,
                                    @NonNull InitListener initListener, @Nullable TokenListener tokenListener, long flags) {

        // A null or blank gateway token means no pairing yet: a random 20-character key is
        // generated and sent with the gateway name to obtain local mode, and connecting waits for
        // that callback. Otherwise connectLocal runs at once with the stored token.
        if (certifCb.getGatewayToken() == null || TextUtils.isEmpty(certifCb.getGatewayToken().trim())) {
            String inputKey = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
            setCertificate(context, localGateway, certifCb);
            connectToWifi(context);
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl("https://" + localGateway.getIpAddress() + ":" + localGateway.getPort());
            EPRequestManager.getInstance().setBasePath("enduser-mobile-web/1/enduserAPI");
            GatewayManager.getInstance().setLocalModeToken(localGateway.getName(), inputKey, new GatewayManagerLocalTokenListener() {
                @Override
                public void onLocalTokenReceived(String token) {
                    // The received token goes only to tokenListener; connectLocal is given the
                    // generated inputKey as the gateway token.
                    if (tokenListener != null) {
                        tokenListener.notifyTokenReceivedListener(token);
                    }
                    connectLocal(context, localGateway, inputKey, certifCb, initListener, flags);
                    // The listener is unregistered once either outcome has been handled.
                    GatewayManager.getInstance().unregisterLocalTokenListener();
                }

                @Override
                public void onFailLocalTokenReceived(InitError error) {
                    if (initListener != null) {
                        initListener.onInitError(error);
                    }
                    GatewayManager.getInstance().unregisterLocalTokenListener();
                }
            });
        } else {
            connectLocal(context, localGateway, certifCb.getGatewayToken(), certifCb, initListener, flags);
        }
    }

    public void connectLocal(@NonNull Context context, @NonNull LocalGateway localGateway, String gatewayToken, @NonNull LocalCertifListener certifCb,
                             InitListener initListener, long flags) {
        // Goes through getInstance, which returns this same singleton, and replaces only the run
        // mask; the cached subset is left alone.
        InitManager.getInstance().setInitMask(flags);
        setCertificate(context, localGateway, certifCb);
        connectToWifi(context);
        // Registered before startLocalLogin so the listener is in place for every notification of
        // this init; registering one that is already present adds nothing.
        InitManager.getInstance().registerListener(initListener);
        InitManager.getInstance().startLocalLogin("https://" + localGateway.getIpAddress() + ":" + localGateway.getPort(), gatewayToken);
    }

    /**
     * On API 23 and later, asks the system for a Wi-Fi network with internet capability and binds
     * the whole process to it once available, so later sockets of the app use that Wi-Fi even
     * while mobile data is up. On older releases nothing happens.
     */
    private void connectToWifi(@NonNull Context context) {
        // Requires API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

            // Listen to network changes
            if (connectivityManager != null) {
                // Only one callback is kept: the previous request is released first, so repeated
                // connects don't pile up network requests.
                if (mNetworkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(mNetworkCallback);
                }
                mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            connectivityManager.bindProcessToNetwork(network);
                        }
                    }
                };
                connectivityManager.requestNetwork(builder.build(), mNetworkCallback);
            }

        }
    }

    /**
     * Loads a PKCS12 key store from the raw resource named by certifCb, unlocks it with its
     * password, builds an SSL context whose key managers present that key, and passes its socket
     * factory with a host name verifier to EPOSAgent.initializeSecurity. Any exception is printed
     * and swallowed, and EPOSAgent.initializeSecurity is then not called.
     */
    @Nullable
    private void setCertificate(@NonNull Context context, LocalGateway gateway, @NonNull LocalCertifListener certifCb) {

        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }

            @SuppressLint("TrustAllX509TrustManager")
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            @SuppressLint("TrustAllX509TrustManager")
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
        }};

        try {
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            try (InputStream certifStream = context.getResources().openRawResource(certifCb.getCertifFile())) {
                trustStore.load(certifStream, certifCb.getCertifPwd().toCharArray());
            }
            KeyManagerFactory keyManagerFactory =
                    KeyManagerFactory.getInstance("X509");
            // The file password is also used as the key password, so both must be the same.
            keyManagerFactory.init(trustStore, certifCb.getCertifPwd().toCharArray());
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(keyManagerFactory.getKeyManagers(), trustAllCerts, new SecureRandom());

            // Create all-trusting host name verifier
            HostnameVerifier allHostsValid = new HostnameVerifier() {
                public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
                    return true;
                }
            };

            EPOSAgent.initializeSecurity(context, allHostsValid, sslContext.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCertficate() {
        // Restores the HttpsURLConnection defaults captured at class load; nothing set through
        // EPOSAgent is changed here.
        HttpsURLConnection.setDefaultHostnameVerifier(sPlatformHostnameVerifier);

        HttpsURLConnection.setDefaultSSLSocketFactory(sPlatformSocketFactory);
    }

    private static String getResourceIdentifier() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Gives the first two letters of the first app locale's language in lower case, e.g.
            // "de" for German; a three-letter code such as "fil" is cut to "fi". API 24 and later
            // read the locale list, older releases the single deprecated locale.
            return EPOSAgent.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage().substring(0, 2).toLowerCase();
        } else {
            //noinspection deprecation (Done only for Marshmallow and lower)
            return EPOSAgent.getContext().getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase();
        }
    }

    /**
     * Default lang : fr
     *
     * @param identifier txt identifier
     */
    public void setDefaultIdentifierForDemoMode(String identifier) {
        // Null or empty keeps the current prefix; otherwise "en" gives the prefix "en_".
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        mDefaultIdentifier = identifier + "_";
    }

    public void startDemoLogin(String demoName) {
        // Always asks for JSON payloads.
        startDemoLogin(demoName, "json");
    }

    private void startDemoLogin(String demoName, @NonNull String payloadType) {
        //Checking params
        if (!"json".equals(payloadType)) {
            // Builds a session from bundled assets instead of the network. Five files (login,
            // enduser, setup, actionGroup, userPreference) must parse, and a false result from any
            // of them reports errorServer and stops. The others are optional, and their failures
            // are only logged. History gets an empty list rather than a parsed file. Finally
            // offline mode is switched on, then ready and success are posted.
            throw new IllegalArgumentException("content type must be json ");
        }

        //init managers
        mLocalToken = null;
        mDemoHeaders = new HashMap<>();
        mDemoHeaders.put("Content-Type", payloadType);

        try {
            //Different parsing
            if (!InitParserManager.getInstance().parseLogin(getFileForDemo("login"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer);
                return;
            }

            if (!InitParserManager.getInstance().parseEndUser(getFileForDemo("enduser"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer);
                return;
            }

            if (!InitParserManager.getInstance().parseSetup(getFileForDemo("setup"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer);
                return;
            }

            if (!InitParserManager.getInstance().parseActionGroup(getFileForDemo("actionGroup"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer);
                return;
            }

            DashboardManager.getInstance().setHistory(new ArrayList<>());

            if (!InitParserManager.getInstance().parseUserPreference(getFileForDemo("userPreference"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer);
                return;
            }

            try {
                InitParserManager.getInstance().parseSetupOption(getFileForDemo("setupOption"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Parsing setupOption failed");
            }

            try {
                InitParserManager.getInstance().parseSetupTrigger(getFileForDemo("setupTriggers"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Parsing setupTriggers failed");
            }

            try {
                InitParserManager.getInstance().parseCalendarDayList(getFileForDemo("calendarDayList"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Parsing calendarDayList failed");
            }
            try {
                InitParserManager.getInstance().parseCalendarDayRules(getFileForDemo("calendarDayRules"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Parsing calendarDayRules failed");
            }

            //add protocol available
            try {
                InitParserManager.getInstance().parseAvailableProtocols(getFileForDemo("available_protocols"));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Parsing available_protocols failed");
            }

            //add protocol actives
            try {
                InitParserManager.getInstance().parseActiveProtocols(getFileForDemo("active_protocols"));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Parsing active_protocols failed");
            }

            //Ad dawn time
            try {
                // The boolean picks dawn (true) or dusk (false), the same flag
                // parseDawnTimeRequest and parseDuskTimeRequest pass.
                InitParserManager.getInstance().parseDawnDuskTime(getFileForDemo("dawn"), mDemoHeaders, true);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Parsing dawn failed");
            }

            //Ad dusk time
            try {
                InitParserManager.getInstance().parseDawnDuskTime(getFileForDemo("dusk"), mDemoHeaders, false);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Parsing dusk failed");
            }

            //add interactive notification
            try {
                InitParserManager.getInstance().parseInteractiveNotifications(getFileForDemo("interactiveNotifications"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Parsing interactiveNotifications failed");
            }

            //activate demo mode
            EPOSAgent.setIsOffLine(true);

            //Notify listeners
            notifyOnReadyToLaunch();
            // Posted after onReadyToLaunch on the same main-thread handler, so listeners see ready
            // before success.
            notifyInitListener(true, null);

        } catch (IOException e) {
            e.printStackTrace();
            // Only a mandatory file can end up here, since each optional step catches its own
            // exceptions.
            notifyInitListener(false, InitError.errorServer);
        }
    }

    private InputStream getFileForDemo(String filename) throws IOException {
        try {
            // Tries "<lang>_<name>.json" from the assets, with Norwegian Bokmål "nb" mapped to
            // "no_", and falls back to the default prefix. E.g. a German device asking for "setup"
            // opens "de_setup.json", or "fr_setup.json" with the default prefix if that file is
            // missing.
            String prefix = mDefaultIdentifier;

            if (!TextUtils.isEmpty(getResourceIdentifier())) {
                prefix = getResourceIdentifier() + "_";
                if (prefix.equals("nb_")) {
                    prefix = "no_";
                }
            }

            return getFileForDemo(prefix, filename);

        } catch (IOException e) {
            e.printStackTrace();
            try {
                return getFileForDemo(mDefaultIdentifier, filename);

            } catch (IOException ex) {
                // The message names only the fallback file; the error from the language-specific
                // attempt has already been printed.
                throw new IOException("File " + mDefaultIdentifier + filename + ".json" + " doesn't exist");
            }
        }

    }

    private InputStream getFileForDemo(String prefix, String filename) throws IOException {
        return EPOSAgent.getContext().getAssets().open(prefix + filename + ".json");
    }

    /**
     * Method to be alerted when inits parts events (connection error, success, - success directly in paper). You need
     * to call registerListener to receive them.
     */
    public void registerListener(@NonNull InitListener listener) {
        // A listener that is already in the list is not added again, so it gets each event once
        // even if registered twice.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Method to unregister to the init events received in the SDK
     */
    public void unregisterListener(@NonNull InitListener listener) {
        // Removing a listener that was never registered does nothing.
        mListeners.remove(listener);
    }

    public void notifyInitListener(final boolean isSuccess, final InitError error) {
        // Posts to the main thread. On success, SessionManager gets the stored login and password
        // with auto relog off, and EPOSAgent.InitializeManagers runs before any listener hears
        // onInitSuccess. error is passed on unchanged and is null on success.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    //Fill session manager
                    SessionManager.getInstance().setShouldAutoRelog(false);
                    SessionManager.getInstance().setUserId(mCurrentLogin);
                    SessionManager.getInstance().setUserPassword(mCurrentPassword);
                    EPOSAgent.InitializeManagers();
                }
                // Iterates a copy, so a listener may unregister itself inside its callback without
                // a ConcurrentModificationException.
                for (InitListener listener : new ArrayList<>(mListeners)) {
                    if (isSuccess) {
                        listener.onInitSuccess();
                    } else {
                        listener.onInitError(error);
                    }
                }
            }
        });
    }

    public void notifyOnReadyToLaunch() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (InitListener listener : new ArrayList<>(mListeners)) {
                    listener.onReadyToLaunch();
                }
            }
        });
    }

    public void notifyOnProgress(AppInitMask initMask) {
        // Posted once per finished step with the step just parsed, in the order the steps run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (InitListener listener : new ArrayList<>(mListeners)) {
                    listener.onProgress(initMask);
                }
            }
        });
    }

    /**
     * Switch init step. It look the init mask, and list all init step to make
     */
    private void initMaskList() {

        // init list
        m_list_masks.clear();


        // add requests ( with or without cache)
        switch (getInitCacheType()) {
            // Rebuilds the step queue from the masks. With NONE, each step whose bit is set in
            // m_init_mask is queued in enum order, e.g. mask 0x3 gives [EndUser, Setup].
            case NONE: {
                for (AppInitMask iter : AppInitMask.values()) {
                    if ((iter.getId() & m_init_mask) != 0) {
                        m_list_masks.add(iter);
                    }
                }
            }
            break;

            // With DISK or PREFERENCE, only Gateways is queued here, even if its bit is clear. The
            // full mask list and the cached subset from m_init_cache_mask go to
            // EPInitCacheRequester, which startNextRequest starts once this short queue is empty.
            case PREFERENCE:
            case DISK: {

                // gateway is always needed
                m_list_masks.add(AppInitMask.Gateways);

                // Init init service with mask
                List<AppInitMask> initMask = new ArrayList<>();
                //Add to list
                for (AppInitMask iter : AppInitMask.values()) {
                    if ((iter.getId() & m_init_mask) != 0) {
                        initMask.add(iter);
                    }
                }
                EPInitCacheRequester.getInstance().setInitMask(initMask);

                // Init mask cache
                if (getInitCacheType() != InitCache.NONE) {
                    List<AppInitMask> initCacheMask = new ArrayList<>();
                    for (AppInitMask iter : AppInitMask.values()) {
                        if ((iter.getId() & m_init_cache_mask) != 0) {
                            initCacheMask.add(iter);
                        }
                    }
                    EPInitCacheRequester.getInstance().setInitMaskForCache(initCacheMask);
                }
            }
            break;
        }
    }

    private void startNextRequest() {

        // An empty queue ends the run: NONE posts ready then success, while DISK and PREFERENCE
        // hand over to EPInitCacheRequester.startRequests.
        if (m_list_masks.size() == 0) {

            // We notify listeners
            switch (getInitCacheType()) {
                case NONE: {

                    notifyOnReadyToLaunch();
                    notifyInitListener(true, null);
                }
                break;
                case DISK:
                case PREFERENCE: {

                    EPInitCacheRequester.getInstance().startRequests();
                }
                break;
            }
            return;
        }

        // Get first member
        m_current_init_mask = m_list_masks.get(0);

        // remove member from list
        m_list_masks.remove(0);

        // start current step
        try {
            // onRequestComplete unregistered this instance on the previous answer, so it registers
            // again before each step's request.
            EPRequestManager.getInstance().registerListener(this);
            // Looked up by name with no parameters on the runtime class, so each start method must
            // keep the no-argument form named in AppInitMask; any lookup or invocation failure
            // reports errorServer and unregisters.
            Method method = this.getClass().getDeclaredMethod(m_current_init_mask.getStartRequestMethod());
            method.invoke(this);
        } catch (Exception ex) {
            // We notify listeners
            notifyInitListener(false, InitError.errorServer);
            EPRequestManager.getInstance().unregisterListener(this);
            ex.printStackTrace();
        }
    }

    /**************************************************************************************
     * Start all init request
     */

    protected void startEndUserRequest() {
        // Each start method stores the returned id in m_current_request_id; onRequestComplete uses
        // that id to recognise the step's answer and choose its parse method.
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetEndUserRequest();
    }

    protected void startSetupRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupRequestWithDeviceURLOrNull(null);
    }

    protected void startActionGroupRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetActionGroupsRequestWithOID(null);
    }

    protected void startInteractiveNotificationRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupInteractiveNotifications();
    }

    protected void startInteractiveNotificationHistoryRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupInteractiveNotificationsHistory();
    }

    protected void startCalendarDayRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarDayList();
    }

    protected void startCalendarRuleRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarRuleList();
    }

    protected void startConditionGroupRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetConditionGroups();
    }

    protected void startScheduledActionGroupRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startScheduleExecutionRequest();
    }

    protected void startHistoryRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetHistory();
    }

    protected void startTriggerRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupTriggers();
    }

    protected void startUserPreferencesRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetUserPreferences();
    }

    protected void startSetupOptionRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupOption();
    }


    /**
     * Steps that need a gateway id read the current gateway from GatewayManager. If none is set,
     * errorServer is posted and no request is sent, so no further step is started from this run.
     */
    protected void startAvailableProtocolRequest() {
        Gateway currentGateway = GatewayManager.getInstance().getCurrentGateWay();
        if (currentGateway != null) {
            m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetAvailableProtocols(currentGateway.getGateWayId());
        } else {
            Log.e("InitManager", "Current gateway is null");
            notifyInitListener(false, InitError.errorServer);
        }

    }


    protected void startActiveProtocolRequest() {
        Gateway currentGateway = GatewayManager.getInstance().getCurrentGateWay();
        if (currentGateway != null) {
            m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetActiveProtocols(currentGateway.getGateWayId());
        } else {
            Log.e("InitManager", "Current gateway is null");
            notifyInitListener(false, InitError.errorServer);
        }
    }

    protected void startExternalService() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetExternalService();
    }

    protected void startSetupQuotaRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupOptionQuota();
    }

    protected void startGatewaysRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetGateways();
    }

    protected void startGatewayVersionRequest() {
        Gateway currentGateway = GatewayManager.getInstance().getCurrentGateWay();

        if (currentGateway != null) {
            m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetBoxVersion(currentGateway.getGateWayId());
        } else {
            Log.e("InitManager", "Current gateway is null");
            notifyInitListener(false, InitError.errorServer);
        }
    }

    protected void startDuskTimeRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetDuskTime();
    }

    protected void startDawnTimeRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetDawnTime();
    }

    protected void startPartnerOffersRequest() {
        Gateway currentGateway = GatewayManager.getInstance().getCurrentGateWay();

        if (currentGateway != null) {
            m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetPartnerOffers(currentGateway.getGateWayId());
        } else {
            Log.e("InitManager", "Current gateway is null");
            notifyInitListener(false, InitError.errorServer);
        }
    }


    /**************************************************************************************
     * Parse all init request
     */

    protected void parseEndUserRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processEndUser(data, headers);
    }

    /**
     * Each parse method must keep the (byte[], Map) parameters, because onRequestComplete looks
     * them up with exactly those types.
     */
    protected void parseSetupRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processSetup(data, headers);

    }

    protected void parseActionGroupRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processActionGroup(data, headers);

    }

    protected void parseInteractiveNotificationRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processInteractiveNotifications(data, headers);

    }

    protected void parseInteractiveNotificationHistoryRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processInteractiveNotificationsHistory(data, headers);

    }

    protected void parseCalendarDayRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processCalendarDayList(data, headers);

    }

    protected void parseCalendarRuleRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processCalendarDayRules(data, headers);

    }

    protected void parseConditionGroupRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processConditionGroups(data, headers);
    }

    protected void parseScheduledActionGroupRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processScheduleAction(data, headers);

    }

    protected void parseHistoryRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processHistory(data, headers);

    }

    protected void parseTriggerRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processSetupTrigger(data, headers);

    }

    protected void parseUserPreferencesRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processUserPreference(data, headers);

    }

    protected void parseSetupOptionRequest(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processSetupOption(data, headers);

    }

    /**
     * Protocol parsers use only the body; headers is still accepted so the reflective signature
     * matches.
     */
    protected void parseAvailableProtocolRequest(@NonNull byte[] data, Map<String, String> headers) {

        //Parse report data
        InitParserManager.getInstance().processAvailableProtocols(data);
    }

    protected void parseActiveProtocolRequest(@NonNull byte[] data, Map<String, String> headers) {

        //Parse report data
        InitParserManager.getInstance().processActiveProtocols(data);
    }

    protected void parseExternalService(@NonNull byte[] data, Map<String, String> headers) {
        //Parse report data
        InitParserManager.getInstance().processExternalService(data, headers);
    }

    protected void parseSetupQuotaRequest(@NonNull byte[] data, Map<String, String> headers) {
        InitParserManager.getInstance().processSetupOptionQuota(data, headers);
    }

    protected void parseGatewaysRequest(@NonNull byte[] data, Map<String, String> headers) {
        InitParserManager.getInstance().processGateways(data, headers);
    }

    protected void parseGatewayVersionRequest(@NonNull byte[] data, Map<String, String> headers) {
        InitParserManager.getInstance().processGatewayVersion(data, headers);
    }

    protected void parseDuskTimeRequest(@NonNull byte[] data, Map<String, String> headers) {
        // false selects dusk, the same flag demo mode passes for its dusk file.
        InitParserManager.getInstance().processDawnDuskTime(data, headers, false);
    }

    protected void parseDawnTimeRequest(@NonNull byte[] data, Map<String, String> headers) {
        InitParserManager.getInstance().processDawnDuskTime(data, headers, true);
    }

    protected void parsePartnerOffersRequest(@NonNull byte[] data, Map<String, String> headers) {
        InitParserManager.getInstance().processPartnerOffers(data, headers);
    }

    @Override
    public void onRequestStarted(int requestId, String path) {

    }

    /** Whether the request is one the init sent: its login, local login or current step. */
    private boolean isInitRequest(int requestId) {
        // Ids are -1 while nothing is pending. The login and local ids go back to -1 once
        // answered, while m_current_request_id keeps its last value.
        return requestId == mRequestLoginId || requestId == mRequestLocalLoginId || requestId == m_current_request_id;
    }

    @CallSuper
    @Override
    public void onRequestComplete(int requestId, @NonNull byte[] data, String requestBodyAsString, Map<String, String> headers) {

        // Answers to the other requests of the app pass by: the init waits on for its own.
        if (!isInitRequest(requestId)) {
            return;
        }
        // Unregistered first, so answers to other requests stop arriving until the next step
        // registers again; a path that ends the init leaves this instance unregistered.
        EPRequestManager.getInstance().unregisterListener(this);

        if (requestId == mRequestLoginId) {
            // The URL is read before parsing and set again after a good login, so the data steps
            // go to the same main server.
            String serverUrl = mMainServer;
            mRequestLoginId = -1;

            // A false parse result is reported as bad credentials, not as a server error.
            if (InitParserManager.getInstance().processLogin(data, headers)) {

                //Set real IP
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(serverUrl);
                initMaskList();
                startNextRequest();
            } else {
                notifyInitListener(false, InitError.errorBadCredentials);
            }

        } else if (requestId == mRequestLocalLoginId) {
            // A local register has no login body to parse; its success starts the steps directly.
            mRequestLocalLoginId = -1;
            initMaskList();
            startNextRequest();
        } else if (requestId == m_current_request_id) {
            // init listener
            try {
                // The parse name comes from the step that sent this request. An exception inside
                // it arrives wrapped and is reported as errorServer, which stops the chain because
                // no next step is started.
                Method method = this.getClass().getDeclaredMethod(m_current_init_mask.getParseRequestMethod(), byte[].class, Map.class);
                method.invoke(this, data, headers);

                // Progress is posted before the next step starts, so listeners see the steps in
                // order.
                notifyOnProgress(m_current_init_mask);
                startNextRequest();
            } catch (Exception ex) {
                // We notify listeners
                notifyInitListener(false, InitError.errorServer);
                ex.printStackTrace();
            }
        }
    }

    @CallSuper
    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int httpStatusCode, String errorCode, @NonNull byte[] data, Map<String, String> headers) {

        // Answers to the other requests of the app pass by: the init waits on for its own.
        if (!isInitRequest(requestId)) {
            return;
        }
        // We remove ourselves from the observers
        EPRequestManager.getInstance().unregisterListener(this);

        if (requestId == mRequestLoginId) {
            mRequestLoginId = -1;
            // Mapped per login type, e.g. an email login answered with 503 gives errorServerDown,
            // and a 403 body {"error":"User account is locked"} gives errorAccountLock.
            switch (mLoginType) {
                case ACCESS_TOKEN:
                    // For an access token, 401 means errorProductNotActivated; every other status
                    // is a server error.
                    if (httpStatusCode == 401) {
                        notifyInitListener(false, InitError.errorProductNotActivated);
                    } else {
                        notifyInitListener(false, InitError.errorServer);
                    }
                    break;
                case USER_ID_SSO_TOKEN:
                    if (httpStatusCode == 401) {
                        // With 401, no code gives errorCustomMessage, "Bad credentials" in any
                        // case gives errorProductNotActivated, and any other code is carried as
                        // the custom message text.
                        if (TextUtils.isEmpty(errorCode)) {
                            notifyInitListener(false, InitError.errorCustomMessage);
                        }
                        else if (errorCode.equalsIgnoreCase("Bad credentials")) {
                            notifyInitListener(false, InitError.errorProductNotActivated);
                        } else {
                            notifyInitListener(false, InitError.errorCustomMessage.setErrorValue(errorCode));
                        }
                    }
                    // Check error type
                    else if (httpStatusCode == 400) {
                        // With 400, an invalid grant or token means bad credentials, too many
                        // failed attempts means a locked account, and any other code is a server
                        // error.
                        if (!TextUtils.isEmpty(errorCode) && (errorCode.equalsIgnoreCase("error.invalid.grant") || errorCode.equalsIgnoreCase("error.invalid.token"))) {
                            notifyInitListener(false, InitError.errorBadCredentials);
                        }
                        //too many tentative to login
                        else if (!TextUtils.isEmpty(errorCode) && errorCode.equalsIgnoreCase("error.too_many_failed_attempts")) {
                            notifyInitListener(false, InitError.errorAccountLock);
                        } else {
                            notifyInitListener(false, InitError.errorServer);
                        }
                    } else {
                        notifyInitListener(false, InitError.errorServer);
                    }
                    break;
                default:
                    // The default covers USER_ID_PASSWORD and JWT; 401 and 403 read the reason
                    // from the body through getErrorFromContent.
                    if (403 == httpStatusCode || httpStatusCode == 401) {
                        InitError initError = getErrorFromContent(data);
                        notifyInitListener(false, initError);
                    } else if (500 == httpStatusCode || 503 == httpStatusCode) {
                        notifyInitListener(false, InitError.errorServerDown);
                    } else {
                        notifyInitListener(false, InitError.errorServer);
                    }
                    break;
            }
        } else if (requestId == m_current_request_id) {
            // A failed data step ends the init with errorServer, and no later step is started.
            notifyInitListener(false, InitError.errorServer);
        } else if (requestId == mRequestLocalLoginId) {
            // For the local register, 401 means the token was refused; any other failure is
            // reported as errorPairingMode.
            if (httpStatusCode == 401) {
                notifyInitListener(false, InitError.errorNotAuthenticated);
            } else {
                notifyInitListener(false, InitError.errorPairingMode);
            }
        }
    }

    @NonNull
    private InitError getErrorFromContent(@NonNull byte[] content) {

        // The bytes are decoded with the platform default charset.
        String jsonString = new String(content);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString gives "" when the key is missing, so neither check below matches and bad
            // credentials is returned.
            String error = jsonObject.optString("error");

            if (error != null) {
                // Lower-cased first so the match ignores case, e.g. {"error":"User is disabled"}
                // gives errorUserDisabled.
                if (error.toLowerCase(Locale.getDefault()).contains("user is disabled")) {
                    return InitError.errorUserDisabled;
                }
                if (error.toLowerCase(Locale.getDefault()).contains("user account is locked")) {
                    return InitError.errorAccountLock;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A body that isn't JSON, or an error text matching neither phrase, falls back to bad
        // credentials.
        return InitError.errorBadCredentials;

    }

    /**
     * Supplies local mode's client key store as the raw resource id of a PKCS12 file and its
     * password, which also unlocks the keys. It also supplies the stored gateway token; a null or
     * blank token makes pairAndConnectLocal pair first.
     */
    public interface LocalCertifListener {

        @RawRes
        int getCertifFile();

        @NonNull
        String getCertifPwd();

        @NonNull
        String getGatewayToken();
    }

    /**
     * Receives the token GatewayManager hands back after a fresh pairing, before connectLocal
     * runs.
     */
    public interface TokenListener {
        void notifyTokenReceivedListener(String token);
    }

    /**
     * Selects the login request and the error mapping; USER_ID_SSO_TOKEN is sent as an email and
     * password request.
     */
    private enum LoginType {
        USER_ID_PASSWORD,
        USER_ID_SSO_TOKEN,
        ACCESS_TOKEN,
        JWT
    }

}
