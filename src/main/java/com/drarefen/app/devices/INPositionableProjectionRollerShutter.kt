/*
 * Extends the projection roller shutter model for the installer screens by choosing a state icon,
 * layout, color and action label. The icon comes from matching the projection value against a
 * threshold table. The label is the device label, plus a colored line with percent and orientation
 * when the action's first command has at least two parameters.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.helpers.StringHelper
import com.drarefen.epos.device.overkiz.PositionableProjectionRollerShutter
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

import org.json.JSONObject

class INPositionableProjectionRollerShutter(json: JSONObject) : PositionableProjectionRollerShutter(json), InstallerDevice {

    /**
     * Projection thresholds in ascending order, paired by index with the drawables in
     * m_closure_img_res, so both arrays must keep the same length and order.
     */
    private val m_values_closure = intArrayOf(10, 25, 40, 55, 70, 85, 100)
    private val m_closure_img_res = intArrayOf(
        R.drawable.ic_rollershutter_projection_10,
        R.drawable.ic_rollershutter_projection_25,
        R.drawable.ic_rollershutter_projection_40,
        R.drawable.ic_rollershutter_projection_55,
        R.drawable.ic_rollershutter_projection_70,
        R.drawable.ic_rollershutter_projection_85,
        R.drawable.ic_rollershutter_projection_100
    )

    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_rollershutter_projection_100

    override fun getIconAtState(context: Context, action: Action?): Drawable? {

        // A given action's projection takes priority, and the device's current projection is used
        // only when there is no action or no projection can be read from it.
        val currentValue = action?.let{ getProjectionFromAction(it) } ?: currentProjection

        // First threshold at or above the current projection picks the icon
        m_values_closure.indices.forEach {
            // The first threshold at or above the value wins, e.g. 30 fails at 10 and 25 and
            // matches 40 at index 2, giving ic_rollershutter_projection_40.
            if (currentValue <= m_values_closure[it])
                return context.getDrawable(m_closure_img_res[it])
        }

        // Reached only when the value is above 100, falling back to the full-projection icon.
        return ContextCompat.getDrawable(context, getIcon())

    }

    override fun getBackgroundColor(): Int = R.color.device_roller_shutter

    override fun getLayoutId(): Int = R.layout.device_view_inpositionableprojectionrollershutter

    override fun getLabelForAction(ctx: Context, act: Action): Spannable? {

        ContextCompat.getColor(ctx, getBackgroundColor())

        var spannable = SpannableString(label)

        // Only the first command is read, and a missing or empty command list leaves parameters
        // null and the label plain.
        val command: Command? = act.commands?.getOrNull(0)
        val parameters = command?.parameters

        if (parameters != null) {
            val nbOfCommands = act.commands?.size!!
            if (nbOfCommands >= 1 && parameters.size >= 2) {
                // Parameter 0 is taken as the percent and parameter 1 as the orientation, and both
                // are parsed as integers, so a non-numeric value makes parseInt throw
                // NumberFormatException.
                val percent = parameters[0].value
                val orientation = parameters[1].value

                val text = ctx.getString(R.string.action_x_percent_and_x_orientation,
                    Integer.parseInt(percent),
                    Integer.parseInt(orientation))

                val spannableAction = SpannableString(StringHelper.getTextWithColor(text, ContextCompat.getColor(ctx, getBackgroundColor())))
                // Builds the device label, a newline and then the action line colored with the
                // roller shutter background color.
                spannable = SpannableString(TextUtils.concat(spannable, "\n", spannableAction))
            }
        }

        return spannable
    }

}
