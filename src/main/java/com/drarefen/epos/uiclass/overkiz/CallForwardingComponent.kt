/*
 * Open UiClass subclass with no overrides, absent from the comparator's priority list.
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.uiclass.UiClass

open class CallForwardingComponent(
    name: String,
    deviceType: Device.DeviceType
) : UiClass(name, deviceType)
