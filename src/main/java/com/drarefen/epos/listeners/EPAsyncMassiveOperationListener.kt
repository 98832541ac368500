package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.asyncOperation.EPAsyncMassiveOperation

/**
 * Interface for listening to events related to asynchronous massive operations.
 *
 * Implementers of this interface will receive callbacks when an operation successfully completes,
 * fails, or when its progress is updated.
 */
interface EPAsyncMassiveOperationListener : EPListener {

    /**
     * Called when a massive asynchronous operation completes successfully.
     *
     * @param operation The massive asynchronous operation that was completed.
     * @param objectIds The list of object IDs involved.
     */
    fun onOperationSuccess(operation: EPAsyncMassiveOperation, objectIds: List<String>)

    /**
     * Called when a massive asynchronous operation fails.
     *
     * @param operation The massive asynchronous operation that failed.
     * @param error The error encountered.
     */
    fun onOperationFail(operation: EPAsyncMassiveOperation, error: EPError)

    /**
     * Called when a massive asynchronous operation updates its progress.
     *
     * @param operation The massive asynchronous operation reporting its progress.
     * @param progress The current progress of the operation.
     */
    fun onOperationProgress(operation: EPAsyncMassiveOperation, progress: Any)
}
