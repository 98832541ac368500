/*
 * Requests Somfy thermostat tokens through one shared instance that listens to both the request
 * manager and the poll manager. Either authenticate method stores the id of the request it sends,
 * registers for request callbacks and poll events, and sends the request. A request error, or an
 * error message in a completed response, ends the attempt with a failure notification. Otherwise
 * the result arrives as a poll event, which drops the poll registration and notifies the
 * listeners. Tokens are passed to listeners and not stored, and the listener list is cleared after
 * every notification.
 */
package com.drarefen.epos.configurator;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SomfyThermostatConfiguratorListener;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONDefaultParser;
import com.drarefen.epos.requests.DTD;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Class used to generate Somfy tokens to connect to a user's Somfy account.
 */
public class SomfyThermostatConfigurator extends Configurator implements EPOSManager,
        EPRequestManager.EPRequestManagerListener, EventListener {
    public static final String TAG = "SomfyThermostatConfigurator";

    /**
     * Ids of the pending token and login requests, with -1 meaning none; both are checked so that
     * only one request runs at a time.
     */
    private int mCurrentAuthReq = -1;
    private int mCurrentGenAuthReq = -1;

    /**
     * Created lazily by getInstance; every caller shares this instance and its listener list.
     */
    @Nullable
    private static SomfyThermostatConfigurator sInstance;

    /**
     * Shared by both notify methods; whichever runs first empties it, so a listener hears one
     * outcome per registration.
     */
    @NonNull
    private List<SomfyThermostatConfiguratorListener> mListeners = new ArrayList<>();

    public static SomfyThermostatConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new SomfyThermostatConfigurator();
        }
        return sInstance;
    }

    /**
     * Generate a new Somfy token and refresh token without using user and password information.
     *
     * @param listener - notified after generation is done or failed.
     * @see SomfyThermostatConfiguratorListener
     */
    public void authenticateForTokenWithCompletion(SomfyThermostatConfiguratorListener listener) {
        // A call made while either request is pending returns without adding its listener or
        // sending anything.
        if (mCurrentGenAuthReq != -1 || mCurrentAuthReq != -1) {
            return;
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        EPRequestManager.getInstance().registerListener(this);
        PollManager.getInstance().registerEventListener(this);

        // This id only detects request failure; the tokens arrive in a TOKENS_COMPLETED or
        // TOKENS_FAILED poll event.
        mCurrentAuthReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().authenticateSomfyThermostat();
    }

    /**
     * Generate Somfy tokens using username and password from the client Somfy account.
     *
     * @param username the username from the Somfy account.
     * @param password the user's password for the Somfy account associated with the username
     * @param listener - notified after generation is done or failed.
     * @see SomfyThermostatConfiguratorListener
     */
    public void authenticateForTokenWithLogin(String username, String password, SomfyThermostatConfiguratorListener listener) {
        if (mCurrentGenAuthReq != -1 || mCurrentAuthReq != -1) {
            return;
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        EPRequestManager.getInstance().registerListener(this);
        PollManager.getInstance().registerEventListener(this);

        // The outcome of the login request arrives through the generation success or failure
        // events and onGenerateTokenEvent.
        mCurrentGenAuthReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().authenticateSomfyThermostatWithLogin(username, password);
    }

    /**
     * Iterates over a copy so listeners may change the list during callbacks, then clears it.
     */
    public void notifyGenerateTokenListener(boolean success, String errorMessage) {
        List<SomfyThermostatConfiguratorListener> listeners = new ArrayList<>(mListeners);
        for (SomfyThermostatConfiguratorListener listener : listeners) {
            listener.onGenerateTokenEvent(success, errorMessage);
        }
        mListeners.clear();
    }

    public void notifyTokenListener(boolean success, String token,
                                    String refreshToken, String errorMessage) {
        List<SomfyThermostatConfiguratorListener> listeners = new ArrayList<>(mListeners);
        for (SomfyThermostatConfiguratorListener listener : listeners) {
            listener.onTokenEvent(success, token, refreshToken, errorMessage);
        }
        mListeners.clear();
    }

    @Override
    public void initialize() {}

    /**
     * Resets both ids so new requests are accepted, drops listeners, and unregisters from both
     * managers.
     */
    @Override
    public void clear() {
        mCurrentAuthReq = -1;
        mCurrentGenAuthReq = -1;

        mListeners.clear();
        EPRequestManager.getInstance().unregisterListener(this);
        PollManager.getInstance().unregisterEventListener(this);
    }

    /**
     * Returns the parser's error message, or null when the body parses cleanly; callers treat
     * empty and null alike.
     */
    private String hasErrorInRequestData(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        JSONDefaultParser parser = new JSONDefaultParser();
        parser.parse(inputStream);
        if (parser.hasError()) {
            return parser.getErrorMessage();
        }
        return null;
    }

    /////////////////////////////////////////////////////////////
    // EPOS REQUEST MANAGER
    /////////////////////////////////////////////////////////////

    @Override
    public void onRequestStarted(int id, String url) {

    }

    /**
     * A failed request ends the attempt, so both registrations are dropped before the listeners
     * are notified.
     */
    @Override
    public void onRequestError(int id, @NonNull EPRequest.Error error, int statusCode, String url, byte[] data, Map<String, String> responseHeaders) {
        if (id == mCurrentAuthReq) {
            mCurrentAuthReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            PollManager.getInstance().unregisterEventListener(this);
            notifyTokenListener(false, null, null, error.toString());
        } else if (id == mCurrentGenAuthReq) {
            mCurrentGenAuthReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            PollManager.getInstance().unregisterEventListener(this);
            notifyGenerateTokenListener(false, error.toString());
        }
    }

    @Override
    public void onRequestComplete(int id, byte[] data, String url, Map<String, String> responseHeaders) {
        // The body is parsed for any completed request, including ones whose ids match neither
        // field.
        String errorMessage = hasErrorInRequestData(data);

        if (id == mCurrentAuthReq) {
            mCurrentAuthReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            // With no error the poll registration stays, because the tokens still have to come
            // from a poll event.
            if (!TextUtils.isEmpty(errorMessage)) {
                PollManager.getInstance().unregisterEventListener(this);
                notifyTokenListener(false, null, null, errorMessage);
            }
        } else if (id == mCurrentGenAuthReq) {
            mCurrentGenAuthReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (!TextUtils.isEmpty(errorMessage)) {
                PollManager.getInstance().unregisterEventListener(this);
                notifyGenerateTokenListener(false, errorMessage);
            }
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int statusCode, @NotNull String reasonPhrase) {

    }


    /////////////////////////////////////////////////////////////
    // EPOS POLL manager
    /////////////////////////////////////////////////////////////

    @Override
    public void onEventReceived(@NonNull EventPoll eventPoll) {
        // Every handled event unregisters from the poll manager before notifying, so later events
        // are ignored until an authenticate call registers again.
        if (DTD.EVENT_SOMFY_THERMOSTAT_TOKENS_FAILED.equals(eventPoll.getEventName())) {
            PollManager.getInstance().unregisterEventListener(this);
            notifyTokenListener(false, null, null, eventPoll.getFailureType());
        } else if (DTD.EVENT_SOMFY_THERMOSTAT_TOKENS_COMPLETED.equals(eventPoll.getEventName())) {
            PollManager.getInstance().unregisterEventListener(this);
            // Tokens are passed on as the event holds them, without a null check.
            notifyTokenListener(true, eventPoll.getAccessToken(), eventPoll.getRefreshToken(), null);
        } else if (DTD.EVENT_SOMFY_THERMOSTAT_TOKENS_GENERATION_FAILED.equals(eventPoll.getEventName())) {
            PollManager.getInstance().unregisterEventListener(this);
            notifyGenerateTokenListener(false, eventPoll.getFailureType());
        } else if (DTD.EVENT_SOMFY_THERMOSTAT_TOKENS_GENERATION_SUCCESS.equals(eventPoll.getEventName())) {
            PollManager.getInstance().unregisterEventListener(this);
            notifyGenerateTokenListener(true, null);
        }
    }
}
