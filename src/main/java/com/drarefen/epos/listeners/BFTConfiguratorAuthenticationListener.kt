package com.drarefen.epos.listeners

/**
 * Listener interface for handling callbacks when using [BFTConfigurator].
 */
interface BFTConfiguratorAuthenticationListener : EPListener {

    /**
     * Called when the authentication of the gateway succeeds.
     */
    fun onAuthentificationSuccess()

    /**
     * Called when the authentication of the gateway fails.
     *
     * @param error The error message explaining the failure.
     */
    fun onAuthentificationFail(error: String?)
}
