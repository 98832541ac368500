/*
 * Shows one device as a tappable icon, with a label that describes a chosen command. A tap on the
 * icon goes through the base class startCommands with CYCLE_COMMAND. In steer mode, sendCommands
 * applies the list that getCommands builds to the device. In commandSet mode, the same list is
 * wrapped in an Action for the action-set listener. refresh and setAction only paint the icon and
 * the label.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.drarefen.app.R
import com.drarefen.app.devices.InstallerDevice
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.models.KizyAction
import com.drarefen.app.views.DefaultCircleView
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

open class Kizy4TDeviceView<D : InstallerDevice> : KizyDeviceView<D> {

    /**
     * Both views are bound in onFinishInflate, so refresh and setAction must not run before
     * inflation finishes.
     */
    private lateinit var mDeviceIcon: DefaultCircleView
    private lateinit var m_command_label: TextView


    private val mDeviceClickListener = OnClickListener {
        startCommands(CYCLE_COMMAND)
    }

    constructor(context: Context, attrsSet: AttributeSet?) : super(context, attrsSet)

    constructor(context: Context, attrsSet: AttributeSet?, defStyle: Int) :
            super(context, attrsSet, defStyle)

    override fun onFinishInflate() {
        super.onFinishInflate()
        m_command_label = findViewById(R.id.command_label)
        mDeviceIcon = findViewById(R.id.fragment_steering_device_icon)
        mDeviceIcon.setOnClickListener(mDeviceClickListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In commandSet mode the icon is left as it was laid out, and refresh runs only for
        // steering.
        if (viewType != ViewType.commandSet)
            refresh()
    }


    //--------------------------------------------------------------------------------------
    //region REFRESH GUI
    override fun refresh() {
        // With no device bound, the icon keeps its current image and background.
        device?.let { device ->
            val deviceIconId: Int = device.getIcon()

            mDeviceIcon.setImageResource(deviceIconId)
            mDeviceIcon.setBackgroundCircleDrawable(this.device?.getBackgroundAtState(context, null, false))
        }


    }

    //endregion

    //--------------------------------------------------------------------------------------
    //region INNER METHODS

    override fun setAction(action: Action?) {
        // A null action leaves the label and its visibility unchanged.
        if (action != null) {
            m_command_label.text = CommandHelper.getExplicitCommand(context, KizyAction(action), device as Device)
            m_command_label.visibility = View.VISIBLE
        }
    }

    //endregion

    //--------------------------------------------------------------------------------------
    //region INHERITED METHODS
    override fun getCommands(vararg params: Any): List<Command> {
        val commands = ArrayList<Command>()
        // Only the first parameter is read, and any value other than "cycle" yields an empty list.
        if (params[0] is String) {
            if (params[0] == CYCLE_COMMAND) {
                commands.add(DeviceCommandUtils.getCycleCommand())
            }

        }
        return commands
    }

    /**
     * If the device is not a Device, nothing is applied, yet startCommands has already vibrated
     * and still notifies the send listener.
     */
    override fun sendCommands(vararg params: Any) {
        (device as? Device)?.applyWithCommand(getCommands(*params), resources.getString(R.string.cmd_cycle_action), false)
    }

    //endregion

    companion object {
        const val CYCLE_COMMAND = "cycle"

    }

}
