/*
 * Callbacks for setup trigger events: generic, created, updated and deleted.
 */
package com.drarefen.epos.listeners

interface SetupTriggerListener : EPListener {
    fun onSetupTriggerEvent()
    fun onSetupTriggerCreatedEvent()
    fun onSetupTriggerUpdatedEvent()
    fun onSetupTriggerDeletedEvent()
}
