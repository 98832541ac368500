/*
 * Contract for building a UiClass from a name and a device type.
 */
package com.drarefen.epos.uiclass

import com.drarefen.epos.device.Device

/**
 * Abstract UiClass factory
 *
 */
abstract class UiClassFactory {
    @Throws(Exception::class)
    abstract fun getUiClass(name: String, deviceType: Device.DeviceType): UiClass
}
