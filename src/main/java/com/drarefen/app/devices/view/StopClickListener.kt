/*
 * On click, stops the owning view's device with the stop string as label, then stops all device
 * executions.
 */
package com.drarefen.app.devices.view

import android.view.View
import com.drarefen.app.R
import com.drarefen.epos.device.Device

internal class StopClickListener(val owner: KizySlidingDeviceView<*>) : View.OnClickListener {
    override fun onClick(v: View?) {
        (owner.device as Device).stop(owner.context.getString(R.string.stop))
        Device.stopAllExecutions()
    }
}
