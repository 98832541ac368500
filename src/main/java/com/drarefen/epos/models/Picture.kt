/*
 * Holds a camera picture's id and timestamp read from JSON.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class Picture(jsonObject: JSONObject, val cameraId: String?, val sessionId: String?, val gatewayId: String) : Comparable<Picture> {
    /**
     * optString gives "" when "pictureId" is absent.
     */
    var id: String? = jsonObject.optString("pictureId")
    var timeStamp: Long = 0

    init {
        try {
            timeStamp = jsonObject.optLong("timestamp")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Deprecated("Deprecated variable")
    val imageManagerPictureKey: String?
        get() = "$id${cameraId}"

    /**
     * Equality and hashCode use only id, while compareTo uses only timeStamp.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Picture) other.id == id else false
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * Sorting puts the newest first: 200 versus 100 gives -1. Equal timestamps give 0 even for
     * different ids.
     */
    override fun compareTo(other: Picture) = when {
        other.timeStamp < timeStamp -> -1
        other.timeStamp == timeStamp -> 0
        else -> 1
    }

}
