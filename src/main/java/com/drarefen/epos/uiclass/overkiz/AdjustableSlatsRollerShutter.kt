/*
 * Narrows an apply-to-all request to the devices whose widget equals the sender's widget. The
 * candidates come either from one place's devices or from getDevices(). That subset is then passed
 * to the base getApplyAll(devices, commands).
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.uiclass.UiClass

open class AdjustableSlatsRollerShutter(
    name: String,
    deviceType: Device.DeviceType
) : UiClass(name, deviceType) {

    override fun getApplyAll(placeOID: String?, uiCommand: List<Command>, sender: Device?): List<Action> {
        // No place or no sender returns an empty list without looking up any devices.
        return if (placeOID.isNullOrEmpty() || sender == null) {
            emptyList()
        } else {
            val devices = getDevicesByAreaOID(placeOID)
            val commonDevices: MutableList<Device> = ArrayList()
            val widget = sender.widget
            // A sender with a null or empty widget leaves the subset empty instead of matching
            // every device.
            if (!widget.isNullOrEmpty()) {
                commonDevices.addAll(devices.filter { device: Device -> device.widget == widget})
            }
            getApplyAll(commonDevices, uiCommand)
        }
    }

    /**
     * Uses the same widget filter as above, but over getDevices() instead of one place.
     */
    override fun getApplyAll(uiCommand: List<Command>, sender: Device?): List<Action> {
        return if (sender == null) {
            emptyList()
        } else {
            val devices: List<Device> = getDevices()
            val commonDevices: MutableList<Device> = ArrayList()
            val widget = sender.widget
            if (!widget.isNullOrEmpty()) {
                commonDevices.addAll(devices.filter { device: Device -> device.widget == widget})
            }
            getApplyAll(commonDevices, uiCommand)
        }
    }
}
