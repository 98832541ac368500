/*
 * Setup update callbacks that pass a nullable DawnDuskTime with a flag telling whether it is dawn,
 * or a nullable UserLocation.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.DawnDuskTime
import com.drarefen.epos.models.UserLocation

interface SetupManagerListener : EPListener {
    fun onDawnDuskTimeUpdated(dawnDuskTime: DawnDuskTime?, isDawnTime: Boolean)
    fun onUserLocationUpdated(userLocation: UserLocation?)
}
