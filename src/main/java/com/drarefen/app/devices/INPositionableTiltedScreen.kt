package com.drarefen.app.devices

import org.json.JSONObject

// No difference with regular INPositionableScreen
class INPositionableTiltedScreen(json: JSONObject) : INPositionableScreen(json)
