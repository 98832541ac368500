/*
 * Reads an Ariston boiler's operating mode, holiday on/off state and holiday end time from the
 * device's named states, and builds or sends the commands that change them. Each setter pairs a
 * getCommandFor… builder from DeviceCommandUtils with an apply… method. The apply… method hands
 * the built command, the label and the force flag to the inherited applyWithCommand and returns
 * its String? result.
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

open class AristonBoiler(json: JSONObject) : Device(json) {

     /**
      * Returns no states for any command list, so no state is derived from commands here.
      */
     override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }

    val currentOperatingModeState: AristonOperatingMode
        get() {
            val operatingMode =
                getValueForDeviceStateName("core:OperatingModeState")
            return AristonOperatingMode.fromString(operatingMode)
        }

    fun getCommandForOperatingMode(mode: AristonOperatingMode): Command {
        return DeviceCommandUtils.getCommandForAristonOperatingModeState(mode)
    }

    /**
     * force defaults to false, so callers that omit it pass false on to applyWithCommand.
     */
    fun applyOperatingMode(mode: AristonOperatingMode, label: String?, force: Boolean = false): String? {
        return applyWithCommand(getCommandForOperatingMode(mode), label, force)
    }

    /** HOLIDAY MODE **/

    val currentHolidayModeState: OnOffState
        get() {
            val holidayModeState =
                getValueForDeviceStateName("core:HolidaysModeState")
            return OnOffState.fromString(holidayModeState)
        }

    val currentHolidayModeEndDateTimeState: Long
        get() {
            val endDateTime =
                getValueOfValueFromStateName("core:HolidaysModeEndDateTimeState", EPConstant.HOLIDAY)
            // The cast throws if the stored value is null or not numeric, and toLong drops the
            // fraction of a value such as 3.7, giving 3.
            return (endDateTime as Number).toLong()
        }

    fun getCommandForHolidaysOnOffWithTimer(
        state: OnOffState,
        numbeOfDays: Int
    ): Command {
        return DeviceCommandUtils.getCommandForHolidayModeWithTimer(state, numbeOfDays)
    }

    fun applyHolidaysOnOffWithTimer(
        state: OnOffState,
        numbeOfDays: Int,
        label: String?,
        force: Boolean = false
    ): String? {
        return applyWithCommand(getCommandForHolidaysOnOffWithTimer(state, numbeOfDays), label, force)
    }
}
