package com.drarefen.app.devices.view

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.widget.LinearLayout

import com.drarefen.app.devices.InstallerDevice
import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

/**
 * A View packing gui elements those are sufficient to take input from the user
 * and create an action to be set to the corresponding object.
 *
 */
abstract class KizyDeviceView<D : InstallerDevice> @JvmOverloads constructor(

    context: Context, attrsSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrsSet, defStyle) {
    /**
     * steer sends commands right away; commandSet only reports them as an Action.
     */
    enum class ViewType {
        steer,  //To steer the device
        commandSet // To set a device command
    }


    /**
     * The device this view is bound to
     */
    open var device: D? = null

    /**
     * Type of view
     */
    open var viewType = ViewType.steer

    /**
     * Returns the corresponding action if exists, null otherwise.
     */
    open fun getAction(): Action? {
        return null
    }

    /**
     * Set action to this view
     * @param action to apply
     */
    abstract fun setAction(action: Action?)

    /**
     * Update UI to represent current state of action
     */
    abstract fun refresh()

    /**
     * Send given commands (or call listener if view type is commandSet)
     * @param params commands to send
     */
    protected open fun startCommands(vararg params: Any) {
        // Steer mode vibrates, sends directly and then tells m_send_listener. Any other mode sends
        // nothing: it wraps getCommands() in an Action and hands it to the action-set listener.
        if (viewType == ViewType.steer) {
            //Vibrate
            val vib = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibration length in milliseconds.
            val time_ms = 100
            vib.vibrate(time_ms.toLong())
            sendCommands(*params)

            // notify that the commands are sent
            m_send_listener?.onCommandSend()
        } else {
            //Send commands as action
            val commands = getCommands(*params)
            // device must be set and be a Device, or this cast throws. The action is addressed to
            // its deviceUrl.
            val deviceURL = (device as Device).deviceUrl
            val action = Action(deviceURL)
            action.commands = commands
            notifyActionSet(action)
        }
    }

    /**
     * Create corresponding commands for given params
     * @param params to use
     * @return related list of commands
     */
    protected abstract fun getCommands(vararg params: Any): List<Command>

    /**
     * Actually send given commands to device
     * @param params to send
     */
    protected abstract fun sendCommands(vararg params: Any)

    open interface OnCommandSendListener {
        /**
         * Called when the device command is sent
         */
        fun onCommandSend()
    }

    /**
     * Notified only in steer mode, after sendCommands() returns.
     */
    var m_send_listener: OnCommandSendListener? = null


    interface OnActionSetListener {
        /**
         * Call back when a new action is set.
         * @param action set
         */
        fun onActionSet(action: Action)
    }

    /**
     * Only one listener is kept, and setting a new one replaces the previous one.
     */
    private var m_listener: OnActionSetListener? = null

    /**
     * Set a new Action set listener.
     * @param listener - The new listener
     */
    fun setOnActionSetListener(listener: OnActionSetListener) {
        m_listener = listener
    }

    /**
     * Notify the listener that a new action has been set.
     * @param action create
     */
    protected fun notifyActionSet(action: Action) {
        // With no listener set, the action is dropped.
        if (m_listener != null) m_listener!!.onActionSet(action)
    }

    interface OnSpecialActionClickedListener {
        /**
         * Call back when a special action is clicked.
         * @param device the action corresponds to
         * @param action the clicked action
         * @param args additional params
         */
        fun onSpecialActionClicked(device: InstallerDevice, action: String, vararg args: Any)
    }

    /**
     * Single listener, replaced on each set. Without one, special clicks are ignored.
     */
    private var m_special_click_listener: OnSpecialActionClickedListener? = null

    /**
     * Set a new special action click listener.
     * @param listener - The new listener
     */
    fun setOnSpecialActionClickListener(listener: OnSpecialActionClickedListener) {
        m_special_click_listener = listener
    }

    /**
     * Notify the listener that a special action has been clicked.
     * @param device the action corresponds to
     * @param action the clicked action
     * @param args additional params
     */
    protected fun notifySpecialActionClicked(device: InstallerDevice, action: String, vararg args: Any) {
        if (m_special_click_listener != null) {
            m_special_click_listener!!.onSpecialActionClicked(device, action, *args)
        }
    }
}
