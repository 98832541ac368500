/*
 * Adapts the 4T gate device, built from JSON, for installer screens by supplying its label, icon,
 * layout, background colour, action caption and open/close commands. Each override returns a fixed
 * resource or reuses the inherited label and deviceUrl, so none of them hold state or depend on
 * call order.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.OpenCloseGate4T
import com.drarefen.epos.models.Action

import org.json.JSONObject

/**
 * Installer version of the open/close gate 4T device.
 */
open class INOpenCloseGate4T(json: JSONObject) : OpenCloseGate4T(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    /**
     * An unknown state selects the gate-unknown drawable; otherwise the white gate icon is used.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState) R.drawable.ic_gate_unknown else R.drawable.ic_gate_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inopenclosegate_four_t
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_gate
    }

    /**
     * The caption is the label, a line break, then the fixed cycle-action string, so the given
     * action is never read.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        return SpannableString(TextUtils.concat(label, "\n", ctx.getString(R.string.cmd_cycle_action)))
    }

    /**
     * Commands are derived only from this device's deviceUrl.
     */
    override fun getCommands(): List<INCommand> {
        return CommandsHelper.getOpenCloseCommands(deviceUrl)
    }
}
