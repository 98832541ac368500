/*
 * Pergola horizontal awning that inherits all of INPergolaHorizontalAwning's behaviour unchanged.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INPergolaHorizontalAwningUno(json: JSONObject) : INPergolaHorizontalAwning(json)
