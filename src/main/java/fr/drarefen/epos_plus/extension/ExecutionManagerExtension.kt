/*
 * Turns an execution tracked by ExecutionManager into a Completable that finishes when the
 * listener registered for that execution id reports completion or failure; state-change events are
 * ignored.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.enums.EPExecutionState
import com.drarefen.epos.listeners.ExecutionManagerListener
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.FailedCommand
import io.reactivex.Completable

fun ExecutionManager.execute(executionId: String?): Completable {
    return Completable.create { emitter ->
        when(executionId.isNullOrEmpty()) {
            false -> registerListener(object : ExecutionManagerListener {
                override fun onExecutionChangeState(executionUUID: String, eposId: String, state: EPExecutionState) {}

                override fun onExecutionCompleted(executionUUID: String, eposId: String) {
                    emitter.onComplete()
                }

                override fun onExecutionFailed(executionUUID: String, eposId: String, failure: String?, crashReport: List<FailedCommand>?) {
                    if (!emitter.isDisposed)
                        emitter.onError(Throwable(failure))
                }
            }, executionId)
            true -> emitter.onComplete()
        }
    }
}

/**
 * apply runs when this function is called, not on subscription, and the id it returns is passed to
 * the other overload.
 */
fun ExecutionManager.execute(action: Action): Completable {
    return execute(apply(action, "", false, false))
}
