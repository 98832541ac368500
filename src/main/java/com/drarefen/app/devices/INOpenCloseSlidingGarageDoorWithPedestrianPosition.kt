/*
 * Adds installer-facing display data to the sliding garage door with pedestrian position device,
 * whose parent class parses it from JSON. The class supplies an icon, a layout, a background
 * colour, an action label and a command list. Each override returns a resource id or passes the
 * inherited label and deviceUrl to CommandHelper or CommandsHelper.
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
import com.drarefen.epos.device.overkiz.OpenCloseSlidingGarageDoorWithPedestrianPosition
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INOpenCloseSlidingGarageDoorWithPedestrianPosition
constructor(json: JSONObject) : OpenCloseSlidingGarageDoorWithPedestrianPosition(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState : Boolean): Int {
        // When the state is unknown, the dedicated unknown-state icon is shown; otherwise the
        // white garage icon is used.
        return if (hasUnknownState) R.drawable.ic_garage_door_unknown else R.drawable.ic_garage_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inopencloseslidinggaragedoorwithpedestrianposition
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_gate
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // The label has two lines: the device label, a newline, then open/close text built from
        // the action wrapped in KizyAction.
        return SpannableString(TextUtils.concat(label, "\n", CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)))
    }

    // The commands come from the shared open/close list, keyed by this device's URL.
    override fun getCommands(): List<INCommand> = CommandsHelper.getOpenCloseCommands(deviceUrl)
}
