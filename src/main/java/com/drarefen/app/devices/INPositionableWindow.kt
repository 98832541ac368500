/*
 * Window that keeps every tilted window icon and behaviour unchanged.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INPositionableWindow(json: JSONObject) : INPositionableTiltedWindow(json)
