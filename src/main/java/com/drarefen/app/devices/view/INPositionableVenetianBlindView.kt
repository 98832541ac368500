/*
 * Tilted positionable view for a venetian blind. Assigning a device reveals the stop button for
 * Z-Wave devices. getCommands turns a pair of Int values into one combined
 * closure-and-slat-orientation command built by DeviceCommandUtils.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

import com.drarefen.app.R
import com.drarefen.app.devices.INPositionableVenetianBlind
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.Protocol

class INPositionableVenetianBlindView : KizyPositionableTiltedDeviceView<INPositionableVenetianBlind> {

    /**
     * Looked up by R.id.stop on first access only, so it is read after the layout is available.
     */
    val stop: Button by lazy {
        findViewById<Button>(R.id.stop)
    }

    /**
     * The getter defers to the parent; the setter stores the device first, then makes stop visible
     * only when the device reports ZWAVE, leaving visibility untouched for null or other
     * protocols.
     */
    override var device: INPositionableVenetianBlind?
        get() = super.device
        set(value) {
            super.device = value
            if (value?.isProtocol(Protocol.ZWAVE) == true) {
                stop.visibility = VISIBLE
            }
        }

    /**
     * Needs Int values in both params[0] and params[1], passed in that order to the helper; if
     * either is not an Int, the list is empty, and otherwise it holds one command.
     */
    override fun getCommands(vararg params: Any): List<Command> {
        val commands = mutableListOf<Command>()
        if (params[0] is Int && params[1] is Int) {
            val command = DeviceCommandUtils.getCommandForClosureAndSlatesOrientation(params[0] as Int, params[1] as Int)
            commands.add(command)
        }
        return commands
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
