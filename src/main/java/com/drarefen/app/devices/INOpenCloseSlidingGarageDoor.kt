/*
 * Adapts the sliding garage door device, built from JSON, for installer screens by mapping it to
 * garage-door icons, a layout and a colour. It also produces an action caption, which
 * CommandHelper builds from the action and this device. Every value is a resource or the inherited
 * label, so the methods can be called in any order.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.overkiz.OpenCloseSlidingGarageDoor
import com.drarefen.epos.models.Action

import org.json.JSONObject

/**
 * Installer version of the open/close sliding garage door device.
 */
open class INOpenCloseSlidingGarageDoor(json: JSONObject) : OpenCloseSlidingGarageDoor(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    /**
     * An unknown state maps to the garage-door-unknown drawable; otherwise the white garage icon
     * is used.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState) R.drawable.ic_garage_door_unknown else R.drawable.ic_garage_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_opencloseslidinggaragedoor
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_garage_door
    }

    /**
     * The caption has two lines: the label on the first and, on the second, a helper-built label
     * for the wrapped action.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        return SpannableString(TextUtils.concat(label, "\n",
                CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)))
    }
}
