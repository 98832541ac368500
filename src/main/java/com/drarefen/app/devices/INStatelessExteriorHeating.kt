/*
 * Presents a stateless exterior heater to the installer views. Because it reports no state, its
 * background depends only on whether the state is flagged unknown. Its action label joins the
 * device label with the on/off command text from CommandHelper. Its commands are the shared on/off
 * set for deviceUrl.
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
import com.drarefen.epos.device.overkiz.StatelessExteriorHeating
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INStatelessExteriorHeating(json: JSONObject) : StatelessExteriorHeating(json), InstallerDevice {

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_exterior_heating
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_instatelessexteriorheating
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_heating_system
    }

    override fun getCommands(): MutableList<INCommand>? {
        return CommandsHelper.getOnOffCommands(deviceUrl)
    }

    override fun getBackgroundAtState(context: Context, action: Action?, hasUnknownState: Boolean): Drawable? {
        // hasUnknownState alone chooses between the unknown drawable and the gradient. The action
        // is ignored for both.
        if (hasUnknownState) {
            return ContextCompat.getDrawable(context, R.drawable.background_sensor_unknown)
        }
        return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_sensor_gradient)
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // A line break separates the device label from the command text, so label L and command
        // text C render as L with C on the line below.
        return SpannableString(TextUtils.concat(this.label, "\n", CommandHelper.getCommandLabelForOnOff(ctx, KizyAction(act), this)))
    }

    override fun getInstallerLabel(): String {
        return label
    }

}
