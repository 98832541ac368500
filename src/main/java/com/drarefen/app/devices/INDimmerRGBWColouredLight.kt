/*
 * Installer dimmer light for RGBW lights, adding nothing to INDimmerLight.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INDimmerRGBWColouredLight(json: JSONObject) : INDimmerLight(json)
