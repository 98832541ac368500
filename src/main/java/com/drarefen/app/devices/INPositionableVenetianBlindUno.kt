/*
 * Venetian blind variant that reuses INPositionableVenetianBlind's behaviour unchanged.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INPositionableVenetianBlindUno(json: JSONObject) : INPositionableVenetianBlind(json)
