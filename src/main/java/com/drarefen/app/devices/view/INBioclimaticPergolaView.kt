/*
 * Turns a Boolean open/close request into a pergola orientation command on a sliding device view.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import com.drarefen.app.R
import com.drarefen.app.devices.INBioclimaticPergola

class INBioclimaticPergolaView : KizySlidingDeviceView<INBioclimaticPergola> {
    
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    
    /**
     * Only the first argument is read: true sends orientation 0 with the open label, false sends
     * 90 with the close label, and other types do nothing.
     */
    override fun sendCommands(vararg params: Any) {
        if (params[0] is Boolean) {
            if (params[0] as Boolean) {
                device?.setOrientation(0, resources.getString(R.string.cmd_open))
            } else {
                device?.setOrientation(90, resources.getString(R.string.cmd_close))
            }
        }
    }
}
