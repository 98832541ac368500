package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.InteractiveNotification;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds interactive notifications in two groups, read and unread. Each group is kept as a list
 * that preserves order and as a map keyed by oid for lookup. The class listens to request results
 * for its two fetches.
 */
public class InteractiveNotificationManager implements EPOSManager, EPRequestManager.EPRequestManagerListener {

    // region Fields

    @Nullable
    private static InteractiveNotificationManager sInstance;

    @NonNull
    private Map<String, InteractiveNotification> mNotifications;
    @NonNull
    private Map<String, InteractiveNotification> mAllUnreadNotifications;
    @NonNull
    private List<InteractiveNotification> mAllNotifications;
    @NonNull
    private List<InteractiveNotification> mUnreadNotifications;

    @NonNull
    private List<OnUnReadListener> mUnReadNotificationListener;
    @NonNull
    private List<InteractiveNotificationListener> mNotificationListener;

    private int mGetNotificationReq;
    private int mGetNotificationHistoryReq;

    // endregion

    // region Constructor

    public InteractiveNotificationManager() {
        mNotifications = new HashMap<>();
        mAllUnreadNotifications = new HashMap<>();
        mAllNotifications = new ArrayList<>();
        mUnreadNotifications = new ArrayList<>();

        mUnReadNotificationListener = new ArrayList<>();
        mNotificationListener = new ArrayList<>();

        // -1 means no fetch is pending. Callbacks compare incoming request ids against these
        // fields.
        mGetNotificationReq = -1;
        mGetNotificationHistoryReq = -1;
    }

    public static InteractiveNotificationManager getInstance() {
        if (sInstance == null) sInstance = new InteractiveNotificationManager();
        return sInstance;
    }

    // endregion

    // region Public methods


    public void startGetInteractiveNotification(@Nullable InteractiveNotificationListener notificationListener) {
        // A null listener is allowed and still starts the fetch. A listener is added only once,
        // but it stays attached only until the next fetch result arrives.
        if (notificationListener != null && !mNotificationListener.contains(notificationListener)) {
            mNotificationListener.add(notificationListener);
        }

        // Registration happens on every start because clear() unregisters this manager.
        EPRequestManager.getInstance().registerListener(this);
        mGetNotificationReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupInteractiveNotifications();
    }

    public void startGetInteractiveNotificationHistory(@Nullable InteractiveNotificationListener notificationListener) {
        if (notificationListener != null && !mNotificationListener.contains(notificationListener)) {
            mNotificationListener.add(notificationListener);
        }

        EPRequestManager.getInstance().registerListener(this);
        mGetNotificationHistoryReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupInteractiveNotificationsHistory();
    }

    public int setCompleteNotification(InteractiveNotification notification) {
        return EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCompleteInteractiveNotification(notification);
    }

    /**
     * Replaces the unread group. A null list leaves the group empty.
     */
    public void setUnreadInteractiveNotifications(@Nullable List<InteractiveNotification> notifications) {
        mAllUnreadNotifications.clear();
        mUnreadNotifications.clear();
        if (notifications == null) return;

        mUnreadNotifications.clear();
        for (InteractiveNotification notification : notifications) {
            addUnReadNotification(notification);
        }
    }

    public void setInteractiveNotifications(@Nullable List<InteractiveNotification> notifications) {
        mNotifications.clear();
        mAllNotifications.clear();
        if (notifications == null) return;

        for (InteractiveNotification notification : notifications) {
            addNotification(notification);
        }
    }

    /**
     * The list and the map can disagree: adding the same oid twice gives two list entries but only
     * one map entry, the later one.
     */
    public void addNotification(@Nullable InteractiveNotification interactiveNotification) {
        if (interactiveNotification == null) return;

        mAllNotifications.add(interactiveNotification);
        mNotifications.put(interactiveNotification.getOid(), interactiveNotification);
    }

    public void addUnReadNotification(@Nullable InteractiveNotification interactiveNotification) {
        if (interactiveNotification == null) return;

        mUnreadNotifications.add(interactiveNotification);
        mAllUnreadNotifications.put(interactiveNotification.getOid(), interactiveNotification);
    }

    /**
     * Moves a notification from unread to read and puts it at the front of the read list. Unread
     * listeners then get the remaining count, for example 3 unread minus 1 gives 2. They are
     * notified even if the notification was not in the unread list.
     */
    public void removeUnReadNotification(@Nullable InteractiveNotification interactiveNotification) {
        if (interactiveNotification == null) return;

        if (mUnreadNotifications.contains(interactiveNotification)) {
            mUnreadNotifications.remove(interactiveNotification);
        }
        mAllUnreadNotifications.remove(interactiveNotification.getOid());
        mAllNotifications.add(0, interactiveNotification);
        mNotifications.put(interactiveNotification.getOid(), interactiveNotification);

        notifyListeners(mUnreadNotifications.size());
    }

    /**
     * Returns the internal list itself, so callers' changes alter the manager's state.
     */
    @NonNull
    public List<InteractiveNotification> getAllNotifications() {
        return mAllNotifications;
    }

    @NonNull
    public List<InteractiveNotification> getUnreadNotifications() {
        return mUnreadNotifications;
    }

    /**
     * Looks only in the read map; unread notifications are not found here.
     */
    @Nullable
    public InteractiveNotification getNotificationByOid(@Nullable String oid) {
        if (oid == null) return null;
        return mNotifications.get(oid);
    }

    @Override
    public void initialize() {
        // Nothing
    }

    /**
     * Pending ids are reset, so responses to requests already sent are ignored after this.
     */
    @Override
    public void clear() {
        mNotifications.clear();
        mAllUnreadNotifications.clear();
        mAllNotifications.clear();
        mUnreadNotifications.clear();

        mNotificationListener.clear();
        mUnReadNotificationListener.clear();

        mGetNotificationReq = -1;
        mGetNotificationHistoryReq = -1;
        EPRequestManager.getInstance().unregisterListener(this);
    }

    // endregion

    // region Listeners

    private void notifyListeners(int count) {
        for (OnUnReadListener listener : mUnReadNotificationListener) {
            listener.onUnReadNotification(count);
        }
    }

    public void registerListener(OnUnReadListener listener) {
        if (!mUnReadNotificationListener.contains(listener)) {
            mUnReadNotificationListener.add(listener);
        }
    }

    public void unregisterListener(OnUnReadListener listener) {
        if (mUnReadNotificationListener.contains(listener)) {
            mUnReadNotificationListener.remove(listener);
        }
    }

    /**
     * Listeners are one-shot and are dropped after one call. Both fetches share this list, so
     * whichever result arrives first notifies the listeners of both.
     */
    private void notifyAndUnregisterListener(boolean success, @Nullable EPError error) {
        for (InteractiveNotificationListener listener : mNotificationListener) {
            listener.onNotificationsChanged(success, error);
        }

        mNotificationListener.clear();
    }

    // endregion

    // region Override methods

    @Override
    public void onRequestStarted(int requestId, String url) {
        //nothing
    }

    @Override
    public void onRequestComplete(int requestId, @NonNull byte[] byteContent, String contentType, Map<String, String> headers) {
        // The id is reset and the body is handed to the parser before listeners are called.
        if (requestId == mGetNotificationReq) {
            mGetNotificationReq = -1;
            InitParserManager.getInstance().processInteractiveNotifications(byteContent, headers);
            notifyAndUnregisterListener(true, null);
        } else if (requestId == mGetNotificationHistoryReq) {
            mGetNotificationHistoryReq = -1;
            InitParserManager.getInstance().processInteractiveNotificationsHistory(byteContent, headers);
            notifyAndUnregisterListener(true, null);
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int statusCode, String exceptionMessage, byte[] byteContent, Map<String, String> headers) {
        // The HTTP status becomes the error code as text, for example 404 becomes "404".
        if (requestId == mGetNotificationReq) {
            mGetNotificationReq = -1;
            notifyAndUnregisterListener(false, new EPError(statusCode + "", exceptionMessage));
        } else if (requestId == mGetNotificationHistoryReq) {
            mGetNotificationHistoryReq = -1;
            notifyAndUnregisterListener(false, new EPError(statusCode + "", exceptionMessage));
        }
    }

    // endregion


    public interface OnUnReadListener {
        void onUnReadNotification(int count);
    }

    public interface InteractiveNotificationListener {
        void onNotificationsChanged(boolean success, @Nullable EPError error);
    }
}
