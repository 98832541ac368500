/*
 * Translates the up/down control's Boolean into a single call that sets the upper and lower
 * positions of a dual roller shutter together. The call is labelled with the matching open or
 * close action string.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import com.drarefen.app.R
import com.drarefen.app.devices.INPositionableDualRollerShutter

class INPositionableDualRollerShutterView : KizyUpDownDeviceView<INPositionableDualRollerShutter> {
    override fun sendCommands(vararg params: Any) {
        if (params[0] is Boolean) {
            // True drives both positions to 0 and false drives both to 100; a non-Boolean first
            // argument sends nothing, and so does a null device.
            if (params[0] as Boolean) {
                device?.setUpperAndLowerPosition(0, 0, resources.getString(R.string.cmd_open_action))
            } else {
                device?.setUpperAndLowerPosition(100, 100, resources.getString(R.string.cmd_close_action))
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
