package com.drarefen.kizyplay.activities.resetpassword

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.drarefen.epos.listeners.AccountMainPasswordUpdateListener
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.extensions.startRevealAnimation

/**
 * Receives the result of the password change. On success the reveal covers the screen from the
 * button, then PasswordUpdateAnimationListener plays the success animation and saves the password.
 */
class PasswordChangeListener(val activity: ResetPasswordActivity, val newPassword: String) : AccountMainPasswordUpdateListener {

    override fun onAccountMainPasswordUpdate(success: Boolean) {
        if (success) {
            val action = activity.findViewById<View>(R.id.action)
            // Hiding the button lays the screen out again, which starts the reveal.
            activity.showButton(false)
            activity.startRevealAnimation(
                activity.findViewById(R.id.reveal),
                (action.x + action.width / 2).toInt(),
                (action.y + action.height / 2).toInt(),
                listenerAdapter = PasswordUpdateAnimationListener(this)
            )
        } else {
            activity.showButton(true)
            Snackbar.make(activity.findViewById<View>(R.id.root), R.string.reset_password_update_failed, Snackbar.LENGTH_SHORT).show()
        }
    }
}
