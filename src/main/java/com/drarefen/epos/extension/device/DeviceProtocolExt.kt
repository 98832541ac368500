/*
 * Offers one Boolean test per product family, each answering whether the receiving device belongs
 * to it by passing the device's deviceUrl to a check declared on the Device type itself. Most
 * tests hand a Protocol constant to Device.isProtocol, while a few hand a lowercase product-type
 * string to Device.isDeviceProductType instead. Every test is marked deprecated with a message
 * pointing to Device.isProtocol. No test keeps state, so they can be called in any order and from
 * any device instance.
 */
package com.drarefen.epos.extension.device

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Protocol

/**
 * The device instance supplies only its deviceUrl, and the decision itself rests with the
 * type-level Device.isProtocol, so these wrappers add no logic of their own.
 */
@Deprecated("use Device.isProtocol")
fun Device.isAristonProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.ARISTON)

@Deprecated("use Device.isProtocol")
fun Device.isAuroraProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.AURORA)

@Deprecated("use Device.isProtocol")
fun Device.isAxisProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.AXIS)

@Deprecated("use Device.isProtocol")
fun Device.isBFTProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.BFT)

@Deprecated("use Device.isProtocol")
fun Device.isEEBUSProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.EEBUS)

@Deprecated("use Device.isProtocol")
fun Device.isEliotProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.ELIOT)

@Deprecated("use Device.isProtocol")
fun Device.isEnOceanProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.EN_OCEAN)

/**
 * The Protocol constant here is HLRR_WIFI, spelled differently from the function name, so search
 * by the constant when tracing which devices pass.
 */
@Deprecated("use Device.isProtocol")
fun Device.isHlrwifiProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.HLRR_WIFI)

@Deprecated("use Device.isProtocol")
fun Device.isHomekitProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.HOMEKIT)

@Deprecated("use Device.isProtocol")
fun Device.isHomeSecureProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.HOME_SECURE)

@Deprecated("use Device.isProtocol")
fun Device.isHueProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.HUE)

/**
 * Matches by the product-type string "idealrf" through Device.isDeviceProductType rather than a
 * Protocol constant, so changing that string changes which devices pass.
 */
@Deprecated("use Device.isProtocol")
fun Device.isIdealRfProduct(): Boolean = Device.isDeviceProductType(deviceUrl, "idealrf")

@Deprecated("use Device.isProtocol")
fun Device.isInternalProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.INTERNAL)

@Deprecated("use Device.isProtocol")
fun Device.isIOProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.IO)

/**
 * Also a product-type check, with "ioswf", and separate from the IO test above, which compares
 * against Protocol.IO.
 */
@Deprecated("use Device.isProtocol")
fun Device.isIOSwfProduct(): Boolean = Device.isDeviceProductType(deviceUrl, "ioswf")

@Deprecated("use Device.isProtocol")
fun Device.isJagaProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.JAGA)

@Deprecated("use Device.isProtocol")
fun Device.isJswProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.JSW)

@Deprecated("use Device.isProtocol")
fun Device.isKNXProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.KNX)

@Deprecated("use Device.isProtocol")
fun Device.isLPBProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.LPB)

@Deprecated("use Device.isProtocol")
fun Device.isMediaBusProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.MEDIABUS)

@Deprecated("use Device.isProtocol")
fun Device.isMyFoxProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.MYFOX)

@Deprecated("use Device.isProtocol")
fun Device.isNestProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.NEST)

@Deprecated("use Device.isProtocol")
fun Device.isNetatmoProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.NETATMO)

@Deprecated("use Device.isProtocol")
fun Device.isOVPProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.OVP)

@Deprecated("use Device.isProtocol")
fun Device.isOpenDoorsProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.OPENDOORS)

@Deprecated("use Device.isProtocol")
fun Device.isProfalux868Product(): Boolean = Device.isProtocol(deviceUrl, Protocol.PROFALUX_868)

@Deprecated("use Device.isProtocol")
fun Device.isRamsesProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.RAMSES)

@Deprecated("use Device.isProtocol")
fun Device.isRTSProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.RTS)

@Deprecated("use Device.isProtocol")
fun Device.isRTDSProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.RTDS)

@Deprecated("use Device.isProtocol")
fun Device.isRTNProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.RTN)

@Deprecated("use Device.isProtocol")
fun Device.isRTWProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.RTW)

@Deprecated("use Device.isProtocol")
fun Device.isSomfyThermostatProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.SOMFY_THERMOSTAT)

@Deprecated("use Device.isProtocol")
fun Device.isSonosProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.SONOS)

/**
 * Product-type check with "upnpcontrol", not a Protocol lookup.
 */
@Deprecated("use Device.isProtocol")
fun Device.isUpnpControlProduct(): Boolean = Device.isDeviceProductType(deviceUrl, "upnpcontrol")

@Deprecated("use Device.isProtocol")
fun Device.isUrmetProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.URMET)

/**
 * Product-type check with "verisure", with the string passed as written in lowercase.
 */
@Deprecated("use Device.isProtocol")
fun Device.isVerisureProduct(): Boolean = Device.isDeviceProductType(deviceUrl, "verisure")

@Deprecated("use Device.isProtocol")
fun Device.isWiserProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.WISER)

@Deprecated("use Device.isProtocol")
fun Device.isYokisProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.YOKIS)

@Deprecated("use Device.isProtocol")
fun Device.isZigbeeProduct(): Boolean = Device.isProtocol(deviceUrl, Protocol.ZIGBEE)

/**
 * Last of the product-type checks, with "zwave"; moving it to a Protocol-based call needs a
 * matching Protocol constant, which none of these wrappers use.
 */
@Deprecated("use Device.isProtocol")
fun Device.isZWaveProduct(): Boolean = Device.isDeviceProductType(deviceUrl, "zwave")
