/*
 * Exposes a sensor's CO2 concentration as a Float. The value is read from
 * core:CO2ConcentrationState with EPConstant.CO2_CONCENTRATION, and that state is also reported as
 * the history state; commands map to no states.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class CO2Sensor(jsonObject: JSONObject) : Sensor(jsonObject) {
    fun getCurrentCO2Concentration(): Float =
        this.getValueOfValueFromStateName(
            "core:CO2ConcentrationState",
            EPConstant.CO2_CONCENTRATION
        ).toFloat()

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = listOf()

    override fun getHistoryState(): String = "core:CO2ConcentrationState"
}
