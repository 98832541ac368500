/*
 * Adapts the 4T sliding garage door device for installer screens. It returns the gate icons, a
 * dedicated four_t layout, the garage-door colour and the inherited label. Its action caption is
 * fixed text and ignores the action.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import com.drarefen.app.R
import com.drarefen.epos.device.overkiz.OpenCloseSlidingGarageDoor4T
import com.drarefen.epos.models.Action

import org.json.JSONObject

/**
 * Installer version of the open/close sliding garage door 4T device.
 */
open class INOpenCloseSlidingGarageDoor4T(json: JSONObject) : OpenCloseSlidingGarageDoor4T(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    /**
     * An unknown state selects the gate-unknown drawable; otherwise the white gate drawable is
     * used.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState) R.drawable.ic_gate_unknown else R.drawable.ic_gate_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_opencloseslidinggaragedoor_four_t
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_garage_door
    }

    /**
     * The caption is the label followed by the fixed cycle-action string on a new line, so every
     * action yields the same caption.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        return SpannableString(TextUtils.concat(label, "\n", ctx.getString(R.string.cmd_cycle_action)))
    }
}
