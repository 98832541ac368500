package com.drarefen.epos.manager

import android.os.Handler

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.overkiz.MediaRenderer
import com.drarefen.epos.extension.listeners.addListener
import com.drarefen.epos.extension.listeners.removeListener
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.listeners.MediaRendererManagerListener
import com.drarefen.epos.models.EventPoll

/**
 * Manager class responsible for handling the Media Renderer related actions.
 */
class EPMediaRendererManager : EPAsyncManager(), EPOSManager, EventListener {

    companion object {
        /**
         * Gets the unique instance of this class.
         */
        @JvmStatic
        val instance: EPMediaRendererManager by lazy { EPMediaRendererManager() }
    }

    private val mListeners: MutableList<MediaRendererManagerListener> = mutableListOf()
    /**
     * Handler() binds to the Looper of whichever thread first touches mHandler, so that thread
     * receives every notification and must have a Looper.
     */
    private val mHandler: Handler by lazy { Handler() }

    /**
     * Initialize the manager to listen for events.
     */
    override fun initialize() {
        PollManager.getInstance().registerEventListener(this)
    }

    /**
     * Drops pending notifications and stops listening for events.
     */
    override fun clear() {
        // Removes queued notifications so none reach listeners after clear().
        mHandler.removeCallbacksAndMessages(null)
        PollManager.getInstance().unregisterEventListener(this)
    }

    /**
     * Registers a [MediaRendererManagerListener] to receive call-back about event occurs.
     */
    fun registerListener(listener: MediaRendererManagerListener) {
        mListeners.addListener(listener)
    }

    /**
     * Unregisters a [MediaRendererManagerListener].
     */
    fun unregisterListener(listener: MediaRendererManagerListener) {
        mListeners.removeListener(listener)
    }

    private fun notifyMediaRendererEvent(eventPoll: EventPoll) {
        mHandler.post {
            // Iterates over a snapshot, so a listener that registers or unregisters during its
            // callback does not trigger a ConcurrentModificationException.
            mListeners.toList().forEach { listener ->
                listener.onMediaRendererEvent(eventPoll.eventName, eventPoll)
            }
        }
    }

    override fun onEventReceived(eventPoll: EventPoll) {
        // Only these UPnP control events reach listeners. Any other event name is dropped
        // silently.
        when (eventPoll.eventName) {
            "UPnPControlTransportInfoEvent",
            "UPnPControlPositionInfoEvent",
            "UPnPControlMediaInfoEvent",
            "UPnPControlGroupVolumeEvent",
            "UPnPControlGroupMuteEvent",
            "UPnPControlCurrentActionsEvent",
            "UPnPControlSonosFavoritesEvent" -> {
                notifyMediaRendererEvent(eventPoll)
            }
            else -> {
                // ignored event
            }
        }
    }

    /**
     * Gets the list of devices for same group id.
     *
     * @params groupId a string, the group id
     *
     * @return a [List] of [Device], empty when [groupId] is null
     */
    fun getAllDevicesFromGroup(groupId: String?): List<Device> =
            if (groupId == null) emptyList()
            else DeviceManager.getInstance().devices.filterIsInstance<MediaRenderer>()
                    .filter { renderer -> renderer.groupId == groupId }
}
