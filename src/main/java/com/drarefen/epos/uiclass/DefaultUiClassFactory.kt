/*
 * Turns a simple class name into a UiClass instance by reflection over the overkiz package.
 */
package com.drarefen.epos.uiclass

import com.drarefen.epos.device.Device

/**
 * [UiClassFactory] for Overkiz
 *
 */
class DefaultUiClassFactory : UiClassFactory() {
    @Throws(Exception::class)
    override fun getUiClass(name: String, deviceType: Device.DeviceType): UiClass {
        val clazzName = "com.drarefen.epos.uiclass.overkiz.$name"
        // Failures in the class lookup, the constructor lookup, the constructor call or the cast
        // all propagate to the caller.
        return Class.forName(clazzName)
            .getConstructor(String::class.java, Device.DeviceType::class.java)
            .newInstance(name, deviceType) as UiClass
    }
}
