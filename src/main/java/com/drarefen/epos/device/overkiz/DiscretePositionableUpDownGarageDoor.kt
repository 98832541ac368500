/*
 * Up-down garage door type that inherits everything from BFTGeneric unchanged.
 */
package com.drarefen.epos.device.overkiz

import org.json.JSONObject

open class DiscretePositionableUpDownGarageDoor(json: JSONObject) : BFTGeneric(json)
