/*
 * Adapts a MotionSensor for installer screens. The icon and the background follow one rule: with a
 * null action the live motionState is used, otherwise the state taken from the action, and only
 * NO_PERSON selects the off variants. It also supplies a condition view bound to this device and
 * on/off commands built from the device URL.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.condition.MotionSensorView
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.views.CircleDrawable
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.MotionSensor
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INMotionSensor(json: JSONObject) : MotionSensor(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return this.label
    }

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_motion_sensor


    override fun getIconAtState(context: Context, action: Action?): Drawable? {

        // Any state other than NO_PERSON, including unknown ones, shows the active icon. The off
        // icon passes an extra false argument that the active icon leaves at its default.
        return if ((if (action == null) motionState else getMotionStateFromAction(action)) == EPOSDevicesStates.MotionState.NO_PERSON) {
            CircleDrawable(
                context,
                R.drawable.ic_motion_sensor_off,
                false,
                wantTint = context.resources.getBoolean(R.bool.wantSensorTint)
            )
        } else {
            CircleDrawable(
                context,
                R.drawable.ic_motion_sensor,
                wantTint = context.resources.getBoolean(R.bool.wantSensorTint)
            )
        }
    }
    override fun getLayoutId(): Int = R.layout.device_view_motionsensor

    override fun getBackgroundColor(): Int = R.color.sensor_occupancy_sensor

    /**
     * hasUnknownState is not consulted here. The colour depends only on whether the resolved state
     * is NO_PERSON.
     */
    override fun getBackgroundAtState(context: Context, action: Action?, hasUnknownState: Boolean): Drawable {
        val currentState = (if (action == null) motionState else getMotionStateFromAction(action))
        return if (currentState == EPOSDevicesStates.MotionState.NO_PERSON) {
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.sensor_occupancy_sensor_off
                )
            )
        } else {
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.sensor_occupancy_sensor
                )
            )
        }
    }

    /**
     * The view is not attached to parent, so the caller must add it. The cast requires the layout
     * root to be a MotionSensorView.
     */
    override fun getConditionView(context: Context, parent: ViewGroup): ConditionSteeringView<*> {
        val conditionView = LayoutInflater.from(context)
                .inflate(
                        R.layout.device_condition_view_motion_sensor,
                        parent,
                        false
                ) as MotionSensorView
        conditionView.setDevice(this)
        return conditionView
    }

    /**
     * A new list is built from deviceUrl on each call, so its commands target this device.
     */
    override fun getCommands(): MutableList<INCommand> {
        return CommandsHelper.getOnOffCommands(this.deviceUrl)
    }

    override fun hasBorderOnLists(): Boolean {
        return false
    }
}
