package com.drarefen.epos.listeners

import com.drarefen.epos.models.PushSubscribedDevice
import java.util.ArrayList

/**
 * The purpose of this interface is to send events regarding notifications
 */
interface NotificationManagerListener : EPListener {
    /**
     * Receives the subscribed push devices.
     * @param pushDevices the subscribed push devices
     */
    fun onSubscribedDevicesEvent(pushDevices: ArrayList<PushSubscribedDevice>)
    fun onSubscribedDevicesError(details: String?)
}
