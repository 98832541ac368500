/*
 * Binds an up/down device view to an INOpenCloseSlidingGarageDoorWithPedestrianPosition; a Boolean
 * first argument of true raises the door with setToUp and false lowers it with setToDown, labelled
 * from string resources.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import com.drarefen.app.R
import com.drarefen.app.devices.INOpenCloseSlidingGarageDoorWithPedestrianPosition

class INOpenCloseSlidingGarageDoorWithPedestrianPositionView : KizyUpDownDeviceView<INOpenCloseSlidingGarageDoorWithPedestrianPosition> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * From KizyUpDownDeviceView<INOpenCloseSlidingGarageDoorWithPedestrianPosition>
     */
    override fun sendCommands(vararg params: Any) {
        // Any other first argument type, or a null device, sends nothing.
        if (params[0] is Boolean)
        {
            // Garage door switching up/down?
            val isUp = params[0] as Boolean
            // The labels reuse cmd_open and cmd_close, the same strings the gate views send.
            if (isUp) device?.setToUp(resources.getString(R.string.cmd_open))
            else device?.setToDown(resources.getString(R.string.cmd_close))
        }
    }
}
