/*
 * Forwards a media renderer event by its name, together with its non-null EventPoll.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.EventPoll

interface MediaRendererManagerListener : EPListener {
    fun onMediaRendererEvent(eventName: String, poll: EventPoll)
}
