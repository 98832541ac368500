package com.drarefen.epos.device

import org.json.JSONObject

/**
 * Abstract builder for [com.drarefen.epos.device.Device].
 */
abstract class DeviceFactory {
    /**
     * Builds a [com.drarefen.epos.device.Device] from its json representation.
     *
     * @param deviceJsonObject the compatibility device in json format
     *
     * @return a Device
     *
     * @throws Exception when an error occurs while building or providing the device object.
     */
    @Throws(Exception::class)
    abstract fun getDevice(deviceJsonObject: JSONObject?): Device
}
