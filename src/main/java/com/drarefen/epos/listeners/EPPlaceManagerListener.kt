/*
 * Callback with one method signalling that the places have changed.
 */
package com.drarefen.epos.listeners

interface EPPlaceManagerListener : EPListener {
    fun onPlacesChanged()
}
