package fr.drarefen.epos_plus.extension

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable
import com.drarefen.epos.manager.ActionGroupManager
import com.drarefen.epos.models.ActionGroup
import com.drarefen.epos.models.EPError
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import io.reactivex.Completable

/**
 * Create a new action group
 * @param actionGroup the action group to be created
 * @return the completable
 */
fun ActionGroupManager.createActionGroupRx(actionGroup: ActionGroup): Completable {
    // Nothing is created until subscription, and each subscription creates the group again.
    return Completable.create { it ->
        createActionGroup(
            actionGroup,
            object : SingleAsyncOperationRunnable {
                override fun run(success: Boolean, id: String?, error: EPError?) {
                    if (success) {
                        it.onComplete()
                    } else {
                        // A null error gives a Throwable with a null message.
                        if(!it.isDisposed){
                            it.onError(Throwable(error?.errorString))
                        }
                    }
                }
            }
        )
    }
}

/**
 * Update an action group
 * @param actionGroup the action group to update
 * @return the completable
 */
fun ActionGroupManager.updateActionGroupRx(actionGroup: ActionGroup): Completable {
    return Completable.create { it ->
        updateActionGroup(
            actionGroup,
            object : SingleAsyncOperationRunnable {
                override fun run(success: Boolean, actionGroupOID: String?, error: EPError?) {
                    if (success) {
                        it.onComplete()
                    } else {
                        // In RxJava, an error emitted after disposal goes to the global error
                        // handler; skipping it avoids that.
                        if(!it.isDisposed){
                            it.onError(Throwable(error?.errorString))
                        }
                    }
                }
            }
        )
    }
}

/**
 * Delete an action group
 * @param oid the oid of the action group to be deleted
 * @return the completable
 */
fun ActionGroupManager.deleteActionGroupRx(oid: String): Completable {
    return Completable.create { it ->
        deleteActionGroup(
            oid,
            object : SingleAsyncOperationRunnable {
                override fun run(success: Boolean, actionGroupOID: String?, error: EPError?) {
                    if (success) {
                        it.onComplete()
                    } else {
                        if(!it.isDisposed){
                            it.onError(Throwable(error?.errorString))
                        }
                    }
                }
            }
        )
    }
}

/**
 * Update the label of an action group
 * @param oid the oid of the action group
 * @param label the new label of the action group
 * @return the completable
 */
fun ActionGroupManager.updateLabelRx(oid: String, label: String): Completable {
    // The lookup and the label change run at call time, on the object the manager returns, even if
    // the Completable is never subscribed.
    return getActionGroupById(oid)?.let {
        it.actionGroupName = label
        updateActionGroupRx(it)
    } ?: Completable.error(Throwable("Action Group not found"))
}

/**
 * Start an existing action group
 * @param oid the oid of the action group
 * @return the completable
 */
fun ActionGroupManager.startActionGroupRx(oid: String): Completable {
    // The lookup runs at subscription time, so an unknown oid fails the Completable without
    // sending any request.
    return Completable.create { emitter ->
        if(getActionGroupById(oid) != null){
            val actionGroupRequestID =
                EPOSAgent.getEPOSRequestManagerFactory().requestManager.startActionGroupRequestWithOID(oid)

            EPRequestManager.getInstance().registerListener(object : EPRequestManager.EPRequestManagerListener {
                override fun onRequestStarted(requestId: Int, path: String?) {
                    //Hook if needed
                }

                override fun onRequestComplete(requestId: Int, content: ByteArray?, path: String?, headers: MutableMap<String, String>?) {
                    // This listener is told about every request the manager handles, so only the
                    // one started above may end the Completable.
                    if (actionGroupRequestID == requestId) {
                        emitter.onComplete()
                        // Removed once its request ends so it stops receiving later requests.
                        EPRequestManager.getInstance().unregisterListener(this)
                    }
                }

                override fun onRequestError(requestId: Int, error: EPRequest.Error?, errorCode: Int, message: String?, body: ByteArray?, headers: MutableMap<String, String>?) {
                    if (actionGroupRequestID == requestId) {
                        if(!emitter.isDisposed){
                            emitter.onError(Throwable("failed to launch action group"))
                        }
                        EPRequestManager.getInstance().unregisterListener(this)
                    }
                }
            })
        }else{
            emitter.onError(Throwable("Action Group not found"))
        }


    }
}
