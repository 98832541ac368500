/*
 * Tracks the user's login session and whether the internet and the server can be reached, and
 * tells registered listeners when a session expires, a logout finishes, a relog succeeds or
 * reachability changes. The single instance is registered with EPRequestManager through
 * setEPOSRequestManager, so every request's outcome reaches onRequestComplete or onRequestError.
 * Those methods compare the request id with the ids of the login and logout requests this class
 * started, and otherwise look at the status code or the parsed error. When auto relog is on and
 * credentials are stored, an authentication failure leads to a logout, then a login, then a
 * restart of polling. A lost connection starts a background thread that pings a configurable URL
 * until it answers, and all listener callbacks are posted to the main thread.
 */
package com.drarefen.epos.manager;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.parsers.JSONDefaultParser;
import com.drarefen.epos.requests.EPOSRequestManager;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager implements EPOSManager, EPRequestManager.EPRequestManagerListener
{
    public enum InternetConnectionState
    {
        CONNECTION_AVAILABLE,
        CONNECTION_NOT_AVAILABLE
    }

    public enum ServerConnectionState
    {
        SERVER_AVAILABLE,
        SERVER_NOT_AVAILABLE
    }

    /**
     * Compared case-insensitively with the parser's error message to spot an expired session
     * inside a response that otherwise completed.
     */
    private static final String LOGOUT_MESSAGE = "User is not authenticated";
    @NonNull
    public static Class<SessionManager> TAG = SessionManager.class;
    @NonNull
    private Map<SessionManagerListener, SessionManagerListener> mLogoutListeners = new ConcurrentHashMap<>();
    private EPOSRequestManager mEPOSRequestManager;
    /**
     * Ids of pending requests this class started; -1 means none is pending, and each is reset to
     * -1 when its outcome arrives so a later request cannot match it.
     */
    private int mRequestLogin = -1;
    /**
     * Logout sent as the first step of a relog; its outcome, success or error, leads to the login.
     */
    private int mRequestLogout = -1;
    /**
     * Logout asked for by the user; its outcome goes to listeners through userIsLoggedOut instead
     * of starting a relog.
     */
    private int mRequestLogoutFromUser = -1;
    @Nullable
    private String mUserId = null;
    @Nullable
    private String mUserPassword = null;
    private boolean mShouldAutoRelog = false;
    /**
     * Bound to the main looper in the constructor, so every listener callback runs on the main
     * thread whichever thread reported the event.
     */
    @Nullable
    private Handler mHandler = null;
    /**
     * Both states start as available and change only through checks that notify listeners on an
     * actual transition, so each change is announced once.
     */
    @NonNull
    private InternetConnectionState mCurrentConnectionState = InternetConnectionState.CONNECTION_AVAILABLE;
    @NonNull
    private ServerConnectionState mCurrentServerState = ServerConnectionState.SERVER_AVAILABLE;
    /** What the internet check pings; a setting, so that a closed network can point it at itself. */
    @NonNull
    private String mPingUrl = "http://www.google.com";
    private static SessionManager sInstance;

    /**
     * Constructor.
     */
    private SessionManager()
    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SessionManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    /**
     * set the instance of EPOS Request Manager.
     *
     * @param pEPOSRequestManager
     */
    public void setEPOSRequestManager(final EPOSRequestManager pEPOSRequestManager)
    {
        // Must be called before startLogout or any relog, which use this manager; registering also
        // makes this class receive the outcome of every request.
        this.mEPOSRequestManager = pEPOSRequestManager;
        EPRequestManager.getInstance().registerListener(this);
    }

    /**
     * Register for the logout status.
     *
     * @param listener
     */
    public void registerLogoutListener(@NonNull SessionManagerListener listener)
    {
        // Registering the same listener twice keeps a single entry, so it is notified once per
        // event.
        mLogoutListeners.put(listener, listener);
    }

    /**
     * Unregister for the logout status.
     *
     * @param listener
     */
    public void unregisterLogoutListener(final SessionManagerListener listener)
    {
        mLogoutListeners.remove(listener);
    }

    private boolean shouldHandleReconnection()
    {
        // All three must hold; for example, auto relog on but a null password gives false, and the
        // session expiry is reported instead of relogging.
        return mShouldAutoRelog && mUserId != null && mUserPassword != null;
    }

    /**
     * send the request to perform relog.
     */
    private void relog()
    {
        // Keeps the id so the outcome handlers can tell this login's response from other traffic.
        mRequestLogin = mEPOSRequestManager.startLoginRequestWithEmail(mUserId, mUserPassword);
    }

    /**
     * Logout .
     */
    public void startLogout()
    {
        mRequestLogoutFromUser = mEPOSRequestManager.startLogoutRequest();
    }

    @Override
    public void onRequestStarted(final int pRequestId, final String pMessage)
    {
        mEPOSRequestManager.onRequestStarted(pRequestId, pMessage);
    }

    /**
     * notify the logout listeners about the user logout status.
     *
     * @param isSuccessLogout
     */
    public void notifyUserIsLoggedOut(final boolean isSuccessLogout)
    {
        // The loop runs later on the main thread and reads the listener map at that moment, so
        // listeners removed before it runs are skipped.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (SessionManagerListener listener : mLogoutListeners.keySet())
                {
                    listener.userIsLoggedOut(isSuccessLogout);
                }
            }
        });
    }

    /**
     * notify the logout listeners that the session is expired.
     */
    public void notifySessionExpired()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (SessionManagerListener listener : mLogoutListeners.keySet())
                {
                    listener.sessionExpired();
                }
            }
        });
    }

    /**
     * Notify the listeners about the internet connection changes.
     *
     * @param newState
     */
    public void notifyInternetConnectionChanged(final InternetConnectionState newState)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (SessionManagerListener listener : mLogoutListeners.keySet())
                {
                    listener.onConnectionStateChanged(newState);
                }
            }
        });
    }

    /**
     * Notify the listeners about the server state changed.
     *
     * @param newState
     */
    public void notifyServerConnectionChanged(final ServerConnectionState newState)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (SessionManagerListener listener : mLogoutListeners.keySet())
                {
                    listener.onServerStateChanged(newState);
                }
            }
        });
    }

    @Override
    public void onRequestComplete(final int pRequestId, final byte[] body, final String pDeviceType, final Map<String, String> pCookies)
    {
        // Any completed response proves the server answers, so it is marked available again and
        // listeners are told only if it was unavailable.
        if (mCurrentServerState != ServerConnectionState.SERVER_AVAILABLE)
        {
            mCurrentServerState = ServerConnectionState.SERVER_AVAILABLE;
            notifyServerConnectionChanged(mCurrentServerState);
        }

        // The relog logout is matched first; its completion starts the login with the stored
        // credentials whatever its body says.
        if (pRequestId == mRequestLogout)
        {
            mRequestLogout = -1;
            relog();
        }
        else if (pRequestId == mRequestLogoutFromUser)
        {
            mRequestLogoutFromUser = -1;
            notifyUserIsLoggedOut(true);
        }
        else
        {
            // Every other response, including the relog login, is parsed to see whether the body
            // reports an error.
            JSONDefaultParser parser = new JSONDefaultParser();
            parser.parse(new ByteArrayInputStream(body));
            if (parser.hasError())
            {
                // A failed login reports expiry instead of trying again, so a rejected password
                // cannot loop logout and login.
                if (mRequestLogin == pRequestId)
                {
                    mRequestLogin = -1;
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (SessionManagerListener listener : mLogoutListeners.keySet())
                            {
                                listener.sessionExpired();
                            }
                        }

                    });

                    return;
                }
                else if (LOGOUT_MESSAGE.equalsIgnoreCase(parser.getErrorMessage()))
                {
                    if (shouldHandleReconnection())
                    {
                        mRequestLogout = mEPOSRequestManager.startLogoutRequest();
                        return;
                    }
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (SessionManagerListener listener : mLogoutListeners.keySet())
                            {
                                listener.sessionExpired();
                            }
                        }
                    });

                    return;
                }
            }
            // The login completed without a parsed error, so polling restarts and listeners hear
            // userReloged; other error-free responses only affect the server state above.
            if (mRequestLogin == pRequestId)
            {
                mRequestLogin = -1;
                PollManager.getInstance().startPolling();
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (SessionManagerListener listener : mLogoutListeners.keySet())
                        {
                            listener.userReloged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRequestError(final int pRequestId, final EPRequest.Error pError, final int pStatusCode, final String pErrorMessage, final byte[] body, final Map<String, String> pCookies)
    {
        // Ids of this class's own requests are checked before status codes, so a 401 on the relog
        // login counts as a failed login and not as a poller authentication failure.
        if (mRequestLogin == pRequestId)
        {
            mRequestLogin = -1;
            notifySessionExpired();
        }
        else if (pRequestId == mRequestLogout)
        {
            mRequestLogout = -1;
            // The relog goes ahead whether the preceding logout succeeded or failed.
            relog();
        }
        else if (pRequestId == mRequestLogoutFromUser)
        {
            mRequestLogoutFromUser = -1;
            // false tells listeners the logout the user asked for did not go through.
            notifyUserIsLoggedOut(false);
        }
        else if (403 == pStatusCode || 401 == pStatusCode)
        {
            // Only the poller's current request is handled here; 401 or 403 from other requests is
            // ignored. A 403 with relog possible starts logout then login; a 401, or a 403 without
            // stored credentials, reports expiry.
            if (403 == pStatusCode && shouldHandleReconnection() && pRequestId == PollManager.getInstance().getCurrentPollerRequestId())
            {
                mRequestLogout = mEPOSRequestManager.startLogoutRequest();
            }
            else if (pRequestId == PollManager.getInstance().getCurrentPollerRequestId())
            {
                notifySessionExpired();
            }
        }
        else if (pStatusCode >= 500 && pStatusCode <= 599)
        {

            // Any 5xx status marks the server unavailable, announced only on the transition.
            if (mCurrentServerState != ServerConnectionState.SERVER_NOT_AVAILABLE)
            {
                mCurrentServerState = ServerConnectionState.SERVER_NOT_AVAILABLE;
                notifyServerConnectionChanged(mCurrentServerState);
            }
            // A 5xx with no connection also marks the internet down and starts the ping loop; the
            // repeated server check then finds the state already set and notifies nothing.
            if (pError == EPRequest.Error.noConnectionError)
            {
                if (mCurrentConnectionState != InternetConnectionState.CONNECTION_NOT_AVAILABLE)
                {
                    mCurrentConnectionState = InternetConnectionState.CONNECTION_NOT_AVAILABLE;
                    notifyInternetConnectionChanged(mCurrentConnectionState);
                }
                if (mCurrentServerState != ServerConnectionState.SERVER_NOT_AVAILABLE)
                {
                    mCurrentServerState = ServerConnectionState.SERVER_NOT_AVAILABLE;
                    notifyServerConnectionChanged(mCurrentServerState);
                }
                startInternetCheck();
            }
        }
        else if (pError == EPRequest.Error.noConnectionError)
        {
            if (mCurrentConnectionState != InternetConnectionState.CONNECTION_NOT_AVAILABLE)
            {
                mCurrentConnectionState = InternetConnectionState.CONNECTION_NOT_AVAILABLE;
                notifyInternetConnectionChanged(mCurrentConnectionState);
            }
            if (mCurrentServerState != ServerConnectionState.SERVER_NOT_AVAILABLE)
            {
                mCurrentServerState = ServerConnectionState.SERVER_NOT_AVAILABLE;
                notifyServerConnectionChanged(mCurrentServerState);
            }
            // Each call starts its own thread; a thread ends once the connection state reads
            // available.
            startInternetCheck();
        }
    }

    /**
     * Check if the internet is available.
     *
     * @param pContext
     * @return
     */
    @Deprecated
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkAvailable(final Context pContext)
    {
        // Returns false when there is no active network as well as when it is not connected.
        final ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Start the Thread to check internet connection.
     */
    public void startInternetCheck()
    {
        // Runs off the main thread because pingRequest blocks on network I/O.
        new Thread() {
            public void run()
            {
                super.run();
                // Loops while the app is in the foreground and the state is not available,
                // sleeping three seconds before each ping; leaving the foreground ends the loop
                // with the state still not available.
                while (EPOSAgent.isAppInForeground())
                {
                    if (mCurrentConnectionState == InternetConnectionState.CONNECTION_NOT_AVAILABLE)
                    {
                        try
                        {
                            sleep(3000);
                        }
                        catch (InterruptedException pE)
                        {
                            // An interrupted sleep is only logged, and the ping is still sent.
                            pE.printStackTrace();
                        }
                        pingRequest();
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }.start();

    }

    /**
     * Perform Ping Request.
     */
    private void pingRequest()
    {
        HttpURLConnection urlConnect = null;
        try
        {
            urlConnect = (HttpURLConnection) new URL(mPingUrl).openConnection();
            // A HEAD request with three-second connect and read timeouts keeps each probe short
            // and bodyless.
            urlConnect.setRequestMethod("HEAD");
            urlConnect.setConnectTimeout(3000);
            urlConnect.setReadTimeout(3000);
            // Any HTTP status, even an error code, counts as reachable, since only getting an
            // answer matters; an unreachable host throws IOException instead.
            urlConnect.getResponseCode();
            // The check and the change happen under the instance lock, so two checker threads that
            // succeed together announce the recovery once; only this method sets the connection
            // state back to available.
            synchronized (this)
            {
                if (mCurrentConnectionState != InternetConnectionState.CONNECTION_AVAILABLE)
                {
                    mCurrentConnectionState = InternetConnectionState.CONNECTION_AVAILABLE;
                    notifyInternetConnectionChanged(mCurrentConnectionState);
                }
            }
        }
        catch (MalformedURLException e)
        {
            // Ignored: setPingUrl takes only well-formed URLs.
        }
        catch (IOException e)
        {
            // A failed ping marks the state down without notifying, so the loop keeps pinging and
            // listeners hear only about the recovery.
            if (mCurrentConnectionState != InternetConnectionState.CONNECTION_NOT_AVAILABLE)
            {
                mCurrentConnectionState = InternetConnectionState.CONNECTION_NOT_AVAILABLE;
            }
            e.printStackTrace();
        }
        finally
        {
            if (urlConnect != null)
            {
                // The connection is released whether the ping succeeded or threw.
                urlConnect.disconnect();
            }
        }
    }

    /**
     * Return the connection state changes.
     *
     * @return
     */
    @NonNull
    public InternetConnectionState getCurrentConnectionState()
    {
        return mCurrentConnectionState;
    }

    public void setPingUrl(@NonNull String pingUrl) throws MalformedURLException
    {
        // Parsing through URL rejects a malformed string with MalformedURLException before the
        // field is changed, so the previous ping URL stays in use.
        mPingUrl = new URL(pingUrl).toString();
    }

    /**
     * return the Server connection changes.
     *
     * @return
     */
    @NonNull
    public ServerConnectionState getCurrentServerState()
    {
        return mCurrentServerState;
    }

    /**
     * Initialize.
     */
    @Override
    public void initialize()
    {

    }

    /**
     * return the user id.
     *
     * @return
     */
    @Nullable
    public String getUserId()
    {
        return mUserId;
    }

    /**
     * set the user id.
     *
     * @param mUserId
     */
    public void setUserId(String mUserId)
    {
        // Relog needs this id together with the password; setting null turns relog off even when
        // auto relog is on.
        this.mUserId = mUserId;
    }

    /**
     * Return the password.
     *
     * @return
     */
    @Nullable
    public String getUserPassword()
    {
        return mUserPassword;
    }

    /**
     * Set the password.
     *
     * @param mUserPassword
     */
    public void setUserPassword(String mUserPassword)
    {
        this.mUserPassword = mUserPassword;
    }

    /**
     * Check if auto relog is enabled.
     *
     * @return
     */
    public boolean isShouldAutoRelog()
    {
        return mShouldAutoRelog;
    }

    /**
     * set the Auto relog variable.
     *
     * @param pShouldAutoRelog
     */
    public void setShouldAutoRelog(boolean pShouldAutoRelog)
    {
        // Takes effect only while both the user id and the password are set.
        this.mShouldAutoRelog = pShouldAutoRelog;
    }

    /**
     * Clear the resources.
     */
    @Override
    public void clear()
    {
        // Stops request outcomes from arriving and drops credentials and listeners, while request
        // ids and connection states are kept; callbacks already posted run over the emptied map
        // and notify no one.
        EPRequestManager.getInstance().unregisterListener(this);
        this.mUserId = null;
        this.mUserPassword = null;
        this.mShouldAutoRelog = false;
        mLogoutListeners.clear();
    }
}
