/*
 * Adapts a water detection sensor parsed from JSON for the installer UI. Its icon and its
 * background both depend on hasDetectedWater(), so they change together when the sensor reports
 * water. It also supplies its own condition view.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.condition.WaterDetectionSensorView
import com.drarefen.app.views.CircleDrawable
import com.drarefen.epos.device.overkiz.WaterDetectionSensor
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INWaterDetectionSensor(json: JSONObject) : WaterDetectionSensor(json), InstallerDevice {
    override fun getInstallerLabel(): String = getLabel()

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_flood_sensor
    }

    /**
     * The drawable choice and CircleDrawable's second argument both follow hasDetectedWater(),
     * which is read twice per call.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        return CircleDrawable(context, if (hasDetectedWater()) R.drawable.ic_flood_sensor_detected else R.drawable.ic_flood_sensor,
                hasDetectedWater(),
                wantTint = context.resources.getBoolean(R.bool.wantSensorTint))
    }

    override fun hasBorderOnLists(): Boolean {
        return false
    }

    override fun getLayoutId(): Int = R.layout.device_view_inwaterdetectionsensor

    override fun getBackgroundColor(): Int = R.color.sensor_humidity_sensor

    /**
     * Returns a colour resource as a drawable: the sensor colour when water is detected, and the
     * off colour otherwise.
     */
    override fun getBackgroundAtState(context: Context, action: Action?, hasUnknownState: Boolean): Drawable? {
        return ContextCompat.getDrawable(context, if (hasDetectedWater()) R.color.sensor_humidity_sensor else R.color.sensor_humidity_sensor_off)
    }

    override fun getConditionView(context: Context, parent: ViewGroup): ConditionSteeringView<*> {
        // The view is inflated without attaching it to the parent, and the cast needs the layout's
        // root to be a WaterDetectionSensorView.
        val view = LayoutInflater.from(context).inflate(R.layout.device_condition_view_water_detection_sensor, parent, false) as WaterDetectionSensorView
        view.setDevice(this)
        return view
    }
}
