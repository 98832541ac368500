package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * Extends Device, not Sensor, so it has no root-device lookup or history requests. Its battery
 * also comes from a different state.
 */
open class AirQualitySensor : Device {

    /**
     * Construct the AirQualitySensor object from its JSON holder
     * @param json : JSONObject
     */
    constructor(json: JSONObject) : super(json)

    /**
     * Gets the current state of this sensor's battery.
     * @return A BatteryState value.
     */
    fun getCurrentBatteryState(): EPOSDevicesStates.BatteryState {
        // Reads core:BatteryState rather than Sensor's core:SensorDefectState. Conversion of null
        // or unknown values is left to fromString.
        return EPOSDevicesStates.BatteryState.fromString(getValueForDeviceStateName("core:BatteryState"))
    }

    /**
     * Gets the current air quality.
     * @return An AirQualityState value.
     */
    fun getCurrentAirQuality(): EPOSDevicesStates.AirQualityState {
        return EPOSDevicesStates.AirQualityState.fromString(getValueForDeviceStateName("core:AirQualityState"))
    }

    /**
     * Gets the current hygrothermal comfort state.
     * @return A HygrothermalComfortState value.
     */
    fun getCurrentHygrothermalComfortState(): EPOSDevicesStates.HygrothermalComfortState {
        // This state is in the enocean namespace, unlike the core ones above.
        return EPOSDevicesStates.HygrothermalComfortState.fromString(getValueForDeviceStateName("enocean:HygrothermalComfortState"))
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }
}
