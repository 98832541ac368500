/*
 * Adapts an RTSGeneric device, built from its JSON, for the installer views. It returns fixed
 * icon, layout, color and background resources and builds a two-line action label from the
 * inherited label. Its command list comes from CommandsHelper as open and close commands for the
 * device URL.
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
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.overkiz.RTSGeneric
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INRTSGeneric(json: JSONObject) : RTSGeneric(json), InstallerDevice {
    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_rts_generic

    override fun getLayoutId() = R.layout.device_view_inrtsgeneric

    override fun getBackgroundColor() = R.color.device_rts_generic

    /**
     * The second line is CommandHelper's up/down label for the action, wrapped as a KizyAction,
     * with this device passed in. TextUtils.concat joins the three parts.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable =
        SpannableString(
            TextUtils.concat(
                this@INRTSGeneric.label, "\n",
                CommandHelper.getCommandLabelForUpDown(ctx, KizyAction(act), this)
            )
        )

    override fun getInstallerLabel(): String = this@INRTSGeneric.label

    /**
     * Action and unknown state are ignored, so every call returns the same drawable.
     */
    override fun getBackgroundAtState(
        context: Context,
        action: Action?,
        hasUnknownState: Boolean
    ): Drawable? = ContextCompat.getDrawable(context, R.drawable.background_rts_generic_four_t)

    override fun getCommands(): List<INCommand> = CommandsHelper.getOpenCloseCommands(deviceUrl)
}
