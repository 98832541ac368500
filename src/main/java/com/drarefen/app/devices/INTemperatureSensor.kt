/*
 * Wraps a temperature sensor parsed from JSON for the installer screens, correcting readings that
 * arrive in Kelvin and drawing icons from temperatures. getIconAtState reads the corrected value
 * through getCurrentTemperatureCelsius, and getConditionView binds this device to an inflated
 * condition view.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.condition.TemperatureSensorView
import com.drarefen.app.views.TemperatureStateDrawable
import com.drarefen.epos.device.overkiz.TemperatureSensor
import com.drarefen.epos.models.Action
import org.json.JSONObject

open class INTemperatureSensor : TemperatureSensor, InstallerDevice {

    constructor(json: JSONObject) : super(json)

    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_temperature_sensor

    override fun getLayoutId(): Int = R.layout.device_view_temperaturesensor

    /**
     * A reading above 200 is taken as Kelvin and shifted, so 293.15 becomes 20.0. Float.MAX_VALUE
     * passes through unchanged, as does any value of 200 or less.
     */
    override fun getCurrentTemperatureCelsius(): Float {
        val currentTemperatureCelsius = super.getCurrentTemperatureCelsius()
        return if (currentTemperatureCelsius > 200 && currentTemperatureCelsius != Float.MAX_VALUE) {
            // For now we detect that value is in K, we convert it to C
            // On Kelvin scale absolute zero is -273.15°C. No sane sensor would return a value under 200K.
            currentTemperatureCelsius - 273.15f
        } else {
            currentTemperatureCelsius
        }
    }

    /**
     * Without an action the icon shows the corrected current reading; with one it shows the
     * temperature taken from that action.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? = TemperatureStateDrawable(context, if (action == null) currentTemperatureCelsius else getTemperatureCelsiusStateFromAction(action))

    override fun getBackgroundColor(): Int = R.color.sensor_temperature_sensor

    override fun getBackgroundAtState(context: Context, action: Action?, hasUnknownState: Boolean): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.background_temperature_sensor)
    }

    public override fun hasBorderOnLists(): Boolean {
        return false
    }

    override fun getConditionView(context: Context, parent: ViewGroup): ConditionSteeringView<*> {
        // attachToRoot is false, so the parent only supplies layout params; the cast throws
        // ClassCastException if the layout root is not a TemperatureSensorView.
        val view = LayoutInflater.from(context).inflate(R.layout.device_condition_view_temperature_sensor, parent, false) as TemperatureSensorView
        view.setDevice(this)
        return view
    }

    override fun getInstallerLabel(): String = label
}
