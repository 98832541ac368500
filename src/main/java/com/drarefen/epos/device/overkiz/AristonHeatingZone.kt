/*
 * Reads an Ariston heating zone's target, comfort and reduced temperatures with their units and
 * limits, its heating mode, and its derogation on/off state and end time, and builds or sends
 * commands that change them. Numeric readings come from getValueOfValueFromStateName with a key
 * constant and are cast to Number. Enum-like readings take a findStateWithName value and map it,
 * so a missing state gives null to fromString or UNKNOWN. Every apply method builds its command
 * through DeviceCommandUtils and forwards it, with the label and force flag, to the inherited
 * applyWithCommand, returning its String? result.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates.AristonZoneHeatingMode
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.device.EPOSDevicesStates.TemperatureMeasuredType
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class AristonHeatingZone (json: JSONObject?) : Device(json) {

    /**
     * Yields an empty list whatever commands are given.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }


    /** TARGET TEMPERATURE **/

    val currentTargetRoomTemperature: Float
        get() {
            val temperature =
                getValueOfValueFromStateName("core:TargetRoomTemperatureState", EPConstant.TEMPERATURE)
            // The cast throws if the state value is null or not numeric; an Int value of 21
            // becomes 21.0f.
            return (temperature as Number).toFloat()
        }

    val currentTargetTemperatureUnitState: TemperatureMeasuredType
        get() {
            val states =
                findStateWithName("core:TargetRoomTemperatureUnitState")
            // Only the exact strings "°F" and "°C" map to a unit, so "°c", "C" or a missing state
            // all give UNKNOWN. The comfort and reduced unit getters below use the same mapping.
            return states?.let {
                when (it.value) {
                    "°F" -> TemperatureMeasuredType.FAHRENHEIT
                    "°C" -> TemperatureMeasuredType.CELSIUS
                    else -> TemperatureMeasuredType.UNKNOWN
                }
            } ?: TemperatureMeasuredType.UNKNOWN
        }

    fun getCommandForTargetTemperature(temperature: Float): Command {
        return DeviceCommandUtils.getCommandForAristonSetTargetTemperature(temperature)
    }

    fun applyTargetTemperature(temperature: Float, label: String?, force: Boolean = false): String? {
        return applyWithCommand(getCommandForTargetTemperature(temperature), label, force)
    }

    /** COMFORT MODE TARGET TEMPERATURE **/

    val currentComfortTargetTemperatureState: Float
        get() {
            val temperature =
                getValueOfValueFromStateName("core:ComfortTargetTemperatureState", EPConstant.TEMPERATURE)
            // The comfort target is read from its own state, separate from the room target above,
            // with the same cast rule.
            return (temperature as Number).toFloat()
        }

    val currentComfortTargetTemperatureUnitState: TemperatureMeasuredType
        get() {
            val states =
                findStateWithName("core:ComfortTargetTemperatureUnitState")
            return states?.let {
                when (it.value) {
                    "°F" -> TemperatureMeasuredType.FAHRENHEIT
                    "°C" -> TemperatureMeasuredType.CELSIUS
                    else -> TemperatureMeasuredType.UNKNOWN
                }
            } ?: TemperatureMeasuredType.UNKNOWN
        }

    /**
     * The minimum and maximum comfort limits are returned as read; nothing in this class checks
     * that a temperature given to an apply method falls between them.
     */
    val currentComfortMinTemperatureState: Float
        get() {
            val temperature =
                getValueOfValueFromStateName("core:MinimumComfortTemperatureState", EPConstant.TEMPERATURE)
            return (temperature as Number).toFloat()
        }

    val currentComfortMaxTemperatureState: Float
        get() {
            val temperature =
                getValueOfValueFromStateName("core:MaximumComfortTemperatureState", EPConstant.TEMPERATURE)
            return (temperature as Number).toFloat()
        }

    /** HEATING MODE **/

    val currentZoneHeatingModeState: AristonZoneHeatingMode
        get() {
            val states = findStateWithName("ariston:ZoneHeatingModeState")
            // A missing state passes null to fromString.
            return AristonZoneHeatingMode.fromString(states?.value)
        }

    fun getCommandForHeatingMode(mode: AristonZoneHeatingMode): Command {
        return DeviceCommandUtils.getCommandForAristonSetHeatingMode(mode)
    }

    fun applyHeatingMode(mode: AristonZoneHeatingMode, label: String?, force: Boolean = false): String? {
        return applyWithCommand(getCommandForHeatingMode(mode), label, force)
    }

    /** DEROGATION OFF/ON **/

    val currentDerogationOnOffState: OnOffState
        get() {
            val states = findStateWithName("core:DerogationOnOffState")
            return OnOffState.fromString(states?.value)
        }

    val currentDerogationEndDateTime: Int
        get() {
            val derogation =
                getValueOfValueFromStateName("core:DerogationEndDateTimeState", EPConstant.DEROGATION)
            // This end time is narrowed to Int, unlike the Long holiday end times in the boiler
            // and heat pump classes; a fractional value loses its fraction.
            return (derogation as Number).toInt()
        }

    fun getCommandForDerogationOnOffState(state: OnOffState): Command {
        return DeviceCommandUtils.getCommandForSetDerogationOnOffState(state)
    }

    /**
     * This only switches derogation on or off; applyDerogationTemperatureState sends a temperature
     * together with the switch.
     */
    fun applyDerogationOnOffState(state: OnOffState, label: String?, force: Boolean = false): String? {
        return applyWithCommand(getCommandForDerogationOnOffState(state), label, force)
    }

    /** REDUCED TEMPERATURE AND DEROGATION TARGET TEMPERATURE **/

    val currentReducedTargetTemperatureState: Float
        get() {
            val temperature =
                getValueOfValueFromStateName("core:ReducedTemperatureState", EPConstant.TEMPERATURE)
            return (temperature as Number).toFloat()
        }

    val currentReducedTargetTemperatureUnitState: TemperatureMeasuredType
        get() {
            val states =
                findStateWithName("core:ReducedTemperatureUnitState")
            return states?.let {
                when (it.value) {
                    "°F" -> TemperatureMeasuredType.FAHRENHEIT
                    "°C" -> TemperatureMeasuredType.CELSIUS
                    else -> TemperatureMeasuredType.UNKNOWN
                }
            } ?: TemperatureMeasuredType.UNKNOWN
        }

    /**
     * Same cast rule as the other temperature getters: a null or non-numeric value throws.
     */
    val currentReducedMinTemperatureState: Float
        get() {
            val temperature =
                getValueOfValueFromStateName("core:MinimumReducedTemperatureState", EPConstant.TEMPERATURE)
            return (temperature as Number).toFloat()
        }

    val currentReducedMaxTemperatureState: Float
        get() {
            val temperature =
                getValueOfValueFromStateName("core:MaximumReducedTemperatureState", EPConstant.TEMPERATURE)
            return (temperature as Number).toFloat()
        }

    /**
     * The temperature and the on/off state go into one command, so the derogation target and its
     * switch are sent together.
     */
    fun getCommandForDerogationTemperatureState(
        temperature: Float,
        state: OnOffState
    ): Command {
        return DeviceCommandUtils.getCommandForDerogatedTargetTemperatureState(temperature, state)
    }

    /**
     * force defaults to false, as in the other apply methods of this class.
     */
    fun applyDerogationTemperatureState(
        temperature: Float,
        state: OnOffState,
        label: String?,
        force: Boolean = false
    ): String? {
        return applyWithCommand(getCommandForDerogationTemperatureState(temperature, state), label, force)
    }
}
