/*
 * Adapts a positionable exterior venetian blind built from JSON to the installer UI by supplying
 * its icon, layout, colour and action labels. Icons and slider commands use an open level of 100
 * minus the stored closure position, so getIconAtState and getIconStateCommand both invert the
 * value first. Position and slat orientation are read from inherited fields and written through
 * applyClosureAndSlatesOrientation.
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
import com.drarefen.epos.device.overkiz.PositionableExteriorVenetianBlind
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import org.json.JSONObject

/**
 * Takes the parsed device model from the parent class and the installer behaviour from
 * PositionableTiltedInstallerDevice; the explicit super calls select the interface versions.
 */
open class INPositionableExteriorVenetianBlind constructor(
    json: JSONObject
) : PositionableExteriorVenetianBlind(json),
    PositionableTiltedInstallerDevice {

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_venetian_0

    override fun getLayoutId(): Int =
        R.layout.device_view_inpositionable_venetian_blind

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // An action's closure takes priority over the current closure; for example, a closure of
        // 40 gives an open level of 60.
        val closureLevel: Int = action?.let {
            100 - getClosurePositionFromAction(it)
        } ?: (100 - currentClosurePosition)

        // The first threshold at or above the open level names the icon, so level 60 picks
        // ic_venetian_67 and level 0 picks ic_venetian_0.
        val ratios = listOf(0, 17, 33, 50, 67, 83, 100)
        ratios.forEach { i ->
            if (closureLevel <= i)
                return IconHelper.getIconFromResource(context, "ic_venetian_$i")
        }

        // This is reached only when the open level exceeds 100, which means a closure below zero.
        return super<PositionableTiltedInstallerDevice>.getIconAtState(context, action)
    }

    override fun getBackgroundColor(): Int = R.color.device_green

    override fun getLabelForAction(ctx: Context, act: Action): Spannable? {
        val color = ContextCompat.getColor(ctx, getBackgroundColor())
        var spannableLabel: Spannable = SpannableString(label)
        // The !! operator throws if commands is null; a command without parameters (open,
        // close) shows the label alone.
        // Parameter 0 is read as closure and parameter 1 as projection.
        if (act.commands?.size!! >= 1 && (act.commands?.get(0)?.parameters?.size ?: 0) >= 2) {
            act.commands?.get(0)?.parameters?.let { params ->
                val closure = params[0].value
                val projection = params[1].value
                // Appends a second line that shows closure and projection as integers from toInt,
                // coloured with the device's background colour.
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

    override fun getCurrentPosition(): Int = currentClosurePosition
    override fun getCurrentSlateOrientationInterface(): Int = currentSlatesOrientation

    /**
     * Returns an empty string when applyClosureAndSlatesOrientation yields null.
     */
    override fun setCurrentPosition(
        position: Int, slateOrientation: Int, label: String
    ): String = applyClosureAndSlatesOrientation(position, slateOrientation, label) ?: ""

    override fun getIconStateCommand(progress: Int, orientation: Int): Command {
        // Slider progress is an open level, so progress 30 sends closure 70; orientation is passed
        // unchanged as the projection.
        return DeviceCommandUtils.getCommandForClosureAndProjection(100 - progress, orientation)
    }

    override fun getInstallerLabel(): String = label
}
