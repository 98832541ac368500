/*
 * Adapts a swimming-pool roller shutter parsed from JSON for the installer screens. It picks icons
 * from the shutter's open, closed or partial closure state and supplies its color, layout and
 * label.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.epos.device.EPOSDevicesStates.OpenClosedPartialState
import com.drarefen.epos.device.overkiz.SwimmingPoolRollerShutter
import com.drarefen.epos.models.Action
import org.json.JSONObject

class INSwimmingPoolRollerShutter : SwimmingPoolRollerShutter, InstallerDevice {

    constructor(jsonObject: JSONObject) : super(jsonObject) {}

    /**
     * Closed maps to the 100 icon, opened to 0 and partial to 50. An unknown state falls back to
     * the open icon, and hasUnknownState does not change the result.
     */
    override fun getIcon(hasUnknownState: Boolean) =
            when (rollerShutterClosureState) {
                OpenClosedPartialState.CLOSED -> R.drawable.ic_roller_shutter_100
                OpenClosedPartialState.OPENED -> R.drawable.ic_roller_shutter_0
                OpenClosedPartialState.PARTIAL -> R.drawable.ic_roller_shutter_50
                OpenClosedPartialState.UNKNOWN -> R.drawable.ic_roller_shutter_0
            }

    /**
     * Resolves the same state-to-icon mapping as getIcon into a Drawable; the action argument is
     * not consulted.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        return ContextCompat.getDrawable(context, when (rollerShutterClosureState) {
            OpenClosedPartialState.CLOSED -> R.drawable.ic_roller_shutter_100
            OpenClosedPartialState.OPENED -> R.drawable.ic_roller_shutter_0
            OpenClosedPartialState.PARTIAL -> R.drawable.ic_roller_shutter_50
            OpenClosedPartialState.UNKNOWN -> R.drawable.ic_roller_shutter_0
        })
    }

    override fun getBackgroundColor() = R.color.device_roller_shutter

    override fun getLayoutId(): Int = R.layout.device_view_inswimmingpoolrollershutter

    override fun getInstallerLabel(): String = label
}
