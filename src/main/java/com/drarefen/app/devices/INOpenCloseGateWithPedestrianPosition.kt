/*
 * Adapts the gate device with a pedestrian position for installer screens, giving it an installer
 * label, icons, layout, colour, an action caption and an open/close command list. Everything comes
 * from resources or from the inherited label and deviceUrl, except the caption's second line,
 * which a helper builds from the action. No call order is required.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.overkiz.OpenCloseGateWithPedestrianPosition
import com.drarefen.epos.models.Action

import org.json.JSONObject

/**
 * Installer version of the open/close gate device with pedestrian position.
 */
class INOpenCloseGateWithPedestrianPosition(json: JSONObject) : OpenCloseGateWithPedestrianPosition(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState) R.drawable.ic_gate_unknown else R.drawable.ic_gate_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inopenclosegatewithpedestrianposition
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_gate
    }

    /**
     * The second line comes from CommandHelper.getCommandLabelForOpenClose, given the action
     * wrapped in a KizyAction and this device. Unlike a fixed caption, the text therefore varies
     * with the action that was passed.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        return SpannableString(TextUtils.concat(label, "\n",
                CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)))
    }

    /**
     * The list is built from deviceUrl by the same open/close helper the 4T gate uses.
     */
    override fun getCommands(): List<INCommand> {
        return CommandsHelper.getOpenCloseCommands(deviceUrl)
    }
}
