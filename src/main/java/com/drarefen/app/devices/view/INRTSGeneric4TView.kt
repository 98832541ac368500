/*
 * Four-position RTS generic view whose command action starts the device cycle, labelled with the
 * cycle action string.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import com.drarefen.app.R
import com.drarefen.app.devices.INRTSGeneric4T

class INRTSGeneric4TView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    Kizy4TDeviceView<INRTSGeneric4T>(context, attrs, defStyleAttr) {

    /**
     * Any params are ignored: every call starts a cycle, or does nothing while no device is set.
     */
    override fun sendCommands(vararg params: Any) {
        device?.startCycle(resources.getString(R.string.cmd_cycle_action))
    }

}
