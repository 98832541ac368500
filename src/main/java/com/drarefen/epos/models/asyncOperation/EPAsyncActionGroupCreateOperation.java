/*
 * Creates an action group on the server, then loads the server's stored copy into
 * ActionGroupManager. startOperation sends the create request for an ActionGroup payload.
 * getWaitingEvents names the creation event, and getObjectId reads the action group id from such
 * an event. getOperation requests that group by id, and parseObject turns the response into a
 * manager entry and a creation notice. The request ids are kept in the inherited createObjectReqId
 * and getObjectReqId fields.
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

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

public class EPAsyncActionGroupCreateOperation extends EPAsyncSingleOperation {

    public EPAsyncActionGroupCreateOperation(String operationId,
                                             Object objectToHandle,
                                             EPAsyncSingleOperationListener listener) {
        super(operationId, objectToHandle, listener);
    }

    @Override
    public void startOperation() {
        super.startOperation();
        // A payload of any other type starts no request. Because the offline check is inside this
        // branch, that payload also gets no success call.
        if (objectToHandle instanceof ActionGroup) {
            ActionGroup actionGroup = (ActionGroup) objectToHandle;
            createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateActionGroupRequest(actionGroup);
            // When the agent is offline, the success callback fires with null right after the
            // create request is started, since the server has not yet supplied an id.
            if (EPOSAgent.isOffLine()) {
                notifySuccess(null);
            }
        }
    }

    @Override
    public void getOperation() {
        // The id comes from getCurrentObjectId(), which startOperation in this class never sets.
        getObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetActionGroupsRequestWithOID(getCurrentObjectId());
    }

    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getActionGroupOID();
    }

    @Override
    @Nullable
    protected Object parseObject(byte[] data) {
        JSONActionGroupParser parser = new JSONActionGroupParser();
        // The result is the parser's error object when it reports one, or the matching group's id
        // on success. It is null when parsing fails or no group matches.
        if (parser.parse(new ByteArrayInputStream(data))) {
            if (parser.hasError()) {
                return parser.getError();
            }
            for (ActionGroup actionGroup : parser.getActionGroups()) {
                // Ids are compared ignoring case, so with current id "AB12" a returned group
                // "ab12" matches. A null current id matches nothing, and the method falls through
                // to null.
                if (actionGroup.getActionGroupOID().equalsIgnoreCase(getCurrentObjectId())) {
                    // The group is stored before listeners are told, so a listener that reads the
                    // manager on creation finds it there.
                    ActionGroupManager.getInstance().addActionGroupToManager(actionGroup);
                    ActionGroupManager.getInstance().notifyListenersForCreation(actionGroup.getActionGroupOID());
                    return actionGroup.getActionGroupOID();
                }
            }
        }
        return null;
    }

    @Override
    @NonNull
    protected List<String> getWaitingEvents() {
        return Collections.singletonList("ActionGroupCreatedEvent");
    }
}
