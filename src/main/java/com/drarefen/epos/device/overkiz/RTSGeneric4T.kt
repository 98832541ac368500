/*
 * Adds nothing to RTSDevice4T beyond a distinct open type name.
 */
package com.drarefen.epos.device.overkiz

import org.json.JSONObject

open class RTSGeneric4T(json: JSONObject) : RTSDevice4T(json)
