/*
 * Shows the new user id in the validation text and, on a tap, sets up the agent and managers and
 * logs in with the id and password from the intent. InitManager reports the outcome to this screen
 * as its listener: success opens MainActivity and closes this screen, an error restores the button
 * and shows a snackbar. The listener is removed on success, on error and when the screen finishes.
 */
package com.drarefen.kizyplay.activities.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.kizyplay.KizyPlay
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.activities.MainActivity
import com.drarefen.kizyplay.devices.EndUserDeviceFactory

/**
 * Shown once the account is created: asks the user to validate the email address, then signs in
 * with the new credentials and opens the main screen.
 */
class RegisterEmailValidationActivity : AppCompatActivity(), InitListener {

    companion object {
        /**
         * Intent keys for the account's login id and password, read in onCreate.
         */
        val EXTRA_USER_ID = "extra_user_id"
        val EXTRA_PASSWORD = "extra_password"
    }

    /**
     * Looked up lazily, so the first access must come after setContentView; they are only touched
     * from the click listener and the init callbacks.
     */
    private val signIn: Button by lazy { findViewById<Button>(R.id.btn_sign_in) }
    private val progress: ProgressBar by lazy { findViewById<ProgressBar>(R.id.pb_sign_in) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_email_validation)
        setTitle(R.string.register_email_validation_title)
        // A missing extra becomes an empty string, which still goes to startLogin.
        val userId = intent.getStringExtra(EXTRA_USER_ID) ?: ""
        val password = intent.getStringExtra(EXTRA_PASSWORD) ?: ""
        findViewById<TextView>(R.id.tv_email_validation).text = getString(R.string.register_email_validation_text, userId)

        signIn.setOnClickListener {
            // The button is hidden at once so the setup below can't be started twice while a login
            // runs.
            showProgress(true)
            // Registered before any setup step so that no init callback is missed.
            InitManager.getInstance().registerListener(this)
            EPOSAgent.initialize(this)
            EPOSAgent.InitializeManagers()
            InitManager.getInstance().removeCertficate()
            EPOSAgent.setDeviceFactory(EndUserDeviceFactory())
            // The mask is the bitwise or of the ten ids listed, asking the init to load each of
            // those kinds of data.
            InitManager.getInstance().setInitMask(
                InitManager.AppInitMask.EndUser.id or InitManager.AppInitMask.Setup.id or
                        InitManager.AppInitMask.ActionGroup.id or InitManager.AppInitMask.CalendarDay.id or
                        InitManager.AppInitMask.CalendarRule.id or InitManager.AppInitMask.Trigger.id or
                        InitManager.AppInitMask.History.id or InitManager.AppInitMask.AvailableProtocol.id or
                        InitManager.AppInitMask.DuskTime.id or InitManager.AppInitMask.DawnTime.id
            )
            // Base URL and path are set before startLogin so the login requests go to the end-user
            // API on this server.
            EPRequestManager.getInstance().setBaseUrl(KizyPlay.getServer())
            EPRequestManager.getInstance().setBasePath("enduser-mobile-web/enduserAPI")
            InitManager.getInstance().startLogin(userId, password, KizyPlay.getServer())
        }
    }

    private fun showProgress(show: Boolean) {
        signIn.visibility = if (show) View.GONE else View.VISIBLE
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onInitSuccess() {
        InitManager.getInstance().unregisterListener(this)
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing keeps the back button from returning here after the login.
        finish()
    }

    override fun onInitError(error: InitManager.InitError?) {
        InitManager.getInstance().unregisterListener(this)
        showProgress(false)
        // Only bad credentials get their own message; any other error, null included, is shown as
        // a server error.
        Snackbar.make(signIn, if (error == InitManager.InitError.errorBadCredentials) R.string.bad_credentials else R.string.error_server, Snackbar.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        // Only a closing screen stops listening: one recreated on rotation still gets the outcome
        // of the sign-in it started.
        if (isFinishing) InitManager.getInstance().unregisterListener(this)
        super.onDestroy()
    }

    /**
     * Only success and error change this screen; the two remaining callbacks do nothing.
     */
    override fun onReadyToLaunch() {}

    override fun onProgress(initMask: InitManager.AppInitMask) {}
}
