/*
 * No overrides; the comparator ranks it after TemperatureSensor and before RainSensor.
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.uiclass.UiClass

open class ContactSensor(name: String,
                         deviceType: Device.DeviceType
) : UiClass(name, deviceType)
