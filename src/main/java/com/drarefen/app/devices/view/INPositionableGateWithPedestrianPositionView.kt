/*
 * Drives a gate that has a pedestrian position. A Boolean from the up/down control either opens or
 * closes the gate directly, or is turned into a detached Command via the portal OPEN and CLOSE
 * states. A tap on the device icon circle requests the pedestrian opening.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import com.drarefen.app.R
import com.drarefen.app.devices.INPositionableGateWithPedestrianPosition
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.models.Command

class INPositionableGateWithPedestrianPositionView: KizyUpDownDeviceView<INPositionableGateWithPedestrianPosition> {

    override fun sendCommands(vararg params: Any) {
        if (params[0] is Boolean) {
            if (params[0] as Boolean) {
                device?.openGate(resources.getString(R.string.cmd_open))
            } else {
                device?.closeGate(resources.getString(R.string.cmd_close))
            }
        }
    }

    /**
     * Builds the command for a Boolean without sending it, mirroring sendCommands. If
     * getCommandForState yields null, or the first argument is not a Boolean, the returned list is
     * empty; otherwise it holds exactly one command.
     */
    override fun getCommands(vararg params: Any): List<Command> {
        val commands = mutableListOf<Command>()
        if (params[0] is Boolean) {
            val command = if (params[0] as Boolean) {
                DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.OPEN)
            } else {
                DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.CLOSE)
            }
            command?.let { commands.add(it) }
        }
        return commands
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The click listener is attached after super.onFinishInflate so the parent view's setup runs
     * first. A tap asks the device for its pedestrian position and does nothing while no device is
     * assigned.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        mDeviceIconCircleView.setOnClickListener {
            device?.openPedestrian("set pedestrian position")
        }
    }
}
