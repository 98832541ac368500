/*
 * Sends push-notification setup requests (create, modify, delete, get) through the request manager
 * and reports how they end to registered listeners. The single instance subscribes to
 * EPRequestManager when it is constructed. Each setup call stores the id of its request, and only
 * the answer with that id is passed on: the result bytes on success, the error content on failure.
 * clear unsubscribes from request answers, and initialize subscribes again.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.PushNotificationManagerListener;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.HashMap;
import java.util.Map;

public class PushNotificationManager implements EPOSManager, EPRequestManager.EPRequestManagerListener {

    @Nullable
    private static PushNotificationManager sInstance;
    private static final Class<PushNotificationManager> TAG = PushNotificationManager.class;
    /**
     * Listeners map to themselves and are used as a set; registering one twice keeps a single
     * entry, so each listener gets one call per answer.
     */
    @NonNull
    private Map<PushNotificationManagerListener,PushNotificationManagerListener> mListeners = new HashMap<>();
    /**
     * Only the latest setup request is tracked: if a create and then a delete are started before
     * the create answers, only the delete's answer reaches listeners.
     */
    private int mCurrentRequest = -1;

    public static PushNotificationManager getInstance(){
        if(sInstance == null){
            sInstance = new PushNotificationManager();
        }

        return sInstance;
    }

    /**
     * Calling initialize here makes the instance receive request answers from its first use.
     */
    private PushNotificationManager(){
        initialize();
    }


    //EPOSManager implementation

    @Override
    public void initialize() {
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear() {
        // Listeners stay registered; only request answers stop arriving until initialize is called
        // again.
        EPRequestManager.getInstance().unregisterListener(this);
    }

    public void setupNotificationCreation(String configLink, String notifParams){
        mCurrentRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetupNotificationCreation(configLink,notifParams);
    }

    public void setupNotificationModification(String configLink, String notifLink, String notifParams){
        mCurrentRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetupNotificationModification(configLink,notifLink,notifParams);
    }

    public void setupNotificationDelete(String configLink, String notifLink){
        mCurrentRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetupNotificationDelete(configLink,notifLink);
    }

    public void setupNotificationGet(String configLink, String notifLink){
        mCurrentRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSetupNotificationGet(configLink,notifLink);
    }


    public void registerListener(@NonNull PushNotificationManagerListener listener){
        mListeners.put(listener,listener);
    }

    public void unregisterListener(PushNotificationManagerListener listener){
        mListeners.remove(listener);
    }

    /**
     * Each listener gets either the success call or the error call, with the same bytes; data may
     * be null.
     */
    public void notifyListeners(boolean success, @Nullable byte[] data){
        for (PushNotificationManagerListener listener: mListeners.keySet()){
            if (success){
                listener.onPushNotificationEventSuccess(data);
            } else {
                listener.onPushNotificationEventError(data);
            }
        }
    }

    @Override
    public void onRequestStarted(int requestId, String uid) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] result, String uid, Map<String, String> headers) {
        if (mCurrentRequest == requestId) {
            notifyListeners(true, result);
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error code, int statusCode, String error, byte[] errorContent, Map<String, String> headers) {
        if (mCurrentRequest == requestId) {
            // Listeners receive the error body only, not the status code or the error message.
            notifyListeners(false, errorContent);
        }
    }
}
