/*
 * Models an exterior venetian blind whose closure and slat orientation are read from named device
 * states and changed by sending commands. Current values come from the device's own states, and
 * action-based values come from states derived from an action. Both are parsed through
 * Device.getSafeDeviceStateValue. Commands are built by DeviceCommandUtils and sent through
 * applyWithCommand, and getStateFromCommandList turns sent commands back into the state names the
 * readers look for.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class PositionableExteriorVenetianBlind(json: JSONObject) : Device(json) {

    val currentClosurePosition: Int
        get() = getClosurePositionFromState(findStateWithName("core:ClosureState"))

    val currentSlatesOrientation: Int
        get() = getSlatesOrientationFromState(findStateWithName("core:SlateOrientationState"))

    /**
     * Each memorized getter casts the looked-up value to Number and truncates it with toInt, so a
     * value of 42.7 reads as 42.
     */
    val currentMemorized1Position: Int
        get() = (getValueOfValueFromStateName("core:Memorized1PositionState", EPConstant.MEMORIZED_POSITION_1) as Number).toInt()

    val currentMemorized1OrientationState: Int
        get() = (getValueOfValueFromStateName("core:Memorized1OrientationState", EPConstant.MEMORIZED_ORIENTATION_1) as Number).toInt()

    val currentMemorized2Position: Int
        get() = (getValueOfValueFromStateName("core:Memorized2PositionState", EPConstant.MEMORIZED_POSITION_2) as Number).toInt()

    /**
     * Name matching ignores case and the first match wins; when the action yields no closure
     * state, the value of EPConstant.CLOSURE_POSITION is returned instead.
     */
    fun getClosurePositionFromAction(action: Action): Int {
        val state = getStateFromAction(action).firstOrNull { it.name.equals("core:ClosureState", true) }
        return state?.let(this::getClosurePositionFromState) ?: (EPConstant.CLOSURE_POSITION.value as Number).toInt()
    }

    fun getSlatesOrientationFromAction(action: Action?): Int {
        val state = getStateFromAction(action).firstOrNull { it.name.equals("core:SlateOrientationState", true) }
        // Without an orientation state in the action, the value of EPConstant.SLATE_ORIENTATION is
        // returned.
        return state?.let(this::getClosurePositionFromState) ?: (EPConstant.SLATE_ORIENTATION.value as Number).toInt()
    }

    fun getSlatesOrientationFromState(state: DeviceState?): Int {
        return Device.getSafeDeviceStateValue(state)
    }

    fun getClosurePositionFromState(state: DeviceState?): Int {
        return Device.getSafeDeviceStateValue(state)
    }

    fun getCommandForClosureAndSlatesOrientation(closure: Int, orientation: Int): Command {
        return DeviceCommandUtils.getCommandForClosureAndSlatesOrientation(closure, orientation)
    }

    fun getCommandForGoToMemorizedPosition(): Command {
        return DeviceCommandUtils.getMyCommand()
    }

    /**
     * Always sends without force, whereas applyGoToMemorizedPosition lets the caller set force.
     */
    open fun applyClosureAndSlatesOrientation(closure: Int, orientation: Int, label: String): String? {
        return this.applyWithCommand(this.getCommandForClosureAndSlatesOrientation(closure, orientation), label, false)
    }

    fun applyGoToMemorizedPosition(label: String, force: Boolean = false): String? {
        return this.applyWithCommand(this.getCommandForGoToMemorizedPosition(), label, force)
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        if (commandList.isNullOrEmpty()) return listOf()

        // Maps each command to the states it implies. For setClosure or setClosureAndOrientation,
        // parameters [50, 30] give ClosureState 50 and SlateOrientationState 30, and a single
        // parameter gives the closure plus an empty DeviceState. The commands up and open give
        // closure 0, down and close give 100, and my gives a state named my.
        return commandList.filterCommands { name, list ->
            when (name) {
                "setClosureAndOrientation", "setClosure" ->
                    if (list.isNullOrEmpty()) arrayOf()
                    else arrayOf(list[0].toDeviceState("core:ClosureState"), if (list.size > 1) list[1].toDeviceState("core:SlateOrientationState") else DeviceState())
                "my" -> arrayOf(DeviceState(name))
                "up", "open" -> arrayOf(DeviceState("core:ClosureState", CommandParameter.Type.INTEGER, "0"))
                "down", "close" -> arrayOf(DeviceState("core:ClosureState", CommandParameter.Type.INTEGER, "100"))
                else -> arrayOf()
            }
        }
    }

}
