/*
 * Binds an up/down device view to an INIOSiren and turns a Boolean first argument into siren
 * commands: true starts a ring with the fixed defaults below, false disables the siren, and each
 * call carries a label from string resources.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import com.drarefen.app.R
import com.drarefen.app.devices.INIOSiren

class INIOSirenView : KizyUpDownDeviceView<INIOSiren> {

    private val defaultDutyCycle = 75
    private val defaultRepetitions = 2
    /**
     * Passed as the ring duration: 2 * 60 * 1000 = 120000.
     */
    private val defaultDuration : Int = 2 * 60 * 1000       // 2 min


    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    override fun sendCommands(vararg params: Any) {
        // Any other first argument type, or a null device, sends nothing.
        if (params[0] is Boolean)
        {
            // Turning siren on?
            val isOn = params[0] as Boolean
            if (isOn) {
                device?.setRingWithSingleSimpleSequence(defaultDuration, defaultDutyCycle, defaultRepetitions, "highest", resources.getString(R.string.cmd_light_on))
            }
            else {
                device?.disableSiren(resources.getString(R.string.cmd_light_off))
            }
        }
    }
}
