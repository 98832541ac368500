/*
 * Zone callbacks where only an update passes a label and only creation passes a nullable Zone,
 * while failure, device update, deletion and fetch carry no data.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.Zone

interface ZoneManagerListener : EPListener {
    fun onZoneUpdatedEvent(label: String)
    fun onZoneCreatedEvent(zone: Zone?)
    fun onZoneRequestFailed()
    fun onZoneUpdatedDevicesEvent()
    fun onZoneDeleted()
    fun onZoneFetched()
}
