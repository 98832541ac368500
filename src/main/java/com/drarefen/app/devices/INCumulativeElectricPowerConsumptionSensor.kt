/*
 * Wraps the cumulative electric power consumption sensor model for the installer app, supplying
 * its icon, colour, layout and a condition editor. The condition view is inflated without
 * attaching it to parent, then bound to this device.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.condition.ConsumptionSensorView
import com.drarefen.app.views.CircleDrawable
import com.drarefen.epos.device.overkiz.CumulativeElectricPowerConsumptionSensor
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INCumulativeElectricPowerConsumptionSensor(json: JSONObject) :
    CumulativeElectricPowerConsumptionSensor(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return getLabel()
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_electricity_sensor
    }

    /**
     * The icon never depends on state: action is ignored and the same electricity drawable is
     * built each call, tinted only if the wantSensorTint resource is true.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        return CircleDrawable(
            context,
            R.drawable.ic_electricity_sensor,
            wantTint = context.resources.getBoolean(R.bool.wantSensorTint)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_cumulativeelectricpowerconsumptionsensor
    }

    override fun getBackgroundColor(): Int {
        return R.color.sensor_electricity_sensor
    }

    /**
     * This sensor is drawn without a border in lists.
     */
    override fun hasBorderOnLists(): Boolean {
        return false
    }

    override fun getConditionView(
        context: Context,
        parent: ViewGroup
    ): ConditionSteeringView<*> {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.device_condition_view_consumption_sensor, parent, false)
        // The cast throws if the layout's root is not a ConsumptionSensorView.
        return (view as ConsumptionSensorView).apply {
            setDevice(this@INCumulativeElectricPowerConsumptionSensor)
        }
    }
}
