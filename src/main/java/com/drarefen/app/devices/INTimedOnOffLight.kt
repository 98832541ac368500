package com.drarefen.app.devices

import org.json.JSONObject

/**
 * Timed on/off light, handled as a stateful on/off light.
 *
 * @see INStatefulOnOffLight
 */
class INTimedOnOffLight(json: JSONObject) : INStatefulOnOffLight(json)
