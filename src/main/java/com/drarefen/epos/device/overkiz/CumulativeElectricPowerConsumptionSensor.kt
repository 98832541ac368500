/*
 * Reports the energy data of an electric metering sensor. Cumulative consumption comes from
 * core:ElectricEnergyConsumptionState and instantaneous power from
 * core:ElectricPowerConsumptionState; the measured value type and the category come from device
 * attributes. addState records a timestamp whenever the cumulative state is stored, so callers can
 * tell when that value last changed. applyGetHistory requests readings for a date range through
 * applyWithCommand, and commands map to no states.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class CumulativeElectricPowerConsumptionSensor(jsonObject: JSONObject) :
    Sensor(jsonObject) {
    /**
     * Set at construction, so it holds a time even before any consumption state has arrived. It
     * changes only through addState.
     */
    var lastStateConsumptionModification: Long = System.currentTimeMillis()
        private set
    /**
     * The attribute string must match exactly, including case; any value not listed gives UNKNOWN.
     */
    val measurementCategory: EPOSDevicesStates.ElectricEnergyMeasurementCategory
        get() = when (getValueForAttributeName("core:measurementcategory")) {
            "electric/outlet" -> EPOSDevicesStates.ElectricEnergyMeasurementCategory.OUTLET
            "electric/dhw" -> EPOSDevicesStates.ElectricEnergyMeasurementCategory.DHW
            "electric/airConditioning" -> EPOSDevicesStates.ElectricEnergyMeasurementCategory.AIR_CONDITIONING
            "electric/heatingSystem" -> EPOSDevicesStates.ElectricEnergyMeasurementCategory.HEATING_SYSTEM
            "electric/overall" -> EPOSDevicesStates.ElectricEnergyMeasurementCategory.OVERALL
            else -> EPOSDevicesStates.ElectricEnergyMeasurementCategory.UNKNOWN
        }

    /**
     * Reads the cumulative energy state HISTORY_STATE. The power state is read by
     * instantPowerConsumptionInWatt, and both getters pass EPConstant.INSTANT_CONSUMPTION_WATT.
     */
    val instantConsumptionInWatt: Float
        get() = this.getValueOfValueFromStateName(
            HISTORY_STATE,
            EPConstant.INSTANT_CONSUMPTION_WATT
        ).toFloat()

    val instantPowerConsumptionInWatt: Float
        get() = this.getValueOfValueFromStateName(
            HISTORY_INSTANT_STATE,
            EPConstant.INSTANT_CONSUMPTION_WATT
        ).toFloat()

    val measureType: EPOSDevicesStates.ConsumptionMeasureType
        get() = EPOSDevicesStates.ConsumptionMeasureType.fromString(this.getValueForAttributeName(
            "core:MeasuredValueType"))

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = listOf()

    override fun addState(state: DeviceState?) {
        // The parent stores the state first. The timestamp is refreshed only when the name equals
        // HISTORY_STATE exactly, with case taken into account.
        super.addState(state)
        if (state != null && HISTORY_STATE == state.name) {
            lastStateConsumptionModification = System.currentTimeMillis()
        }
    }

    /**
     * fromDate, toDate and groupBy are passed unchanged to
     * DeviceCommandUtils.getCommandForGetHistory, and the result comes straight from
     * applyWithCommand.
     */
    fun applyGetHistory(
        fromDate: Long,
        toDate: Long,
        groupBy: String,
        label: String?
    ): String? =
        applyWithCommand(
            DeviceCommandUtils.getCommandForGetHistory(
                fromDate,
                toDate,
                groupBy
            ), label, false
        )

    override fun getHistoryState(): String = HISTORY_STATE

    companion object {
        const val HISTORY_STATE = "core:ElectricEnergyConsumptionState"
        const val HISTORY_INSTANT_STATE = "core:ElectricPowerConsumptionState"
    }
}
