/*
 * Wraps the contact sensor model for the installer app, mapping its state to icons, colours and
 * views. getIconAtState picks a closed or open drawable from either the live state or the state an
 * action would set. getConditionView inflates a condition editor and binds it back to this device.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.condition.ContactSensorView
import com.drarefen.app.views.CircleDrawable
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.ContactSensor
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INContactSensor(json: JSONObject) : ContactSensor(json), InstallerDevice {

    /**
     * The installer label is the ordinary device label.
     */
    override fun getInstallerLabel(): String {
        return getLabel()
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_close_sensor
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // A null action shows the current state; otherwise the icon previews the state the action
        // would produce.
        val contactState = if (action == null) {
            currentContactState
        } else {
            getContactStateFromAction(action)
        }
        // Only CONTACT maps to the closed icon; every other state value gets the open icon.
        return if (contactState == EPOSDevicesStates.ContactStates.CONTACT) {
            // The closed icon passes false as the third CircleDrawable argument, which the open
            // icon leaves at its default; both read tint from the wantSensorTint resource.
            CircleDrawable(
                context,
                R.drawable.ic_close_sensor,
                false,
                wantTint = context.resources.getBoolean(R.bool.wantSensorTint)
            )
        } else {
            CircleDrawable(
                context,
                R.drawable.ic_open_sensor,
                wantTint = context.resources.getBoolean(R.bool.wantSensorTint)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_contactsensor
    }

    override fun getBackgroundColor(): Int {
        return R.color.sensor_contact_sensor
    }

    override fun hasBorderOnLists(): Boolean {
        return false
    }

    override fun getConditionView(
        context: Context,
        parent: ViewGroup
    ): ConditionSteeringView<*> {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.device_condition_view_contact_sensor, parent, false)
        // The cast throws if the layout's root is not a ContactSensorView.
        return (view as ContactSensorView).apply {
            setDevice(this@INContactSensor)
        }
    }
}
