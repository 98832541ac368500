/*
 * Named UiClass subclass that inherits all behavior from UiClass unchanged.
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.uiclass.UiClass

open class AirSensor(
    name: String,
    deviceType: Device.DeviceType
) : UiClass(name, deviceType)
