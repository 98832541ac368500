package com.drarefen.epos.listeners

import com.drarefen.epos.configurator.AtlanticSystemTableOperation

/**
 * On error, operation may be null while step is always given, so step is the one reliable
 * indicator of where the operation stopped.
 */
interface AtlanticSystemTableOperationListener : EPListener {
    /**
     * This method is called when an Atlantic System Table operation has succeeded.
     * @param operation The operation instance that succeeded.
     */
    fun onAtlanticSystemTableOperationSuccess(operation: AtlanticSystemTableOperation)

    /**
     * This method is called when an Atlantic System Table operation has failed.
     * @param operation The operation instance that failed.
     * @param failure The error message describing the failure.
     * @param step The current step in the operation process where the failure occurred.
     */
    fun onAtlanticSystemTableOperationError(
        operation: AtlanticSystemTableOperation?,
        failure: String?,
        step: AtlanticSystemTableOperation.AtlanticSystemTableOperationStep
    )
}
