package com.drarefen.epos.device

import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.SensorHistoryValuesManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceAttribute
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

abstract class Sensor : Device, HistoryValuesDevice {

    /**
     * Get the current battery state of the sensor
     *
     * @return BatteryState
     */
    val currentBatteryState: EPOSDevicesStates.BatteryState
        get() = getBatteryStateForValue(getValueForDeviceStateName("core:SensorDefectState"))

    /**
     * Get the power source type
     *
     * @return PowerSourceType
     */
    val powerSourceType: EPOSDevicesStates.PowerSourceType
        get() = getPowerSourceTypeFromAttribute(findAttributeWithName("core:PowerSourceType"))

    /**
     * Returns true if the battery is dead
     */
    val isSensorDead: Boolean
        get() = currentBatteryState == EPOSDevicesStates.BatteryState.DEAD

    /**
     * The root device URL of the sensor
     *
     * @return String
     */

    val rootDeviceURL: String
        get() {
            val separatedNamespace = deviceUrl.split("#".toRegex()).dropLastWhile(
                String::isEmpty
            ).toTypedArray()
            if (separatedNamespace.size == 1) {
                return getDeviceUrl()
            } else {
                val allDevices: List<Device> =
                    ArrayList(DeviceManager.getInstance().devices)
                for (device in allDevices) {
                    // Matches on containment, not equality. The first device in list order whose
                    // URL contains the base wins, and that can be this sensor itself.
                    if (device.getDeviceUrl().contains(separatedNamespace[0])) {
                        return device.getDeviceUrl()
                    }
                }
            }
            // Reached when no known device contains the base URL, so the sensor falls back to its
            // own URL.
            return getDeviceUrl()
        }

    /**
     * The place OID of the root device of the sensor
     *
     * @return String
     */
    val rootDevicePlaceOID: String
        get() {
            // Uses the same base-URL lookup as rootDeviceURL, but returns the matched device's
            // place OID.
            val separatedNamespace = deviceUrl.split("#".toRegex()).dropLastWhile(
                String::isEmpty
            ).toTypedArray()
            if (separatedNamespace.size == 1) {
                return getPlaceOID()
            } else {
                val allDevices: List<Device> =
                    ArrayList(DeviceManager.getInstance().devices)
                for (device in allDevices) {
                    if (device.getDeviceUrl().contains(separatedNamespace[0])) {
                        return device.getPlaceOID()
                    }
                }
            }
            return getPlaceOID()
        }

    /**
     * Construct the Sensor object from its JSON holder
     *
     * @param jsonObject the JSON holder
     */
    constructor(jsonObject: JSONObject) : super(jsonObject)

    /**
     * Get a battery state corresponding to the given value
     *
     * @param value string to convert to battery state
     * @return BatteryState
     */
    fun getBatteryStateForValue(value: String?): EPOSDevicesStates.BatteryState {
        // Null or unrecognised values read as NO_DEFECT, so a sensor that never reported this
        // state counts as healthy and isSensorDead stays false.
        return when (value) {
            "lowBattery" -> EPOSDevicesStates.BatteryState.LOW
            "dead" -> EPOSDevicesStates.BatteryState.DEAD
            "noDefect" -> EPOSDevicesStates.BatteryState.NO_DEFECT
            "maintenanceRequired" -> EPOSDevicesStates.BatteryState.MAINTENANCE_REQUIRED
            else -> EPOSDevicesStates.BatteryState.NO_DEFECT
        }
    }

    /**
     * Get a power source type from an attribute
     *
     * @param foundAttribute the attribute declaring the type
     * @return PowerSourceType
     */
    private fun getPowerSourceTypeFromAttribute(foundAttribute: DeviceAttribute?): EPOSDevicesStates.PowerSourceType {
        // A missing attribute, another name or an unrecognised value all give UNKNOWN.
        if (foundAttribute != null && foundAttribute.name == "core:PowerSourceType")
            when (foundAttribute.value) {
                "mainSupply" -> return EPOSDevicesStates.PowerSourceType.MAIN_SUPPLY
                "battery" -> return EPOSDevicesStates.PowerSourceType.BATTERY
                else -> return EPOSDevicesStates.PowerSourceType.UNKNOWN
            }
        else
            return EPOSDevicesStates.PowerSourceType.UNKNOWN
    }

    /**
     * Get the name of the device history state
     *
     * @return String - the history state name
     */
    abstract fun getHistoryState(): String

    override fun requestStatesHistoryValues(from: Long, to: Long) {
        // The qualified super makes Device's implementation the one that runs.
        super<Device>.requestStatesHistoryValues(from, to)
    }

    override fun requestHistoryValues(from: Long, to: Long) {
        // Each range request passes getHistoryState() through, so a subclass only has to name its
        // state.
        requestHistoryValues(from, to, getHistoryState())
    }

    override fun requestDailyHistoryValues(from: Long, to: Long) {
        requestDailyHistoryValues(from, to, getHistoryState())
    }

    override fun requestMonthlyHistoryValues(from: Long, to: Long) {
        requestMonthlyHistoryValues(from, to, getHistoryState())
    }

    override fun requestStackedHistoryValues(from: Long, to: Long) {
        requestHistoryStackedValues(from, to, getHistoryState())
    }

    override fun requestStackedDailyHistoryValues(from: Long, to: Long) {
        requestDailyStackedHistoryValues(from, to, getHistoryState())
    }

    override fun requestStackedMonthlyHistoryValues(from: Long, to: Long) {
        requestMonthlyStackedHistoryValues(from, to, getHistoryState())
    }

    override fun getActionForStateHistory(
        stateName: String,
        from: Long,
        to: Long,
        granularity: SensorHistoryValuesManager.HistoryType
    ): Action? {
        // The qualified super makes HistoryValuesDevice's implementation the one that runs.
        return super<HistoryValuesDevice>.getActionForStateHistory(stateName, from, to, granularity)
    }

    /**
     * Sensors derive no states from commands, so the result is always empty.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return emptyList()
    }
}
