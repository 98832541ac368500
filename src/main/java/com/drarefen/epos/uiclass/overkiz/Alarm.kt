/*
 * UiClass subclass with no overrides; UiClassComparator ranks it after DoorLock.
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.uiclass.UiClass

open class Alarm(name: String,
                 deviceType: Device.DeviceType
) : UiClass(name, deviceType)
