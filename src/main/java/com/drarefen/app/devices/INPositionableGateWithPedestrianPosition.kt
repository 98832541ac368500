/*
 * Presents a gate with a pedestrian position as an installer device, with a fixed list icon, gate
 * layout and colour, and a state icon picked per PortalStates value. The state comes either from
 * the current gate state or from the given action. Action labels put the device label above the
 * open/close command text.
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
import com.drarefen.epos.device.EPOSDevicesStates.PortalStates
import com.drarefen.epos.device.overkiz.PositionableGateWithPedestrianPosition
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INPositionableGateWithPedestrianPosition(json: JSONObject) : PositionableGateWithPedestrianPosition(json), InstallerDevice {
    override fun getInstallerLabel(): String {
        return label
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_gate_white
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // The when has no else branch, so it must cover every PortalStates value; a new value
        // would stop compilation until it gets an icon here.
        val res = when (if (action == null) currentGateState else getClosurePositionFromAction(action)) {
            PortalStates.UNKNOWN -> R.drawable.ic_positionablegatewithpedestrianposition_unknown
            PortalStates.OPEN -> R.drawable.ic_positionablegatewithpedestrianposition_open
            // Pedestrian and partial openings share one icon.
            PortalStates.PEDESTRIAN, PortalStates.PARTIAL -> R.drawable.ic_positionablegatewithpedestrianposition_pedestrian
            PortalStates.CLOSE -> R.drawable.ic_positionablegatewithpedestrianposition_close
        }
        return ContextCompat.getDrawable(context, res)
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inpositionablegatewithpedestrianposition
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_gate
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        return SpannableString(
            TextUtils.concat(
                label,
                "\n",
                CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)
            )
        )
    }
}
