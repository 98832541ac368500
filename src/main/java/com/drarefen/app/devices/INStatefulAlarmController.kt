/*
 * Adapts the stateful alarm controller for installer screens, with an icon that depends on whether
 * any zone is active.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.epos.device.overkiz.StatefulAlarmController
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INStatefulAlarmController(json: JSONObject) : StatefulAlarmController(json), InstallerDevice {
    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_statefulalarmcontroller_on

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // A null action means the icon reflects the live zones, and otherwise it reflects the
        // zones the action would set.
        val zoneState = if (action == null) currentZones else getZonesFromAction(action)
        // No active zone means the alarm is off
        return if (zoneState.isEmpty()) {
            ContextCompat.getDrawable(context, R.drawable.ic_statefulalarmcontroller_off)
        } else {
            // When a zone is active, the icon comes from the InstallerDevice default.
            super<InstallerDevice>.getIconAtState(context, action)
        }
    }

    override fun getLayoutId(): Int = R.layout.device_view_instatefulalarmcontroller

    override fun getBackgroundColor(): Int = R.color.device_red

    override fun getInstallerLabel(): String {
        return label
    }
}
