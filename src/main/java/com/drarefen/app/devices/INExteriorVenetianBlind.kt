/*
 * Exterior venetian blind that takes all behaviour from INPositionableVenetianBlind.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INExteriorVenetianBlind(json: JSONObject) : INPositionableVenetianBlind(json)
