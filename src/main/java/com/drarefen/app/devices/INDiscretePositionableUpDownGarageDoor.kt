/*
 * Up-down garage door built on INBFTGeneric whose state icon shows closed only at closure position
 * 100. That position comes from the current state or from what an action would set.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INDiscretePositionableUpDownGarageDoor(json: JSONObject) : INBFTGeneric(json) {

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_garage_doors
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // No action means the live position is used; for example, 100 gives the closed icon, while
        // 50 gives the plain white one.
        val closurePos: Int = if (action == null) currentPosition else getClosurePositionFromAction(action)

        return ContextCompat.getDrawable(context, if (closurePos == 100) R.drawable.ic_garage_close_white else R.drawable.ic_garage_white)
    }
}
