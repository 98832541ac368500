/*
 * Adapts a heating temperature interface for installers, with a fixed thermostat icon, layout and
 * color and comfort/eco commands built from the device URL. The action label names the mode from
 * the first parameter of the action's first command and tints it in the device background color.
 * The device test defers to the InstallerDevice default first; only when that returns false does
 * it report the set-point mode state and flip the heating mode between OFF and AUTO.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.SomfyHeatingTemperatureInterface
import com.drarefen.epos.models.Action
import org.json.JSONObject

class INSomfyHeatingTemperatureInterface(json: JSONObject) :
    SomfyHeatingTemperatureInterface(json), InstallerDevice {

    override fun getInstallerLabel(): String = label

    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_thermostat_white

    @LayoutRes
    override fun getLayoutId() = R.layout.device_view_insomfyheatingtemperatureinterface

    @ColorRes
    override fun getBackgroundColor() = R.color.device_heating_system

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // Only the exact value "eco" gives the eco label; any other value, or a null anywhere in
        // the chain, gives comfort.
        val modeName = if (act.commands?.get(0)?.parameters?.get(0)?.value == "eco") {
            ctx.getString(R.string.cmd_eco)
        } else {
            ctx.getString(R.string.cmd_comfort)
        }

        val color = ContextCompat.getColor(ctx, getBackgroundColor())

        val spannable = SpannableString(modeName)
        spannable.setSpan(
            ForegroundColorSpan(color),
            0, modeName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0, modeName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // The result is the plain device label, a newline, then the colored bold mode name, e.g.
        // "Living room\nEco" with only "Eco" styled.
        return SpannableString(TextUtils.concat(label, "\n", spannable))
    }

    override fun getCommands(): List<INCommand> =
        CommandsHelper.getThermostatComfortEcoCommands(deviceUrl)

    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean =
        if (!super<InstallerDevice>.testDevice(listener)) {
            // Reports the current mode as a string against the state name with Case.NONE before
            // the mode is changed.
            checkState(
                "ovp:HeatingTemperatureInterfaceSetPointModeState",
                currentHeatingMode.toString(),
                InstallerDevice.Case.NONE,
                listener
            )

            // OFF is switched to AUTO and any other mode to OFF, so the test always requests a
            // different mode than the current one.
            if (currentHeatingMode == EPOSDevicesStates.SomfyHeatingMode.OFF) {
                setHeatingMode(EPOSDevicesStates.SomfyHeatingMode.AUTO, "set auto for test")
            } else {
                setHeatingMode(EPOSDevicesStates.SomfyHeatingMode.OFF, "turn off for test")
            }

            // Both branches return true, whether the default test handled the device or this
            // fallback ran.
            true
        } else {
            true
        }
}
