/*
 * Adapts the sliding gate with pedestrian position device, built from JSON, for installer screens.
 * The parent class supplies the device's label and state. These overrides choose its drawable,
 * layout and colour, build two-line captions for actions, and list the open and close commands
 * addressed by its device URL.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import androidx.annotation.CallSuper

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.models.KizyAction
import com.drarefen.app.devices.InstallerDevice.OnTestResultListener
import com.drarefen.epos.device.overkiz.OpenCloseSlidingGateWithPedestrianPosition
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INOpenCloseSlidingGateWithPedestrianPosition(json: JSONObject) :
        OpenCloseSlidingGateWithPedestrianPosition(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    @CallSuper
    override fun testDevice(listener: OnTestResultListener) = super<InstallerDevice>.testDevice(listener)

    /**
     * A device whose state is unknown gets a separate sliding-gate drawable so it stands out.
     */
    override fun getIcon(hasUnknownState: Boolean) =
            if (hasUnknownState) {
                R.drawable.ic_sliding_gate_unknown
            } else {
                R.drawable.ic_gate_sliding_white
            }

    override fun getLayoutId() = R.layout.device_view_inopencloseslidinggatewithpedestrianposition

    override fun getBackgroundColor() = R.color.device_gate

    /**
     * Puts the device label on the first line and, on the second, the open/close caption
     * CommandHelper gives for the action wrapped as a KizyAction.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable =
            SpannableString(
                    TextUtils.concat(
                            label,
                            "\n",
                            CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)
                    )
            )

    override fun getCommands(): List<INCommand> = CommandsHelper.getOpenCloseCommands(deviceUrl)
}
