/*
 * Presents a roller shutter, built from JSON, to the installer UI, with the same label, icon,
 * layout, color and open/close commands as the sibling device classes. Action labels join the
 * device label with the helper's open/close wording for the wrapped action. After pairing, the
 * associated devices are searched for a Qubino configuration module. Only the first such module is
 * sent an action that switches it to shutter operating mode and re-reads that mode, submitted
 * through the shared ExecutionManager instance.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.UpDownRollerShutter
import com.drarefen.epos.device.overkiz.ZWaveQubinoConfiguration
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.models.Action

import java.util.ArrayList

import org.json.JSONObject

/**
 * Installer device implementation of [UpDownRollerShutter]
 */
class INUpDownRollerShutter(json: JSONObject) : UpDownRollerShutter(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState) {
            R.drawable.ic_rollershutter_unknown
        } else {
            R.drawable.ic_roller_shutter_white
        }
    }

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.device_view_inupdownrollershutter
    }

    @ColorRes
    override fun getBackgroundColor(): Int {
        return R.color.device_roller_shutter
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // The result is two lines, the device label and then the open/close text that
        // CommandHelper derives from the action wrapped in a KizyAction.
        return SpannableString(TextUtils.concat(label, "\n", CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)))
    }

    override fun getCommands(): MutableList<INCommand>? = CommandsHelper.getOpenCloseCommands(deviceUrl)

    override fun postPairingExecution() {
        // The loop ends at the first ZWaveQubinoConfiguration found, because of the return below,
        // so any later matches are ignored. If no associated device matches, nothing is executed.
        for (device in associatedDevice) {
            if (device is ZWaveQubinoConfiguration) {
                // Qubino module: set it to shutter mode and refresh it
                val actionList = ArrayList<Action>(2)

                val actionQ = Action(device.deviceUrl)
                // The set-mode command is added first and the refresh second, so the refresh is
                // queued behind the change it reads back.
                actionQ.addCommand(DeviceCommandUtils.getCommandForSetQubinoRollerShutterOperatingModeState(EPOSDevicesStates.QubinoRollerShutterOperatingModeState.SHUTTER))
                actionQ.addCommand(DeviceCommandUtils.getCommandForRefreshQubinoRollerShutterOperatingMode())
                actionList.add(actionQ)

                actionList.add(Action(device.deviceUrl))

                // Both actions in the list go to the singleton ExecutionManager in one apply call,
                // with an empty string and false as the other arguments.
                ExecutionManager.getInstance().apply(actionList, "", false)
                return
            }
        }
    }
}
