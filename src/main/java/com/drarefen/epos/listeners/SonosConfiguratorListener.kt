/*
 * Single callback that passes a non-null list of action group strings to update.
 */
package com.drarefen.epos.listeners

interface SonosConfiguratorListener : EPListener {
    fun shouldUpdateElements(actionGroupsToUpdate: List<String>)
}
