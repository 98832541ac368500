/*
 * Adapts an RTSGeneric4T device, built from its JSON, for the installer views. It shares the icon,
 * background color and background drawable with INRTSGeneric but uses its own layout. Its command
 * list comes from CommandsHelper as open and close commands for the device URL.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.overkiz.RTSGeneric4T
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INRTSGeneric4T(json: JSONObject) : RTSGeneric4T(json), InstallerDevice {
    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_rts_generic

    override fun getLayoutId() = R.layout.device_view_inrtsgeneric_four_t

    override fun getBackgroundColor() = R.color.device_rts_generic

    /**
     * The action is never read: every action gets the device label over the same cycle-action
     * string.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable =
        SpannableString(
            TextUtils.concat(
                this@INRTSGeneric4T.label, "\n",
                ctx.getString(R.string.cmd_cycle_action)
            )
        )

    override fun getInstallerLabel(): String = this@INRTSGeneric4T.label

    /**
     * Neither parameter affects the result; the same drawable is returned on every call.
     */
    override fun getBackgroundAtState(
        context: Context,
        action: Action?,
        hasUnknownState: Boolean
    ): Drawable? = ContextCompat.getDrawable(context, R.drawable.background_rts_generic_four_t)

    override fun getCommands(): List<INCommand> = CommandsHelper.getOpenCloseCommands(deviceUrl)
}
