/*
 * Wires a device control view. Inflation looks up the label, the open and close images, the stop
 * button and the icon, then attaches listeners, so refresh, setAction and clicks need
 * onFinishInflate to have run first. Open and close share one listener that passes startCommands
 * true for open and false for close, and getCommands turns that into one command. Stop is handled
 * by a StopClickListener that holds this view. refresh runs on every attach, redraws the icon and
 * shows stop only while the device executes.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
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

open class KizySlidingDeviceView<D : InstallerDevice> : KizyDeviceView<D> {
    private lateinit var m_command_label: TextView
    private lateinit var mBtnOpen: ImageView
    private lateinit var mBtnClose: ImageView
    private lateinit var m_btn_stop: Button
    private lateinit var mDeviceIcon: DefaultCircleView

    // Open when the open button was clicked, close otherwise
    private val m_btn_up_down_click_listener: View.OnClickListener = View.OnClickListener { view ->
        startCommands(view == mBtnOpen)
    }
    /**
     * Holds this view so the stop handler can reach its device and context when clicked.
     */
    private val m_btn_stop_click_listener: View.OnClickListener = StopClickListener(this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        m_command_label = findViewById(R.id.command_label)
        mBtnOpen = findViewById(R.id.btn_open)
        mBtnClose = findViewById(R.id.btn_close)
        m_btn_stop = findViewById(R.id.btn_stop)
        mDeviceIcon = findViewById(R.id.fragment_steering_device_icon)

        mBtnOpen.setOnClickListener(m_btn_up_down_click_listener)
        mBtnClose.setOnClickListener(m_btn_up_down_click_listener)
        m_btn_stop.setOnClickListener(m_btn_stop_click_listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        refresh()
    }

    override fun refresh() {
        // Command-set views keep their icon as inflated. Other views set the icon and its circle
        // background only when the device returns an icon for its current state.
        if (viewType != ViewType.commandSet) {
            device?.let { kizyDevice ->
                kizyDevice.getIconAtState(context)?.let {
                    mDeviceIcon.setImageDrawable(it)
                    mDeviceIcon.setBackgroundCircleDrawable(device?.getBackgroundAtState(context, null, false))
                }
            }
        }

        // Stop shows only when a device is set, it is executing and the show_stop resource is
        // true. If any of these fails, stop is set to GONE, which also frees its layout space.
        if (device != null && (device as Device).isExecuting && context.resources.getBoolean(R.bool.show_stop)) {
            m_btn_stop.visibility = View.VISIBLE
        } else {
            m_btn_stop.visibility = View.GONE
        }
    }

    /**
     * A null action leaves the label untouched, keeping its earlier text and visibility.
     */
    override fun setAction(action: Action?) {
        if (action != null) {
            val commandLabel = CommandHelper.getExplicitCommand(context, KizyAction(action), device as Device)
            m_command_label.setText(commandLabel)
            m_command_label.visibility = View.VISIBLE
        }
    }

    override fun getCommands(vararg params: Any): List<Command> {
        val commands = mutableListOf<Command>()

        // params must hold at least one element, or params[0] throws. A non-Boolean first value
        // gives an empty list, true gives a single open command and false a single close command.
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

    }

}
