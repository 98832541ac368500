/*
 * Turns a contact sensor's core:ContactState into a ContactStates value. Both the stored state and
 * the first matching state derived from an action go through getContactStateFromState: an exact
 * value of 100 means CONTACT, any other value means NO_CONTACT, and a missing state means UNKNOWN.
 * isOpen is true only for NO_CONTACT, so an unknown state never counts as open.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.extension.list.getSafe
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class ContactSensor(jsonObject: JSONObject) : Sensor(jsonObject) {

    fun isOpen(): Boolean = currentContactState == EPOSDevicesStates.ContactStates.NO_CONTACT

    val currentContactState: EPOSDevicesStates.ContactStates
        get() = getContactStateFromState(this.findStateWithName(HISTORY_STATE))

    fun getContactStateFromAction(action: Action): EPOSDevicesStates.ContactStates {
        this.getStateFromAction(action).forEach {
            // The match ignores case, and the method returns on the first hit, so later states
            // with the same name are skipped.
            if (it.name.equals(
                    this.getHistoryState(),
                    ignoreCase = true
                )
            ) return getContactStateFromState(it)
        }
        return EPOSDevicesStates.ContactStates.UNKNOWN
    }

    fun getContactStateFromState(deviceState: DeviceState?): EPOSDevicesStates.ContactStates {
        if (deviceState == null) return EPOSDevicesStates.ContactStates.UNKNOWN
        // For example, 100 gives CONTACT, while 0 or 99 gives NO_CONTACT.
        return if (getExactDeviceStateValue(deviceState) == 100)
            EPOSDevicesStates.ContactStates.CONTACT
        else EPOSDevicesStates.ContactStates.NO_CONTACT
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return if (commandList.isNullOrEmpty()) listOf() else commandList.filterCommands { name, params ->
            when (name) {
                HISTORY_STATE -> {
                    arrayOf(
                        DeviceState(
                            HISTORY_STATE,
                            CommandParameter.Type.STRING,
                            params?.getSafe(0)?.value ?: ""
                        )
                    )
                }
                else -> {
                    // Every other command contributes an empty array, so it produces no state.
                    arrayOf()
                }
            }
        }
    }

    override fun getHistoryState(): String = HISTORY_STATE

    companion object {
        const val HISTORY_STATE = "core:ContactState"
    }
}
