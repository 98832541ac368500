/*
 * Models an alarm panel whose main arm type, perimeter and annex are each held as a string device
 * state, and maps those strings to enum values, with anything unrecognised or missing becoming
 * UNKNOWN. Current values are read through findStateWithName each time a property is accessed.
 * Values for an action are taken from getStateFromAction. The getStateFromCommandList override
 * supplies the mapping from command names to the states they set. Arm and disarm commands all come
 * from DeviceCommandUtils, and every apply method sends its command through applyWithCommand with
 * force set to false.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class AlarmPanelController(json: JSONObject) : Device(json) {

    /**
     * Off means both the main arm type and the perimeter are disarmed; the annex state is not
     * checked. Given an action, both come from the states that action predicts.
     */
    fun isOff(action: Action? = null): Boolean {
        // With no action, the panel's current states decide the result; for example, main type
        // "disarmed" with perimeter "armed" gives false.
        if (action == null) {
            return (currentMainArmTypeState == EPOSDevicesStates.AlarmPanelMainArmType.DISARMED)
                    && (currentPerimeterState == EPOSDevicesStates.ArmedState.DISARMED)
        }
        return (getMainArmTypeFromAction(action) == EPOSDevicesStates.AlarmPanelMainArmType.DISARMED)
                && (getPerimeterStateFromAction(action) == EPOSDevicesStates.ArmedState.DISARMED)
    }

    /**
     * Recomputed on every access, so it follows the state list at that moment; a missing state
     * arrives as null and maps to UNKNOWN.
     */
    val currentMainArmTypeState: EPOSDevicesStates.AlarmPanelMainArmType
        get() = getArmTypeFromState(findStateWithName("verisure:AlarmPanelMainArmTypeState"))

    /**
     * Only the first matching state counts, and an action that sets no main arm type gives
     * UNKNOWN.
     */
    fun getMainArmTypeFromAction(action: Action): EPOSDevicesStates.AlarmPanelMainArmType {
        val state =
            getStateFromAction(action).firstOrNull { it.name == "verisure:AlarmPanelMainArmTypeState" }
        return state?.let { getArmTypeFromState(it) }
            ?: EPOSDevicesStates.AlarmPanelMainArmType.UNKNOWN
    }

    val currentPerimeterState: EPOSDevicesStates.ArmedState
        get() = getArmedStateFromState(findStateWithName("verisure:PerimeterArmedState"))

    /**
     * An action that sets only the main arm type gives UNKNOWN here, so isOff(action) is false for
     * it. An "off" command sets both states to "disarmed", so isOff(action) is true for an action
     * made of it.
     */
    fun getPerimeterStateFromAction(action: Action): EPOSDevicesStates.ArmedState {
        val state =
            getStateFromAction(action).firstOrNull { it.name == "verisure:PerimeterArmedState" }
        return state?.let { getArmedStateFromState(it) } ?: EPOSDevicesStates.ArmedState.UNKNOWN
    }

    /**
     * Read only on demand; isOff never consults it.
     */
    val currentAnnexState: EPOSDevicesStates.ArmedState
        get() = getArmedStateFromState(findStateWithName("verisure:AnnexArmedState"))

    /**
     * Matching is exact and case-sensitive, so "Armed", an empty value or a null state all give
     * UNKNOWN.
     */
    private fun getArmedStateFromState(state: DeviceState?): EPOSDevicesStates.ArmedState {
        return when (state?.value) {
            "armed" -> EPOSDevicesStates.ArmedState.ARMED
            "disarmed" -> EPOSDevicesStates.ArmedState.DISARMED
            else -> EPOSDevicesStates.ArmedState.UNKNOWN
        }
    }

    /**
     * Here "armed" is kept apart from the partial "armedDay" and "armedNight" values, each of
     * which maps to its own enum entry.
     */
    private fun getArmTypeFromState(state: DeviceState?): EPOSDevicesStates.AlarmPanelMainArmType {
        return when (state?.value) {
            "armedDay" -> EPOSDevicesStates.AlarmPanelMainArmType.ARMED_DAY
            "armedNight" -> EPOSDevicesStates.AlarmPanelMainArmType.ARMED_NIGHT
            "armed" -> EPOSDevicesStates.AlarmPanelMainArmType.ARMED
            "disarmed" -> EPOSDevicesStates.AlarmPanelMainArmType.DISARMED
            else -> EPOSDevicesStates.AlarmPanelMainArmType.UNKNOWN
        }
    }

    /**
     * Each of these getters asks DeviceCommandUtils for its command again on every access, and
     * none holds a cached value.
     */
    val commandForArm: Command
        get() = DeviceCommandUtils.getCommandForArm()

    val commandForDisarm: Command
        get() = DeviceCommandUtils.getCommandForDisarm()

    val commandForRefreshState: Command
        get() = DeviceCommandUtils.getCommandForRefreshState()

    val commandForArmAnnex: Command
        get() = DeviceCommandUtils.getCommandForArmAnnex()

    val commandForArmPartialDay: Command
        get() = DeviceCommandUtils.getCommandForArmPartialDay()

    val commandForArmPartialNight: Command
        get() = DeviceCommandUtils.getCommandForArmPartialNight()

    val commandForArmPerimeter: Command
        get() = DeviceCommandUtils.getCommandForArmPerimeter()

    val commandForDisarmAnnex: Command
        get() = DeviceCommandUtils.getCommandForDisarmAnnex()

    val commandForOff: Command
        get() = DeviceCommandUtils.getOffCommand()

    /**
     * Every apply method below passes force as false and returns applyWithCommand's result
     * unchanged.
     */
    fun applyArm(label: String): String? {
        return applyWithCommand(
            commandForArm, label, false
        )
    }

    fun applyDisarm(label: String): String? {
        return applyWithCommand(
            commandForDisarm, label, false
        )
    }

    fun applyRefreshState(label: String): String? {
        return applyWithCommand(
            commandForRefreshState, label, false
        )
    }

    fun applyArmAnnex(label: String): String? {
        return applyWithCommand(
            commandForArmAnnex, label, false
        )
    }

    fun applyArmPartialDay(label: String): String? {
        return applyWithCommand(
            commandForArmPartialDay, label, false
        )
    }

    fun applyArmPartialNight(label: String): String? {
        return applyWithCommand(
            commandForArmPartialNight, label, false
        )
    }

    fun applyArmPerimeter(label: String): String? {
        return applyWithCommand(
            commandForArmPerimeter, label, false
        )
    }

    fun applyDisarmAnnex(label: String): String? {
        return applyWithCommand(
            commandForDisarmAnnex, label, false
        )
    }

    fun applyOff(label: String): String? {
        return applyWithCommand(
            commandForOff, label, false
        )
    }

    /**
     * Turns commands into the states they would set: a null or empty list gives an empty list, and
     * null entries are dropped before mapping.
     */
    override fun getStateFromCommandList(commandList: List<Command?>?): List<DeviceState> {
        if (commandList == null || commandList.isEmpty())
            return emptyList()

        // Only the command name is used, and the second lambda argument is ignored. Names missing
        // from the cases below give an empty array and add no state. "off" is the only case that
        // sets all three states, each to "disarmed"; "arm" sets only the main arm type to "armed".
        return commandList.filterNotNull().filterCommands { name, _ ->
            when (name) {
                "armPartialDay" -> arrayOf(
                    DeviceState(
                        "verisure:AlarmPanelMainArmTypeState",
                        CommandParameter.Type.STRING,
                        "armedDay"
                    )
                )
                "armPerimeter" -> arrayOf(
                    DeviceState(
                        "verisure:PerimeterArmedState",
                        CommandParameter.Type.STRING,
                        "armed"
                    )
                )
                "armPartialNight" -> arrayOf(
                    DeviceState(
                        "verisure:AlarmPanelMainArmTypeState",
                        CommandParameter.Type.STRING,
                        "armedNight"
                    )
                )
                "arm" -> arrayOf(
                    DeviceState(
                        "verisure:AlarmPanelMainArmTypeState",
                        CommandParameter.Type.STRING,
                        "armed"
                    )
                )
                "off" -> arrayOf(
                    DeviceState(
                        "verisure:AlarmPanelMainArmTypeState",
                        CommandParameter.Type.STRING,
                        "disarmed"
                    ),
                    DeviceState(
                        "verisure:PerimeterArmedState",
                        CommandParameter.Type.STRING,
                        "disarmed"
                    ),
                    DeviceState(
                        "verisure:AnnexArmedState",
                        CommandParameter.Type.STRING,
                        "disarmed"
                    ),
                )

                else -> emptyArray()
            }
        }
    }
}
