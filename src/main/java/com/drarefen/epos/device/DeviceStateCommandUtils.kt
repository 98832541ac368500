package com.drarefen.epos.device

import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState

object DeviceStateCommandUtils {

    /**
     * Returns a device state for a on/off device.
     *
     * @param isOn is the device on
     *
     * @return the right device state.
     *
     */
    @JvmStatic
    fun getOnOffState(isOn : Boolean): DeviceState {
        // Value is the literal string "on" or "off".
        return DeviceState(
            "core:OnOffState",
            CommandParameter.Type.STRING,
            (if (isOn) "on" else "off")
        )
    }

    /**
     * Returns a device state light with intensity device.
     *
     * @param intensity the intensity to which the light device should be set
     *
     * @return the right device state.
     *
     */
  @JvmStatic
  fun getLightIntensityState(intensity: String) = DeviceState(
            "core:LightIntensityState",
            CommandParameter.Type.INTEGER,
            intensity
        )

    /**
     * Uses a bare command name rather than a "core:" state name.
     */
    @JvmStatic
    fun getSetIntensityWithTimerState(timer: String) = DeviceState(
        "setIntensityWithTimer",
        CommandParameter.Type.INTEGER,
        timer
    )

}
