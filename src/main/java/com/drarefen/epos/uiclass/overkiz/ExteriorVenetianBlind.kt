/*
 * Inherits UiClass unchanged; the comparator sorts it right after ExteriorScreen and before
 * Window.
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.uiclass.UiClass

open class ExteriorVenetianBlind(
    name: String,
    deviceType: Device.DeviceType
) : UiClass(name, deviceType)
