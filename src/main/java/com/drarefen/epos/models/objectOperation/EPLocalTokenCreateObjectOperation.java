/*
 * Creates a local auth token for a gateway in three steps. One request generates the token value,
 * and a second posts it with its name and gateway. A "TokenCreatedEvent" or
 * "TokenCreationFailedEvent" carrying the post's request id then ends the operation. Request
 * responses go to the inner requestManagerListener and poll events to this class. The poll
 * listener is registered only once the post response yields a request id. Offline, success is
 * reported at once with an empty token value and UUID.
 */
package com.drarefen.epos.models.objectOperation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SingleObjectOperationRunnable;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EPLocalToken;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONExecutionIdParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EPLocalTokenCreateObjectOperation extends EPObjectOperation<EPLocalToken> implements EventListener {
    @NonNull
    private String tokenName;
    @NonNull
    private String tokenValue = "";

    private String gatewayId;

    /**
     * Request id from the post response; events are matched against it.
     */
    @Nullable
    private String currentRequestId;

    /**
     * This contains the request id of the token generation call.
     */
    private int generateRequestId;
    private int createObjectReqId;

    /**
     * The token-created event, kept for its token UUID; null when success came without an event.
     */
    private EventPoll event;

    public EPLocalTokenCreateObjectOperation(@NonNull String tokenName, @NonNull String gatewayId, @Nullable SingleObjectOperationRunnable<EPLocalToken> operationListener) {
        super(operationListener);
        this.tokenName = tokenName;
        this.gatewayId = gatewayId;
    }

    @Override
    public void startOperation() {
        // TextUtils.isEmpty also catches null, so both checks cover null and empty input.
        if (TextUtils.isEmpty(this.tokenName)) {
            notifyFail(new EPError("NULL_TOKEN", "Token name cannot be null"));
            return;
        }

        if (TextUtils.isEmpty(this.gatewayId)) {
            notifyFail(new EPError("NULL_GATEWAY", "gatewayId cannot be null"));
            return;
        }

        // Offline success skips both requests and never listens for events.
        if (EPOSAgent.isOffLine()) {
            notifySuccess();
        } else {
            EPRequestManager.getInstance().registerListener(this.requestManagerListener);
            this.generateRequestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().generateLocalAuthTokenWithGatewayId(gatewayId);
        }
    }

    @Override
    @NonNull
    EPLocalToken getSuccessObject() {
        // No event has been received when the operation succeeds offline
        String tokenUUID = event != null ? event.getTokenUUID() : null;
        return new EPLocalToken(tokenName, tokenValue, TextUtils.isEmpty(tokenUUID) ? "" : tokenUUID, gatewayId, -1L);
    }

    @NonNull
    private EPRequestManager.EPRequestManagerListener requestManagerListener = new EPRequestManager.EPRequestManagerListener() {
        @Override
        public void onRequestStarted(int requestId, String url) {

        }

        @Override
        public void onRequestComplete(int id, byte[] data, String url, Map<String, String> headers) {
            // First step: only a valid, error-free body with a non-empty token starts the post;
            // every other outcome fails through notifyFailGenerate.
            if (generateRequestId == id) {
                JSONExecutionIdParser parser = new JSONExecutionIdParser();
                boolean validData = parser.parse(new ByteArrayInputStream(data));
                if (validData) {
                    if (!parser.hasError()) {
                        EPLocalTokenCreateObjectOperation.this.tokenValue = parser.getToken();
                        if (TextUtils.isEmpty(EPLocalTokenCreateObjectOperation.this.tokenValue)) {
                            notifyFailGenerate();
                        } else {
                            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().postLocalAuthToken(tokenValue, tokenName, gatewayId);
                        }
                    } else {
                        notifyFailGenerate();
                    }
                } else {
                    notifyFailGenerate();
                }
            } else if(id == createObjectReqId) {
                // Second step: the request id is taken only from a valid, error-free body.
                String requestId = null;
                JSONExecutionIdParser parser = new JSONExecutionIdParser();
                boolean validData = parser.parse(new ByteArrayInputStream(data));
                if(validData && !parser.hasError()) {
                    requestId = parser.getRequestId();
                }
                if(requestId != null) {
                    currentRequestId = requestId;
                    PollManager.getInstance().registerEventListener(EPLocalTokenCreateObjectOperation.this);
                } else {
                    // A missing id still continues when an earlier response already set one;
                    // otherwise the operation fails.
                    if (currentRequestId != null) {
                        PollManager.getInstance().registerEventListener(EPLocalTokenCreateObjectOperation.this);
                    } else {
                        notifyFail(new EPError("ERROR_UNKNOWN", "Cannot get object id due to unknown error"));
                    }
                }
            }
        }

        @Override
        public void onRequestError(int idRequest, EPRequest.Error error, int statusCode, String message, byte[] data, Map<String, String> headers) {
            if(idRequest == createObjectReqId) {
                // An EPError parsed from the body is reported as is; anything else gets a message
                // built from the status code and message.
                Object objectParsed = parseObjectId(data);
                if (objectParsed instanceof EPError) {
                    notifyFail((EPError) objectParsed);
                } else {
                    notifyFail(new EPError("ERROR_REQUEST_FAILED", "Create object request failed due to known error with internal code " + statusCode + "(" + message + ")"));
                }
            } else if(idRequest == generateRequestId) {
                // A failed generate request without an error body ends with the shared generate
                // failure.
                Object objectParsed = parseObjectId(data);
                if (objectParsed instanceof EPError) {
                    notifyFail((EPError) objectParsed);
                } else {
                    notifyFailGenerate();
                }
            }
        }
    };

    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        if (event.getEventName().equalsIgnoreCase("TokenCreatedEvent")) {
            // Both ids must be non-empty and equal ignoring case; events for other requests are
            // ignored.
            if (!TextUtils.isEmpty(event.getRequestId()) && !TextUtils.isEmpty(currentRequestId) && event.getRequestId().equalsIgnoreCase(currentRequestId)) {
                this.event = event;
                notifySuccess();
            }
        } else if (event.getEventName().equalsIgnoreCase("TokenCreationFailedEvent")) {
            if (!TextUtils.isEmpty(event.getRequestId()) && !TextUtils.isEmpty(currentRequestId) && event.getRequestId().equalsIgnoreCase(currentRequestId)) {
                notifyFail(new EPError("TokenCreationFailedEvent", "Local token creation failed "));
            }
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int errorCode, @NotNull String message) {

    }

    private void notifyFailGenerate() {
        // Every generate-step failure shares this code and message.
        notifyFail(new EPError(Integer.toString(101), "Can't generate token"));
    }

    /**
     * Both listeners are removed before the operation listener is called, on failure and on
     * success.
     */
    private void notifyFail(@NonNull EPError epError) {
        EPRequestManager.getInstance().unregisterListener(this.requestManagerListener);
        PollManager.getInstance().unregisterEventListener(this);
        notifyListenerFail(epError);
    }

    private void notifySuccess() {
        EPRequestManager.getInstance().unregisterListener(requestManagerListener);
        PollManager.getInstance().unregisterEventListener(this);
        notifyListenerSuccess(getSuccessObject());
    }
}
