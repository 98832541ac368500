/*
 * Callbacks for scheduled and history events and current execution changes.
 */
package com.drarefen.epos.listeners

interface DashboardManagerListener : EPListener {
    fun onScheduledEvent()
    fun onHistoryEvent()
    fun currentExecutionChange()
}
