/*
 * When the animation this listener is attached to ends, it plays the activity's success animation.
 * Only after that animation finishes does it store the new password through LocalDataManager, open
 * LoginActivity and close the reset screen.
 */
package com.drarefen.kizyplay.activities.resetpassword

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import com.drarefen.app.managers.LocalDataManager
import com.drarefen.kizyplay.activities.LoginActivity

class PasswordUpdateAnimationListener(private val outer: PasswordChangeListener) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        // The end listener is added before playAnimation is called, so the save-and-navigate step
        // cannot miss the success animation's end.
        outer.activity.success.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                LocalDataManager.getInstance().saveCrypte("password", outer.newPassword)
                Intent(outer.activity, LoginActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    outer.activity.startActivity(this)
                }
                outer.activity.finish()
            }
        })
        outer.activity.success.playAnimation()
    }
}
