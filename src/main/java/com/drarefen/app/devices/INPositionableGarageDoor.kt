/*
 * Adapts a positionable garage door built from JSON into an installer device, supplying its label,
 * icons, layout, colour and per-action label. The state-dependent icon shows the closed artwork
 * only at a closure position of exactly 100, so for example 99 still shows the open garage.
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
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.overkiz.PositionableGarageDoor
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INPositionableGarageDoor(json: JSONObject) : PositionableGarageDoor(json), InstallerDevice {
    override fun getInstallerLabel(): String {
        return label
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_garage_white
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // With no action the live closure position is used; otherwise the position is derived from
        // the given action.
        val state = if (action == null) currentClosurePosition else getClosurePositionFromAction(action)
        return ContextCompat.getDrawable(
            context,
            if (state == 100) R.drawable.ic_garage_close_white else R.drawable.ic_garage_white
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inpositionablegaragedoor
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_garage_door
    }

    /**
     * Builds two lines: the device label, then the open/close command text that CommandHelper
     * derives from the wrapped action.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        return SpannableString(
            TextUtils.concat(
                label, "\n", CommandHelper.getCommandLabelForOpenClose(
                    ctx, KizyAction(act), this
                )
            )
        )
    }
}
