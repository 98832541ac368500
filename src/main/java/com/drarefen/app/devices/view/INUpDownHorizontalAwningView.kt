/*
 * Awning control that maps a Boolean first argument onto the bound device's awning-specific open
 * and close calls, each with a localized action label.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import com.drarefen.app.R
import com.drarefen.app.devices.INUpDownHorizontalAwning

class INUpDownHorizontalAwningView : KizyUpDownDeviceView<INUpDownHorizontalAwning> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * At least one argument is required. True calls openAwning and false calls closeAwning. A
     * non-Boolean first value or a null device sends nothing.
     */
    override fun sendCommands(vararg params: Any) {
        if (params[0] is Boolean) {
            if (params[0] as Boolean) {
                device?.openAwning(resources.getString(R.string.cmd_open_action))
            } else {
                device?.closeAwning(resources.getString(R.string.cmd_close_action))
            }
        }
    }
}
