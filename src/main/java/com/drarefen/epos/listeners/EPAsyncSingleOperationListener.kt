package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.asyncOperation.EPAsyncSingleOperation

/**
 * Interface for listening to events related to asynchronous single operations.
 *
 * Implementers of this interface will receive callbacks when an operation successfully completes
 * or fails.
 */
interface EPAsyncSingleOperationListener : EPListener {

    /**
     * Called when a single asynchronous operation completes successfully.
     *
     * @param operation The asynchronous operation that was completed.
     * @param result The result of the operation, or `null` if there is none.
     */
    fun onOperationSuccess(operation: EPAsyncSingleOperation, result: Any?)

    /**
     * Called when a single asynchronous operation fails.
     *
     * @param operation The asynchronous operation that failed.
     * @param error The error encountered.
     */
    fun onOperationFail(operation: EPAsyncSingleOperation, error: EPError)
}
