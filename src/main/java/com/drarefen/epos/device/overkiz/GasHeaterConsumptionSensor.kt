/*
 * Wraps a gas-consumption sensor built from JSON, reading its measurement category, instant
 * consumption, usage flags and people count from states held by Sensor. Commands never yield
 * states here. Each non-null state added under HISTORY_STATE also refreshes
 * lastStateConsumptionModification, so callers can tell when consumption last changed.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState

import org.json.JSONObject

open class GasHeaterConsumptionSensor (jsonObject: JSONObject): Sensor(jsonObject) {

    // Time of the last update of the gas consumption state
    var lastStateConsumptionModification = System.currentTimeMillis()
        private set

    /**
     * Only the attribute value gas/heatingSystem, matched ignoring case, maps to HEATING_SYSTEM,
     * and any other value maps to UNKNOWN.
     */
    val measurementCategory: EPOSDevicesStates.GasHeaterMeasurementCategory
        get() {
            val valueForAttributeName =
                getValueForAttributeName("core:measurementcategory")

            return if (valueForAttributeName.equals(
                    "gas/heatingSystem",
                    ignoreCase = true
                )
            ) EPOSDevicesStates.GasHeaterMeasurementCategory.HEATING_SYSTEM
            else EPOSDevicesStates.GasHeaterMeasurementCategory.UNKNOWN
        }

    /**
     * The instant-consumption entry of the history state must be a Number, or the cast throws.
     */
    val instantConsumption: Float
        get() = (getValueOfValueFromStateName(
            HISTORY_STATE,
            EPConstant.INSTANT_CONSUMPTION_WATT
        ) as Number).toFloat()

    val isUsedForCooking: Boolean
        get() = getValueForDeviceStateName("core:UsedForCooking")
            .equals("true", ignoreCase = true)

    val isUsedForDHW: Boolean
        get() = getValueForDeviceStateName("core:UsedForDHW")
            .equals("true", ignoreCase = true)

    val peopleCount: Int
        get() {
            val value = getValueForDeviceStateName("core:PeopleCount")
            // An empty value counts as zero people. A non-empty value that is not an integer, e.g.
            // "2.5", makes toInt throw NumberFormatException.
            return if (value.isNotEmpty()) value.toInt() else 0
        }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }

    override fun addState(state: DeviceState?) {
        super.addState(state)
        // Every state still goes to super.addState, but only a non-null state named HISTORY_STATE
        // moves the timestamp.
        if (state != null && HISTORY_STATE == state.name) {
            lastStateConsumptionModification = System.currentTimeMillis()
        }
    }

    override fun getHistoryState(): String {
        return HISTORY_STATE
    }

    companion object {
        const val HISTORY_STATE = "core:GasConsumptionState"
    }
}
