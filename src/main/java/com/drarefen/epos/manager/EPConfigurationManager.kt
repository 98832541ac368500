/*
 * Keeps a process-wide record, per gateway id, of which protocols are currently available, built
 * from poll events. initialize registers the object with PollManager, and onEventReceived then
 * adds or removes protocols, matching them by protocol id. Registered Listener objects are told
 * only when a gateway's list actually changes. clear empties every collection and unregisters from
 * PollManager, so initialize must run again before more events are tracked.
 */
package com.drarefen.epos.manager

import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.models.Protocol
import com.drarefen.epos.models.Service
import com.drarefen.epos.requests.EPRequest

/**
 * The private constructor means the only way to get an object is the lazy instance below.
 */
class EPConfigurationManager private constructor() : EPOSManager, EventListener {

    /* ============================================================
     * Services configurés
     * ============================================================ */

    val listService: MutableList<Service> = mutableListOf()

    /* ============================================================
     * Protocoles disponibles (une liste par gateway id)
     * ============================================================ */

    val listAvailableProtocol: MutableMap<String, MutableList<Protocol>> = mutableMapOf()

    /* ============================================================
     * Protocoles actifs (une liste par gateway id)
     * ============================================================ */

    val listActiveProtocol: MutableMap<String, MutableList<Protocol>> = mutableMapOf()

    /* ============================================================
     * Listeners
     * ============================================================ */

    private val listeners = mutableListOf<Listener>()

    /**
     * Adds nothing of its own and defers entirely to EventListener's default handling.
     */
    override fun onFetchError(error: EPRequest.Error, errorCode: Int, details: String) {
        super.onFetchError(error, errorCode, details)
    }

    /* ============================================================
     * Accesseurs
     * ============================================================ */

    fun getAvailableProtocolsForGateway(gateway: String): List<Protocol> {
        // Returns the stored mutable list itself, so a caller holding it sees later additions and
        // removals; an unknown gateway yields an empty list.
        return listAvailableProtocol[gateway] ?: emptyList()
    }

    fun getActiveProtocolsForGateway(gateway: String): List<Protocol> {
        return listActiveProtocol[gateway] ?: emptyList()
    }

    /* ============================================================
     * Listener management
     * ============================================================ */

    fun registerListener(listener: Listener) {
        // A duplicate registration is ignored, so each listener gets a single callback per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterListener(listener: Listener) {
        // Matches by equality; unregistering a listener that was never added does nothing.
        val index = listeners.indexOf(listener)
        if (index != -1) {
            listeners.removeAt(index)
        }
    }

    /* ============================================================
     * Notifications internes
     * ============================================================ */

    private fun notifyAvailable(protocol: Protocol) {
        // create a *copy* so that any (un)registrations done by the listeners do not affect the iteration
        listeners.toList().forEach { listener -> listener.onProtocolAvailable(protocol) }
    }

    private fun notifyUnvailable(protocol: Protocol) {
        // create a *copy* so that any (un)registrations done by the listeners do not affect the iteration
        listeners.toList().forEach { listener -> listener.onProtocolUnavailable(protocol) }
    }

    /* ============================================================
     * Gestion d’état
     * ============================================================ */

    override fun initialize() {
        // Without this registration onEventReceived is not hooked to PollManager and the protocol
        // maps stay empty.
        PollManager.getInstance().registerEventListener(this)
    }

    override fun clear() {
        listActiveProtocol.clear()
        listAvailableProtocol.clear()
        listService.clear()
        listeners.clear()
        // After clear the singleton still exists, so calling initialize again resumes tracking
        // from empty state.
        PollManager.getInstance().unregisterEventListener(this)
    }

    /* ============================================================
     * Event handling
     * ============================================================ */

    override fun onEventReceived(eventPoll: EventPoll) {
        // Events with any other name are ignored.
        when (eventPoll.eventName) {

            "DeviceProtocolAvailableEvent" -> {
                // The first event from a gateway creates its list.
                val list = listAvailableProtocol.getOrPut(eventPoll.gatewayId) {
                    mutableListOf()
                }

                // Deduplicates by id: two available events with protocol id 3 on gateway "A" store
                // one entry and notify once, while id 3 on gateway "B" is kept separately.
                if (list.none { it.id == eventPoll.protocolType.id }) {
                    list.add(eventPoll.protocolType)
                    notifyAvailable(eventPoll.protocolType)
                }
            }

            "DeviceProtocolUnavailableEvent" -> {
                // Even an unavailable event for an unknown gateway creates an empty entry here.
                val list = listAvailableProtocol.getOrPut(eventPoll.gatewayId) {
                    mutableListOf()
                }

                val index = list.indexOfFirst { it.id == eventPoll.protocolType.id }
                if (index != -1) {
                    // Listeners receive the stored Protocol object that was removed, not the one
                    // carried by the event.
                    notifyUnvailable(list.removeAt(index))
                }
            }
        }
    }

    /* ============================================================
     * Listener interface
     * ============================================================ */

    interface Listener {
        fun onProtocolAvailable(protocol: Protocol)
        fun onProtocolUnavailable(protocol: Protocol)
    }

    /* ============================================================
     * Singleton
     * ============================================================ */

    companion object {

        @JvmStatic
        val instance: EPConfigurationManager by lazy { EPConfigurationManager() }
    }
}
