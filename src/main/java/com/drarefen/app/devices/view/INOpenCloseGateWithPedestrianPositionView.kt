/*
 * Binds a sliding device view to an INOpenCloseGateWithPedestrianPosition; a Boolean first
 * argument of true calls openGate and false calls closeGate, each with a label from string
 * resources.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import com.drarefen.app.R
import com.drarefen.app.devices.INOpenCloseGateWithPedestrianPosition

class INOpenCloseGateWithPedestrianPositionView : KizySlidingDeviceView<INOpenCloseGateWithPedestrianPosition> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    override fun sendCommands(vararg params: Any) {
        // Any other first argument type, or a null device, sends nothing; an empty call throws on
        // params[0].
        if (params[0] is Boolean)
        {
            // Gate sliding?
            val isOn = params[0] as Boolean
            if (isOn) device?.openGate(resources.getString(R.string.cmd_open))
            else device?.closeGate(resources.getString(R.string.cmd_close))
        }
    }
}
