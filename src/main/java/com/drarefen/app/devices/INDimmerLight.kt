/*
 * Adapts a dimmable light for the installer screens. It picks an icon and background from the
 * light intensity and on/off state, builds two-line labels for actions, inflates a data-bound
 * device view and runs a switch test. The icon and background methods take the intensity from the
 * given action when there is one, and otherwise use the device's current intensity. Both drop the
 * intensity-based look when the device has no core:LightIntensityState state.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.drarefen.app.R
import com.drarefen.app.databinding.DeviceViewIndimmerlightBinding
import com.drarefen.app.devices.view.KizyDeviceView
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.helpers.IconHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.DimmerLight
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Protocol
import org.json.JSONObject

open class INDimmerLight(json: JSONObject) : DimmerLight(json), InstallerDevice {

    override fun hasDataBinding(): Boolean = true

    override fun hasValidate(): Boolean = true

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_light_white
    }

    override fun getIconAtState(context: Context, act: Action?): Drawable? {
        // Intensity carried by the action comes first; with no action, or no intensity found in
        // it, the device's current intensity is used.
        val currentIntensity = act?.let {
            getIntensityFromAction(it)
        } ?: currentIntensity
        // These are the upper bounds of the icon steps, and the first bound not below the
        // intensity picks the icon: 45 gives ic_dimmer_light_60, and 0 gives ic_dimmer_light_0.
        val intensities = intArrayOf(0, 20, 40, 60, 80, 100)
        // Without an intensity state there is nothing to grade, so the generic installer icon is
        // used.
        if (findStateWithName("core:LightIntensityState") == null)
            return super<InstallerDevice>.getIconAtState(context, act)

        // This check reads the device's current on/off state, not the action.
        if (currentOnOffState == EPOSDevicesStates.OnOffState.OFF)
            return ContextCompat.getDrawable(context, R.drawable.ic_dimmer_light_0)

        for (percent in intensities) {
            if (currentIntensity <= percent) {
                return IconHelper.getIconFromResource(context, "ic_dimmer_light_$percent")
            }
        }
        // Reached only when the intensity is above 100, since no step then matches.
        return super<InstallerDevice>.getIconAtState(context, act)
    }

    override fun getLayoutId() = R.layout.device_view_indimmerlight

    override fun getBackgroundColor(): Int = R.color.device_light

    override fun getBackgroundAtState(context: Context, act: Action?, hasUnknownState: Boolean): Drawable? {
        val currentIntensity =
            act?.let { getIntensityFromAction(it) }
                ?: currentIntensity

        if (findStateWithName("core:LightIntensityState") == null)
            return ColorDrawable(ContextCompat.getColor(context, getBackgroundColor()))

        if (currentOnOffState == EPOSDevicesStates.OnOffState.OFF) {
            return ColorDrawable(
                ContextCompat.getColor(
                    context, R.color.gray_disabled
                )
            )
        }
        // An intensity of 0 or less greys the tile even while the device reports on.
        return ContextCompat.getDrawable(
            context, if (currentIntensity <= 0) R.color.gray_disabled else R.color.device_light
        )
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
            val colorInt = ContextCompat.getColor(ctx, getBackgroundColor())
            // Only the first command is read, and on and onWithTimer share the switch-on label.
            val actionLabel = when {
                act.commands != null && act.commands!![0]?.commandName == "on" ->
                    ctx.getString(R.string.cmd_light_on)
                act.commands != null && act.commands!![0]?.commandName == "off" ->
                ctx.getString(R.string.cmd_light_off)
                act.commands != null && act.commands!![0]?.commandName == "onWithTimer" ->
                    ctx.getString(R.string.cmd_light_on)
                else -> {
                    // Any other command is read as a level whose first parameter holds a percent;
                    // a missing or non-numeric value makes parseInt throw NumberFormatException.
                    val percent = Integer.parseInt(act.commands?.get(0)?.parameters?.get(0)?.value)

                    // A full level reads as on: 100 on any protocol, or 99 on Z-Wave, so 99 on
                    // another protocol is shown as a percent.
                    if (percent == 100 || isProtocol(Protocol.ZWAVE) && percent == 99)
                        ctx.getString(R.string.cmd_light_on)
                    else
                        ctx.getString(R.string.device_x_percents, percent)
                }
            }
            val actionLabelSpannable = SpannableString(actionLabel)
            // The colour and bold spans cover only the action text, so the device label on the
            // line above stays unstyled.
            actionLabelSpannable.setSpan(ForegroundColorSpan(colorInt), 0, actionLabel.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            actionLabelSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, actionLabel.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return SpannableString(TextUtils.concat(label, "\n", actionLabelSpannable))
    }

    override fun getInstallerLabel(): String = label

    override fun getCommands(): MutableList<INCommand> = CommandsHelper.getOnOffCommands(deviceUrl)

    override fun getDeviceView(
        context: Context, parent: ViewGroup, type: KizyDeviceView.ViewType
    ): KizyDeviceView<out INDimmerLight> {

        // The view is inflated without attaching it, so the caller adds the returned root to
        // parent; the root itself is the device view.
        val binding = DataBindingUtil.inflate<DeviceViewIndimmerlightBinding>(
            LayoutInflater.from(context),
            getLayoutId(),
            parent,
            false
        )
        binding.root.device = this
        binding.root.viewType = type
        return binding.root
    }

    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean {
        // This runs only when the shared installer test returns false, and the method returns true
        // either way.
        if (!super<InstallerDevice>.testDevice(listener)) {
            checkState(
                "core:OnOffState",
                currentOnOffState.toString(),
                InstallerDevice.Case.NONE,
                listener
            )

            // Toggles to the opposite extreme: full intensity when off, zero when on.
            if (currentOnOffState == EPOSDevicesStates.OnOffState.OFF)
                setIntensity(100, "switch on for test")
            else
                setIntensity(0, "switch off for test")

            return true
        }
        return true
    }

}
