/*
 * Extends the positionable roller shutter model for the installer screens. Its icon is chosen from
 * nine closure steps, and the action label is shown only for the "my" favorite command. The shown
 * commands are open/close. After pairing, it sets the operating mode on an associated Qubino
 * configuration device. Slider progress and closure run in opposite directions, so icon state
 * commands send 100 minus the progress.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.helpers.IconHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.PositionableRollerShutter
import com.drarefen.epos.device.overkiz.ZWaveQubinoConfiguration
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

import org.json.JSONObject

open class INPositionableRollerShutter(json: JSONObject) : PositionableRollerShutter(json), PositionableInstallerDevice {

    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_rollershutter_actuator_100

    override fun getIconAtState(context: Context, action: Action?): Drawable? {

        // Reads the action's closure when one is given, and otherwise uses the device's current
        // closure position.
        val currentValue = action?.let { getClosurePositionFromAction(it) } ?: currentClosurePosition
        val steps = intArrayOf(0, 13, 25, 38, 50, 63, 75, 88, 100)

        steps.indices.forEach {
            // Picks the first step at or above the value, e.g. 30 passes 25 and matches 38, which
            // loads ic_rollershutter_actuator_38 by resource name.
            if (currentValue <= steps[it]) {
                return IconHelper.getIconFromResource(context, "ic_rollershutter_actuator_${steps[it]}")
            }
        }

        // Reached only for values above 100, and delegates to the interface's default icon.
        return super<PositionableInstallerDevice>.getIconAtState(context, action)
    }

    override fun getLayoutId(): Int = R.layout.device_view_inpositionable

    override fun getBackgroundColor(): Int = R.color.device_roller_shutter

    override fun getLabelForAction(ctx: Context, act: Action): Spannable? {

        // Only actions whose first command is "my" get a label, and every other action returns
        // null.
        if (act.commands?.get(0)?.commandName != "my") return null

        val backgroundColor = ContextCompat.getColor(ctx, getBackgroundColor())

        // Spannable Favorite position
        val string = ctx.getString(R.string.cmd_favorite_position)
        val spannableAction = SpannableString(string)
        spannableAction.setSpan(ForegroundColorSpan(backgroundColor), 0, string.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // The result is the plain label, a newline, and then the favorite-position text colored
        // with the background color.
        return SpannableString(TextUtils.concat(label, "\n", spannableAction))
    }

    override fun getCommands(): List<INCommand> {
        return CommandsHelper.getOpenCloseCommands(deviceUrl)
    }

    override fun postPairingExecution() {
        // Only the first associated ZWaveQubinoConfiguration is handled, because the return ends
        // the loop after its commands are sent.
        this.associatedDevice.forEach {

            // Init the Qubino roller shutter operating mode
            if(it is ZWaveQubinoConfiguration) {

                val postCommands = arrayListOf<Action>()

                val step1 = Action(it.deviceUrl)
                val step2 = Action(it.deviceUrl)

                // Set operating mode to SHUTTER, then refresh it
                step1.addCommand(DeviceCommandUtils.getCommandForSetQubinoRollerShutterOperatingModeState(EPOSDevicesStates.QubinoRollerShutterOperatingModeState.SHUTTER))
                // The refresh is placed after the set in the list, so the operating mode is read
                // back once it has been changed to SHUTTER.
                step2.addCommand(DeviceCommandUtils.getCommandForRefreshQubinoRollerShutterOperatingMode())

                postCommands.add(step1)
                postCommands.add(step2)

                // Execute command
                ExecutionManager.getInstance().apply(postCommands, "", false)

                return
            }
        }
    }

    /**
     * A null result from setClosurePosition becomes an empty string.
     */
    override fun setCurrentPosition(position: Int, label: String): String = setClosurePosition(position, label) ?: ""

    override fun getCurrentPosition(): Int = currentClosurePosition

    /**
     * Progress is the inverse of closure, e.g. progress 30 sends closure 70.
     */
    override fun getIconStateCommand(progress: Int): Command = DeviceCommandUtils.getCommandForClosure(100 - progress)
}
