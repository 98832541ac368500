/*
 * Final UiClass subclass with no overrides, unlike its open siblings in this package.
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.uiclass.UiClass

class ConfigurationComponent(
    name: String,
    deviceType: Device.DeviceType
) : UiClass(name, deviceType)
