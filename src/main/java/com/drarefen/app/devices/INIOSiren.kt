/*
 * Adapts an IOSiren device for installer screens. It supplies a fixed icon, a red background and a
 * layout. It also picks a state icon from the current siren state, or from the state derived from
 * an action when one is given.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.IOSiren
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INIOSiren(json: JSONObject) : IOSiren(json), InstallerDevice {
    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_iosiren

    override fun getIconAtState(
        context: Context,
        action: Action?
    ): Drawable? {

        // The `when` covers all three OnOffState values, so adding a value to that enum breaks
        // compilation here. UNKNOWN shares the off icon, so only ON shows the active siren.
        return ContextCompat.getDrawable(
            context, when ((if (action == null) getCurrentSirenState() else getSirenStateFromAction(
                action
            ))) {
                EPOSDevicesStates.OnOffState.ON -> R.drawable.ic_iosiren
                EPOSDevicesStates.OnOffState.OFF -> R.drawable.ic_iosiren_off
                EPOSDevicesStates.OnOffState.UNKNOWN -> R.drawable.ic_iosiren_off
            }

        )
    }

    override fun getBackgroundColor(): Int = R.color.device_red

    override fun getLayoutId(): Int = R.layout.device_view_iniosiren

}
