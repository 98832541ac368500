/*
 * Shows a door lock with lock and unlock buttons and an icon that follows the device state.
 * Inflation finds the child views and makes this view their click listener. Clicks pass a Boolean
 * to startCommands, true to unlock and false to lock. The same Boolean convention drives
 * sendCommands, which opens or closes the door, and getCommands, which builds the matching portal
 * state command.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.drarefen.app.R
import com.drarefen.app.devices.INDoorLock
import com.drarefen.app.views.DefaultCircleView
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates.PortalStates
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

import java.util.ArrayList

class INDoorLockView : KizyDeviceView<INDoorLock>, View.OnClickListener {

    /**
     * These are filled in onFinishInflate; because they are lateinit, reading any of them earlier,
     * as refresh would, throws.
     */
    private lateinit var mBtnLock: View
    private lateinit var mBtnUnlock: View
    private lateinit var mCommandLabel: TextView
    private lateinit var mDeviceIconCircleView: DefaultCircleView

    override fun onFinishInflate() {
        super.onFinishInflate()

        mBtnLock = findViewById(R.id.btn_lock)
        mBtnUnlock = findViewById(R.id.btn_unlock)
        mCommandLabel = findViewById(R.id.command_label)
        mDeviceIconCircleView = findViewById(R.id.fragment_steering_device_icon)
        mBtnLock.setOnClickListener(this)
        mBtnUnlock.setOnClickListener(this)

    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getCommands(vararg value: Any): List<Command> {
        val commands = ArrayList<Command>()

        // True maps to OPEN and false to CLOSE. Non-Boolean input
        // yields an empty list.
        if (value[0] is Boolean) {
            val openDoor: Boolean = value[0] as Boolean
            val command = if (openDoor) DeviceCommandUtils.getCommandForState(PortalStates.OPEN)
            else DeviceCommandUtils.getCommandForState(PortalStates.CLOSE)

            if (command != null)
                commands.add(command)
        }

        return commands
    }

    /**
     * Repaints the icon and its background circle from the device's current state; without a
     * device nothing changes.
     */
    override fun refresh() {
        device?.apply {
            mDeviceIconCircleView.setImageDrawable(getIconAtState(context))
            mDeviceIconCircleView.setBackgroundCircleDrawable(getBackgroundAtState(context))
        }
    }

    /**
     * Only the first argument is read: true opens with the open label, false closes with the close
     * label, and other types send nothing.
     */
    override fun sendCommands(vararg value: Any) {
        if (value[0] is Boolean) {
            val openDoor: Boolean = value[0] as Boolean
            if (openDoor)
                device?.doorOpen(resources.getString(R.string.cmd_open))
            else
                device?.doorClose(resources.getString(R.string.cmd_close))
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_lock -> startCommands(false)
            R.id.btn_unlock -> startCommands(true)
        }
    }

    override fun setAction(action: Action?) {

    }
}
