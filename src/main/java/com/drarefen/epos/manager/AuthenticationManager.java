/*
 * Runs login and local-token flows, tracking each outstanding request in an int field that holds
 * -1 when nothing is pending. Login goes through InitManager: loginWithLogin registers as its
 * listener, and onInitSuccess or onInitError report to the single AuthenticationManagerListener. A
 * reconnect first sends a logout request, and that request's completion or error starts the login
 * with stored credentials. The local token flow chains two requests: generate a token, parse it,
 * post it with the stored label and gateway, then hand the parsed token to the token listener.
 * OAuth and local-token create or delete work is handed to self-starting object operations.
 */
package com.drarefen.epos.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.AuthenticationManagerListener;
import com.drarefen.epos.listeners.EPAuthenticationManagerLocalTokenListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.listeners.SingleObjectOperationRunnable;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EPLocalToken;
import com.drarefen.epos.models.EPOAuthToken;
import com.drarefen.epos.models.objectOperation.EPLocalTokenCreateObjectOperation;
import com.drarefen.epos.models.objectOperation.EPLocalTokenDeleteObjectOperation;
import com.drarefen.epos.models.objectOperation.EPOAuthV2TokenObjectOperation;
import com.drarefen.epos.parsers.JSONExecutionIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class AuthenticationManager extends EPAsyncManager implements EPOSManager, InitListener, EPRequestManager.EPRequestManagerListener {

    @NonNull
    public static String TAG = AuthenticationManager.class.getSimpleName();

    /**
     * Singleton
     */
    @Nullable
    private static AuthenticationManager sInstance;

    public static AuthenticationManager getInstance() {
        if (sInstance == null) {
            sInstance = new AuthenticationManager();
        }
        return sInstance;
    }

    /**
     * Lock used when writing currentToken from a parsed response.
     */
    private final Object mThreadSyncToken = new Object();

    private int logoutRequest = -1;
    private int loginLogoutReq = -1;
    private int loginReq = -1;
    /**
     * Set to System.currentTimeMillis() on each successful login; -1 until then.
     */
    private long lastLogin = -1;
    private int getAuthTokenReq = -1;
    private int postAuthTokenReq = -1;

    /**
     * Vars
     */

    @NonNull
    private String currentLabel = "";
    @NonNull
    private String currentGatewayId = "";
    /**
     * Set to null before each parse, so it stays null when parsing fails or the reply reports an
     * error.
     */
    @Nullable
    private String currentToken = "";

    /**
     * Listeners
     */

    @Nullable
    private AuthenticationManagerListener listener = null;
    @Nullable
    private EPAuthenticationManagerLocalTokenListener authTokenListener;

    /**
     * Resets request IDs and the login time only; listeners and stored label, gateway and token
     * are kept until clear.
     */
    @Override
    public void initialize() {
        logoutRequest = -1;
        loginLogoutReq = -1;
        loginReq = -1;
        getAuthTokenReq = -1;
        postAuthTokenReq = -1;
        lastLogin = -1;
    }

    @Override
    public void clear() {
        InitManager.getInstance().unregisterListener(this);
        listener = null;
        authTokenListener = null;
        logoutRequest = -1;
        loginLogoutReq = -1;
        loginReq = -1;
        getAuthTokenReq = -1;
        postAuthTokenReq = -1;
        lastLogin = -1;
        currentLabel = "";
        currentGatewayId = "";
        currentToken = "";
    }

    /**
     * Returns true unconditionally, so the guards in the login methods never stop a login.
     */
    public boolean shouldPerformLogin() {
        return true;
    }


    /**
     * Login Logout
     */

    private String currentLogin;
    private String currentPassword;

    /**
     * Ignored while a reconnect logout is pending. The credentials are stored for the login that
     * follows the logout's completion or error.
     */
    public void startReconnectWithLogin(String login, String password) {
        if (loginLogoutReq == -1) {
            EPRequestManager.getInstance().registerListener(this);
            loginLogoutReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLogoutRequest();
            currentLogin = login;
            currentPassword = password;
        }
    }

    public void setIsLoggedIn() {
        lastLogin = System.currentTimeMillis();
    }

    @Deprecated
    public void logoutAndLogin(String login, String password) {
        if (!shouldPerformLogin()) return;

        currentLogin = login;
        currentPassword = password;

        loginWithLogin(login, password, InitManager.DefaultInitMask(), false);
    }

    public void loginWithLogin(String login, String password, long appInitMask, boolean forceLogin) {
        // Without forceLogin, an existing session user ID short-circuits to onInitSuccess with no
        // request. For example, with forceLogin false and user ID "abc", the listener is told of a
        // login straight away.
        if (!forceLogin && !TextUtils.isEmpty(SessionManager.getInstance().getUserId())) {
            onInitSuccess();
            return;
        }

        if (!shouldPerformLogin()) return;

        InitManager.getInstance().registerListener(this);
        InitManager.getInstance().setInitMask(appInitMask);
        String eposServer = ExtensionManager.getInstance().getEPOSServerPrimary();
        InitManager.getInstance().startLogin(login, password, eposServer);
    }

    /**
     * Listeners
     */

    public void registerListener(AuthenticationManagerListener authentLoginManagerListener) {
        // A single slot, so each call replaces the previous listener.
        listener = authentLoginManagerListener;
    }

    public void unregisterListener(AuthenticationManagerListener loginManagerListener) {
        // Clears the slot whatever listener is passed.
        listener = null;
    }

    private void notifyAuthenticationFailed(InitManager.InitError error) {
        if (listener != null) {
            // The singleton instance is passed as the manager argument.
            listener.authenticationManagerFailed(sInstance, error);
        }
    }

    private void notifyAuthenticationSuccessListener() {
        if (listener != null) {
            listener.authenticationManagerDidLogin(sInstance);
        }
    }

    /**
     * EPRequestManager
     **/

    @Override
    public void onRequestStarted(int requestId, String message) {

    }

    @Override
    public void onRequestComplete(int requestId, byte[] response, String message, Map<String, String> params) {
        if (requestId == logoutRequest) {
            EPRequestManager.getInstance().unregisterListener(this);
            logoutRequest = -1;
        } else if (requestId == loginLogoutReq) {
            // The ID is reset before logging in, so a new reconnect may begin afterwards; login
            // follows whether the logout succeeded or, in onRequestError, failed.
            loginLogoutReq = -1;
            loginWithLogin(currentLogin, currentPassword, InitManager.DefaultInitMask(), false);
        } else if (requestId == loginReq) {
            setIsLoggedIn();
            notifyAuthenticationSuccessListener();
        }
        else if (requestId == getAuthTokenReq) {
            // Unregistering here is undone by postAuthToken, which registers again for the post
            // request.
            EPRequestManager.getInstance().unregisterListener(this);
            // Must be -1 before postAuthToken below, which returns early while a generation
            // request is pending.
            getAuthTokenReq = -1;

            currentToken = null;

            JSONExecutionIdParser parser = new JSONExecutionIdParser();
            if (parser.parse(new ByteArrayInputStream(response))) {
                synchronized (mThreadSyncToken) {
                    if (!parser.hasError()) {
                        currentToken = parser.getToken();
                    }
                }
            }
            // A null or empty token reports error code "1001" instead of posting.
            if (TextUtils.isEmpty(currentToken) || currentToken == null) {
                notifyTokenFailed(new EPError("1001", "Null token after parsing"));
            } else {
                postAuthToken(currentToken, currentGatewayId, currentLabel);
            }
        } else if (requestId == postAuthTokenReq) {
            EPRequestManager.getInstance().unregisterListener(this);
            postAuthTokenReq = -1;

            if (authTokenListener != null) {
                // Delivers the token parsed in the generation step, not anything from the post
                // response.
                authTokenListener.didRetrieveToken(currentToken);
            }
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int errorCode, String message, byte[] response, Map<String, String> params) {

        if (requestId == logoutRequest) {
            logoutRequest = -1;
        } else if (requestId == loginLogoutReq) {
            loginLogoutReq = -1;
            loginWithLogin(currentLogin, currentPassword, InitManager.DefaultInitMask(), false);
        } else if (requestId == getAuthTokenReq) {
            EPRequestManager.getInstance().unregisterListener(this);
            getAuthTokenReq = -1;
            // The numeric error code becomes the string code of the EPError; for example 401
            // becomes "401".
            notifyTokenFailed(new EPError(errorCode + "", message));
        } else if (requestId == postAuthTokenReq) {
            EPRequestManager.getInstance().unregisterListener(this);
            postAuthTokenReq = -1;
            notifyTokenFailed(new EPError(errorCode + "", message));
        }
    }

    /**
     * InitManager
     **/

    @Override
    public void onProgress(InitManager.AppInitMask progress) {
    }

    @Override
    public void onReadyToLaunch() {
    }

    @Override
    public void onInitSuccess() {
        setIsLoggedIn();
        notifyAuthenticationSuccessListener();
    }

    @Override
    public void onInitError(InitManager.InitError error) {
        notifyAuthenticationFailed(error);
    }

    /**
     * Async Operation
     **/

    public void startRequestOAuthV2Token(@NonNull String clientId, @NonNull String clientSecret,
                                         @NonNull String login, @NonNull String password,
                                         @NonNull String scope, @Nullable SingleObjectOperationRunnable<EPOAuthToken> runnable) {
        // The overload below omits the scope.
        new EPOAuthV2TokenObjectOperation(clientId, clientSecret,
                login, password, scope, runnable).startOperation();
    }

    public void startRequestOAuthV2Token(@NonNull String clientId, @NonNull String clientSecret,
                                         @NonNull String login, @NonNull String password,
                                         @Nullable SingleObjectOperationRunnable<EPOAuthToken> runnable) {
        new EPOAuthV2TokenObjectOperation(clientId, clientSecret,
                login, password, runnable).startOperation();
    }


    /**
     * With an empty or null authId this only creates a new token. Otherwise it first deletes the
     * token with that ID, and creates the new one only if the delete succeeds. A failed delete
     * passes its error to the handler and creates nothing.
     */
    public void generateOrReplaceLocalTokenWithId(@Nullable String authId,
                                                  @NonNull final String name,
                                                  @NonNull final String gatewayId,
                                                  @Nullable final SingleObjectOperationRunnable<EPLocalToken> handler) {

        if (TextUtils.isEmpty(authId)) {
            generateLocalTokenWithName(name, gatewayId, handler);
        }
        else {
            // Only the name, ID and gateway matter for the delete; the other constructor arguments
            // are left as null and -1.
            EPLocalToken token = new EPLocalToken(name, null, authId, gatewayId, -1);
            deleteLocalToken(token, new SingleObjectOperationRunnable<String>() {
                @Override
                public void run(boolean success, String value, EPError error) {
                    if (success) generateLocalTokenWithName(name, gatewayId, handler);
                    else if (handler != null) handler.run(false, null, error);
                }
            });
        }
    }

    public void generateLocalTokenWithName(@NonNull String name,
                                           @NonNull String gatewayId,
                                           SingleObjectOperationRunnable<EPLocalToken> runnable) {
        new EPLocalTokenCreateObjectOperation(name,
                gatewayId, runnable).startOperation();
    }

    public void deleteLocalToken(@NonNull EPLocalToken token, @Nullable SingleObjectOperationRunnable<String> runnable) {
        new EPLocalTokenDeleteObjectOperation(token, runnable).startOperation();
    }

    public boolean getLocalServerAuthTokenWithName(@NonNull String label,
                                                   @NonNull String gatewayId,
                                                   @Nullable EPAuthenticationManagerLocalTokenListener listener) {
        // Returns false without sending anything while a generation request is pending. Otherwise
        // the label and gateway are stored for the post step, and the listener replaces any
        // earlier token listener.
        if (getAuthTokenReq != -1) return false;

        EPRequestManager.getInstance().registerListener(this);
        currentLabel = label;
        currentGatewayId = gatewayId;

        authTokenListener = listener;

        getAuthTokenReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().generateLocalAuthTokenWithGatewayId(gatewayId);

        return true;
    }

    public void postAuthToken(@NonNull String token,
                              @NonNull String gatewayId,
                              @NonNull String label) {
        // Skipped while a generation request is pending; a direct call otherwise sends the post
        // and reports through the same token listener.
        if (getAuthTokenReq != -1) return;

        EPRequestManager.getInstance().registerListener(this);
        postAuthTokenReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().postLocalAuthToken(token, label, gatewayId);
    }

    public void registerTokenListener(EPAuthenticationManagerLocalTokenListener listener) {
        authTokenListener = listener;
    }

    public void unRegisterTokenListener() {
        authTokenListener = null;
    }


    private void notifyTokenFailed(EPError error) {
        if (authTokenListener != null) authTokenListener.failedRetrieveToken(error);
    }

}
