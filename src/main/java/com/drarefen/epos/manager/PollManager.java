/*
 * Runs one event-polling loop for the process. If no registration id is stored, startPolling first
 * sends a registration request; its answer is parsed and polling is restarted. With an id, a
 * message on a main-looper Handler sends one poll request at a time. Each finished poll is matched
 * to the stored request id and handed to InitParserManager, and the next poll is queued
 * WAIT_DURATION ms later unless stopPolling ran. Failed polls notify the EventListeners and raise
 * an error count that sets the connectivity status, and session and network callbacks start or
 * stop the loop.
 */
package com.drarefen.epos.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPOSRequestManager;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.IEPOSRequestStateChangeListener;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PollManager implements
        EPOSManager,
        IEPOSRequestStateChangeListener, SessionManagerListener, EPRequestManager.EPRequestManagerListener {

    private static final Class<PollManager> TAG = PollManager.class;
    @Nullable
    private static PollManager sInstance;

    /**
     * The what value of Handler messages that trigger one poll; removeMessages with it drops a
     * queued poll, so at most one stays pending.
     */
    private static final int POLL_MESSAGE = 123;
    /**
     * Delay in milliseconds between the end of one poll and the next, as passed to
     * sendEmptyMessageDelayed; the 2000 default gives a poll about every two seconds plus the
     * request time.
     */
    private int WAIT_DURATION = 2000;


    /**
     * Id of the latest poll request; answers carrying any other id are not treated as polls, and
     * -1 means none has been sent since creation or clear.
     */
    private int mRequestId = -1;

    /**
     * Id of the pending registration request, set back to -1 once its answer is handled so the
     * same answer is not processed twice.
     */
    private int m_request_register_id = -1;
    /**
     * Starts true, so completions schedule no further poll until startRegisteredPolling or
     * forceStartPolling has set it false.
     */
    private boolean isStoped = true;


    /**
     * Failed polls in a row at which connectivity is reported low; with the defaults, 5 to 9
     * failures give LOW_CONNECTION and 10 or more give NO_CONNECTION.
     */
    private int LOW_CONNECTIVITY_THRESHOLD = 5;
    private int NO_CONNECTIVITY_THRESHOLD = 10;
    /**
     * Failed polls since the last success; any successful poll and clear set it back to zero.
     */
    private int pollErrorCount = 0;

    /**
     * Each listener is stored as its own key and value and used as a set; the concurrent map lets
     * listeners be added or removed while a notification loop iterates keySet.
     */
    @NonNull
    private ConcurrentHashMap<EventListener,EventListener> mEventListeners = new ConcurrentHashMap<>();
    private String mRegistrationId = "";


    //IMPLEMENT HANDLER FOR WORKING WITH POLL
    @NonNull private Handler mWorkingHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread because the Handler is bound to the main looper; it sends the
        // poll with the current registration id and keeps the returned id so the answer callbacks
        // can recognise it.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == POLL_MESSAGE) {
                EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
                mRequestId = epRequestManager.startEventPollRequest(mRegistrationId);
            }
        }
    };




    /**
     * Lazily creates the single instance on first call and returns that same instance afterwards.
     */
    public static PollManager getInstance(){
        if(sInstance == null){
            sInstance = new PollManager();
        }
        return sInstance;
    }

    private PollManager () {
    }



    public void registerEventListener(@NonNull EventListener listener){
        // ConcurrentHashMap.contains checks values, which here equal the keys, so an already
        // registered listener is not added again.
        if(!mEventListeners.contains(listener)){
            mEventListeners.put(listener,listener);
        }
    }

    public void unregisterEventListener(@NonNull EventListener listener){
        mEventListeners.remove(listener);
    }

    @Override
    public void clear() {
        stopPolling();
        mEventListeners.clear();
        mRegistrationId = "";
        // A poll or registration of this session may still be answered after the clear: its
        // answer must not be taken for one of the next session's.
        mRequestId = -1;
        m_request_register_id = -1;
        pollErrorCount = 0;
    }

    public int getCurrentPollerRequestId(){
      return mRequestId;
    };

    public void setRegistrationId(String registrationId){
        mRegistrationId = registrationId;

    }

    public boolean hasRegistrationId(){
        return !(TextUtils.isEmpty(mRegistrationId));
    }

    /**
     * Chooses by the stored registration id: an empty or null id leads to a registration request,
     * any other id starts the poll loop.
     */
    public void startPolling(){
        if (TextUtils.isEmpty(mRegistrationId)){
            startRegister();
        } else {
            startRegisteredPolling();
        }
    }

    /**
     * Subscribes to EPRequestManager so the registration answer reaches onRequestComplete, then
     * sends the registration and a refresh of all states; polling begins only when that answer
     * arrives.
     */
    private void startRegister() {
        EPRequestManager.getInstance().registerListener(this);
        EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        m_request_register_id = epRequestManager.startEventsRegister();
        epRequestManager.startRefreshAllStates();
    }

    private void startRegisteredPolling(){
        // Nothing is polled while the app is in the background; a later startPolling call, such as
        // one from a restored connection, is needed to begin.
        if (!EPOSAgent.isAppInForeground()) return;
        EPRequestManager.getInstance().registerListener(this);
        isStoped = false;
        // Dropping any queued poll before sending one now keeps a single poll message pending.
        mWorkingHandler.removeMessages(POLL_MESSAGE);
        mWorkingHandler.sendEmptyMessage(POLL_MESSAGE);
    }


    /**
     * Unlike startPolling, this sends a refresh of all states and a poll at once without checking
     * the foreground state or the registration id, so the poll uses whatever id is stored.
     */
    public void forceStartPolling(){
         EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
         epRequestManager.startRefreshAllStates();
         isStoped = false;
        mWorkingHandler.removeMessages(POLL_MESSAGE);
        mWorkingHandler.sendEmptyMessage(POLL_MESSAGE);
    }


    public void setWaitingDuration(int value){
        // The new delay takes effect at once: the queued poll is replaced by one sent immediately,
        // and later polls are spaced by the new value.
        WAIT_DURATION = value;
        if (mWorkingHandler != null) {
            mWorkingHandler.removeMessages(POLL_MESSAGE);
            mWorkingHandler.sendEmptyMessage(POLL_MESSAGE);
        }
    }


    /**
     * Only the queued poll is removed; a request already in flight still completes, but with
     * isStoped true no further poll is scheduled from it.
     */
    public void stopPolling(){
        Log.i("TAG","Stop polling");
        isStoped = true;
        mWorkingHandler.removeMessages(POLL_MESSAGE);
    }

    public void notifyListener(@Nullable List<EventPoll> eventPollList){
        if(eventPollList==null){
            return;
        }

        // Events are delivered in list order, each to every listener before the next event; 2
        // events and 3 listeners make 6 calls.
        for (EventPoll e: eventPollList) {
            for(EventListener el : mEventListeners.keySet()){
                el.onEventReceived(e);
            }
        }
    }

    public void notifyFetchError(EPRequest.Error error, int statusCode, String errorMessage){
        for(EventListener el : mEventListeners.keySet()){
            el.onFetchError(error,statusCode,errorMessage);
        }
    }

    public void setLowConnectivityTreshold(int value){
        LOW_CONNECTIVITY_THRESHOLD = value;
    }

    public void setNoConnectivityTreshold (int value){
        NO_CONNECTIVITY_THRESHOLD = value;

    }

    @Override
    public void initialize() {
    }

    @Override
    public void onRequestStarted(int requestId, String uid) {
    }

    @Override
    public void onRequestComplete(int requestId, @NonNull byte[] result, String uid, Map<String, String> headers) {
        // Only the answer to the latest poll is handled here; answers to older polls or other
        // requests fall through to the registration check.
        if (mRequestId == requestId){
            // Resetting the count before checkPollingError makes it report OK after any successful
            // poll.
            pollErrorCount = 0;
            checkPollingError();
            // Removing any queued poll first means the reschedule below leaves exactly one
            // pending.
            mWorkingHandler.removeMessages(POLL_MESSAGE);
            InitParserManager.getInstance().processPollRequest(result,headers);
            if(!isStoped) {
                mWorkingHandler.sendEmptyMessageDelayed(POLL_MESSAGE,WAIT_DURATION);
            }
        } else if (requestId == m_request_register_id){
            // Clearing the id first means a repeated answer carrying the same id is not parsed
            // again.
            m_request_register_id = -1;
            InitParserManager.getInstance().processRegisterId(result,headers);
            // startPolling checks the stored registration id again: if it is now set, polling
            // begins, otherwise another registration is sent.
            startPolling();
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error code, int statusCode, String errorMessage, byte[] errorContent, Map<String, String> headers) {
        // Only failures of the latest poll are counted and retried; a failed registration request
        // is not retried here.
        if (mRequestId == requestId) {
            notifyFetchError(code,statusCode,errorMessage);
            pollErrorCount++;
            checkPollingError();
            if(!isStoped) {
                mWorkingHandler.removeMessages(POLL_MESSAGE);
                mWorkingHandler.sendEmptyMessageDelayed(POLL_MESSAGE,WAIT_DURATION);
            }
        }

    }

    @Override
    public void onServerStateChanged(SessionManager.ServerConnectionState serverConnectionState) {
        //not used
    }

    private void checkPollingError() {

        // The higher threshold is tested first so that a count at or above both gives
        // NO_CONNECTION. Counts from 1 up to the low threshold minus one change nothing, so with
        // the defaults 3 failures after a success leave OK in place.
        if (pollErrorCount >= NO_CONNECTIVITY_THRESHOLD ) {
            EPConnectivityManager.getInstance().updateConnectivityStatus(EPConnectivityManager.ConnectivityManagerStatus.NO_CONNECTION);
        } else if (pollErrorCount >= LOW_CONNECTIVITY_THRESHOLD) {
            EPConnectivityManager.getInstance().updateConnectivityStatus(EPConnectivityManager.ConnectivityManagerStatus.LOW_CONNECTION);

        } else if (pollErrorCount == 0){
            EPConnectivityManager.getInstance().updateConnectivityStatus(EPConnectivityManager.ConnectivityManagerStatus.OK);
        }
    }

    public int getPollErrorCount(){
       return pollErrorCount;
    }

    public int getLowConnectivityThreshold(){
        return LOW_CONNECTIVITY_THRESHOLD;
    }

    public int getNoConnectivityTreshold(){
        return NO_CONNECTIVITY_THRESHOLD;
    }

    @Override
    public void sessionExpired() {
        Log.e("TAG", "session expired");
        stopPolling();
    }

    @Override
    public void userIsLoggedOut(boolean logout) {
        if (logout) Log.e("TAG","user is logged out");
    }

    @Override
    public void userReloged () {

    }

    @Override
    public void onConnectionStateChanged(@NonNull SessionManager.InternetConnectionState state) {
        // A restored connection restarts through startPolling, which registers or polls; a lost
        // connection stops the loop; other states are ignored.
        switch (state){
            case CONNECTION_AVAILABLE:
                Log.e("TAG","Connection available");
                startPolling();
                break;
            case CONNECTION_NOT_AVAILABLE:
                Log.e("TAG","Connection not available");
                stopPolling();
                break;
        }

    }
}
