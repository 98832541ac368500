/*
 * Light that, on IO devices with nonzero intensity, sends colour temperature and intensity
 * together as one two-command batch, and otherwise defers to the parent's behaviour.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.Protocol
import org.json.JSONObject

open class DimmerColorTemperatureLight(json: JSONObject) : DimmerHueSatOrCTLight(json) {

    override fun setTemperatureColorAndIntensity(
        temperature: Int,
        intensity: Int,
        timer: Int,
        label: String?
    ): String? {
        // A zero intensity or a non-IO protocol falls through to the parent, so for example
        // intensity 0 never reaches the two-command path.
        return if ( isProtocol(Protocol.IO) && intensity != 0) {
            val cmds = ArrayList<Command>(2)
            cmds.add(DeviceCommandUtils.getCommandForLightTemperature(temperature))
            // The temperature command always comes first; a timer above zero picks the timed
            // intensity command with 0 as its last argument, while zero or a negative timer sends
            // the plain intensity command.
            if (timer > 0) cmds.add(
                DeviceCommandUtils.getCommandForSetIntensityWithTime(intensity, timer, 0)
            ) else cmds.add(DeviceCommandUtils.getCommandForIntensity(intensity))
            applyWithCommand(cmds, label, false)
        } else super.setTemperatureColorAndIntensity(temperature, intensity, timer, label)
    }
}
