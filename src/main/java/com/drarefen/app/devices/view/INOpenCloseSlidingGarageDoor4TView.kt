/*
 * Binds a 4T device view to an INOpenCloseSlidingGarageDoor4T, where each send starts one cycle.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import com.drarefen.app.R
import com.drarefen.app.devices.INOpenCloseSlidingGarageDoor4T

class INOpenCloseSlidingGarageDoor4TView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int = 0)
    : Kizy4TDeviceView<INOpenCloseSlidingGarageDoor4T>(context, attributeSet, defStyle) {

    override fun sendCommands(vararg params: Any) {
        // Arguments are ignored, so every call sends, even with none.
        device?.startCycle(resources.getString(R.string.cmd_cycle))
    }
}
