/*
 * Adapts a dimmer light with hue, saturation or color temperature for the installer screens by
 * choosing its icon, layout and light color, building a two-line action label, offering on/off
 * commands and running a toggle test. getLabelForAction puts the device label on the first line
 * and a bold action text on the second, colored with the same resource getBackgroundColor returns.
 * testDevice defers to the parent test first, and only when that returns false does it report the
 * on/off state and flip the light's intensity.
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
import com.drarefen.epos.device.overkiz.DimmerHueSatOrCTLight
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INDimmerHueSatOrCTLight(json: JSONObject) :
        DimmerHueSatOrCTLight(json),
        InstallerDevice {

    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_light_white
    override fun getLayoutId(): Int = R.layout.device_view_indimmerhuesatorctlight
    override fun getBackgroundColor(): Int = R.color.device_light
    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        val labelAction = when {
            // Only the first command is read. "on" and "off" get fixed labels, and any other
            // command shows its numeric first parameter as a percentage, or else its name.
            act.commands?.get(0)?.commandName == "on" -> ctx.getString(R.string.cmd_light_on)
            act.commands?.get(0)?.commandName == "off" -> ctx.getString(R.string.cmd_light_off)
            else -> act.commands?.get(0)?.parameters?.getOrNull(0)?.value?.toDoubleOrNull()
                    ?.let { ctx.getString(R.string.device_x_percents, it.toInt()) }
                    ?: act.commands?.get(0)?.commandName.orEmpty()
        }
        // The color resource id is resolved to a real color so the action text matches the
        // device's background tint.
        val iconColor = ContextCompat.getColor(ctx, getBackgroundColor())
        val labelActionSpannable = SpannableString(labelAction)
        // Both spans run from 0 to the action string's length, so the whole second line is styled
        // and nothing else.
        labelActionSpannable.setSpan(ForegroundColorSpan(iconColor), 0, labelAction.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        labelActionSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, labelAction.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // TextUtils.concat keeps each piece's spans, so the label stays plain on the first line
        // and the styled action text sits under it.
        return SpannableString(TextUtils.concat(label, "\n", labelActionSpannable))
    }

    override fun getInstallerLabel(): String = label
    /**
     * Only on/off commands are offered, built from this device's URL, even though the test below
     * drives intensity.
     */
    override fun getCommands(): List<INCommand> = CommandsHelper.getOnOffCommands(deviceUrl)
    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean {
        // A true result from the parent test is passed straight back and skips the toggle below.
        val testDevice = super.testDevice(listener)
        if (!testDevice) {
            // The state is reported with Case.NONE before anything changes, so the listener sees
            // the light as it was found.
            checkState("core:OnOffState", currentOnOffState.toString(), InstallerDevice.Case.NONE, listener)
            // Only OFF leads to full intensity, 100; any other state, including an unknown one, is
            // dimmed to 0.
            if (currentOnOffState == EPOSDevicesStates.OnOffState.OFF)
                this.setIntensity(100, "switch on for test")
            else
                this.setIntensity(0, "switch off for test")
            // Returns true once the intensity command has been issued, whatever the light then
            // does.
            return true
        }
        return testDevice
    }
}
