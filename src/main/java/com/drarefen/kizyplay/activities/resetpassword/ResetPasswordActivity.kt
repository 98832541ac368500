/*
 * Drives a three-step password reset screen whose single button changes meaning with currentState.
 * In EMAIL it sends a reset request for the typed address, in EMAIL_PASSWORD it logs in through
 * InitManager with the emailed password, and in NEW_PASSWORD it submits the confirmed new password
 * through AccountManager. Each successful step moves the state forward and reshapes the same
 * layout through an animated ConstraintSet change. While a request runs, showButton swaps the
 * button for a progress bar, and email and pastPassword carry values from one step to the next.
 */
package com.drarefen.kizyplay.activities.resetpassword

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.AccountResetListener
import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.manager.AccountManager
import com.drarefen.epos.manager.InitManager
import com.drarefen.kizyplay.KizyPlay
import com.drarefen.kizyplay.R

class ResetPasswordActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key whose value is written into the first field at startup, so the email
         * step can open with an address already filled in.
         */
        const val EXTRA_EMAIL = "extra_email"
    }

    private val inputOneLayout: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.inputOneLayout) }
    private val inputTwoLayout: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.inputTwoLayout) }
    private val inputOne: TextInputEditText by lazy { findViewById<TextInputEditText>(R.id.inputOne) }
    private val inputTwo: TextInputEditText by lazy { findViewById<TextInputEditText>(R.id.inputTwo) }
    private val action: AppCompatButton by lazy { findViewById<AppCompatButton>(R.id.action) }
    private val root: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.root) }
    private val titleView: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.title) }
    private val reveal: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.reveal) }
    /**
     * Internal so PasswordUpdateAnimationListener can attach its end listener and start this
     * animation.
     */
    internal val success: LottieAnimationView by lazy { findViewById<LottieAnimationView>(R.id.success) }
    private val progress: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress) }

    /**
     * Starts at EMAIL; only switchToEmailPassword and switchToNewPassword change it, and both move
     * it forward.
     */
    internal var currentState = Step.EMAIL

    /**
     * email is set in the EMAIL step and reused as the login id; pastPassword holds the emailed
     * password and is later passed as the old password to changePassword.
     */
    internal var email: String = ""
    internal var pastPassword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // Points the request manager at the app server before any reset or login request from the
        // button can run.
        EPOSAgent.getEPOSRequestManagerFactory().requestManager.setWebServiceUrl(KizyPlay.getServer())

        action.setOnClickListener {
            when (currentState) {
                Step.EMAIL -> {
                    // Shows the empty-field error, or replaces it with an empty string once text
                    // is present; the reset request is only sent for a non-empty field.
                    inputOneLayout.error = if (inputOne.text.isNullOrEmpty()) getString(R.string.error_field_empty) else ""
                    if (inputOne.text.isNullOrEmpty().not()) {
                        email = inputOne.text.toString()
                        // Hiding the button stops further taps while the request is pending; both
                        // callbacks in sendMail show it again.
                        showButton(false)
                        sendMail(inputOne.text.toString())
                    }
                }
                Step.EMAIL_PASSWORD -> {
                    inputOneLayout.error = if (inputOne.text.isNullOrEmpty()) getString(R.string.error_field_empty) else ""
                    if (inputOne.text.isNullOrEmpty().not()) {
                        showButton(false)
                        pastPassword = inputOne.text.toString()
                        // The listener unregisters itself on success and on error, so listeners
                        // from earlier attempts do not also fire on a later login.
                        InitManager.getInstance().registerListener(object : InitListener {
                            override fun onInitSuccess() {
                                showButton(true)
                                InitManager.getInstance().unregisterListener(this)
                                switchToNewPassword()
                            }

                            override fun onInitError(error: InitManager.InitError?) {
                                showButton(true)
                                InitManager.getInstance().unregisterListener(this)
                                Snackbar.make(root, R.string.error_change_password_failed, Snackbar.LENGTH_SHORT).show()
                            }

                            override fun onProgress(initMask: InitManager.AppInitMask) {}

                            override fun onReadyToLaunch() {}
                        })
                        // Logs in with the email saved in the first step and the password just
                        // typed, so the emailed password is checked before a new one is asked for.
                        InitManager.getInstance().startLogin(email, pastPassword, KizyPlay.getServer())
                    }
                }
                Step.NEW_PASSWORD -> {
                    inputOneLayout.error = if (inputOne.text.isNullOrEmpty()) getString(R.string.error_field_empty) else ""
                    inputTwoLayout.error = if (inputTwo.text.isNullOrEmpty()) getString(R.string.error_field_empty) else ""
                    // The mismatch check runs only when the second field has text. For example,
                    // "abc" against "abd" puts the mismatch error on inputTwoLayout, while an
                    // empty second field keeps the empty-field error.
                    if (inputTwo.text.isNullOrEmpty().not()) inputTwoLayout.error = if (inputOne.text.toString() != inputTwo.text.toString()) getString(R.string.error_doesnt_match) else ""

                    // Only non-empty, equal values reach changePassword.
                    if (inputOne.text.isNullOrEmpty().not() && inputTwo.text.isNullOrEmpty().not()) {
                        if (inputOne.text.toString() == inputTwo.text.toString()) {
                            changePassword(pastPassword, inputOne.text.toString())
                        }
                    }
                }
            }
        }
        // Runs after the click listener is set. Without the extra, getStringExtra gives null and
        // the field is left empty.
        intent?.let { inputOne.setText(it.getStringExtra(EXTRA_EMAIL)) }
    }

    /**
     * Called from the reset-success callback. It anchors inputOneLayout's bottom to the button and
     * hides inputTwoLayout so the single field sits right above the button, then turns that field
     * into a password input with a visibility toggle. beginDelayedTransition comes before applyTo
     * so the constraint change is animated.
     */
    private fun switchToEmailPassword() {
        currentState = Step.EMAIL_PASSWORD
        ConstraintSet().run {
            clone(root)
            TransitionManager.beginDelayedTransition(root)
            clear(R.id.inputOneLayout, ConstraintSet.BOTTOM)
            connect(R.id.inputOneLayout, ConstraintSet.BOTTOM, R.id.action, ConstraintSet.TOP)
            setVisibility(R.id.inputTwoLayout, View.GONE)
            titleView.text = getString(R.string.screen_reset_password_title_password_received)
            action.text = getString(R.string.screen_reset_password_button_continue)
            inputOneLayout.hint = getString(R.string.screen_reset_password_hint_password)

            inputOne.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            inputOneLayout.isPasswordVisibilityToggleEnabled = true

            // Clears the typed email so the same field can take the emailed password; the email is
            // already saved in the click handler.
            inputOne.setText("")
            applyTo(root)
        }
    }

    /**
     * Called after a successful login with the emailed password. It shows inputTwoLayout again for
     * the confirmation entry and empties inputOne for the new password.
     */
    internal fun switchToNewPassword() {
        currentState = Step.NEW_PASSWORD
        ConstraintSet().run {
            clone(root)
            TransitionManager.beginDelayedTransition(root)
            setVisibility(R.id.inputTwoLayout, View.VISIBLE)
            titleView.text = getString(R.string.screen_reset_password_title_new_password)
            action.text = getString(R.string.screen_reset_password_button_confirm)
            inputOneLayout.hint = getString(R.string.screen_reset_password_hint_password)

            inputOneLayout.isPasswordVisibilityToggleEnabled = false
            inputOneLayout.isPasswordVisibilityToggleEnabled = true

            // IME_ACTION_NEXT lets the keyboard move on to the now-visible second field.
            inputOne.imeOptions = EditorInfo.IME_ACTION_NEXT
            inputOne.setText("")
            inputOne.requestLayout()
            applyTo(root)
        }
    }

    /**
     * Declared in the order of the flow: EMAIL, then EMAIL_PASSWORD, then NEW_PASSWORD.
     */
    enum class Step {
        EMAIL,
        EMAIL_PASSWORD,
        NEW_PASSWORD
    }


    /**
     * Passes the same string as both arguments of resetPasswordRest. Success advances to the
     * emailed-password step, and failure stays in EMAIL with an invalid-address message; both
     * paths re-enable the button.
     */
    internal fun sendMail(id: String) {
        AccountManager.getInstance().resetPasswordRest(id, id, object : AccountResetListener {
            override fun onAccountResetSucceeded() {
                switchToEmailPassword()
                showButton(true)
            }

            override fun onAccountResetFailed() {
                showButton(true)
                Snackbar.make(root, R.string.error_email_address_invalid, Snackbar.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The outcome is handled by PasswordChangeListener, which gets this activity and the new
     * password so the new password can be stored after the success animation.
     */
    internal fun changePassword(oldPassword: String, newPassword: String) {
        AccountManager.getInstance().startUpdateMainAccountPassword(oldPassword, newPassword, PasswordChangeListener(this, newPassword))
    }

    /**
     * With true, the button is shown and enabled and the progress bar hidden; with false, the
     * reverse, so exactly one of the two is visible.
     */
    internal fun showButton(show: Boolean) {
        action.isEnabled = show
        action.visibility = if (show) View.VISIBLE else View.GONE
        progress.visibility = if (show.not()) View.VISIBLE else View.GONE
    }
}
