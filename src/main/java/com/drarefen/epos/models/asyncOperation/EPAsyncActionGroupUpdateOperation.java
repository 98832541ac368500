/*
 * Sends an edited action group to the server, then reloads it by id into the manager and tells
 * update listeners. The flow mirrors the create operation: startOperation sends the request, and
 * getWaitingEvents and getObjectId name the update event and its id. getOperation then fetches the
 * group, and parseObject stores the copy from the response. This class differs in two ways: it
 * takes the id from the payload before the server answers, and its fetch-error handler is empty.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONActionGroupParser;
import com.drarefen.epos.requests.EPRequest;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EPAsyncActionGroupUpdateOperation extends EPAsyncSingleOperation {

    public EPAsyncActionGroupUpdateOperation(String operationId,
                                             Object objectToHandle,
                                             EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        super.startOperation();
        if (objectToHandle instanceof ActionGroup) {
            ActionGroup actionGroup = (ActionGroup) objectToHandle;
            // The id is known before the server answers, so it is set here and getOperation can
            // fetch by it.
            currentObjectId = actionGroup.getActionGroupOID();
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateActionGroupRequest(actionGroup);
            if (EPOSAgent.isOffLine()) {
                // When offline, the success callback fires with null straight after the update
                // request is started.
                notifySuccess(null);
            }
        }
    }

    @Override
    public void getOperation() {
        getObjectReqId =
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetActionGroupsRequestWithOID(getCurrentObjectId());
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getActionGroupOID();
    }

    @Override
    @Nullable
    protected Object parseObject(byte[] data) {
        JSONActionGroupParser parser = new JSONActionGroupParser();
        // The result is the parser's error object if it reports one. It is the group id when a
        // returned group matches the current id ignoring case. Otherwise it is null, for example
        // after a parse failure or for a list with no match.
        if (parser.parse(new ByteArrayInputStream(data))) {
            if (parser.hasError()) {
                return parser.getError();
            }
            for (ActionGroup actionGroup : parser.getActionGroups()) {
                if (actionGroup.getActionGroupOID().equalsIgnoreCase(getCurrentObjectId())) {
                    // The same addActionGroupToManager call used on creation stores the updated
                    // group. The update notice, not the creation notice, is sent after it.
                    ActionGroupManager.getInstance().addActionGroupToManager(actionGroup);
                    ActionGroupManager.getInstance().notifyListenersForUpdate(actionGroup.getActionGroupOID());
                    return actionGroup.getActionGroupOID();
                }
            }
        }
        return null;
    }

    @Override
    @NonNull
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("ActionGroupUpdatedEvent");
    }

    /**
     * The body does not call super, so the inherited fetch-error handling is skipped.
     */
    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int operationCode, @NotNull String errorMessage) {
        // Fetch errors are ignored for this operation.
    }

}
