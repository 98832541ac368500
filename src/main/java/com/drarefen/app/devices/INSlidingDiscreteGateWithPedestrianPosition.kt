/*
 * Declares a sliding gate type that inherits every behaviour from its parent.
 */
package com.drarefen.app.devices

import org.json.JSONObject

class INSlidingDiscreteGateWithPedestrianPosition(json: JSONObject) :
    INPositionableGateWithPedestrianPosition(json)
