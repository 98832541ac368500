/*
 * Callback interface that hands its implementer a failure event as a non-null EventPoll.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.EventPoll

interface FailureEventListener : EPListener {
    fun onFailureEventReceived(eventPoll: EventPoll)
}
