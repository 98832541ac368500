/*
 * Adapts a sliding gate device for installer screens; its parent class parses the device from
 * JSON. Icon, layout and colour are fixed resource ids. The action label and the command list use
 * the same helpers as the garage door class, fed with the inherited label and deviceUrl.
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
import com.drarefen.epos.device.overkiz.OpenCloseSlidingGate
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INOpenCloseSlidingGate
constructor(json: JSONObject) : OpenCloseSlidingGate(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState : Boolean): Int {
        // A dedicated icon marks an unknown state; otherwise the white sliding gate icon is used.
        return if (hasUnknownState) R.drawable.ic_sliding_gate_unknown else R.drawable.ic_gate_sliding_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inopencloseslidinggate
    }

    override fun getBackgroundColor(): Int {
        // This colour resource is shared with the garage door and four-T gate classes.
        return R.color.device_gate
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // This produces the device label on the first line and the open/close command text on the
        // second.
        return SpannableString(TextUtils.concat(label, "\n", CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)))
    }

    override fun getCommands(): List<INCommand> = CommandsHelper.getOpenCloseCommands(deviceUrl)

}
