/*
 * No overrides; the comparator places it after HeatPumpSystem and before VentilationSystem.
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.uiclass.UiClass

open class EvoHome(name: String,
                   deviceType: Device.DeviceType
) : UiClass(name, deviceType)
