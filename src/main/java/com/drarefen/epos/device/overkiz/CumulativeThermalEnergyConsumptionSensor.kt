/*
 * Models a cumulative thermal energy sensor. It reads an instant value from the
 * ThermalEnergyConsumptionState state and records when that state last arrived. It also sorts the
 * device by its measurement category attribute into domestic hot water, heating system or unknown.
 * History requests use the same state name through getHistoryState.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject
import java.util.Collections

open class CumulativeThermalEnergyConsumptionSensor(jsonObject: JSONObject) :
    Sensor(jsonObject) {


    var lastStateConsumptionModification: Long = System.currentTimeMillis()
        private set

    /**
     * Matches the "core:measurementcategory" attribute exactly, so "thermalEnergy/dhw" gives DHW;
     * any other value, including a different spelling, gives UNKNOWN.
     */
    fun getMeasurementCategory(): EPOSDevicesStates.ThermalEnergyMeasurementCategory {
        val measurementCategory: String = getValueForAttributeName(
            "core:measurementcategory"
        )

        return when (measurementCategory) {
            "thermalEnergy/dhw" -> {
                EPOSDevicesStates.ThermalEnergyMeasurementCategory.DHW

            }

            "thermalEnergy/heatingSystem" -> {
                EPOSDevicesStates.ThermalEnergyMeasurementCategory.HEATING_SYSTEM
            }

            else -> {
                EPOSDevicesStates.ThermalEnergyMeasurementCategory.UNKNOWN
            }
        }
    }

    fun getInstantConsumptionInWatt(): Float {
        // The cast throws if the state value is absent or not numeric.
        return (getValueOfValueFromStateName(
            HISTORY_STATE,
            EPConstant.INSTANT_CONSUMPTION_WATT
        ) as Number).toFloat()
    }

    override fun getStateFromCommandList(commandList: List<Command>?): MutableList<DeviceState> {
        return Collections.emptyList()
    }

    override fun addState(state: DeviceState?) {
        // The timestamp changes only for HISTORY_STATE, after the superclass has stored the state.
        super.addState(state)
        if (state != null && HISTORY_STATE == state.name) {
            lastStateConsumptionModification = System.currentTimeMillis()
        }
    }

    override fun getHistoryState() = HISTORY_STATE

    companion object {
        const val HISTORY_STATE = "core:ThermalEnergyConsumptionState"
    }
}
