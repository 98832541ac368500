/*
 * Steering view that switches a device on or off. A click on either button passes startCommands
 * whether it was the on button. sendCommands and getCommands turn that Boolean into an on or off
 * command, and sendCommands applies it to the device with a matching label. When attached outside
 * command-set mode, refresh paints the device's icon and background for its state. setAction
 * instead shows the action's explicit command text.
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

/**
 * View with on and off buttons (btn_open and btn_close). The parameter of the commands is true for on, false for off.
 * Child views are bound in onFinishInflate.
 */
open class KizyOnOffDeviceView<D : InstallerDevice> : KizyDeviceView<D> {

    /**
     * These are lateinit, so reading any of them before onFinishInflate has run, for example in an
     * early setAction, throws UninitializedPropertyAccessException.
     */
    private lateinit var mBtnOn: View
    private lateinit var mBtnOff: View
    private lateinit var mCommandLabel: TextView
    private lateinit var mDeviceIcon: DefaultCircleView

    // On when the on button was clicked, off otherwise
    private val mOnOffClickListener = View.OnClickListener { view ->
        startCommands(view == mBtnOn)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        mBtnOn = findViewById(R.id.btn_open)
        mBtnOff = findViewById(R.id.btn_close)
        mCommandLabel = findViewById(R.id.command_label)
        mDeviceIcon = findViewById(R.id.fragment_steering_device_icon)

        mBtnOn.setOnClickListener(mOnOffClickListener)
        mBtnOff.setOnClickListener(mOnOffClickListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In command-set mode the view shows the action, not the device's state.
        if (viewType != ViewType.commandSet) {
            refresh()
        }
    }

    override fun refresh() {
        // Nothing changes when there is no device or it has no icon for its state; the background
        // is set only together with an icon.
        device?.let { kizyDevice ->
            kizyDevice.getIconAtState(context)?.let {
                mDeviceIcon.setImageDrawable(it)
                mDeviceIcon.setBackgroundCircleDrawable(kizyDevice.getBackgroundAtState(context, null, false))
            }
        }
    }

    override fun setAction(action: Action?) {
        // A null action leaves the label untouched.
        if (action != null) {
            mCommandLabel.text = CommandHelper.getExplicitCommand(context, KizyAction(action), device as Device)
            mCommandLabel.visibility = View.VISIBLE
        }
    }

    /**
     * The params must hold at least one value, since an empty call fails on params[0];
     * getCommands(true) gives the on command, getCommands("x") an empty list.
     */
    override fun getCommands(vararg params: Any): List<Command> {
        val commands = ArrayList<Command>()
        // Only a Boolean first parameter yields a command.
        if (params[0] is Boolean) {
            commands.add(if (params[0] as Boolean) DeviceCommandUtils.getOnCommand() else DeviceCommandUtils.getOffCommand())
        }
        return commands
    }

    override fun sendCommands(vararg params: Any) {
        if (params[0] is Boolean) {
            // The light on and off strings label the command whatever the device, and nothing is
            // sent when device is not a Device.
            val label = resources.getString(if (params[0] as Boolean) R.string.cmd_light_on_action else R.string.cmd_light_off_action)
            (device as? Device)?.applyWithCommand(getCommands(*params), label, false)
        }
    }
}
