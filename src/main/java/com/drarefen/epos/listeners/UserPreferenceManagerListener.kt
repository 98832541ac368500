/*
 * Callback with one method for user preference events, nothing more.
 */
package com.drarefen.epos.listeners

interface UserPreferenceManagerListener : EPListener {
    fun onUserPreferenceEvent()
}
