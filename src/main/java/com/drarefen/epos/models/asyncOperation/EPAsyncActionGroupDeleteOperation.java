/*
 * Deletes an action group on the server by its id and removes it locally once the deletion event
 * is handled. The payload must be the id string, which startOperation records as currentObjectId.
 * getWaitingEvents and getObjectId tie the operation to the deletion event. getOperation does the
 * local clean-up instead of fetching anything.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.models.EventPoll;

import java.util.Collections;
import java.util.List;

public class EPAsyncActionGroupDeleteOperation extends EPAsyncSingleOperation {

    public EPAsyncActionGroupDeleteOperation(String operationId,
                                             Object objectToHandle,
                                             EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);

    }

    @Override
    public void startOperation() {
        super.startOperation();
        if (objectToHandle instanceof String) {
            // Kept as currentObjectId so that getOperation later removes the same id.
            currentObjectId = (String) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteActionGroupRequest(currentObjectId);
            if (EPOSAgent.isOffLine()) {
                notifySuccess(null);
            }
        }
    }

    @Override
    public void getOperation() {
        // Nothing is fetched after a delete. The group is dropped from the manager, deletion
        // listeners are told, and the success call carries the deleted id.
        ActionGroupManager.getInstance().removeActionGroupFromManager(currentObjectId);
        ActionGroupManager.getInstance().notifyListenersForDeletion(currentObjectId);
        notifySuccess(currentObjectId);
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getActionGroupOID();
    }

    @Override
    @NonNull
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("ActionGroupDeletedEvent");
    }
}
