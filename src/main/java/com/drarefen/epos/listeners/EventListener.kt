package com.drarefen.epos.listeners

import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.requests.EPRequest

/**
 * onFetchError has an empty default body, so only onEventReceived must be implemented and fetch
 * errors may be ignored.
 */
interface EventListener : EPListener {
    /**
     * This method is called when events are received.
     *
     * @param eventPoll [EventPoll] containing the received event.
     *
     * @see [EventPoll]
     */
    fun onEventReceived(eventPoll: EventPoll)

    /**
     * This method is called when an error occurs while fetching events.
     *
     * @param error Error type [EPRequest.Error].
     * @param code Error code.
     * @param details Error message or details.
     */
    fun onFetchError(error: EPRequest.Error, code: Int, details: String) {}
}
