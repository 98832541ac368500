/*
 * Binds an on/off device view to an INOnOffLight and maps a Boolean first argument to setOnOff
 * with ON or OFF, passing 0 and an action label from resources; both constructors need an
 * AttributeSet.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import com.drarefen.app.R
import com.drarefen.app.devices.INOnOffLight
import com.drarefen.epos.device.EPOSDevicesStates

class INOnOffLightView : KizyOnOffDeviceView<INOnOffLight> {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    override fun sendCommands(vararg params: Any) {
        // A non-Boolean first argument or a null device sends nothing, and a call with no
        // arguments throws on params[0].
        if (params[0] is Boolean)
        {
            // Turning light on?
            val isOn = params[0] as Boolean
            if (isOn) device?.setOnOff(EPOSDevicesStates.OnOffState.ON, 0, resources.getString(R.string.cmd_light_on_action))
            else device?.setOnOff(EPOSDevicesStates.OnOffState.OFF, 0,  resources.getString(R.string.cmd_light_off_action))
        }
    }
}
