package fr.drarefen.parser.models

import android.os.Parcel
import android.os.Parcelable

/**
 *  Model class for the RTN device
 *  @property mac MAC Address
 *  @property id RTN Device ID
 *  @property type RTN Device Type
 */
data class RTNDevice(val mac: String, val id: String, val type: String) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them (mac, id, type), so reordering either
     * side swaps values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mac)
        parcel.writeString(id)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static field it uses to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RTNDevice> {
        override fun createFromParcel(parcel: Parcel): RTNDevice {
            return RTNDevice(parcel)
        }

        override fun newArray(size: Int): Array<RTNDevice?> {
            return arrayOfNulls(size)
        }
    }
}
