/*
 * Logs a user in through InitManager and then, once login succeeds, runs a pending action-group
 * request. connectWithLoginAndLaunchActionGroup records the OID and the kind of pending work,
 * subscribes to InitManager and starts the login. onInitSuccess tells the listener and then
 * subscribes to EPRequestManager before starting the pending request. onRequestComplete matches
 * the returned id against the stored one, unsubscribes, and ends with a logout request.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.ExtensionManagerListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.parsers.JSONActionGroupParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

/**
 * EPOS Manager that logs a user in and then launches an action group.
 */
public class ExtensionManager implements EPOSManager, InitListener, EPRequestManager.EPRequestManagerListener
{
    /**
     * Kind of work deferred until login finishes; only PendingExecutionTypeSendActionGroup is
     * assigned in this class.
     */
    public enum PendingExecutionType{
        PendingExecutionTypeGetActionGroups,
        PendingExecutionTypeSendActionGroup
    }
    @NonNull
    public static String TAG = "ExtensionManager";

    @Nullable
    private static ExtensionManager sInstance = null;

    /**
     * Passed to startLogin, so setEposServer must be called before connecting.
     */
    private String serverPrimaryUrl;

    @Nullable
    private String actionGroupOID = null;

    @Nullable
    private ExtensionManagerListener listener = null;

    /**
     * Null until connectWithLoginAndLaunchActionGroup runs; switching on a null enum throws
     * NullPointerException, so it must be set before the init callbacks arrive.
     */
    private PendingExecutionType pendingExecution;

    /**
     * -1 means no request outstanding; onRequestComplete compares incoming ids against these two
     * fields.
     */
    private int getActionGroupRequest = -1;
    private int launchActionGroupRequest = -1;

    public static ExtensionManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ExtensionManager();
        }

        return sInstance;
    }

    public void setEposServer(String ep)
    {
        serverPrimaryUrl = ep;
    }

    public String getEPOSServerPrimary()
    {
        return serverPrimaryUrl;
    }

    /**
     * Holds one listener only, so registering replaces the previous one.
     */
    public void registerListener(ExtensionManagerListener listener)
    {
        this.listener = listener;
    }

    /**
     * Clears the single slot whatever argument is passed.
     */
    public void unregisterListener(ExtensionManagerListener listener)
    {
        this.listener = null;
    }

    /**
     * The OID and pending kind must be stored before startLogin, because the init callbacks read
     * them.
     */
    public void connectWithLoginAndLaunchActionGroup(String login, String password, String actionGroupOID)
    {
        this.actionGroupOID = actionGroupOID;
        pendingExecution = PendingExecutionType.PendingExecutionTypeSendActionGroup;
        InitManager manager = InitManager.getInstance();
        manager.registerListener(this);
        manager.startLogin(login, password, serverPrimaryUrl);
    }

    /**
     * Subscribes before starting the request so its completion callback is caught; each branch
     * stores the id it is matched against.
     */
    private void processPendingExecutions()
    {
        switch (pendingExecution)
        {
            case PendingExecutionTypeSendActionGroup:
                EPRequestManager.getInstance().registerListener(this);
                launchActionGroupRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startActionGroupRequestWithOID(actionGroupOID);
                break;
            case PendingExecutionTypeGetActionGroups:
                EPRequestManager.getInstance().registerListener(this);
                getActionGroupRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetActionGroupsRequestWithOID(null);
                break;
            default:
                break;
        }
    }

    private void notifyFailure()
    {
        switch (pendingExecution)
        {
            default:
                break;
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void onProgress(InitManager.AppInitMask mask) {

    }

    @Override
    public void onReadyToLaunch() {

    }

    /**
     * The listener hears about the login before the pending request starts.
     */
    @Override
    public void onInitSuccess()
    {
        if (listener != null)
        {
            listener.onExtensionManagerDidLoginUser(sInstance);
        }

        processPendingExecutions();
    }

    @Override
    public void onInitError(@NonNull InitManager.InitError error)
    {
        if (listener != null)
        {
            listener.onExtensionManagerFailedLoginWithError(error.toString());
        }

        notifyFailure();
    }


    @Override
    public void onRequestStarted(int requestId, String requestName) {

    }

    /**
     * For the group-list request it clears the id, unsubscribes and logs out. For the launch
     * request it parses the body as action groups, asks for the first group by its OID, then logs
     * out; that follow-up request is not tracked, since this listener has already unsubscribed.
     */
    @Override
    public void onRequestComplete(int requestId, byte[] data, String requestName, Map<String, String> headers)
    {
        if (requestId == getActionGroupRequest)
        {
            getActionGroupRequest = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLogoutRequest();
        }
        else if (requestId == launchActionGroupRequest)
        {
            launchActionGroupRequest = -1;
            EPRequestManager.getInstance().unregisterListener(this);

            JSONActionGroupParser parser = new JSONActionGroupParser();
            parser.parse(new ByteArrayInputStream(data));
            List<ActionGroup> actionGroups = parser.getActionGroups();

            if (actionGroups != null && actionGroups.size() != 0)
            {
                //get a selected action group
                ActionGroup selectedActionGroup = actionGroups.get(0);
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startActionGroupRequestWithOID(selectedActionGroup.getActionGroupOID());
            }

            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLogoutRequest();
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int statusCode, String requestName, byte[] data, Map<String, String> headers) {

    }
}
