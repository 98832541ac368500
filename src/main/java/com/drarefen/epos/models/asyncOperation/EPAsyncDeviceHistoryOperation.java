/*
 * Requests a device's state history by applying the given action as a one-action group. It then
 * waits for a DeviceStateHistoryResultEvent whose execution id matches the id parsed from the
 * apply response. When that event arrives, its history values go to SensorHistoryValuesManager
 * together with the stored history request, and the listener gets the device URL as the result. A
 * history request must be set with setHistoryRequest before startOperation runs, otherwise
 * startOperation throws.
 */
package com.drarefen.epos.models.asyncOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.DeviceStateHistoryValue;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONExecutionIdParser;
import com.drarefen.epos.requests.EPRequest;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the state of a device state history operation.
 */
public class EPAsyncDeviceHistoryOperation extends EPAsyncSingleOperation {

    /**
     * Says which device's history is wanted; startOperation checks that it is set, and
     * getOperation reads it when the result event is handled.
     */
    private SensorHistoryValuesManager.HistoryRequest historyRequest;

    public EPAsyncDeviceHistoryOperation(String uuid, @NonNull Action action, EPAsyncSingleOperationListener listener) {
        super(uuid, action, listener);
    }

    public void setHistoryRequest(@NonNull SensorHistoryValuesManager.HistoryRequest historyRequest) {
        this.historyRequest = historyRequest;
    }

    @Override
    public void startOperation() {
        super.startOperation();
        if (objectToHandle == null){
            notifySuccess(null);
        }

        if (historyRequest == null){
            throw new RuntimeException("Make sure to call setHistoryRequest() after the constructor");
        }

        Action action = (Action) objectToHandle;

        // if device is not null then continue
        if (DeviceManager.getInstance().getDeviceByUrl(action.getDeviceUrl()) == null){
            notifySuccess(null);
            return;
        }

        // The apply request takes an action group, so the single action is wrapped in a new one;
        // the returned request id is kept so the apply response can be told apart.
        ActionGroup actionGroup = new ActionGroup();
        actionGroup.addAction(action);
        createObjectReqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startApply(actionGroup, false, true);
    }


    /**
     * The object id and the process id both come from the event's execution id, which matches the
     * id that parseObjectId reads from the apply response.
     */
    @Override
    protected String getObjectId(@NonNull EventPoll event) {
        return event.getExecId();
    }

    @Override
    protected @NonNull List<String> getWaitingEvents() {
        return Collections.singletonList("DeviceStateHistoryResultEvent");
    }

    @Override
    protected @Nullable String getProcessId(EventPoll event) {
        return event.getExecId();
    }

    @Override
    public void getOperation(EventPoll event) {
        // Falls back to an empty URL when no history request is set, so the listener still gets a
        // non-null result.
        String deviceUrl = "";
        if (historyRequest != null) {
            deviceUrl = historyRequest.deviceUrl;
            // Copies the event's values into a fresh list, so a null list from the event becomes
            // an empty one.
            List<DeviceStateHistoryValue> values = new ArrayList<>();
            if (event.getDeviceStateHistoryValues() != null) {
                values.addAll(event.getDeviceStateHistoryValues());
            }
            // Fresh, empty containers are passed as the second and third arguments, so nothing
            // from an earlier call is carried over.
            SensorHistoryValuesManager.getInstance().parseHistoryValues(values, new ArrayList(),
                    new ConcurrentHashMap<String, List<DeviceStateHistoryValue>>(), historyRequest);
        }
        notifySuccess(deviceUrl);
    }

    @Override
    protected @Nullable Object parseObjectId(byte[] data) {

        // A parser error is returned as the error object, otherwise the execution id; null means
        // the data could not be parsed at all.
        JSONExecutionIdParser parser = new JSONExecutionIdParser();
        if (parser.parse(new ByteArrayInputStream(data))){
            if (parser.hasError()){
                return parser.getError();
            }

            return parser.getExecutionId();
        }

        return null;
    }

    @Override
    public void getOperation() {

    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int httpCode, @NotNull String message) {

    }
}
