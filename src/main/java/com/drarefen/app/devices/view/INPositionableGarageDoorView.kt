/*
 * Translates the up/down control's Boolean into a closure position for a garage door. True
 * requests position 0 with the open label, and false requests 100 with the close label, each
 * passing false as the third argument.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import com.drarefen.app.R
import com.drarefen.app.devices.INPositionableGarageDoor

class INPositionableGarageDoorView : KizyUpDownDeviceView<INPositionableGarageDoor> {
    override fun sendCommands(vararg params: Any) {
        // A non-Boolean first argument is ignored, and a null device makes both branches no-ops.
        if (params[0] is Boolean) {
            if (params[0] as Boolean) {
                device?.setClosurePosition(0, resources.getString(R.string.cmd_open), false)
            } else {
                device?.setClosurePosition(100, resources.getString(R.string.cmd_close), false)
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
