/*
 * Adapts an open/close gate built from JSON for the installer screens. It picks an unknown-state
 * or white gate icon, a layout and a colour, and builds open/close commands from the device URL.
 * An action's label puts the gate label on one line and the open/close command text on the next.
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
import com.drarefen.epos.device.overkiz.OpenCloseGate
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INOpenCloseGate : OpenCloseGate, InstallerDevice {

    constructor(json: JSONObject) : super(json)

    override fun getInstallerLabel(): String {
        return getLabel()
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return if (hasUnknownState) R.drawable.ic_gate_unknown else R.drawable.ic_gate_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inopenclosegate
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_gate
    }

    /**
     * TextUtils.concat keeps any spans in the command text, and the result is wrapped as a
     * Spannable. For example, label "Drive" gives "Drive", a newline, then the open/close wording
     * for the action.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        return SpannableString(TextUtils.concat(label, "\n", CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)))
    }

    /**
     * Commands are addressed to this gate through its device URL.
     */
    override fun getCommands(): List<INCommand> {
        return CommandsHelper.getOpenCloseCommands(getDeviceUrl())
    }
}
