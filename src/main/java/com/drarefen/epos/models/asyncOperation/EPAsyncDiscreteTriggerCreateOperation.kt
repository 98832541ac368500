/*
 * Sends a create request for a discrete trigger and stores its oid as currentObjectId and the
 * request id as createObjectReqId. When the agent is offline, success is reported at once with a
 * null result. getWaitingEvents names "SetupTriggerCreatedEvent", getObjectId reads
 * setupTriggerOID from an event, and getOperation requests the setup-trigger list that the
 * parent's parseObject searches.
 */
package com.drarefen.epos.models.asyncOperation

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener
import com.drarefen.epos.models.DiscreteTrigger
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.requests.EPOSRequestManager

class EPAsyncDiscreteTriggerCreateOperation(
    uuid: String,
    objectToHandle: Any,
    listener: EPAsyncSingleOperationListener
) :
    EPAsyncDiscreteTriggerOperation(uuid, listener, objectToHandle) {
    override fun startOperation() {
        super.startOperation()

        // Any other type of object sends no request and notifies neither success nor failure.
        if (objectToHandle is DiscreteTrigger) {
            val discreteTrigger: DiscreteTrigger = objectToHandle as DiscreteTrigger
            // Set before the request so that parseObject can later pick this trigger out of the
            // returned list by oid.
            currentObjectId = discreteTrigger.oid

            val requestManager: EPOSRequestManager? =
                EPOSAgent.getEPOSRequestManagerFactory()?.requestManager
            if (requestManager != null) {
                createObjectReqId = requestManager.startCreateDiscreteTrigger(discreteTrigger)
                if (EPOSAgent.isOffLine()) {
                    notifySuccess(null)
                }
            } else {
                notifyFail(EPError("", "Request Manager is null"))
            }
        }
    }

    override fun getObjectId(event: EventPoll?): String? {
        return event?.setupTriggerOID
    }

    override fun getWaitingEvents(): List<String> {
        return listOf("SetupTriggerCreatedEvent")
    }

    override fun getOperation() {
        getObjectReqId =
            EPOSAgent.getEPOSRequestManagerFactory().requestManager.startGetSetupTriggers()
    }
}
