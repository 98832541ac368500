/*
 * Works like the non-Uno blind adapter, except that every position read uses targetClosureState
 * instead of a current closure position. Icons and slider commands turn that closure into an open
 * level of 100 minus closure. It also adds a device test: when the interface's default test does
 * not run, it watches core:ClosureState and drives the blind to an end position.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.app.helpers.IconHelper
import com.drarefen.app.helpers.StringHelper
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.overkiz.PositionableExteriorVenetianBlindUno
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import org.json.JSONObject

open class INPositionableExteriorVenetianBlindUno constructor(
    json: JSONObject
) : PositionableExteriorVenetianBlindUno(json),
    PositionableTiltedInstallerDevice {

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_venetian_0

    override fun getLayoutId(): Int =
        R.layout.device_view_inpositionable_venetian_blind

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // With no action, the icon follows targetClosureState; a target of 25 gives open level 75
        // and the ic_venetian_83 icon.
        val closureLevel: Int = action?.let {
            100 - getClosurePositionFromAction(it)
        } ?: (100 - targetClosureState)

        val ratios = listOf(0, 17, 33, 50, 67, 83, 100)
        ratios.forEach { i ->
            if (closureLevel <= i)
                return IconHelper.getIconFromResource(context, "ic_venetian_$i")
        }

        // Only an open level above 100 falls through to the interface's default icon.
        return super<PositionableTiltedInstallerDevice>.getIconAtState(context, action)
    }

    override fun getBackgroundColor(): Int = R.color.device_green

    override fun getLabelForAction(ctx: Context, act: Action): Spannable? {
        val color = ContextCompat.getColor(ctx, getBackgroundColor())
        var spannableLabel: Spannable = SpannableString(label)
        // The !! operator throws if commands is null; a command without parameters (open,
        // close) shows the label alone.
        if (act.commands?.size!! >= 1 && (act.commands?.get(0)?.parameters?.size ?: 0) >= 2) {
            act.commands?.get(0)?.parameters?.let { params ->
                val closure = params[0].value
                val projection = params[1].value
                // Below the plain device label, adds a line with closure and projection as
                // integers in the background colour.
                spannableLabel = SpannableString(
                    TextUtils.concat(
                        spannableLabel,
                        "\n",
                        SpannableString(
                            StringHelper.getTextWithColor(
                                ctx.getString(
                                    R.string.action_x_percent_and_x_orientation,
                                    closure.toInt(),
                                    projection.toInt()
                                ),
                                ContextCompat.getColor(ctx, getBackgroundColor())
                            )
                        )
                    )
                )
            }
        }
        return spannableLabel
    }

    /**
     * The installer sees targetClosureState as the current position.
     */
    override fun getCurrentPosition(): Int = targetClosureState
    override fun getCurrentSlateOrientationInterface(): Int = currentSlatesOrientation

    /**
     * A null result from applyClosureAndSlatesOrientation becomes an empty string.
     */
    override fun setCurrentPosition(
        position: Int, slateOrientation: Int, label: String
    ): String = applyClosureAndSlatesOrientation(position, slateOrientation, label) ?: ""

    override fun getIconStateCommand(progress: Int, orientation: Int): Command {
        // Progress 80 becomes closure 20, and orientation is sent as the projection value.
        return DeviceCommandUtils.getCommandForClosureAndProjection(100 - progress, orientation)
    }

    override fun getInstallerLabel(): String = label

    /**
     * Returns true on both branches, so callers cannot tell whether the default test or this
     * fallback ran.
     */
    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean {
        return if (super<PositionableTiltedInstallerDevice>.testDevice(listener))
            true
        else {
            // Default test did not run: move the blind to the opposite end and watch the closure state
            checkState("core:ClosureState", "$targetClosureState", InstallerDevice.Case.NONE, listener)
            // Only a target of exactly 0 sends position 100; any other target, even a partial one
            // such as 45, sends position 0. Slat orientation is 0 in both cases.
            if (targetClosureState == 0)
                setCurrentPosition(100, 0, "open for test")
            else
                setCurrentPosition(0, 0, "close for test")
            true
        }
    }
}
