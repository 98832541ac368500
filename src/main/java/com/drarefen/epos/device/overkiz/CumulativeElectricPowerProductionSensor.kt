/*
 * Reports the measured value type of an electric production sensor and requests its history in the
 * same way as the consumption sensor. addState refreshes lastStateConsumptionModification when the
 * stored state is core:ElectricEnergyConsumptionState, and applyGetHistory sends a history command
 * for a date range. The history state uses that same consumption state name, and commands map to
 * no states.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class CumulativeElectricPowerProductionSensor(jsonObject: JSONObject) :
    Sensor(jsonObject) {
    /**
     * Set at construction time; because the setter is private, only addState updates it afterward.
     */
    var lastStateConsumptionModification: Long = System.currentTimeMillis()
        private set
    val measureType: EPOSDevicesStates.ConsumptionMeasureType
        get() = EPOSDevicesStates.ConsumptionMeasureType.fromString(getValueForAttributeName(
            "core:MeasuredValueType"))

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = listOf()

    override fun addState(state: DeviceState?) {
        super.addState(state)
        // Compares against the literal value of HISTORY_STATE, and the comparison is
        // case-sensitive.
        if (state != null && "core:ElectricEnergyConsumptionState" == state.name) {
            lastStateConsumptionModification = System.currentTimeMillis()
        }
    }

    fun applyGetHistory(
        fromDate: Long,
        toDate: Long,
        groupBy: String,
        label: String?
    ): String? = applyWithCommand(
        DeviceCommandUtils.getCommandForGetHistory(
            fromDate,
            toDate,
            groupBy
        ), label, false
    )

    override fun getHistoryState(): String = HISTORY_STATE

    companion object {
        const val HISTORY_STATE = "core:ElectricEnergyConsumptionState"
    }
}
