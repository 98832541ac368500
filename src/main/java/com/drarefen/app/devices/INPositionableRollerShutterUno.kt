/*
 * Uno variant of the installer roller shutter, mapping closure to one of nine step icons and
 * inverting slider progress into closure commands. Unlike the non-Uno class, it reports its
 * current position from targetClosureState.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import com.drarefen.app.R
import com.drarefen.app.helpers.IconHelper
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.overkiz.PositionableRollerShutterUno
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

import org.json.JSONObject

open class INPositionableRollerShutterUno(json: JSONObject) : PositionableRollerShutterUno(json), PositionableInstallerDevice {

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_rollershutter_actuator_100

    override fun getIconAtState(context: Context, action: Action?): Drawable? {

        // Uses the action's closure when one is present, and otherwise the current closure
        // position.
        val currentValue = action?.let { getClosurePositionFromAction(it) } ?: currentClosurePosition
        val steps = intArrayOf(0, 13, 25, 38, 50, 63, 75, 88, 100)

        steps.indices.forEach {
            // The first step at or above the value selects the icon, e.g. 60 resolves to
            // ic_rollershutter_actuator_63, and values above 100 fall through to the interface
            // default.
            if (currentValue <= steps[it]) {
                return IconHelper.getIconFromResource(context, "ic_rollershutter_actuator_${steps[it]}")
            }
        }

        return super<PositionableInstallerDevice>.getIconAtState(context, action)
    }

    override fun getLayoutId(): Int = R.layout.device_view_inpositionable

    override fun getBackgroundColor(): Int = R.color.device_roller_shutter

    /**
     * The position reported to the installer UI is the target closure state, not
     * currentClosurePosition.
     */
    override fun getCurrentPosition(): Int = targetClosureState

    override fun setCurrentPosition(position: Int, label: String): String = setClosurePosition(position, label) ?: ""

    /**
     * Inverts the progress, e.g. 0 sends closure 100.
     */
    override fun getIconStateCommand(progress: Int): Command = DeviceCommandUtils.getCommandForClosure(100 - progress)
}
