/*
 * A second venetian blind variant with orientation capped at 90, using the same 90 layout.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import org.json.JSONObject

class INPositionableExteriorVenetianBlindWithWP2 constructor(
    json: JSONObject
): INPositionableVenetianBlind(json) {

    override fun getMaxOrientation(): Int = 90

    override fun getLayoutId(): Int =
        R.layout.device_view_inpositionable_venetian_blind_90

}
