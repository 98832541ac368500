/*
 * Roller shutter control that turns a Boolean first argument into a single setOpenCloseState call.
 * The target state is given as an EPOSDevicesStates.OpenCloseStates value together with a
 * localized action label.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import com.drarefen.app.R
import com.drarefen.app.devices.INUpDownRollerShutter
import com.drarefen.epos.device.EPOSDevicesStates

class INUpDownRollerShutterView : KizyUpDownDeviceView<INUpDownRollerShutter> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Both branches call the same method and differ only in the state constant and the label. True
     * sends OPEN, false sends CLOSE, and a non-Boolean first value or a null device sends nothing.
     */
    override fun sendCommands(vararg params: Any) {
        if (params[0] is Boolean) {
            if (params[0] as Boolean) {
                device?.setOpenCloseState(EPOSDevicesStates.OpenCloseStates.OPEN, resources.getString(R.string.cmd_open_action))
            } else {
                device?.setOpenCloseState(EPOSDevicesStates.OpenCloseStates.CLOSE, resources.getString(R.string.cmd_close_action))
            }
        }
    }
}
