/*
 * Adapts an on/off dimmer for the installer screens, with a fixed socket icon and device colour, a
 * two-line label for actions and a switch test. It follows the dimmable light's pattern but names
 * only on and off commands, and it toggles with switchOn and switchOff rather than by setting an
 * intensity.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.DimmerOnOff
import com.drarefen.epos.models.Action
import org.json.JSONObject

class INDimmerOnOff(json: JSONObject) : DimmerOnOff(json), InstallerDevice {

    override fun getIcon(hasUnknownState: Boolean): Int {

        return R.drawable.ic_socket_white

    }

    override fun getBackgroundColor(): Int {
        return R.color.device_on_off
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // Only the first command is read. Anything other than on or off is shown as a percent
        // parsed from its first parameter, and parseInt throws on a missing or non-numeric value.
        // Unlike the dimmable light, 100 is shown as a percent, not as on.
        val actionLabel = when {
            act.commands != null && act.commands!![0]?.commandName == "on" -> ctx.getString(R.string.cmd_light_on)
            act.commands != null && act.commands!![0]?.commandName == "off" -> ctx.getString(R.string.cmd_light_off)
            else -> ctx.getString(
                R.string.device_x_percents,
                Integer.parseInt(act.commands?.get(0)?.parameters?.get(0)?.value)
            )
        }
        val colorInt = ContextCompat.getColor(ctx, getBackgroundColor())
        val actionLabelSpannable = SpannableString(actionLabel)
        // The colour and bold spans cover just the action text, which sits on its own line under
        // the device label.
        actionLabelSpannable.setSpan(
            ForegroundColorSpan(colorInt),
            0,
            actionLabel.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        actionLabelSpannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            actionLabel.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        return SpannableString(TextUtils.concat(label, "\n", actionLabelSpannable))
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_indimmeronoff
    }

    override fun getInstallerLabel(): String = label

    override fun getCommands(): MutableList<INCommand> {
        return CommandsHelper.getOnOffCommands(deviceUrl)
    }


    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean {
        // This runs only when the shared installer test returns false, and the result is true in
        // every case.
        if (!super<InstallerDevice>.testDevice(listener)) {
            // Reports the current on/off state to the listener, then switches the device to the
            // opposite state.
            checkState(
                "core:OnOffState",
                currentOnOffState.toString(),
                InstallerDevice.Case.NONE,
                listener
            )

            if (currentOnOffState == EPOSDevicesStates.OnOffState.OFF)
                switchOn("switch on for test", 0)
            else
                switchOff("switch off for test", 0)

            return true
        }
        return true
    }
}
