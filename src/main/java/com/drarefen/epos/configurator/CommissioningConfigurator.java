/*
 * Sends one commissioning code with its metadata for a gateway and reports the outcome through a
 * Listener. addCommissioningCode wraps the code and metadata into a one-element JSON array,
 * subscribes to request results, starts the request and keeps its index, then subscribes to polled
 * events. Success is signalled only by CommissioningUpdatedEvent, and failure only by a request
 * error carrying the stored index. Either outcome calls the listener once, clears it and
 * unsubscribes from both sources.
 */
package com.drarefen.epos.configurator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissioningConfigurator extends Configurator
        implements EventListener, EPRequestManager.EPRequestManagerListener {
    @Nullable
    private static CommissioningConfigurator m_instance;

    /**
     * Stays -1 until a request starts; onRequestError compares it with the index it receives so
     * that errors from unrelated requests are ignored.
     */
    private int requestCommissioning = -1;
    @Nullable
    private CommissioningConfigurator.Listener listener = null;

    public static CommissioningConfigurator getInstance() {
        if (m_instance == null) {
            m_instance = new CommissioningConfigurator();
        }

        return m_instance;
    }

    /**
     * The callback is stored before any JSON is built, and it replaces any earlier callback that
     * has not yet had its result.
     */
    public void addCommissioningCode(@NonNull String gatewayId, int epochDate, String commissioningCode, String metaData, Listener callback) {
        listener = callback;

        JSONArray commissioningLines = new JSONArray();

        JSONObject commissioningElement = new JSONObject();
        try {
            // putOpt leaves out a key whose value is null, so a null code or null metadata gives
            // an element without that field.
            commissioningElement.putOpt("code", commissioningCode);
            commissioningElement.putOpt("metadata", metaData);

            commissioningLines.put(commissioningElement);

            //#region Start registration to requests
            EPRequestManager.getInstance()
                    .registerListener(this);
            //#endregion

            //#region Start request
            this.requestCommissioning = EPOSAgent.getEPOSRequestManagerFactory()
                    .getRequestManager()
                    .startUpdateCommissioningCode(gatewayId, epochDate, commissioningLines);
            //#endregion

            //#region Start registration to events
            PollManager.getInstance()
                    .registerEventListener(this);
            //#endregion
        } catch (JSONException ex) {
            // On a JSON error nothing has been registered or sent yet, so the stored callback is
            // never called.
            ex.printStackTrace();
        }
    }

    @Override
    public void onEventReceived(@NonNull EventPoll eventPoll) {
        // The event is not matched to a gateway or request index, so any CommissioningUpdatedEvent
        // ends the pending operation.
        switch (eventPoll.getEventName()) {
            case "CommissioningUpdatedEvent":
                if (listener != null) {
                    listener.onCommissioningCodeUpdate();
                }

                //#region Clean listeners
                listener = null;
                PollManager.getInstance()
                        .unregisterEventListener(this);
                EPRequestManager.getInstance()
                        .unregisterListener(this);
                //#endregion
                break;
        }
    }

    @Override
    public void onRequestStarted(int requestIndex, String url) {
        // Ignore this call.
    }

    @Override
    public void onRequestComplete(int requestId, @Nullable byte[] data, String url, Map<String, String> headers) {
        // Ignore this call, event is fired in case of success.
    }

    @Override
    public void onRequestError(int requestIndex, EPRequest.Error err, int httpStatus, String url, byte[] data, Map<String, String> headers) {
        // Unsubscribes before notifying, so after this error the callback gets no later success
        // event.
        if (requestCommissioning == requestIndex) {
            //#region Clean listeners
            PollManager.getInstance()
                    .unregisterEventListener(this);
            EPRequestManager.getInstance()
                    .unregisterListener(this);
            //#endregion

            if (listener != null) {
                listener.onCommissioningError();
            }

            listener = null;
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int statusCode, @NotNull String message) {
        // Ignore this call.
    }

    //region Listener
    public interface Listener {
        void onCommissioningCodeUpdate();

        void onCommissioningError();
    }
    //endregion
}
