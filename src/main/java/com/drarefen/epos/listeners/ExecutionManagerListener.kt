package com.drarefen.epos.listeners

import com.drarefen.epos.enums.EPExecutionState
import com.drarefen.epos.models.FailedCommand

/**
 * Every callback identifies the execution by both its UUID and its EPOS id. On failure, the
 * message and the failed command list may each be null, so listeners cannot count on either to
 * explain it. State changes come separately from completion and failure.
 */
interface ExecutionManagerListener : EPListener {
    /**
     * This method is called when an execution state changes.
     *
     * @param executionUUID The UUID of the execution whose state has changed.
     * @param eposId The EPOS id of the execution.
     * @param state The new [EPExecutionState].
     */
    fun onExecutionChangeState(
        executionUUID: String,
        eposId: String,
        state: EPExecutionState
    )

    /**
     * This method is called when an execution finishes successfully.
     *
     * @param executionUUID The UUID of the finished [Execution].
     * @param eposId The EPOS id of the finished [Execution].
     */
    fun onExecutionCompleted(
        executionUUID: String,
        eposId: String
    )

    /**
     * This method is called when an execution cannot be performed.
     *
     * @param executionUUID The UUID of the failed [Execution].
     * @param eposId The EPOS id of the failed [Execution].
     * @param failure A message describing why the execution failed.
     * @param failedCommands A list of [FailedCommand] with the failed commands and the error.
     */
    fun onExecutionFailed(
        executionUUID: String,
        eposId: String,
        failure: String?,
        failedCommands: List<FailedCommand>?
    )
}
