package com.drarefen.epos.models

import org.json.JSONObject

/**
 * A fixed attribute of a device (MAC address, group id, measured value type…), read from the
 * "attributes" array of the device with keys name and value.
 */
class DeviceAttribute(json: JSONObject?) {

    val name: String = json?.optString("name") ?: ""

    val value: String = json?.optString("value") ?: ""
}
