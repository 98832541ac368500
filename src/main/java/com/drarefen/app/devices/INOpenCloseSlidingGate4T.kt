/*
 * Gives the four-T sliding gate variant its installer display data. It reuses the sliding gate
 * icons and gate colour but has its own layout. Its action label is built differently from the
 * other gates.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.OpenCloseSlidingGate4T
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INOpenCloseSlidingGate4T
constructor(json: JSONObject) : OpenCloseSlidingGate4T(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState : Boolean): Int {
        return if (hasUnknownState) R.drawable.ic_sliding_gate_unknown else R.drawable.ic_gate_sliding_white
    }

    override fun getLayoutId(): Int {
        // This layout resource is separate from the plain sliding gate's layout.
        return R.layout.device_view_inopencloseslidinggate_four_t
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_gate
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // The second line is the cmd_cycle_action string resource, so every action shows the same
        // text.
        return SpannableString(TextUtils.concat(label, "\n", ctx.getString(R.string.cmd_cycle_action)))
    }

    // The command list still comes from the shared open/close helper for this device URL.
    override fun getCommands(): List<INCommand> = CommandsHelper.getOpenCloseCommands(deviceUrl)
}
