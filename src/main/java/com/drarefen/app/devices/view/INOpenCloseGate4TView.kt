/*
 * Binds a 4T device view to an INOpenCloseGate4T, where every send starts one cycle whatever
 * arguments are given.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import com.drarefen.app.R
import com.drarefen.app.devices.INOpenCloseGate4T

class INOpenCloseGate4TView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int = 0)
    : Kizy4TDeviceView<INOpenCloseGate4T>(context, attributeSet, defStyle) {

    override fun sendCommands(vararg params: Any) {
        // params is never read, so even an empty call sends.
        device?.startCycle(resources.getString(R.string.cmd_cycle))
    }
}
