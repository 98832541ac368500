/*
 * Translates the up/down control's Boolean into a deployment request for a pergola awning. True
 * sends deployment 0 with the open label, and false sends 90 with the close label, both passing
 * false as the third argument.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import com.drarefen.app.R
import com.drarefen.app.devices.INPergolaHorizontalAwning

class INPergolaHorizontalAwningView : KizyUpDownDeviceView<INPergolaHorizontalAwning> {
    override fun sendCommands(vararg params: Any) {
        // Only a Boolean first argument acts; any other value sends nothing, and a null device
        // turns the call into a no-op.
        if (params[0] is Boolean) {
            if (params[0] as Boolean) {
                device?.setDeployement(0, resources.getString(R.string.cmd_open_action), false)
            } else {
                device?.setDeployement(90, resources.getString(R.string.cmd_close_action), false)
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
