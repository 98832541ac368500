/*
 * Chooses a tilted window icon from its closure, current or read from an action, in steps of 25,
 * and declares the class a PositionableInstallerDevice.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.app.helpers.IconHelper
import com.drarefen.epos.models.Action
import org.json.JSONObject

open class INPositionableTiltedWindow(json: JSONObject) : INPositionableRollerShutter(json),
    PositionableInstallerDevice {

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_positionabletiltedwindow_0
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        val position: Int = if (action == null) getCurrentClosurePosition() else getClosurePositionFromAction(action)
        for (iconIndex in 0..4) {
            // Rounds up to the next step, so 60 picks the 75 icon; anything above 100 falls
            // through to the 0 icon below.
            if (position <= iconIndex * 25) {
                return IconHelper.getIconFromResource(context, "ic_positionabletiltedwindow_" + iconIndex * 25)
            }
        }

        return ContextCompat.getDrawable(context, R.drawable.ic_positionabletiltedwindow_0)
    }
}
