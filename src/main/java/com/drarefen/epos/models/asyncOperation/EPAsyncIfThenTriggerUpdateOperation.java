/*
 * Updates an existing if-then setup trigger. Its OID becomes the current object id and the update
 * request is sent. After the SetupTriggerUpdatedEvent arrives, getOperation fetches all setup
 * triggers so that the inherited parseObject can store and return the updated one.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.Collections;
import java.util.List;

public class EPAsyncIfThenTriggerUpdateOperation extends EPAsyncIfThenTriggerOperation {


    /**
     * Passed straight to startUpdateSetupTrigger, so it must be set before startOperation to have
     * any effect.
     */
    public boolean useObjectString = false;


    public EPAsyncIfThenTriggerUpdateOperation(String uuid, Object objectToHandle, EPAsyncSingleOperationListener listener) {
        super(uuid, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        // Unlike the create and delete operations, this does not call super.startOperation(); it
        // only registers with EPRequestManager so that request responses reach this operation.
        EPRequestManager.getInstance().registerListener(this);


        if (objectToHandle instanceof SetupTrigger) {
            SetupTrigger ifThenTrigger = (SetupTrigger) objectToHandle;

            // Set before sending, so that parseObject can match this OID in the later fetch.
            currentObjectId = ifThenTrigger.getOid();
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                    .startUpdateSetupTrigger(ifThenTrigger, useObjectString);

            if (EPOSAgent.isOffLine()){
                notifySuccess(null);
            }
        }
    }

    @Override
    public void getOperation() {
        getObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupTriggers();
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getSetupTriggerOID();
    }

    @Override
    protected @NonNull List<String> getWaitingEvents() {
        return Collections.singletonList("SetupTriggerUpdatedEvent");
    }
}
