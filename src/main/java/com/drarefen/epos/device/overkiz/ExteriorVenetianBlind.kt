/*
 * Exterior venetian blind that reuses PositionableExteriorVenetianBlind without any changes.
 */
package com.drarefen.epos.device.overkiz

import org.json.JSONObject

open class ExteriorVenetianBlind(json: JSONObject) : PositionableExteriorVenetianBlind(json)
