/*
 * Adapts a LuminanceSensor for installer screens with fixed icon, colour and layout resources,
 * plus a condition view bound to this device. The class is open, so subclasses may override any of
 * these choices.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.condition.LuminanceSensorView
import com.drarefen.app.views.CircleDrawable
import com.drarefen.epos.device.overkiz.LuminanceSensor
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INLuminanceSensor(json: JSONObject) : LuminanceSensor(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return this.label
    }

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_luminance_sensor

    /**
     * The action is ignored, so the sensor shows the same circular icon in every state. The icon
     * is tinted only when the wantSensorTint boolean resource is true.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        return CircleDrawable(
            context,
            R.drawable.ic_luminance_sensor,
            wantTint = context.resources.getBoolean(R.bool.wantSensorTint)
        )
    }

    override fun getLayoutId(): Int = R.layout.device_view_luminancesensor

    override fun getBackgroundColor(): Int = R.color.sensor_light_sensor

    /**
     * The view is inflated with attachToRoot false, so parent supplies only layout params and the
     * caller must add the view itself. The cast fails if the layout's root is not a
     * LuminanceSensorView.
     */
    override fun getConditionView(context: Context, parent: ViewGroup): ConditionSteeringView<*> {
        val conditionView = LayoutInflater.from(context)
                .inflate(
                        R.layout.device_condition_view_luminance_sensor,
                        parent,
                        false
                ) as LuminanceSensorView
        conditionView.setDevice(this)
        return conditionView
    }

    override fun hasBorderOnLists(): Boolean {
        return false
    }
}
