/*
 * Inherits all AtlanticPassAPCHeatPump behaviour unchanged, adding no members.
 */
package com.drarefen.epos.device.overkiz

import org.json.JSONObject

open class AtlanticPassAPCZoneControl (json: JSONObject) : AtlanticPassAPCHeatPump(json) {
}
