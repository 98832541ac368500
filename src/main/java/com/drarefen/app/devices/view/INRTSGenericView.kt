/*
 * Up/down view for a generic RTS device. A Boolean either triggers setToUp or setToDown on the
 * device right away, or is turned by getCommands into the matching up or down Command without
 * sending anything.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import com.drarefen.app.R
import com.drarefen.app.devices.INRTSGeneric
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.models.Command

class INRTSGenericView : KizyUpDownDeviceView<INRTSGeneric> {
    /**
     * True sends up with the up label and false sends down with the down label; a non-Boolean
     * first argument sends nothing.
     */
    override fun sendCommands(vararg params: Any) {
        if (params[0] is Boolean) {
            if (params[0] as Boolean) {
                device?.setToUp(resources.getString(R.string.cmd_up))
            } else {
                device?.setToDown(resources.getString(R.string.cmd_down))
            }
        }
    }

    /**
     * Unlike the gate view, the helper's result is added without a null check, so a Boolean always
     * yields a single-element list; any other first argument yields an empty list.
     */
    override fun getCommands(vararg params: Any): List<Command> {
        val commands = mutableListOf<Command>()
        if (params[0] is Boolean) {
            val command = if (params[0] as Boolean) {
                DeviceCommandUtils.getUpCommand()
            } else {
                DeviceCommandUtils.getDownCommand()
            }
            commands.add(command)
        }
        return commands
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
