package com.drarefen.epos.extensionOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.AuthenticationManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.AuthenticationManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.ExtensionOperation;
import com.drarefen.epos.models.ScheduledActionGroup;
import com.drarefen.epos.parsers.JSONScheduledExecutionParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * helper to execute action groups, get scheduled action groups, schedule action groups, stop action groups
 */
public class ExtensionActionGroupOperation extends ExtensionOperation implements AuthenticationManagerListener, EventListener, EPRequestManager.EPRequestManagerListener {

    public interface ExtensionActionGroupOperationListener {

        void onSuccess(List<ActionGroup> actionGroups);

        void onGetScheduledSuccess(List<ScheduledActionGroup> scheduledActionGroups);

        void onAuthenticationFailed(AuthenticationManager authenticationManager, InitManager.InitError error);

        void onExecutionSuccess(String actionGroupOID, String actionGroupOIDScheduled, int executionDelay);

        void onExecutionFailed(String actionGroupOID, String actionGroupOIDScheduled);

        void onStopExecutionSuccess(String actionGroupOID);
    }


    public enum ActionGroupOperationType {
        ActionGroupOperationTypeExecute,         // execute the action group
        ActionGroupOperationTypeGet,             // get all action groups from the box
        ActionGroupOperationTypeGetScheduled,    // get all scheduled action groups from the box
        ActionGroupOperationTypeDelete,          // delete an action group from the box
        ActionGroupOperationTypeCreate,          // create an action group
        ActionGroupOperationTypeStop,            // stop an action group
        ActionGroupOperationTypeScheduled,       // schedule an action group
        unknown
    }


    @NonNull
    public static String TAG = "ExtensionActionGroupOperation";
    @Nullable
    private static ExtensionActionGroupOperation sInstance = null;

    List<ScheduledActionGroup> scheduledActionGroups;

    /**
     * A value of -1 means no request of that kind is pending. Responses are matched against these
     * ids.
     */
    private int getActionGroupReq = -1;
    private int getScheduledActionGroupReq = -1;
    private int stopActionGroupReq = -1;
    private int startActionGroupReq = -1;

    @Nullable
    private String actionGroupOID = null;
    @Nullable private String actionGroupOIDScheduled = null;
    /**
     * timeDelay is relative, in milliseconds from now. timeDelayLong is an absolute UTC time in
     * milliseconds. A nonzero timeDelayLong takes precedence in startOperation.
     */
    private int timeDelay = 0;
    private long timeDelayLong = 0;
    @Nullable private ScheduledActionGroup mScheduledActionGroupToStop;

    @NonNull
    private ActionGroupOperationType currentOperation = ActionGroupOperationType.unknown;

    private boolean operationStopAllCurrentExecution = false;

    @Nullable
    private ExtensionActionGroupOperationListener mListener = null;

    @Nullable
    public static ExtensionActionGroupOperation getInstance() {
        // Created lazily on first use. Later calls return the same instance.
        if (sInstance  == null) {
            sInstance = new ExtensionActionGroupOperation();
        }
        return sInstance;
    }

    @Nullable
    public static ExtensionActionGroupOperation newInstance() {
        // Replaces the shared instance. References obtained earlier keep their own fields.
        sInstance  =  new ExtensionActionGroupOperation();
        return sInstance;
    }

    /**
     * Start an action group with a scheduled action group
     *
     * @param actionGroupOID the action group OID
     * @param actionGroupOIDScheduled the action group OID that needs to be executed later
     * @param timeDelay the timeDelay in milliseconds
     * @param logName the login name
     * @param password the password
     */
    public void startActionGroupWithScheduledTime(String actionGroupOID, String actionGroupOIDScheduled, int timeDelay, String logName, String password) {
        startActionGroupWithScheduledTime(actionGroupOID, actionGroupOIDScheduled, timeDelay, logName, password, null);
    }

    /**
     * Stop all current execution (action groups or devices)
     *
     * @param logName the login name
     * @param password the password
     */
    public void stopAllCurrentExecution(String logName, String password) {
        // This flag is acted on after login. stopActiveExecution clears it, then startOperation
        // runs whatever currentOperation holds.
        operationStopAllCurrentExecution = true;

        // log in with the user
        AuthenticationManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(logName, password);
    }

    /**
     * Start an action group with a scheduled action group
     *
     * @param actionGroupOID the action group OID
     * @param actionGroupOIDScheduled the action group OID that needs to be executed later
     * @param timeDelay the time delay in milliseconds
     * @param logName the login name
     * @param password  the password
     * @param listener the listener to use
     */
    public void startActionGroupWithScheduledTime(String actionGroupOID, String actionGroupOIDScheduled, int timeDelay, String logName, String password, ExtensionActionGroupOperationListener listener) {

        // These fields must be set before logging in, because the login callback reads them.
        this.currentOperation = ActionGroupOperationType.ActionGroupOperationTypeScheduled;
        this.actionGroupOID = actionGroupOID;
        this.actionGroupOIDScheduled = actionGroupOIDScheduled;
        this.timeDelay = timeDelay;
        this.timeDelayLong = 0;
        this.mListener = listener;

        // log in with the user
        AuthenticationManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(logName, password);
    }

    /**
     * Start a scheduled action group
     *
     * @param actionGroupOIDScheduled the action group oid to execute
     * @param delay the UTC time in milliseconds at which to execute
     * @param logName the login name
     * @param password the password
     * @param listener the listener to use
     */
    public void startScheduledActionGroup(String actionGroupOIDScheduled, long delay,  String logName, String password, ExtensionActionGroupOperationListener listener) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeScheduled;
        this.actionGroupOIDScheduled = actionGroupOIDScheduled;
        this.mListener = listener;
        // Here delay is an absolute UTC time, not an offset.
        this.timeDelayLong = delay;
        this.actionGroupOID = null;

        // log in with the user
        AuthenticationManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(logName, password);
    }

    /**
     * Start an action group
     *
     * @param oid       the oid of the action group to execute
     * @param logName   the login of the user
     * @param password  the password of the user
     * @param listener  the listener
     */
    public void startActionGroup(String oid, String logName, String password, ExtensionActionGroupOperationListener listener) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeExecute;
        actionGroupOID = oid;
        this.mListener = listener;

        // log in with the user
        AuthenticationManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(logName, password);
    }

    /**
     * Start an action group
     *
     * @param oid the oid of the action group to execute
     * @param logName the log name
     * @param password the password
     */
    public void startActionGroup(String oid, String logName, String password) {
        // This overload leaves mListener as it was, so a listener from an earlier call still gets
        // the callbacks.
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeExecute;
        actionGroupOID = oid;

        // log in with the user
        AuthenticationManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(logName, password);
    }

    /**
     * Get all action groups
     *
     * @param logName the log name
     * @param password the password
     * @param listener the listener
     */
    public void startGetActionGroups(String logName, String password, ExtensionActionGroupOperationListener listener) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeGet;
        this.mListener = listener;

        // log in with the user
        AuthenticationManager.getInstance().registerListener(this);
        // The get and stop flows register for request results here. Execute flows register later,
        // when the request is built.
        EPRequestManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(logName, password);
    }

    /**
     * Get all scheduled action groups
     *
     * @param logName the log name
     * @param password the password
     */
    public void startGetScheduledActionGroups(String logName, String password){
        startGetScheduledActionGroups(logName, password, null);
    }
    
    /**
     * Get all scheduled action groups
     *
     * @param logName the log name
     * @param password the password
     * @param listener the listener
     */
    public void startGetScheduledActionGroups(String logName, String password, ExtensionActionGroupOperationListener listener) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeGetScheduled;
        this.mListener = listener;

        // log in with the user
        AuthenticationManager.getInstance().registerListener(this);
        EPRequestManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(logName, password);
    }

    /**
     * Stop an action group from its OID
     *
     * @param oid the action group oid
     * @param logName the log name
     * @param password the password
     */
    public void stopActionGroupWithOID(String oid, String logName, String password) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeStop;
        actionGroupOID = oid;

        // log in with the user
        AuthenticationManager.getInstance().registerListener(this);
        EPRequestManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(logName, password);
    }

    /**
     * Start an action group
     *
     * @param oidToExecute the oid of the action group to execute
     */
    private void startExecuteActionGroup(String oidToExecute) {
        // A zero delay gives the current time. That time is not later than the check made
        // afterwards, so the action group runs immediately instead of being scheduled.
        startScheduledActionGroup(oidToExecute, 0);
    }

    /**
     * Start a delayed action group
     *
     * @param oidToExecute  the action group to delay
     * @param delay         the milliseconds to wait
     */
    private void startScheduledActionGroup(String oidToExecute, int delay) {
        // listen for the request results
        EPRequestManager.getInstance().registerListener(this);

        // create Calendar instance
        Calendar now = Calendar.getInstance();
        // For example, a delay of 5000 gives now + 5000 ms. That passes the check below and is
        // sent as a scheduled start.
        now.add(Calendar.MILLISECOND, delay);

        startScheduledActionGroupWithUTC(oidToExecute, now.getTimeInMillis());
    }

    /**
     * Start an action group to execute in the future at UTC time in milliseconds
     *
     * @param oidToExecute the action group to start
     * @param utcTimeInMilli the time in milliseconds to execute
     */
    private void startScheduledActionGroupWithUTC(String oidToExecute, long utcTimeInMilli) {
        // listen for the request results
        EPRequestManager.getInstance().registerListener(this);

        // Times now or in the past start the action group immediately. Only future times are
        // scheduled.
        if (utcTimeInMilli > Calendar.getInstance().getTimeInMillis()) {
            // create the request
            startActionGroupReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startScheduleActionGroup(oidToExecute, utcTimeInMilli);
        } else {
            startActionGroupReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startActionGroupRequestWithOID(oidToExecute);
        }
    }

    /**
     * Start get all action groups
     */
    private void startGetActionGroups() {
        // Passes a null OID. The resulting list is read from ActionGroupManager when the request
        // completes.
        getActionGroupReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startActionGroupRequestWithOID(null);
    }

    /**
     * Stop an action group
     */
    private void stopActionGroup() {
        if (mScheduledActionGroupToStop != null) {
            // Cancels by the trigger id of the matched scheduled entry, not by the action group
            // OID. The entry is cleared so it is cancelled only once.
            stopActionGroupReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCancelDelayedTrigger(mScheduledActionGroupToStop.getTriggerId());
            mScheduledActionGroupToStop = null;
        }
    }

    /**
     * Start get all scheduled action groups
     */
    private void startGetScheduledActionGroups() {
        getScheduledActionGroupReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetScheduleExecutionRequest();
    }

    /**
     * Start the operation specified in the operation
     */
    public void startOperation() {
        // Every operation except stop resets currentOperation to unknown once its request is sent.
        boolean shouldReset = true;
        switch(currentOperation){
            case ActionGroupOperationTypeExecute:
                startExecuteActionGroup(actionGroupOID);
                break;
            case ActionGroupOperationTypeScheduled:
                // execute the action group if any
                if (actionGroupOID != null) {
                    // A scheduled operation can both run one group now and schedule another.
                    startExecuteActionGroup(actionGroupOID);
                }

                // schedule the execution of the action group
                if (actionGroupOIDScheduled != null) {

                    // A nonzero absolute time set by startScheduledActionGroup wins over the
                    // relative timeDelay.
                    if (timeDelayLong != 0) {
                        // start the request
                        startScheduledActionGroupWithUTC(actionGroupOIDScheduled, timeDelayLong);
                    } else {
                        // start the request
                        startScheduledActionGroup(actionGroupOIDScheduled, timeDelay);
                    }
                }
                break;
            case ActionGroupOperationTypeGet:
                // start request for action groups
                startGetActionGroups();
                break;
            case ActionGroupOperationTypeGetScheduled:
                // start request for scheduled action groups
                startGetScheduledActionGroups();
                break;
            case ActionGroupOperationTypeStop:
                // start request for scheduled action groups to find the action group to stop
                startGetScheduledActionGroups();
                // Stop takes two steps. It first fetches the scheduled list, so currentOperation
                // is kept as Stop. The response handler then looks for actionGroupOID in that
                // list.
                shouldReset = false;
                break;
        }
        if (shouldReset) {
            currentOperation =  ActionGroupOperationType.unknown;
        }
    }

    /**
     * Stop all active execution for action groups and device
     */
    private void stopActiveExecution() {
        // Cleared first so this runs only once per request.
        operationStopAllCurrentExecution = false;

        //requests to stop current execution
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCancelExecutions();

        // get 4t devices currently executing and stop them
        List<Device> devices = DeviceManager.getInstance().getDevices();
        if (devices != null && devices.size() > 0) {
            for (Device device : devices) {
                // Only devices that are both executing and 4T are stopped one by one here. Other
                // executions rely on startCancelExecutions above.
                if (device.isExecuting() && device.is4TDevice()) {
                    DeviceManager.getInstance().stop4TDeviceExecution(device.getDeviceUrl());
                }
            }
        }
    }

    /**
     * Get the stored scheduled action groups
     * @return List of ScheduledActionGroup objects
     */
    public List<ScheduledActionGroup> getScheduledActionGroups() {
        return scheduledActionGroups;
    }

    // region AuthenticationManagerListener
    @Override
    public void authenticationManagerDidLogin(AuthenticationManager authenticationManager) {
        // Unregistering here keeps later logins from starting this operation again.
        AuthenticationManager.getInstance().unregisterListener(this);
        if (operationStopAllCurrentExecution) {
            stopActiveExecution();
        }

        // start the operation
        startOperation();

    }

    @Override
    public void authenticationManagerFailed(AuthenticationManager authenticationManager, InitManager.InitError error) {
        AuthenticationManager.getInstance().unregisterListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        if (mListener != null) {
            mListener.onAuthenticationFailed(authenticationManager, error);
        }
        // The listener is dropped after a failure, so the next operation needs a new one.
        mListener = null;
    }
    // endregion

    // region EventListener
    @Override
    public void onEventReceived(EventPoll eventPoll) {

    }
    // endregion

    // region EPRequestManagerListener

    @Override
    public void onRequestStarted(int requestId, String description) {

    }

    @Override
    public void onRequestError(int requestId, @NonNull EPRequest.Error error, int serverErrorId, @Nullable String serverErrorMessage, @Nullable byte[] body, @Nullable Map<String, String> headers) {

        // Only start and stop requests report errors to the listener. Errors on get requests
        // produce no callback.
        if (requestId == startActionGroupReq) {
            startActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (mListener != null) {
                mListener.onExecutionFailed(actionGroupOID, actionGroupOIDScheduled);
            }
            mListener = null;
        } else if(requestId == stopActionGroupReq) {
            stopActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (mListener != null) {
                mListener.onExecutionFailed(actionGroupOID, null);
            }
            mListener = null;
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int statusCode, @NotNull String errorMessage) {

    }

    @Override
    public void onRequestComplete(int requestId, @Nullable byte[] body, @Nullable String mimeType, @Nullable Map<String, String> headers) {

        // The listener is kept after success. timeDelay is reported even when the time came from
        // timeDelayLong.
        if (requestId == startActionGroupReq) {
            startActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (mListener != null) {
                mListener.onExecutionSuccess(actionGroupOID, actionGroupOIDScheduled, timeDelay);
            }
        }

        // action group get
        if (getActionGroupReq == requestId) {
            getActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);

            if (mListener != null) {
                List<ActionGroup> actionGroups = ActionGroupManager.getInstance().getActionGroups();
                mListener.onSuccess(actionGroups);
            }
        }

        // stop the action group if applicable
        else if (requestId == stopActionGroupReq) {
            stopActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);

            if (mListener != null) {
                mListener.onStopExecutionSuccess(actionGroupOID);
            }
        }

        // get all scheduled action groups
        else if (getScheduledActionGroupReq == requestId) {
            // The request listener stays registered here. In the stop flow, the cancel request
            // that follows reports through it.
            getScheduledActionGroupReq = -1;

            // parse the scheduled action group request
            JSONScheduledExecutionParser parser = new JSONScheduledExecutionParser();
            // When parsing fails, no callback is made.
            if (parser.parse(new ByteArrayInputStream(body))) {
                this.scheduledActionGroups = parser.getScheduleds();

                // stop action group
                if (currentOperation == ActionGroupOperationType.ActionGroupOperationTypeStop) {

                    // reset operation
                    currentOperation = ActionGroupOperationType.unknown;

                    // get all scheduled actions
                    List<ScheduledActionGroup> scheduledActionGroups = parser.getScheduleds();

                    // no scheduled action groups
                    if (scheduledActionGroups == null || scheduledActionGroups.size() <= 0) {
                        // When there is nothing scheduled, the stop ends here with no callback.
                        return;
                    }

                    // find in schedule actions the one to stop
                    for (ScheduledActionGroup scheduledActionGroup: scheduledActionGroups) {
                        // OIDs are compared ignoring case. Only the first matching entry is
                        // cancelled.
                        if (scheduledActionGroup.getActionGroupOID().equalsIgnoreCase(actionGroupOID)) {
                            mScheduledActionGroupToStop = scheduledActionGroup;
                            stopActionGroup();
                            break;
                        }
                    }
                } else {
                    if (mListener != null) {
                        // The parsed list goes straight to the listener. The listener is then
                        // cleared.
                        mListener.onGetScheduledSuccess(parser.getScheduleds());
                    }
                    mListener = null;
                }
            }
        }
    }

    // endregion
}
