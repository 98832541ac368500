/*
 * Reports whether a sensor has detected water, and points every history request at the
 * water-detection state. Each HistoryValuesDevice override passes its from and to bounds, plus
 * HISTORY_STATE, to the matching inherited request method, so all history series cover that one
 * state. Detection is read from the stored state with the same name.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.HistoryValuesDevice
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class WaterDetectionSensor(jsonObject: JSONObject) : Sensor(jsonObject), HistoryValuesDevice {

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }

    fun hasDetectedWater(): Boolean {
        // A missing state gives false, and so does any value other than "detected".
        return findStateWithName(HISTORY_STATE)?.let { getWaterDetectedFromState(it) }
            ?: false
    }

    override fun requestDailyHistoryValues(from: Long, to: Long) {
        requestDailyHistoryValues(from, to, HISTORY_STATE)
    }

    override fun requestMonthlyHistoryValues(from: Long, to: Long) {
        requestMonthlyHistoryValues(from, to, HISTORY_STATE)
    }

    override fun requestHistoryValues(from: Long, to: Long) {
        requestHistoryValues(from, to, HISTORY_STATE)
    }

    override fun requestStackedDailyHistoryValues(from: Long, to: Long) {
        requestDailyStackedHistoryValues(from, to, HISTORY_STATE)
    }

    override fun requestStackedMonthlyHistoryValues(from: Long, to: Long) {
        requestMonthlyStackedHistoryValues(from, to, HISTORY_STATE)
    }

    override fun requestStackedHistoryValues(from: Long, to: Long) {
        requestHistoryStackedValues(from, to, HISTORY_STATE)
    }

    override fun getHistoryState(): String = HISTORY_STATE

    companion object {
        const val HISTORY_STATE = "core:WaterDetectionState"

        @JvmStatic
        fun getWaterDetectedFromState(state: DeviceState?): Boolean {
            if (state != null) {
                // Name and value are compared ignoring case, so "DETECTED" counts as detected. A
                // null state or a state with another name always gives false.
                if (state.name.equals(HISTORY_STATE, true)) {
                    return state.value.equals("detected", true)
                }
            }
            return false
        }
    }
}
