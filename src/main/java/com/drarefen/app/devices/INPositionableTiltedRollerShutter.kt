/*
 * Maps a tilted roller shutter's closure, current or taken from an action, to one of five icons in
 * steps of 25, falling back to the parent's icon when the position is above 100.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import com.drarefen.app.R
import com.drarefen.app.helpers.IconHelper
import com.drarefen.epos.models.Action
import org.json.JSONObject

class INPositionableTiltedRollerShutter(json: JSONObject) : INPositionableRollerShutter(json) {

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_positionabletiltedrollershutter_0
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        val position: Int = if (action == null) getCurrentClosurePosition() else getClosurePositionFromAction(action)
        for (iconIndex in 0..4) {
            // The first step not below the position wins: 30 fails 0 and 25, then matches 50.
            if (position <= iconIndex * 25) {
                return IconHelper.getIconFromResource(context, "ic_positionabletiltedrollershutter_" + iconIndex * 25)
            }
        }

        return super.getIconAtState(context, action)
    }
}
