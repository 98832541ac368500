/*
 * Stops every running device execution on click, whichever view was clicked.
 */
package com.drarefen.app.devices.view

import android.view.View
import com.drarefen.epos.device.Device

internal object StopCLickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        Device.stopAllExecutions()
    }
}
