/*
 * Exposes an Ariston heat pump's operating mode, holiday state and end time, and whether cooling
 * can be activated, all read from named device states. Operating mode and holiday on/off look up
 * the state with findStateWithName and pass its value, or null when the state is absent, to the
 * enum's fromString. Commands come from DeviceCommandUtils and are sent through the inherited
 * applyWithCommand, which returns a String?.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates.AristonOperatingMode
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class AristonHeatPump (json: JSONObject?) : Device(json) {

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return listOf()
    }

    /** OPERATING MODE **/

    val currentOperatingModeState: AristonOperatingMode
        get() {
            val states = findStateWithName("core:OperatingModeState")
            val operationMode = states?.value
            return AristonOperatingMode.fromString(operationMode)
        }

    fun getCommandForOperatingMode(mode: AristonOperatingMode): Command {
        return DeviceCommandUtils.getCommandForAristonOperatingModeState(mode)
    }

    /**
     * Unlike the holiday setter, this method has no force parameter and always sends with force
     * set to false.
     */
    fun applyOperatingMode(mode: AristonOperatingMode, label: String?): String? {
        return applyWithCommand(getCommandForOperatingMode(mode), label, false)
    }

    /** HOLIDAYS MODE **/

    val currentHolidayModeState: OnOffState
        get() {
            val states = findStateWithName("core:HolidaysModeState")
            val holidayMode = states?.value
            return OnOffState.fromString(holidayMode)
        }

    val currentHolidayModeEndDateTimeState: Long
        get() {
            val endDateTimeState = getValueOfValueFromStateName("core:HolidaysModeEndDateTimeState", EPConstant.HOLIDAY)
            // The cast throws if the value is null or not a Number, and toLong drops any fraction.
            return (endDateTimeState as Number).toLong()
        }

    fun getCommandForHolidaysOnOffWithTimer(state: OnOffState, number_of_days: Int): Command {
        return DeviceCommandUtils.getCommandForHolidayModeWithTimer(state, number_of_days);
    }

    /** COOLING MODE **/

    val isCoolingModeActivableState: Boolean
        get() {
            val states = findStateWithName("ariston:CoolingModeActivableState")
            // Only a value that reads "true", in any letter case, yields true; a missing state, a
            // missing value or any other text gives false.
            return states?.value?.toBoolean() ?: false
        }

    fun applyHolidaysOnOffWithTimer(
        state: OnOffState,
        number_of_days: Int,
        label: String?,
        force: Boolean = false
    ): String? {
        return applyWithCommand(getCommandForHolidaysOnOffWithTimer(state, number_of_days), label, force)
    }
}
