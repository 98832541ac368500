/*
 * Common contract letting device-type enums expose their widget name.
 */
package com.drarefen.epos.enums

interface RTDeviceType {

        val widget: String

}
