/*
 * Adapts a thermostat set point parsed from JSON for the installer screens and adds a device test
 * that moves the target temperature to a far value.
 */
package com.drarefen.app.devices

import com.drarefen.app.R
import com.drarefen.app.devices.InstallerDevice.Case
import com.drarefen.app.devices.InstallerDevice.OnTestResultListener
import com.drarefen.epos.device.overkiz.ThermostatSetPoint
import org.json.JSONObject

/**
 * The InThermostat objects implementing InstallerDevice!
 */
class INThermostatSetPoint : ThermostatSetPoint, InstallerDevice {

    constructor(json: JSONObject) : super(json)

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_thermostat_white
    }

    override fun getBackgroundColor() = R.color.device_heating_system

    override fun getLayoutId(): Int = R.layout.device_view_inthermostatsetpoint

    override fun getInstallerLabel(): String = label

    override fun testDevice(listener: OnTestResultListener): Boolean {
        // The inherited test runs first; only when it reports false does this class run its own
        // state check and set point change, then report true.
        var testsAreInitiatedByExportFunction = super.testDevice(listener)
        if (!testsAreInitiatedByExportFunction) {
            checkState("core:TargetTemperatureState",
                    currentTargetTemperature.toString(), Case.NONE, listener)

            // Moves the target away from its current side: 12 becomes 25, while 15 or 20 becomes
            // 10.
            if (currentTargetTemperature < 15) {
                setTargetTemperature(25f, "set target temp at 25° for test")
            } else {
                setTargetTemperature(10f, "set target temp at 10° for test")
            }

            testsAreInitiatedByExportFunction = true
        }
        return testsAreInitiatedByExportFunction
    }
}
