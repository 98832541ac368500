/*
 * Base activity that ties each screen to session, dashboard and execution state. Every instance
 * registers as a logout listener and a dashboard listener, from onCreate to onDestroy. It reports
 * foreground to EPOSAgent on resume and background on pause. On start it overlays a layout holding
 * a cancel-execution button, which is visible only while executions exist and stopping is allowed.
 * Session expiry, an unavailable server or a lost internet connection clear the EPOS managers and
 * close the screen. Session expiry also opens LoginActivity.
 */
package com.drarefen.kizyplay.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.DashboardManagerListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.manager.DashboardManager;
import com.drarefen.epos.manager.SessionManager;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.helpers.ExecutionsHelper;
import com.drarefen.kizyplay.manager.ExecutionStopManager;

public abstract class KizyActivity
        extends
        AppCompatActivity
        implements
        SessionManagerListener, DashboardManagerListener {

    public static final String INTENT_EXTRA_PAIRING_DIALOG = "pairingDialog";
    public static final String INTENT_PARAM_CONNECTION_INFO = "connection_infos";
    public static final String INTENT_EXTRA_ANIMATE = "animate";
    public static final String INTENT_EXTRA_REVEAL_X = "revealX";
    public static final String INTENT_EXTRA_REVEAL_Y = "revealY";
    public static final String INTENT_EXTRA_FROM_MAIN_ACTIVITY = "fromMainActivity";
    public static final String INTENT_EXIT_ACTIVITY_ON_BACK = "intentExitActivity";
    public static final String INTENT_EXTRA_SUCCESS = "success";
    public static final String INTENT_EXTRA_DEVICE_URL = "device_url";
    public static final String INTENT_EXTRA_PROTOCOL_ID = "protocol";
    public static final String INTENT_EXTRA_BRAND = "brand";
    public static final String INTENT_EXTRA_DEVICES = "devices";

    /**
     * Ensures the overlay is added only once per instance, even though onStart runs every time the
     * screen returns to the foreground.
     */
    private boolean m_button_added = false;
    private Button m_btn_cancel_execution  = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().registerLogoutListener(this);
        DashboardManager.getInstance().registerListener(this);
        // Each new screen sets the shared ExecutionStopManager flag to true unless a subclass
        // overrides this hook.
        enableSetCanStopExecution();

    }

    protected void enableSetCanStopExecution(){
        ExecutionStopManager.getInstance().setCanStopExecution(true);
    }

    @Override
    protected void onDestroy() {
        DashboardManager.getInstance().unregisterListener(this);
        SessionManager.getInstance().unregisterLogoutListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showButtonStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPolling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing one activity comes before the next one resumes. The sequence is therefore
        // background, then foreground via initPolling, so the agent ends up in the foreground
        // state while moving between screens.
        EPOSAgent.appIsInBackground();
    }

    public void initPolling() {
        EPOSAgent.appIsInForeground();
    }


    public void showButtonStop() {
        if (!m_button_added){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The overlay is added on top of whatever content the subclass set in onCreate. This
            // works because onStart runs after onCreate.
            View view = LayoutInflater.from(this).inflate(R.layout.activity_kizy, null, false);
        addContentView(view,params);
            m_btn_cancel_execution = view.findViewById(R.id.btn_cancel_execution);
            m_button_added = true;
            showButtonIfExecutions();
        }
    }

    private void showButtonIfExecutions(){
        if (m_btn_cancel_execution != null){
            // Both conditions must hold; if either fails, the button is hidden.
            if (ExecutionsHelper.hasExecutions() && ExecutionStopManager.getInstance().getCanStopExecution()){
                m_btn_cancel_execution.setVisibility(View.VISIBLE);
            }
            else {
                m_btn_cancel_execution.setVisibility(View.GONE);
            }
        }
    }

    public void cancelExecutionClick(View view) {
        ExecutionsHelper.stopAllExecutions();
    }


    @Override
    public void sessionExpired() {
        // The managers are cleared before LoginActivity opens. FLAG_ACTIVITY_CLEAR_TOP removes
        // activities above an existing LoginActivity instance. The extra "extra_auto_connect" is
        // passed as true.
        EPOSAgent.ClearManagers();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_auto_connect", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onServerStateChanged(SessionManager.ServerConnectionState state) {
        // Here finish comes before the managers are cleared, the reverse of the order in
        // sessionExpired. No other screen is opened.
        if (state == SessionManager.ServerConnectionState.SERVER_NOT_AVAILABLE) {
            finish();
            EPOSAgent.ClearManagers();
        }
    }

    @Override
    public void userIsLoggedOut(boolean isLoggedOut) {

    }

    @Override
    public void userReloged() {

    }


    @Override
    public void currentExecutionChange() {
        // Re-evaluated on every execution change, so the button follows executions as they start
        // and end. It has no effect until showButtonStop has inflated the button.
        showButtonIfExecutions();
    }

    @Override
    public void onHistoryEvent() {

    }

    @Override
    public void onScheduledEvent() {

    }


    @Override
    public void onConnectionStateChanged(SessionManager.InternetConnectionState state) {
        if (state == SessionManager.InternetConnectionState.CONNECTION_NOT_AVAILABLE) {
            finish();
            EPOSAgent.ClearManagers();
        }
    }


}
