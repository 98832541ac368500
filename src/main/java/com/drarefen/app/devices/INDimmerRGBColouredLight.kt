/*
 * Installer dimmer light for RGB lights, adding nothing to INDimmerLight.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INDimmerRGBColouredLight(json: JSONObject) : INDimmerLight(json)
