/*
 * Bollard device built on INBFTGeneric, changing only the icon, which ignores state.
 */
package com.drarefen.app.devices

import com.drarefen.app.R

import org.json.JSONObject

class INDiscretePositionableBollard(json: JSONObject) : INBFTGeneric(json)
{
    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_rising_bollards
    }
}
