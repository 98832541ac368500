/*
 * Creates an if-then setup trigger. startOperation sends the create request for a SetupTrigger,
 * and the operation waits for a SetupTriggerCreatedEvent keyed by the trigger OID. getOperation
 * then fetches all setup triggers so that the inherited parseObject can pick out and store the new
 * one.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.SetupTrigger;

import java.util.Collections;
import java.util.List;

public class EPAsyncIfThenTriggerCreateOperation extends EPAsyncIfThenTriggerOperation {


    public EPAsyncIfThenTriggerCreateOperation(String uuid, Object objectToHandle, EPAsyncSingleOperationListener listener) {
        super(uuid, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        super.startOperation();

        // Any object other than a SetupTrigger sends no request.
        if (objectToHandle instanceof SetupTrigger) {
            SetupTrigger ifThenTrigger = (SetupTrigger) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                    .startCreateSetupTrigger(ifThenTrigger);

            // When offline, the listener is told of success at once, with a null result, right
            // after the create call.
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
        return Collections.singletonList("SetupTriggerCreatedEvent");
    }
}
