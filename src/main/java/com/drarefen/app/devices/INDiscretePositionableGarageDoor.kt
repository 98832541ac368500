/*
 * Garage door built on INBFTGeneric that shows the closed-door icon only when the closure position
 * is exactly 100. That position is either the current one or the one an action would set.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INDiscretePositionableGarageDoor(json: JSONObject) : INBFTGeneric(json) {

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_garage_white
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // With no action the live position decides; an action giving 100 yields the closed icon,
        // while 99 or 0 yields the plain one.
        val closurePos: Int = if (action == null) currentPosition else getClosurePositionFromAction(action)

        return ContextCompat.getDrawable(context, if (closurePos == 100) R.drawable.ic_garage_close_white else R.drawable.ic_garage_white)
    }
}
