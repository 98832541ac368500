/*
 * Binds a sliding device view to an INOpenCloseGate: a Boolean first argument opens (true) or
 * closes (false) the gate, and setting the device can reveal a warning text view when the
 * wantWarningGateGD resource flag is true.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.drarefen.app.R
import com.drarefen.app.devices.INOpenCloseGate

class INOpenCloseGateView : KizySlidingDeviceView<INOpenCloseGate> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * Found on first read, which is inside the device setter, so a layout without R.id.warning
     * fails only when the flag is true.
     */
    private val warning : AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.warning) }

    override fun sendCommands(vararg params: Any) {
        if (params[0] is Boolean)
        {
            // Gate sliding?
            val isOn = params[0] as Boolean
            if (isOn) device?.openGate(resources.getString(R.string.cmd_open))
            else device?.closeGate(resources.getString(R.string.cmd_close))
        }
    }

    override var device: INOpenCloseGate?
        get() = super.device
        set(value) {
            super.device = value

            // The warning is only ever made visible here and never hidden again, and the flag is
            // checked even when value is null.
            if (context.resources.getBoolean(R.bool.wantWarningGateGD)) {
                // GateGD user warning
                warning.visibility = View.VISIBLE
            }
        }
}
