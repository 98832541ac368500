/*
 * Generic positionable view for installer devices. It adds a stop button that is shown when the
 * assigned device is a Z-Wave positionable roller shutter. All other behaviour comes from
 * KizyPositionableDeviceView.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

import com.drarefen.app.R
import com.drarefen.app.devices.PositionableInstallerDevice
import com.drarefen.epos.device.overkiz.PositionableRollerShutter
import com.drarefen.epos.models.Protocol

class INPositionableView : KizyPositionableDeviceView<PositionableInstallerDevice> {

    /**
     * Resolved lazily by R.id.stop when first used, which here is in the device setter.
     */
    val stop: Button by lazy {
        findViewById<Button>(R.id.stop)
    }

    /**
     * The safe cast makes any device that is not a PositionableRollerShutter, and null, skip the
     * check, so stop appears only for a Z-Wave roller shutter; otherwise its visibility stays as
     * it was.
     */
    override var device: PositionableInstallerDevice?
        get() = super.device
        set(value) {
            super.device = value
            if ((value as? PositionableRollerShutter)?.isProtocol(Protocol.ZWAVE) == true) {
                stop.visibility = VISIBLE
            }
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
