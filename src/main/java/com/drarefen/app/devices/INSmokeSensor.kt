/*
 * Maps a smoke sensor's state to installer UI, switching icon and background between an "off" look
 * when smoke is not detected and the standard smoke look otherwise. Both state-aware methods take
 * the state from the given action when one is passed, else from the device's current state, so
 * previewing an action and showing the live device follow one rule. It also inflates the condition
 * editor view and binds it to this device, and it supplies the fixed layout, color and installer
 * label.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.condition.SmokeSensorView
import com.drarefen.app.views.CircleDrawable
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.SmokeSensor
import com.drarefen.epos.models.Action
import org.json.JSONObject

open class INSmokeSensor(json: JSONObject) : SmokeSensor(json), InstallerDevice {

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_smoke_sensor
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        val smokeState =
            if (action == null) getCurrentSmokeState() else getSmokeStateFromAction(action)

        // Only NOT_DETECTED selects the off icon; every other smoke state falls to the else branch
        // and shows the smoke icon.
        return if (smokeState == EPOSDevicesStates.SmokeStates.NOT_DETECTED) {
            CircleDrawable(
                context,
                R.drawable.ic_smoke_sensor_off,
                false,
                wantTint = context.resources.getBoolean(R.bool.wantSensorTint)
            )
        } else {
            CircleDrawable(
                context,
                R.drawable.ic_smoke_sensor,
                wantTint = context.resources.getBoolean(R.bool.wantSensorTint)
            )
        }
    }

    @LayoutRes
    override fun getLayoutId() = R.layout.device_view_smokesensor

    @ColorRes
    override fun getBackgroundColor() = R.color.sensor_smoke_sensor

    override fun getBackgroundAtState(
        context: Context,
        action: Action?,
        hasUnknownState: Boolean
    ): Drawable? {
        val smokeState =
            if (action == null) getCurrentSmokeState() else getSmokeStateFromAction(action)

        // The off state gets a flat color, while every other state uses the drawable resource;
        // hasUnknownState does not affect the choice.
        return if (smokeState == EPOSDevicesStates.SmokeStates.NOT_DETECTED) {
            ColorDrawable(ContextCompat.getColor(context, R.color.sensor_smoke_sensor_off))
        } else {
            ContextCompat.getDrawable(context, R.drawable.background_smoke_sensor)
        }
    }

    override fun getConditionView(context: Context, parent: ViewGroup): ConditionSteeringView<*> {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // attachToRoot is false, so parent only provides layout params and the caller is left to
        // add the view.
        val view = inflater.inflate(R.layout.device_condition_view_smoke_sensor, parent, false)
        (view as SmokeSensorView).setDevice(this)

        return view
    }

    override fun hasBorderOnLists(): Boolean = false

    override fun getInstallerLabel(): String = label

}
