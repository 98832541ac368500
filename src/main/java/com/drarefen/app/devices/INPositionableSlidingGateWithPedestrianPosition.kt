/*
 * Picks the drawable for a sliding gate that also has a pedestrian position, from either the
 * gate's current state or the state an action would put it in.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.epos.device.EPOSDevicesStates.PortalStates
import com.drarefen.epos.models.Action
import org.json.JSONObject

class INPositionableSlidingGateWithPedestrianPosition(json: JSONObject) : INPositionableGateWithPedestrianPosition(json) {

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_positionableslidingwithpedestrianposition_unknown;
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {

        // With no action the live gate state is used; otherwise the state is derived from the
        // action's closure position.
        val state: PortalStates = if (action == null) getCurrentGateState() else getClosurePositionFromAction(action)

        // Because this when is an expression with no else branch, it must cover every PortalStates
        // value, so a new value in that enum needs its own branch here.
        return when (state) {
            PortalStates.UNKNOWN -> ContextCompat.getDrawable(context, R.drawable.ic_positionableslidingwithpedestrianposition_unknown)
            PortalStates.OPEN -> ContextCompat.getDrawable(context, R.drawable.ic_positionableslidingwithpedestrianposition_open)
            PortalStates.CLOSE -> ContextCompat.getDrawable(context, R.drawable.ic_positionableslidingwithpedestrianposition_close)
            PortalStates.PEDESTRIAN -> ContextCompat.getDrawable(context, R.drawable.ic_positionableslidingwithpedestrianposition_pedestrian)
            // PARTIAL reuses the pedestrian drawable, so a partly open gate and one in pedestrian
            // position show the same icon.
            PortalStates.PARTIAL -> ContextCompat.getDrawable(context, R.drawable.ic_positionableslidingwithpedestrianposition_pedestrian)
        }
    }
}
