/*
 * Backs an open and close device control. After inflation, the open and close views share a
 * listener that passes startCommands true for open, and the stop button uses the shared
 * StopCLickListener object. getCommands maps that Boolean to one open or close command.
 * sendCommands applies the same list to the device under a matching open or close label, and does
 * nothing when the device is not a Device. refresh sets the icon and the stop visibility; on
 * attach it runs only outside command-set views.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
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

open class KizyUpDownDeviceView<D : InstallerDevice> : KizyDeviceView<D> {

    private lateinit var mBtnOpen: View
    private lateinit var mBtnClose: View
    private lateinit var mBtnStop: Button
    private lateinit var mCommandLabel: TextView
    /**
     * Protected so subclasses can reach the icon view once onFinishInflate has filled it.
     */
    protected lateinit var mDeviceIconCircleView: DefaultCircleView

    // Open when the open button was clicked, close otherwise
    private val mOpenCloseClickListener: View.OnClickListener = View.OnClickListener { view ->
        startCommands(view == mBtnOpen)
    }
    /**
     * A single shared object, so a stop click from any instance calls Device.stopAllExecutions
     * rather than stopping only this view's device.
     */
    private val mStopCLickListener: View.OnClickListener = StopCLickListener

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onFinishInflate() {
        super.onFinishInflate()

        mBtnOpen = findViewById(R.id.btn_open)
        mBtnClose = findViewById(R.id.btn_close)
        mBtnStop = findViewById(R.id.btn_stop)
        mCommandLabel = findViewById(R.id.command_label)
        mDeviceIconCircleView = findViewById(R.id.fragment_steering_device_icon)

        mBtnOpen.setOnClickListener(mOpenCloseClickListener)
        mBtnClose.setOnClickListener(mOpenCloseClickListener)
        mBtnStop.setOnClickListener(mStopCLickListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Command-set views skip refresh on attach, so their icon and stop button stay as they
        // were inflated.
        if (viewType != ViewType.commandSet) {
            refresh()
        }
    }

    override fun setAction(action: Action?) {
        // A null action leaves the label as it was.
        if (action != null) {
            val commandLabel = CommandHelper.getExplicitCommand(context, KizyAction(action), device as Device)
            mCommandLabel.text = commandLabel
            mCommandLabel.visibility = VISIBLE
        }
    }

    override fun refresh() {
        // Unlike refresh in the sliding view, the icon is redrawn for every view type, but only
        // when the device returns an icon for its state.
        device?.getIconAtState(context)?.let {
            mDeviceIconCircleView.setImageDrawable(it)
            mDeviceIconCircleView.setBackgroundCircleDrawable(device?.getBackgroundAtState(context, null, false))
        }

        // Stop is visible only while a set device is executing and show_stop is true; otherwise it
        // is GONE.
        if (device != null && (device as Device).isExecuting && context.resources.getBoolean(R.bool.show_stop)) {
            mBtnStop.visibility = VISIBLE
        } else {
            mBtnStop.visibility = GONE
        }
    }

    override fun getCommands(vararg params: Any): List<Command> {
        val commands = arrayListOf<Command>()

        // At least one param is required, or params[0] throws. A non-Boolean first param yields an
        // empty list.
        if (params[0] is Boolean) {
            val isOpenClicked = params[0] as Boolean

            val cmd = if (isOpenClicked)
                DeviceCommandUtils.getOpenCommand()
            else
                DeviceCommandUtils.getCloseCommand()

            commands.add(cmd)
        }

        return commands
    }

    override fun sendCommands(vararg params: Any) {
        // Example: sendCommands(true) picks cmd_open_action as the label and applies the
        // one-element open list, passing false as the last argument. sendCommands(false) uses
        // cmd_close_action with the close command, and a non-Boolean first param sends nothing.
        if (params[0] is Boolean) {
            val label = resources.getString(if (params[0] as Boolean) R.string.cmd_open_action else R.string.cmd_close_action)
            (device as? Device)?.applyWithCommand(getCommands(*params), label, false)
        }
    }
}
