package com.drarefen.epos.listeners

/**
 * Listener interface for handling callbacks when adding gateways using [BFTConfigurator].
 */
interface BFTConfiguratorAddGatewayListener : EPListener {

    /**
     * Called when the operation to add gateways to the account was successful.
     */
    fun onGatewaysAdded()

    /**
     * Called when the operation to add gateways to the account fails.
     *
     * @param error The error message explaining the failure.
     */
    fun onGatewaysAddFail(error: String?)
}
