/*
 * Reads and sets the slat orientation of a pergola device. The current angle comes from the stored
 * core:SlatsOrientationState, and an action's angle comes from the states derived from that
 * action; both paths end in getSlatesOrientationFromState. setOrientation sends an orientation
 * command through applyWithCommand. getStateFromCommandList turns each setOrientation command back
 * into a SlatsOrientationState built from its first parameter, so a pending action can be read
 * like a state.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

open class BioclimaticPergola(jsonObject: JSONObject) : Device(jsonObject) {
    val currentSlatesOrientation: Int
        get() {
            // Returns 0 when the device holds no orientation state, so 0 covers both a real zero
            // angle and a missing state.
            val deviceState = findStateWithName("core:SlatsOrientationState")
            return if (deviceState != null) getSlatesOrientationFromState(
                deviceState
            ) else 0
        }

    fun getSlatesOrientationFromAction(action: Action?): Int {
        if (action != null) {
            // The name match ignores case, and the first matching state is used.
            val deviceState = getStateFromAction(action).find {
                it.name.equals("core:SlatsOrientationState", ignoreCase = true)
            }
            return if (deviceState != null) getSlatesOrientationFromState(
                deviceState
            ) else 0
        }
        return 0
    }

    fun getSlatesOrientationFromState(deviceState: DeviceState?): Int = getExactDeviceStateValue(
        deviceState
    )

    fun setOrientation(orientation: Int, label: String): String? =
        applyWithCommand(
            DeviceCommandUtils.getCommandForOrientation(orientation),
            label,
            false
        )

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return if (commandList.isNullOrEmpty()) listOf() else commandList.filterCommands { name, params ->
            arrayOf(
                when (name) {
                    "setOrientation" -> {
                        // For a setOrientation command with no parameters, the lambda still
                        // returns a one-element array built with the no-argument DeviceState
                        // constructor.
                        if (params.isNullOrEmpty()) {
                            DeviceState()
                        } else {
                            // Only the first parameter is read. For example, a setOrientation
                            // command with parameters [45] gives a SlatsOrientationState that
                            // carries that parameter's type and the value 45.
                            DeviceState(
                                "core:SlatsOrientationState",
                                params[0].type,
                                params[0].value
                            )
                        }
                    }

                    else -> DeviceState()
                }
            )
        }
    }
}
