/*
 * Holds the string fields read from a ZigBee device code and lets them travel through Android
 * Parcels. The nested Type enum stores, for each code format, one regex prefix per field plus a
 * shared suffix. The Parcel constructor reads the nine strings back in exactly the order
 * writeToParcel writes them, so the two must always change together. CREATOR lets Android rebuild
 * single instances and arrays.
 */
package fr.drarefen.parser.models

import android.os.Parcel
import android.os.Parcelable

/**
 *  Model class for the ZigBee code
 *  @property eui48 EUI48 code
 *  @property eui64 EUI64 code
 *  @property installCode Install Code
 *  @property deviceId Device Identifier
 *  @property pinCode Pin Code
 *  @property industrialReference Industrial Reference
 *  @property manufacturerCode Manufacturer Code
 *  @property familyId Family ID
 */
data class ZigBeeDevice(
    val eui48: String,
    val eui64: String,
    val installCode: String,
    val deviceId: String,
    val pinCode: String,
    val industrialReference: String,
    val manufacturerCode: String,
    val familyId: String,
    val patternSuffix: String
) : Parcelable {
    /**
     * Each readString() result is forced non-null with !!, so a parcel carrying null in any of the
     * nine slots throws instead of building the object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Each constant gives one regex prefix per field, left empty where that format has no such
     * field; for example, SOMFY has no eui48 and ends a value at & or end of input. The patterns
     * array keeps the eight field prefixes in constructor order and leaves out patternSuffix, so
     * index 0 is eui48 and index 7 is familyId.
     */
    enum class Type(
        val eui48: String,
        val eui64: String,
        val installCode: String,
        val deviceId: String,
        val pinCode: String,
        val industrialReference: String,
        val manufacturerCode: String,
        val familyId: String,
        val patternSuffix: String
    ) {
        //region [MEMBERS]
        UNKNOWN("", "", "", "", "", "", "", "", ""),
        SOMFY(
            eui48 = "",
            eui64 = "eui=(.*?)",
            installCode = "zic=(.*?)",
            deviceId = "1220di=(.*?)",
            pinCode = "1220bpc=(.*?)",
            industrialReference = "1220ir=(.*?)",
            manufacturerCode = "",
            familyId = "",
            patternSuffix = "(&|\\Z)"
        ),
        ZIGBEE_DOTDOT(
            eui48 = "B:(.*?)",
            eui64 = "Z:(.*?)",
            installCode = "I:(.*?)",
            deviceId = "D:(.*?)",
            pinCode = "P:(.*?)",
            industrialReference = "",
            manufacturerCode = "M:(.*?)",
            familyId = "F:(.*?)",
            patternSuffix = "(\\\$|%|\\Z)"
        );
        //endregion

        //region [PROPERTIES]
        val patterns: Array<String> =
            arrayOf(eui48, eui64, installCode, deviceId, pinCode, industrialReference, manufacturerCode, familyId)
        //endregion
    }

    /**
     * This write order defines the parcel layout, with eui48 first and patternSuffix ninth, and
     * the Parcel constructor depends on it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eui48)
        parcel.writeString(eui64)
        parcel.writeString(installCode)
        parcel.writeString(deviceId)
        parcel.writeString(pinCode)
        parcel.writeString(industrialReference)
        parcel.writeString(manufacturerCode)
        parcel.writeString(familyId)
        parcel.writeString(patternSuffix)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel hands off to the Parcel constructor, and newArray returns an array of the
     * requested size with every slot null.
     */
    companion object CREATOR : Parcelable.Creator<ZigBeeDevice> {
        override fun createFromParcel(parcel: Parcel): ZigBeeDevice {
            return ZigBeeDevice(parcel)
        }

        override fun newArray(size: Int): Array<ZigBeeDevice?> {
            return arrayOfNulls(size)
        }
    }
}
