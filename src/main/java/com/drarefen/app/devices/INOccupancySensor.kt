/*
 * Adapts an occupancy sensor built from JSON for the installer screens: it supplies the label,
 * icons, layout, colour, on/off commands and a condition-editing view. Icons follow occupancy,
 * with only the NO_PERSON state shown as "off".
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.condition.OccupancySensorView
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.views.CircleDrawable
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.OccupancySensor
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INOccupancySensor : OccupancySensor, InstallerDevice {

    constructor(json: JSONObject) : super(json)

    override fun getInstallerLabel(): String {
        return getLabel()
    }

    /**
     * hasUnknownState is ignored, so the sensor always shows the same motion icon.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_motion_sensor
    }

    /**
     * With a null action the icon follows the sensor's current occupancy; otherwise it follows the
     * state the action would set. Only NO_PERSON picks the "off" circle. Every other state picks
     * the normal circle.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        val occupancyState: EPOSDevicesStates.OccupancyState =
            if (action == null) currentOccupancyPersonState else getOccupancyStateFromAction(action)

        return if (occupancyState == EPOSDevicesStates.OccupancyState.NO_PERSON)
            CircleDrawable(context, R.drawable.ic_motion_sensor_off, false)
        else
            CircleDrawable(context, R.drawable.ic_motion_sensor)
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_occupancysensor
    }

    override fun getBackgroundColor(): Int {
        return R.color.sensor_occupancy_sensor
    }

    override fun getCommands(): List<INCommand> {
        return CommandsHelper.getOnOffCommands(getDeviceUrl())
    }

    override fun hasBorderOnLists(): Boolean {
        return false
    }

    /**
     * The inflated layout's root must be an OccupancySensorView, or the cast throws
     * ClassCastException. Passing false leaves attaching the view to the caller.
     */
    override fun getConditionView(context: Context, parent: ViewGroup): ConditionSteeringView<*> {
        val cView = LayoutInflater.from(context)
            .inflate(R.layout.device_condition_view_occupancy_sensor, parent, false) as OccupancySensorView
        // This links the condition view to this sensor before it is returned.
        cView.device = this
        return cView
    }
}
