/*
 * Wraps a positionable roller shutter with low-speed management, built from JSON, so the installer
 * app can draw, label, test and steer it. Icon, label, background colour, layout and command list
 * are specific to this type. Most other behaviour comes from the PositionableInstallerDevice
 * defaults, chosen explicitly with super<PositionableInstallerDevice>. Positions are read as
 * closure values from the base class and written back as closure commands or through
 * setClosurePosition.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.view.KizyDeviceView
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.helpers.IconHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.views.DeviceSteeringView
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.overkiz.PositionableRollerShutterWithLowSpeedManagement
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

import org.json.JSONObject

class INPositionableRollerShutterWithLowSpeedManagement(json: JSONObject) : PositionableRollerShutterWithLowSpeedManagement(json), PositionableInstallerDevice {

    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_roller_shutter_white

    /**
     * Picks a frame of the actuator icon from a closure position. That is the action's target
     * position when an action is given, otherwise the device's current position.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        val position: Int
        if (action == null) {
            position = getCurrentClosurePosition()
        } else {
            position = getClosurePositionFromAction(action)
        }
        // Thresholds are checked in ascending order and the first one at or above the position
        // wins. So 30 maps to ic_rollershutter_actuator_38, 50 to ic_rollershutter_actuator_50,
        // and 0 or any negative value to ic_rollershutter_actuator_0.
        val cases = intArrayOf(0, 13, 25, 38, 50, 63, 75, 88, 100)
        for (case in cases) {
            if (position <= case) {
                return IconHelper.getIconFromResource(context, "ic_rollershutter_actuator_$case")
            }
        }
        // Reached only when the position is above 100.
        return super<PositionableInstallerDevice>.getIconAtState(context, action)
    }

    // Layout
    
    override fun getLayoutId() = R.layout.device_view_inpositionablerollershutterwithlowspeedmanagement

    override fun displayOnHome() = super<PositionableInstallerDevice>.displayOnHome()

    override fun getInstallerLabel() = label

    // Background

    override fun getBackgroundAtState(context: Context, action: Action?, hasUnknownState: Boolean): Drawable? {
        return super<PositionableInstallerDevice>.getBackgroundAtState(context, action, hasUnknownState)
    }

    override fun getBackgroundColor() = R.color.device_roller_shutter

    /**
     * Looks only at the first command of the action. When that command is "my", the result is the
     * device label, a line break, then the favourite-position text tinted with this device's
     * background colour. Any other command name, or null commands, gives null.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable? {
        val commandName = act.commands?.get(0)?.commandName
        if (commandName == "my") {
            val color = ContextCompat.getColor(ctx, getBackgroundColor())
            val text = ctx.getString(R.string.cmd_favorite_position)

            val textSpannable = SpannableString(text)
            textSpannable.setSpan(ForegroundColorSpan(color), 0, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            return SpannableString(TextUtils.concat(label, "\n", textSpannable))
        }

        return null
    }

    // Testing

    override fun hasDataBinding(): Boolean {
        return super<PositionableInstallerDevice>.hasDataBinding()
    }

    @CallSuper
    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean = super<PositionableInstallerDevice>.testDevice(listener)

    override fun checkState(stateName: String, currentState: String, case: InstallerDevice.Case, listener: InstallerDevice.OnTestResultListener) {
        super<PositionableInstallerDevice>.checkState(stateName, currentState, case, listener)
    }

    override fun hasValidate(): Boolean = super<PositionableInstallerDevice>.hasValidate()

    override fun postPairingExecution() = super<PositionableInstallerDevice>.postPairingExecution()

    @Deprecated("")
    @Suppress("DEPRECATION")
    override fun getSteeringView(context: Context, parent: ViewGroup): DeviceSteeringView? {
        return super<PositionableInstallerDevice>.getSteeringView(context, parent)
    }

    override fun getConditionView(context: Context, parent: ViewGroup): ConditionSteeringView<*>? {
        return super<PositionableInstallerDevice>.getConditionView(context, parent)
    }

    override fun getDeviceView(context: Context, parent: ViewGroup, type: KizyDeviceView.ViewType): KizyDeviceView<out InstallerDevice> {
        return super<PositionableInstallerDevice>.getDeviceView(context, parent, type)
    }

    /**
     * Offers closure-position commands, whereas the screen wrappers offer only open and close.
     */
    override fun getCommands(): List<INCommand> = CommandsHelper.getClosurePositionCommands(deviceUrl)

    override fun getPositionableDevice(): PositionableInstallerDevice = this

    /**
     * A null result from setClosurePosition becomes an empty string, so callers always get a
     * non-null value.
     */
    override fun setCurrentPosition(position: Int, label: String): String {
        return setClosurePosition(position, false, label) ?: ""
    }

    override fun getCurrentPosition() = getCurrentClosurePosition()

    /**
     * Progress is inverted before the closure command is built: progress 30 becomes closure 100 -
     * 30 = 70.
     */
    override fun getIconStateCommand(progress: Int): Command = DeviceCommandUtils.getCommandForClosure(100 - progress)

    override fun hasBorderOnLists(): Boolean = super<PositionableInstallerDevice>.hasBorderOnLists()

}
