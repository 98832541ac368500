package com.drarefen.epos.extension.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.models.DeviceAttribute

/**
 * Extension method to get the specific Hue lamp type from the device attributes.
 *
 * This method first checks for the attribute "core:LampType". If this attribute exists, its value is converted
 * to a lamp type. If that type is unknown, the raw value is "colorLightModule" and the device's model is
 * identified as "HueBeyondTable", it further looks for the "hue:MultiSourcePosition" attribute. If this
 * attribute is found, its value is interpreted to obtain a more refined hue lamp type.
 *
 * @return The resolved [EPOSDevicesStates.HueLampType] value based on the device attributes. Defaults to
 *         [EPOSDevicesStates.HueLampType.UNKNOWN] if no suitable type can be determined.
 */
fun Device.getLampType(): EPOSDevicesStates.HueLampType {
    // Only a present "core:LampType" attribute leads anywhere; without it the result is always
    // UNKNOWN.
    this.findAttributeWithName("core:LampType")?.let { lampTypeAttribute ->
        val attributeValue: String = lampTypeAttribute.value
        // The generic parse is kept as `it` so the refined lookup can fall back to it.
        EPOSDevicesStates.HueLampType.fromString(attributeValue).let {
            //specific case for Hue Beyond Table
            if (it == EPOSDevicesStates.HueLampType.UNKNOWN && attributeValue.equals("colorLightModule", true)) {
                // Refinement applies only when the generic parse gave UNKNOWN and the raw value is
                // "colorLightModule", compared ignoring case.
                findAttributeWithName("hue:MultiSourceModel")?.let { modelAttribute ->
                    if (modelAttribute.value.equals("HueBeyondTable", true)) {
                        // A missing position attribute falls through and returns the first result,
                        // UNKNOWN.
                        findAttributeWithName("hue:MultiSourcePosition")?.let {sourcePositionAttribute ->
                            return EPOSDevicesStates.HueLampType.fromString(sourcePositionAttribute.value)
                        }
                    }
                }
            }
            return it
        }
    }
    return EPOSDevicesStates.HueLampType.UNKNOWN
}
