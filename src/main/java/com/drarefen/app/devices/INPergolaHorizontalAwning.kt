/*
 * Shows a pergola horizontal awning built from JSON on installer screens. It gives a fixed default
 * icon, colour and layout. For a given action, or for the current state when there is none, it
 * picks one of five deployment-step icons.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import com.drarefen.app.R
import com.drarefen.app.helpers.IconHelper
import com.drarefen.epos.device.overkiz.PergolaHorizontalAwning
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INPergolaHorizontalAwning(json: JSONObject): PergolaHorizontalAwning(json), InstallerDevice {

    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_pergolahorizontalawning

    // Picks the icon of the first step at or above the deployment
    override fun getIconAtState(context: Context, action: Action?): Drawable? =
        (if (action == null) currentDeployement else getDeployementPositionFromAction(action))
            .let { current ->
                intArrayOf(0, 25, 50, 75, 100)
                    .forEach { mark  ->
                        if (current <= mark) {
                            // Returning from inside the inline forEach ends getIconAtState itself.
                            // For example, a deployment of 30 passes 0 and 25, then matches 50,
                            // which loads ic_pergolahorizontalawning_50.
                            return IconHelper.getIconFromResource(context, "ic_pergolahorizontalawning_$mark")
                        } }
                // This is reached only when the deployment is above 100. Then the InstallerDevice
                // default icon is used.
                super<InstallerDevice>.getIconAtState(context, action)
            }

    override fun getBackgroundColor() = R.color.device_green

    override fun getLayoutId() = R.layout.device_view_inpergolahorizontalawning

}
