package com.drarefen.epos.listeners

import com.drarefen.epos.manager.SessionManager

interface SessionManagerListener : EPListener {
    fun sessionExpired()
    fun userReloged()
    fun userIsLoggedOut(isLoggedOut: Boolean)
    fun onServerStateChanged(newState: SessionManager.ServerConnectionState)

    /**
     * Called when the internet connection state changes.
     *
     * @param newState the new connection state
     */
    fun onConnectionStateChanged(newState: SessionManager.InternetConnectionState)
}
