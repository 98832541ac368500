/*
 * Reuses INDimmerLight unchanged, only giving this light type its own class.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INDimmerColouredLight(json: JSONObject) : INDimmerLight(json)
