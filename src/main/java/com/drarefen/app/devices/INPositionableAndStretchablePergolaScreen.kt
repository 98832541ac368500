/*
 * Pergola screen that inherits all of INPositionableRollerShutter's behaviour, with no overrides.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INPositionableAndStretchablePergolaScreen(json: JSONObject) : INPositionableRollerShutter(json)
