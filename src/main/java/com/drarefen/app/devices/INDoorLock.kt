/*
 * Installer door lock that picks its icon from the lock's portal state, read from the current
 * position or from the state an action would produce. OPEN, PEDESTRIAN and PARTIAL share the
 * open-lock icon, CLOSE gets the closed one, and UNKNOWN gets its own. Layout and green background
 * colour come from fixed resources.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.DoorLock
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INDoorLock(json: JSONObject) : DoorLock(json), InstallerDevice {

    /**
     * The static icon ignores hasUnknownState and always shows the closed lock.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_doorlock_close
    }

    override fun getInstallerLabel(): String {
        return label
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // This when has no else and covers every PortalStates value, so a new state in that enum
        // stops compilation until it is mapped here.
        val icon = when (if (action == null) currentDoorLockPosition else getDoorLockStateFromAction(action)) {
            EPOSDevicesStates.PortalStates.OPEN -> R.drawable.ic_doorlock_open
            EPOSDevicesStates.PortalStates.PEDESTRIAN,
            EPOSDevicesStates.PortalStates.PARTIAL -> R.drawable.ic_doorlock_open
            EPOSDevicesStates.PortalStates.CLOSE -> R.drawable.ic_doorlock_close
            EPOSDevicesStates.PortalStates.UNKNOWN -> R.drawable.ic_doorlock_unknown
        }
        return ContextCompat.getDrawable(context, icon)
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_indoorlock
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_green
    }
}
