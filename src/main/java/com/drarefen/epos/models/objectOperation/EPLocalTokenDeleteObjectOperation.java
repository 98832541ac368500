/*
 * Deletes a local auth token by its UUID. It listens for request responses and poll events, sends
 * the delete request, and ends on a "TokenRemovedEvent" or "TokenDeletionFailedEvent" for the same
 * UUID. A delete response without an error does not end the operation; an error in the response, a
 * failed request, or one of those events does. Offline, success is reported at once with the
 * token's UUID.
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
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EPLocalTokenDeleteObjectOperation extends EPObjectOperation<String> implements EventListener {

    @NonNull
    private EPLocalToken localToken;

    private int deleteTokenId;

    public EPLocalTokenDeleteObjectOperation(@NonNull EPLocalToken token, @Nullable SingleObjectOperationRunnable<String> operationListener) {
        super(operationListener);
        this.localToken = token;
    }

    @Override
    public void startOperation() {
        // A token without a UUID fails before any request or listener registration.
        if(TextUtils.isEmpty(this.localToken.getUUID())) {
            notifyFail(new EPError("NULL_UUID", "The token does not contain a valid UUID"));
        } else if (EPOSAgent.isOffLine()){
             notifySuccess();
        } else {
            EPRequestManager.getInstance().registerListener(requestManagerListener);
            // Poll events are listened to before the request is sent, unlike token creation, which
            // waits for a request id.
            PollManager.getInstance().registerEventListener(this);
            deleteTokenId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteLocalAuthTokenWithId(localToken.getUUID(), localToken.getGatewayId());
        }
    }

    @Override
    @NonNull
    String getSuccessObject() {
        // The result is the deleted token's UUID, the same value offline and online.
        return this.localToken.getUUID();
    }

    @Override
    public void onEventReceived(@NonNull EventPoll event) {

        // Events for other tokens are ignored; the UUID is compared ignoring case, and the inner
        // check repeats the same test.
        if (!TextUtils.isEmpty(event.getTokenUUID()) && this.localToken.getUUID().equalsIgnoreCase(event.getTokenUUID())) {
            if(event.getEventName().equalsIgnoreCase("TokenRemovedEvent")) {
                if(!TextUtils.isEmpty(event.getTokenUUID()) && event.getTokenUUID().equalsIgnoreCase(this.localToken.getUUID())) {
                    notifySuccess();
                }
            } else if(event.getEventName().equalsIgnoreCase("TokenDeletionFailedEvent")) {
                // A deletion-failed event for this token ends the operation with an error.
                notifyFail(new EPError("TokenRemovedEvent", "Local token remove failed "));
            }
        }

    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int errorCode, @NotNull String message) {

    }

    @Nullable
    private EPRequestManager.EPRequestManagerListener requestManagerListener = new EPRequestManager.EPRequestManagerListener() {
        @Override
        public void onRequestStarted(int requestId, String url) {

        }

        @Override
        public void onRequestComplete(int id, byte[] data, String url, Map<String, String> headers) {
            if (deleteTokenId == id) {
                // Only a body parsed as an EPError fails here; any other result, including null,
                // keeps waiting for the removal event.
                Object objectParsed = parseObjectId(data);
                if (objectParsed != null) {
                    if (objectParsed instanceof EPError) {
                        notifyFail((EPError) objectParsed);
                    }
                }
            }
        }

        @Override
        public void onRequestError(int idRequest, EPRequest.Error error, int statusCode, String message, byte[] data, Map<String, String> headers) {
            if (idRequest == deleteTokenId) {
                Object objectParsed = parseObjectId(data);
                if (objectParsed instanceof EPError) {
                    notifyFail((EPError) objectParsed);
                } else {
                    // Any other error body gets a message built from the status code and message.
                    notifyFail(new EPError("ERROR_REQUEST_FAILED", "Create object request failed due to known error with internal code " + statusCode + "(" + message + ")"));
                }
            }
        }
    };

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
