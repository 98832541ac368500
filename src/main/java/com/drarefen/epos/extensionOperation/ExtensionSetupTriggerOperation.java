/*
 * Runs a fixed three-step check of one trigger: log in with the given credentials, post the
 * matching trigger's JSON to the trigger test endpoint, then log out. Steps are queued in
 * m_list_operation, and each one is started from the callback of the step before it:
 * authentication callbacks, request callbacks and the logout callback. Any failure is recorded in
 * mCurrentState. The listener gets exactly one onError or onOperationFinished call, after which
 * clear() resets all fields. One shared instance serves all callers, and isExecuting refuses a
 * second run until the first has reported.
 */
package com.drarefen.epos.extensionOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.listeners.AuthenticationManagerListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.manager.AuthenticationManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.manager.SessionManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.ExtensionOperation;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestBuilder;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtensionSetupTriggerOperation extends ExtensionOperation implements AuthenticationManagerListener, EPRequestManager.EPRequestManagerListener, SessionManagerListener {

    /**
     * Outcome of a run; any value other than noError at logout makes the listener receive onError
     * with that value.
     */
    public enum State {
        noError,
        badLoginPassword,
        badTrigger,
        testFailed
    }

    /**
     * Steps in the order they are queued and executed.
     */
    public enum Operation {
        login,
        test
    }

    /**
     * Created on the first getInstance call and then reused for every run, so all run state lives
     * in this one object.
     */
    @Nullable
    private static ExtensionSetupTriggerOperation m_instance = null;

    public interface TriggerOperationListener {
        void onError(State state);
        void onOperationFinished();
    }

    /**
     * Consumed from the front by startNextOperation; empty once login and test have both been
     * started.
     */
    @NonNull
    private List<Operation> m_list_operation = new ArrayList<>();
    @Nullable
    private TriggerOperationListener m_current_listener = null;
    /**
     * Id returned by send() for the test request, or -1 when none has been sent; the request
     * callbacks compare against it so that responses to unrelated requests are ignored.
     */
    private int m_id_request_test = -1;
    @NonNull
    private String m_operation_login = "";
    @NonNull
    private String m_operation_pass = "";
    @NonNull
    private String m_operation_trigger = "";

    private boolean isExecuting = false;
    @NonNull
    private State mCurrentState = State.noError;

    /**
     * default constructor
     */
    private ExtensionSetupTriggerOperation() {
        super();
    }

    @Nullable
    public static ExtensionSetupTriggerOperation getInstance() {
        if (m_instance == null) {
            m_instance = new ExtensionSetupTriggerOperation();
        }
        return m_instance;
    }

    /**
     * Resets every field to its initial value; used at the start of a run and after each
     * notification, so the listener is dropped after a single callback.
     */
    private void clear() {
        m_list_operation.clear();
        m_current_listener = null;
        isExecuting = false;
        mCurrentState = State.noError;
        m_id_request_test = -1;
        m_operation_login = "";
        m_operation_pass = "";
        m_operation_trigger = "";
    }

    /**
     * Returns false and changes nothing while a run is in progress. The request listener is
     * registered before the first step starts because the test response arrives through it.
     */
    public boolean startTestTrigger(@NonNull final String login, @NonNull final String pass, @NonNull final String id_trigger, TriggerOperationListener listener) {
        if (isExecuting) {
            return false;
        }

        clear();
        isExecuting = true;
        m_current_listener = listener;

        EPRequestManager.getInstance().registerListener(this);
        m_list_operation.add(Operation.login);
        m_list_operation.add(Operation.test);
        m_operation_login = login;
        m_operation_pass = pass;
        m_operation_trigger = id_trigger;

        startNextOperation();
        return true;
    }

    public boolean isExecutingOperation() {
        return isExecuting;
    }

    /**
     * Takes the first queued step off the list and starts it, or reports success when the list is
     * empty; authenticationManagerDidLogin calls back here to move from login to test.
     */
    private void startNextOperation() {

        if (m_list_operation.size() == 0) {
            notifyOperationFinished();
        } else {
            final Operation op = m_list_operation.get(0);
            m_list_operation.remove(0);
            switch (op) {
                case login: {
                    startLogin(m_operation_login, m_operation_pass);
                    break;
                }
                case test: {
                    startTestTrigger(m_operation_trigger);
                    break;
                }
            }
        }
    }

    /**
     * Registers first so that the login result reaches authenticationManagerDidLogin or
     * authenticationManagerFailed, both of which unregister again.
     */
    private void startLogin(@NonNull final String login, @NonNull final String pass) {
        AuthenticationManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().loginWithLogin(login, pass, InitManager.AppInitMask.Trigger.getId(), false);
    }

    /**
     * Searches a copy of all if-then triggers for one whose oid equals id_trigger, and posts the
     * first match as JSON; the reply comes back through onRequestComplete or onRequestError.
     */
    private void startTestTrigger(@NonNull final String id_trigger) {
        boolean found = false;
        final ArrayList<SetupTrigger> list_trigger = new ArrayList<>(SetupTriggerManager.getInstance().getAllIfThenTriggers());
        for (@NonNull final SetupTrigger trigger : list_trigger) {
            if (trigger.getOid().equals(id_trigger)) {
                m_id_request_test = EPRequestBuilder.create()
                                                    .setUrl("triggers", "test")
                                                    .setMethod(EPRequest.Method.post)
                                                    .addHeader("Content-Type", "application/json")
                                                    .setPostData(trigger.toJSON())
                                                    .send();
                found = true;
                break;
            }
        }

        // With no match, no request is sent, but the session is still logged out. For example, an
        // id absent from the list gives badTrigger, then startLogout, then userIsLoggedOut, then
        // onError(badTrigger).
        if (!found) {
            mCurrentState = State.badTrigger;
            startLogout();
        }
    }

    private void startLogout() {
        SessionManager.getInstance().registerLogoutListener(this);
        SessionManager.getInstance().startLogout();
    }

    /**
     * clear() runs only after the listener returns, so isExecuting is still true inside onError
     * and a new startTestTrigger call from there returns false.
     */
    private void notifyError(@NonNull final State state) {
        EPRequestManager.getInstance().unregisterListener(this);
        if (m_current_listener != null) {
            m_current_listener.onError(state);
        }
        clear();
    }

    private void notifyOperationFinished() {
        EPRequestManager.getInstance().unregisterListener(this);
        if (m_current_listener != null) {
            m_current_listener.onOperationFinished();
        }
        clear();
    }

    /**
     * AuthenticationManagerListener
     */
    @Override
    public void authenticationManagerDidLogin(AuthenticationManager manager) {
        AuthenticationManager.getInstance().unregisterListener(this);
        startNextOperation();
    }

    @Override
    public void authenticationManagerFailed(AuthenticationManager manager, InitManager.InitError initError) {
        // Any login failure ends the run at once with badLoginPassword, whatever initError holds,
        // and without logging out.
        AuthenticationManager.getInstance().unregisterListener(this);
        mCurrentState = State.badLoginPassword;
        notifyError(mCurrentState);
    }

    /**
     * SessionManagerListener
     */
    @Override
    public void onConnectionStateChanged(SessionManager.InternetConnectionState state) {
        // Do nothing
    }

    @Override
    public void onServerStateChanged(SessionManager.ServerConnectionState state) {
        // Do nothing
    }

    @Override
    public void onRequestStarted(int id_request, String url) {
        // Do nothing
    }

    /**
     * A completed test leaves mCurrentState at noError, so the following logout ends in
     * onOperationFinished.
     */
    @Override
    public void onRequestComplete(int id_request, byte[] data, String url, Map<String, String> headers) {
        if (id_request == m_id_request_test) {
            startLogout();
        }
    }

    @Override
    public void onRequestError(int id_request, EPRequest.Error error, int code, String message, byte[] data, Map<String, String> headers) {
        // A failed test is still followed by a logout; testFailed is reported only once logout
        // completes.
        if (id_request == m_id_request_test) {
            mCurrentState = State.testFailed;
            startLogout();
        }
    }

    @Override
    public void sessionExpired() {
        // Do nothing
    }

    @Override
    public void userReloged() {
        // Do nothing
    }

    @Override
    public void userIsLoggedOut(boolean isLoggedOut) {
        // Clears the session and stops listening before reporting, then picks success or the error
        // recorded earlier from mCurrentState.
        SessionManager.getInstance().clear();
        SessionManager.getInstance().unregisterLogoutListener(this);
        if (mCurrentState == State.noError) {
            notifyOperationFinished();
        } else {
            notifyError(mCurrentState);
        }
    }

}
