/*
 * Adapts a positionable-or-orientable roller shutter to the tilted installer-device interface. It
 * maps closure position to one of seven slate icons and builds colored two-line action labels for
 * open/close, orientation and position commands. It forwards a position plus slate orientation to
 * the combined closure-and-orientation setter. The class returns itself as the tilted device and
 * reports current closure position and slate orientation through the interface getters.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.helpers.IconHelper
import com.drarefen.app.helpers.StringHelper
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.overkiz.PositionableOrOrientableRollerShutter
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import org.json.JSONObject

/**
 * App specific mapping of Device <-> PositionableTiltedInstallerDevice
 */
class INPositionableOrOrientableRollerShutter(json: JSONObject) : PositionableOrOrientableRollerShutter(json), PositionableTiltedInstallerDevice {
    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_rollershutter_orientable_slate_100

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // The action's closure position is preferred, so the icon reflects the state after that
        // action rather than the current one.
        val position = if (action == null) currentClosurePosition else getClosurePositionFromAction(action)

        // Seven roughly even steps. A position of 45 skips 0, 17 and 33 and matches 50, giving
        // "ic_rollershutter_orientable_slate_50".
        listOf(0, 17, 33, 50, 66, 83, 100).forEach {
            if (position <= it) {
                return IconHelper.getIconFromResource(context, "ic_rollershutter_orientable_slate_$it")
            }
        }

        // Only positions above 100 fall through to the interface default.
        return super<PositionableTiltedInstallerDevice>.getIconAtState(context, action)
    }

    override fun getIconStateCommand(progress: Int, orientation: Int): Command {
        // Returns an empty Command whatever progress and orientation are passed.
        return Command()
    }


    override fun getLayoutId(): Int = R.layout.device_view_roller_shutter_positionable_or_orientable

    override fun getBackgroundColor(): Int = R.color.device_green

    override fun getLabelForAction(ctx: Context, act: Action): Spannable? {
        var returnedString: Spannable? = null

        // Only the first command of the action is inspected. Any later commands do not affect the
        // label.
        if (act.commands?.get(0)?.commandName == "open"
            || act.commands?.get(0)?.commandName == "close") {
            returnedString = SpannableString(
                TextUtils.concat(
                    label, "\n", CommandHelper.getCommandLabelForOpenClose(
                        ctx,
                        KizyAction(act), this
                    )
                )
            )
        } else {
            // When the action has no commands or the first command has no parameters, nothing is
            // built and the method returns null.
            val parameters = act.commands?.get(0)?.parameters
            if (parameters != null) {
                val value = parameters[0].value
                // A first parameter equal to "rocker" marks an orientation command. Its second
                // parameter supplies the percentage shown in the label.
                if (value?.equals("rocker") == true) {
                    val orientation = ctx.getString(R.string.action_orientation_x_percent, parameters[1].value)
                    returnedString = SpannableString(
                        StringHelper.getTextWithColor(
                            "$label\n$orientation",
                            ContextCompat.getColor(ctx, getBackgroundColor())
                        )
                    )
                } else {
                    // Otherwise the first parameter is read as an integer position percentage. The
                    // percentage text is placed between '#' characters before the whole label is
                    // tinted.
                    val position = ctx.getString(R.string.at) +
                            " #" +
                            ctx.getString(R.string.device_x_percents, value?.toInt()!!) +
                            "#"
                    returnedString = SpannableString(
                        StringHelper.getTextWithColor(
                            "$label\n$position",
                            ContextCompat.getColor(ctx, getBackgroundColor())
                        )
                    )
                }
            }
        }
        // Open/close actions return an uncolored label; the orientation and position cases are
        // tinted with the device background color.
        return returnedString
    }

    override fun getPositionableTitledDevice(): PositionableTiltedInstallerDevice = this

    override fun getCurrentSlateOrientationInterface(): Int = getCurrentSlatesOrientation()

    override fun getCurrentPosition(): Int = currentClosurePosition

    override fun setCurrentPosition(position: Int, slateOrientation: Int, label: String): String {
        // A null result from the combined setter becomes an empty string, matching the non-null
        // interface return type.
        return super.setClosureAndOrientation(
            position,
            slateOrientation,
            label
        ) ?: ""
    }
}
