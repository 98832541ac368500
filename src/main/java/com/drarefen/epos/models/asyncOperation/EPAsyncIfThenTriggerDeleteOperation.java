/*
 * Deletes an if-then setup trigger given by its OID string. The OID is kept as the current object
 * id and the delete request is sent. Once a SetupTriggerDeletedEvent for that OID arrives,
 * getOperation removes the trigger from SetupTriggerManager and reports the OID as the result,
 * without fetching anything from the server.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPRequest;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EPAsyncIfThenTriggerDeleteOperation extends EPAsyncIfThenTriggerOperation {


    public EPAsyncIfThenTriggerDeleteOperation(String uuid, Object objectToHandle, EPAsyncSingleOperationListener listener) {
        super(uuid, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        super.startOperation();

        // Only a String OID starts the delete; any other object sends nothing.
        if (objectToHandle instanceof String){
            String oid = (String) objectToHandle;
            // Stored before the request, so getOperation knows which trigger to drop locally.
            currentObjectId = oid;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                    .startDeleteSetupTrigger("ifThenSetupTrigger", oid);

            // When offline, success with a null result is reported right away, without the local
            // delete that getOperation performs.
            if (EPOSAgent.isOffLine()){
                notifySuccess(null);
            }
        }
    }

    @Override
    public void getOperation() {
        SetupTriggerManager.getInstance().localDeleteSetupTrigger(currentObjectId);
        notifySuccess(currentObjectId);
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getSetupTriggerOID();
    }

    @Override
    protected @NonNull List<String> getWaitingEvents() {
        return Collections.singletonList("SetupTriggerDeletedEvent");
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int httpCode, @NotNull String message) {

    }
}
