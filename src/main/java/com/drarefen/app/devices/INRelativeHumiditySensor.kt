/*
 * Presents a relative humidity sensor on installer screens with a label, a fixed list icon, a
 * layout, a background color and a condition view. Its state icon comes from six humidity buckets,
 * using a given action's value or else the current reading, and falls back to the InstallerDevice
 * default.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.condition.RelativeHumiditySensorView
import com.drarefen.app.helpers.IconHelper
import com.drarefen.epos.device.overkiz.RelativeHumiditySensor
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INRelativeHumiditySensor(json: JSONObject) : RelativeHumiditySensor(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_humidity_sensor
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {

        // When an action is passed, its humidity takes precedence, so the icon previews that
        // action's value.
        val currentHumidity = if (action == null) currentHumidity else getHumidityStateFromAction(
            action
        )

        // 0 - 20 - 40 - 60 - 80 - 100
        val humidityArray = intArrayOf(0, 20, 40, 60, 80, 100)
        // Thresholds are checked in ascending order and the first one at or above the value wins,
        // so 47 gives ic_humidity_sensor_60 and any value of 0 or less gives ic_humidity_sensor_0.
        for (humidity in humidityArray) {
            if (currentHumidity <= humidity) {
                return IconHelper.getIconFromResource(
                    context,
                    "ic_humidity_sensor_$humidity"
                )
            }
        }
        // Reached only for readings above 100.
        return super<InstallerDevice>.getIconAtState(context, action)
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_relativehumiditysensor
    }

    override fun getBackgroundColor(): Int {
        return R.color.sensor_humidity_sensor
    }

    override fun hasBorderOnLists(): Boolean {
        return false
    }

    override fun getConditionView(context: Context, parent: ViewGroup): ConditionSteeringView<*> {
        // Inflated without attaching to parent; the cast expects the layout root to be a
        // RelativeHumiditySensorView.
        val view = LayoutInflater.from(context).inflate(
            R.layout.device_condition_view_relative_humidity_sensor,
            parent,
            false
        ) as RelativeHumiditySensorView
        view.setDevice(this)
        return view
    }
}
