/*
 * Binds an up/down device view to an INOpenCloseSlidingGarageDoor; a Boolean first argument of
 * true calls setToUp and false calls setToDown, each with an open or close label from string
 * resources.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import com.drarefen.app.R
import com.drarefen.app.devices.INOpenCloseSlidingGarageDoor

class INOpenCloseSlidingGarageDoorView : KizyUpDownDeviceView<INOpenCloseSlidingGarageDoor> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    override fun sendCommands(vararg params: Any) {
        // Other first argument types, or a null device, send nothing.
        if (params[0] is Boolean)
        {
            // Door switching up/down?
            val isUp = params[0] as Boolean
            if (isUp) device?.setToUp(resources.getString(R.string.cmd_open))
            else device?.setToDown(resources.getString(R.string.cmd_close))
        }
    }
}
