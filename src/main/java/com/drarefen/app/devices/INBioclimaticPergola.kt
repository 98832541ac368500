/*
 * Gives the pergola model its installer screen layout, green background colour and icon resource.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.epos.device.overkiz.BioclimaticPergola

import org.json.JSONObject

class INBioclimaticPergola(json: JSONObject) : BioclimaticPergola(json), InstallerDevice {

    override fun getLayoutId(): Int {
        return R.layout.device_view_inbioclimaticpergola
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_green
    }

    /**
     * The same drawable is returned whatever hasUnknownState says.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_pergolahorizontalawning
    }

}
