package com.drarefen.epos.listeners

import com.drarefen.epos.configurator.AtlanticTwinningOperation

/**
 * Extends AtlanticSystemTableOperationListener, so implementers must also handle its callbacks.
 * Unlike that listener's error callback, the failed twinning operation here is never null.
 */
interface AtlanticTwinningOperationListener : AtlanticSystemTableOperationListener, EPListener {

    /**
     * This method is called when the twinning operation is successful.
     *
     * @param operation The successful AtlanticTwinningOperation.
     */
    fun onAtlanticTwinningOperationSuccess(operation: AtlanticTwinningOperation)

    /**
     * This method is called when the twinning operation fails.
     *
     * @param operation The failed AtlanticTwinningOperation.
     * @param failure The error message detailing the failure.
     * @param step The step of the operation where the failure occurred.
     */
    fun onAtlanticTwinningOperationFail(
        operation: AtlanticTwinningOperation,
        failure: String?,
        step: AtlanticTwinningOperation.AtlanticTwinningOperationStep
    )
}
