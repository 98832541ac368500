/*
 * Turns the first command in a list into an expected state, reads the open/closed and closure
 * states from stored device states, and builds or applies open, close, stop and refresh-closure
 * commands. The same when-branches in setOpenCloseState and getOpenCloseStateCommand map the enum
 * to a command, and UNKNOWN gives no command. The get...Command methods only build commands, while
 * the action methods apply them with a label.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates.OpenCloseStates
import com.drarefen.epos.device.EPOSDevicesStates.OpenClosedPartialState
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class SwimmingPoolRollerShutter(jsonObject: JSONObject) : Device(jsonObject) {
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        val states: MutableList<DeviceState> = ArrayList()
        if (commandList == null || commandList.size == 0) {
            return states
        }
        // Only the first command is inspected, and later entries in the list are ignored.
        val command = commandList[0]
        val param = command.parameters
        var state: DeviceState? = null
        // A command without parameters yields no state, because the state value is copied from its
        // first parameter.
        if (param == null || param.isEmpty()) {
            return states
        }
        // Command name "open" maps to state "open" and "closed" maps to state "close". Any other
        // name leaves state null, so the list stays empty. For example, a "closed" command whose
        // first parameter is "100" yields one state, close=100.
        when (command.commandName) {
            "open" -> {
                state = DeviceState()
                state.name = "open"
                state.value = param.first().value
            }
            "closed" -> {
                state = DeviceState()
                state.name = "close"
                state.value = param.first().value
            }
            else -> {}
        }
        state?.let { states.add(it) }
        return states
    }

    val openCloseState: OpenCloseStates
        get() {
            val devicesState = findStateWithName("core:OpenClosedState")
            // A missing state gives UNKNOWN instead of null, so callers always receive an enum
            // value.
            return if (devicesState != null) {
                OpenCloseStates.fromString(devicesState.value)
            } else OpenCloseStates.UNKNOWN
        }
    val rollerShutterClosureState: OpenClosedPartialState
        get() {
            val devicesState = findStateWithName("core:RollerShutterClosureState")
            // A missing closure state falls back to UNKNOWN in the same way.
            return if (devicesState != null) {
                OpenClosedPartialState.fromString(devicesState.value)
            } else OpenClosedPartialState.UNKNOWN
        }

    fun open(label: String): String? {
        return applyWithCommand(DeviceCommandUtils.getOpenCommand(), label, false)
    }

    fun close(label: String): String? {
        return applyWithCommand(DeviceCommandUtils.getCloseCommand(), label, false)
    }

    fun stop(label: String): String? {
        return applyWithCommand(DeviceCommandUtils.getCommandForStop(), label, false)
    }

    fun refreshClosure(label: String): String? {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshClosure(), label, false)
    }

    fun setOpenCloseState(state: OpenCloseStates, label: String): String? {
        val command: Command? = when (state) {
            OpenCloseStates.CLOSE -> DeviceCommandUtils.getCloseCommand()
            OpenCloseStates.OPEN -> DeviceCommandUtils.getOpenCommand()
            // UNKNOWN yields a null command, which is still handed to applyWithCommand.
            OpenCloseStates.UNKNOWN -> null
        }
        return applyWithCommand(command, label, false)
    }

    fun getOpenCommand(): Command = DeviceCommandUtils.getOpenCommand()

    fun getCloseCommand(): Command = DeviceCommandUtils.getCloseCommand()

    fun getStopCommand(): Command = DeviceCommandUtils.getCommandForStop()

    fun getRefreshClosureCommand(): Command = DeviceCommandUtils.getCommandForRefreshClosure()

    fun getOpenCloseStateCommand(state: OpenCloseStates): Command? {
        return when (state) {
            OpenCloseStates.CLOSE -> DeviceCommandUtils.getCloseCommand()
            OpenCloseStates.OPEN -> DeviceCommandUtils.getOpenCommand()
            OpenCloseStates.UNKNOWN -> null
        }
    }
}
