package fr.drarefen.parser.models

import android.os.Parcel
import android.os.Parcelable

/**
 *  Model class for what a box's connection tag holds
 *  @property boxPin Box PIN (the bridge name)
 *  @property ssid SSID of the box's Wi-Fi
 *  @property password Password of that Wi-Fi
 *  @property security Security of that Wi-Fi
 */
data class ConnectionInputContent(
    val boxPin: String,
    val ssid: String,
    val password: String,
    val security: String
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(boxPin)
        parcel.writeString(ssid)
        parcel.writeString(password)
        parcel.writeString(security)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectionInputContent> {
        override fun createFromParcel(parcel: Parcel): ConnectionInputContent {
            return ConnectionInputContent(parcel)
        }

        override fun newArray(size: Int): Array<ConnectionInputContent?> {
            return arrayOfNulls(size)
        }
    }
}
