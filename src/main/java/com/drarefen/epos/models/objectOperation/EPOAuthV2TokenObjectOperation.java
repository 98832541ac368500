/*
 * Obtains an OAuth token, either from a login and password or from a refresh token, and reports
 * the outcome through the listener held by EPObjectOperation. Each constructor fixes
 * operationType, and startOperation checks the fields needed for that type. It then registers
 * requestManagerListener with the shared EPRequestManager and stores the id returned by the
 * request manager. The listener ignores callbacks whose id differs from currentRequestId, turns a
 * completed body into a token through JSONOAuthV2AccessTokenParser, and maps HTTP error statuses
 * to EPError values. notifyFail and notifySuccess both unregister the listener before forwarding,
 * so any reported outcome also detaches this operation from the request manager.
 */
package com.drarefen.epos.models.objectOperation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.SingleObjectOperationRunnable;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EPOAuthToken;
import com.drarefen.epos.parsers.JSONOAuthV2AccessTokenParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EPOAuthV2TokenObjectOperation extends EPObjectOperation<EPOAuthToken> {
    /**
     * Codes passed as the first argument of EPError for failures found in startOperation before
     * any request is sent.
     */
    public static final String ERROR_NULL_URL = "NULL_URL";
    public static final String ERROR_NULL_TOKEN = "NULL_TOKEN";
    public static final String ERROR_NULL_CREDENTIALS = "NULL_CREDENTIALS";

    public static final String ERROR_PRODUCT_NOT_ACTIVATED = "ERROR_PRODUCT_NOT_ACTIVATED";
    public static final String ERROR_REQUEST_FAILED = "ERROR_REQUEST_FAILED";
    /**
     * Sent by notifyFailGenerate when a completed response yields no usable token.
     */
    public static final String ERROR_TOKEN_PARSING_FAILED = "ERROR_REQUEST_PARSING_FAILED";
    public static final String ERROR_INVALID_OPERATION = "INVALID_OPERATION";

    /**
     * Descriptions paired with the status code in onRequestError: maintenance for 500, invalid
     * credentials for a 400 body naming a bad grant or token, and account lock for a 400 body
     * reporting too many failed attempts.
     */
    public static final String ERROR_DESCRIPTION_SERVER_MAINTENANCE = "Server maintenance";
    public static final String ERROR_DESCRIPTION_INVALID_CREDENTIALS = "Invalid credentials";
    public static final String ERROR_DESCRIPTION_ACCOUNT_LOCK = "Too many failed attempts, Account is temporarily banned";

    /**
     * Set once by the chosen constructor; decides which credentials startOperation checks and
     * which startRequestSsoToken overload it calls.
     */
    private enum OperationType {
        CREATE_TOKEN,
        REFRESH_TOKEN
    }

    /**
     * Filled only lazily by getSuccessObject; a successful request hands its token straight to
     * notifySuccess instead of storing it here.
     */
    @Nullable
    private EPOAuthToken mToken = null;

    private String oauthUrl;
    private String login;
    private String password;
    private String clientId;
    private String clientSecret;
    private String refreshToken;

    /**
     * Id returned by startRequestSsoToken; the listener compares each incoming request id with it,
     * so callbacks for other requests going through the shared EPRequestManager are ignored.
     */
    private int currentRequestId;

    private OperationType operationType;

    /**
     * Login flow: leaves refreshToken null, which startOperation checks only for REFRESH_TOKEN.
     */
    public EPOAuthV2TokenObjectOperation(@NonNull String oauthUrl, @NonNull String login, @NonNull String password, @NonNull String clientId,
                                         @NonNull String clientSecret, @Nullable SingleObjectOperationRunnable<EPOAuthToken> listener) {
        super(listener);
        this.oauthUrl = oauthUrl;
        this.login = login;
        this.password = password;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.operationType = OperationType.CREATE_TOKEN;
    }

    /**
     * Refresh flow: login and password stay null and are checked only for CREATE_TOKEN.
     */
    public EPOAuthV2TokenObjectOperation(@NonNull String oauthUrl, @NonNull String refreshToken, @NonNull String clientId,
                                         @NonNull String clientSecret, @Nullable SingleObjectOperationRunnable<EPOAuthToken> listener) {
        super(listener);
        this.oauthUrl = oauthUrl;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.operationType = OperationType.REFRESH_TOKEN;
    }

    @Override
    @NonNull
    EPOAuthToken getSuccessObject() {
        if (mToken == null) {
            mToken = new EPOAuthToken(new JSONObject());
        }
        return mToken;
    }

    @Override
    public void startOperation() {

        // Checks run in this order, and the first one that fails reports a single error and
        // returns before the listener is registered or any request starts; TextUtils.isEmpty
        // treats null and "" alike.
        if (EPOSAgent.isOffLine()) {
            notifyFail(new EPError(ERROR_INVALID_OPERATION, "operation not available on offline mode"));
            return;
        }

        if (TextUtils.isEmpty(oauthUrl)) {
            notifyFail(new EPError(ERROR_NULL_URL, "oauthUrl cannot be null"));
            return;
        }

        // A missing client id or secret reports ERROR_NULL_TOKEN, the same code used for a missing
        // refresh token.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            notifyFail(new EPError(ERROR_NULL_TOKEN, "client_id or client_secret cannot not be null"));
            return;
        }

        if (operationType == OperationType.CREATE_TOKEN && (TextUtils.isEmpty(login) || TextUtils.isEmpty(password))) {
            notifyFail(new EPError(ERROR_NULL_CREDENTIALS, "login or password cannot be null"));
            return;
        }

        if (operationType == OperationType.REFRESH_TOKEN && TextUtils.isEmpty(refreshToken)) {
            notifyFail(new EPError(ERROR_NULL_TOKEN, "refresh_token cannot not be null"));
            return;
        }

        // Registered before the request is started, so the listener is already in place when the
        // request manager begins reporting.
        EPRequestManager.getInstance().registerListener(requestManagerListener);
        switch (operationType) {
            case CREATE_TOKEN:
                // Both overloads return the id used to match callbacks; they differ only in
                // whether login and password or the refresh token are sent.
                currentRequestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startRequestSsoToken(oauthUrl, login, password, clientId, clientSecret);
                break;
            case REFRESH_TOKEN:
                currentRequestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startRequestSsoToken(oauthUrl, refreshToken, clientId, clientSecret);
                break;
        }

    }

    @Override
    @Nullable
    Object parseObjectId(byte[] responseBytes) {
        String message = new String(responseBytes);
        try {
            // optString gives "" for a missing key, so a body without "message" matches no marker
            // below and reaches the fallback.
            message = new JSONObject(message).optString("message");
            if (message != null) {
                if (message.toLowerCase(Locale.getDefault()).contains("error.invalid.grant")) {
                    return InitManager.InitError.errorBadCredentials;
                } else if (message.toLowerCase(Locale.getDefault()).contains("error.invalid.token")) {
                    return InitManager.InitError.errorBadCredentials;
                } else if (message.toLowerCase(Locale.getDefault()).contains("error.too_many_failed_attempts")) {
                    return InitManager.InitError.errorAccountLock;
                }
            }
        } catch (JSONException e) {
            // A body that is not JSON is only logged; the fallback then parses the same bytes.
            e.printStackTrace();
        }
        return super.parseObjectId(responseBytes);
    }

    @NonNull
    private EPRequestManager.EPRequestManagerListener requestManagerListener = new EPRequestManager.EPRequestManagerListener() {

        @Override
        public void onRequestStarted(int requestId, String url) {

        }

        @Override
        public void onRequestComplete(int requestId, byte[] response, String url, @Nullable Map<String, String> headers) {
            // Completions for other request ids are skipped and leave the listener registered.
            if (currentRequestId == requestId) {
                JSONOAuthV2AccessTokenParser tokenParser = new JSONOAuthV2AccessTokenParser();
                // An unreadable body, a parser error and a missing token all end in
                // notifyFailGenerate.
                if (tokenParser.parse(new ByteArrayInputStream(response))) {
                    if (!tokenParser.hasError()) {
                        EPOAuthToken token = tokenParser.getToken();
                        if (token == null) {
                            notifyFailGenerate();
                        } else {
                            notifySuccess(token);
                        }
                    } else {
                        notifyFailGenerate();
                    }
                } else {
                    notifyFailGenerate();
                }
            }
        }

        @Override
        public void onRequestError(int requestId, EPRequest.Error error, int statusCode, String message, byte[] body, @Nullable Map<String, String> headers) {
            if (requestId != currentRequestId) {
                return;
            }
            // The code of every EPError built here is the status as text, for example "400"; only
            // 400 inspects the body, through parseObjectId.
            switch (statusCode) {

                case 400:
                    Object errorObject = parseObjectId(body);
                    if (errorObject instanceof InitManager.InitError) {
                        InitManager.InitError initError = (InitManager.InitError) errorObject;
                        switch (initError) {
                            case errorBadCredentials:
                                notifyFail(new EPError("" + statusCode, ERROR_DESCRIPTION_INVALID_CREDENTIALS));
                                break;
                            case errorAccountLock:
                                notifyFail(new EPError("" + statusCode, ERROR_DESCRIPTION_ACCOUNT_LOCK));
                                break;
                            default:
                                break;
                        }
                    } else if (errorObject instanceof EPError) {
                        notifyFail((EPError) errorObject);
                    } else {
                        // Example: status 400, message "Bad Request" and an unreadable body give
                        // code "400" and description "400(Bad Request)".
                        notifyFail(new EPError("" + statusCode, statusCode + "(" + message + ")"));
                    }
                    break;
                case 401:
                    notifyFail(new EPError("" + statusCode, "Activate your product first - " + statusCode + "(" + message + ")"));
                    return;
                case 500:
                    notifyFail(new EPError("" + statusCode, ERROR_DESCRIPTION_SERVER_MAINTENANCE));
                    return;

                default:
                    notifyFail(new EPError("" + statusCode, statusCode + "(" + message + ")"));
                    break;
            }

        }
    };

    private void notifyFailGenerate() {
        notifyFail(new EPError(ERROR_TOKEN_PARSING_FAILED, "Cannot get token"));
    }

    /**
     * Every failure path passes through here, and the listener is detached before the caller hears
     * the outcome.
     */
    private void notifyFail(@NonNull EPError error) {
        EPRequestManager.getInstance().unregisterListener(requestManagerListener);
        notifyListenerFail(error);
    }

    private void notifySuccess(@NonNull EPOAuthToken token) {
        EPRequestManager.getInstance().unregisterListener(requestManagerListener);
        notifyListenerSuccess(token);
    }
}
