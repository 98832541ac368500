/*
 * Parses a picture-range response into session, gateway and camera ids plus a list of Picture
 * objects. Each picture is built with those three top-level ids. The list grows with each parse
 * until clearHandler empties it.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.Picture
import java.io.InputStream

class JSONPictureRangeParser : JSONDefaultParser() {
    val pictures : MutableList<Picture> = mutableListOf()
    var sessionId = ""
        private set
    var gatewayId = ""
        private set
    var cameraId = ""
        private set

    override fun parse(input: InputStream?): Boolean {
        val success = super.parse(input)
        if (!success)
            return false

        if (hasError())
            // An error response still counts as a successful parse, but the ids and pictures are
            // left unchanged.
            return true

        mResponseObject?.let { mResponseObject ->
            sessionId = mResponseObject.optString("sessionId")
            gatewayId = mResponseObject.optString("gatewayId")
            cameraId = mResponseObject.optString("cameraId")

            val picturesArray = mResponseObject.optJSONArray("pictures")
            if (picturesArray != null) {
                val count = picturesArray.length()
                if (count > 0) {
                    for (i in 0 until count) {
                        // optJSONObject gives null for an entry that is not an object, and that
                        // null is passed on to Picture.
                        val picturesObject = picturesArray.optJSONObject(i)
                        pictures.add(Picture(picturesObject, cameraId, sessionId, gatewayId))
                    }
                }
            }
        }

        return true
    }

    override fun clearHandler() {
        super.clearHandler()
        pictures.clear()
    }
}
