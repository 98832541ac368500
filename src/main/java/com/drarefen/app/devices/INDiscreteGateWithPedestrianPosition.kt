/*
 * Pedestrian-position gate that takes all behaviour from INPositionableGateWithPedestrianPosition
 * unchanged.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INDiscreteGateWithPedestrianPosition(json: JSONObject) : INPositionableGateWithPedestrianPosition(json)
