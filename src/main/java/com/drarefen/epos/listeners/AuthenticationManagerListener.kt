package com.drarefen.epos.listeners

import com.drarefen.epos.manager.AuthenticationManager
import com.drarefen.epos.manager.InitManager

/**
 * Both callbacks receive the AuthenticationManager that raised them; on failure the
 * InitManager.InitError may be null.
 */
interface AuthenticationManagerListener : EPListener {
    /**
     * This method is called when the user has correctly authenticated.
     *
     * @param authenticationManager Reference to the [AuthenticationManager].
     */
    fun authenticationManagerDidLogin(authenticationManager: AuthenticationManager)

    /**
     * This method is called when an error occurred during authentication.
     *
     * @param authenticationManager Reference to the [AuthenticationManager].
     * @param error Specify the type of error encountered, one of the [InitManager.InitError] values.
     */
    fun authenticationManagerFailed(authenticationManager: AuthenticationManager, error: InitManager.InitError?)
}
