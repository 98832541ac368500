/*
 * Open UiClass subtype adding nothing of its own; its name and device type pass straight up.
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.uiclass.UiClass

open class WaterDetectionSensor(name: String,
    deviceType: Device.DeviceType
) : UiClass(name, deviceType)
