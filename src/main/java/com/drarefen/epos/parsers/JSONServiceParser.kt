/*
 * Parses a top-level JSON array into Service entries, one per element, each keeping only the
 * element's "name". An error response returns true and adds nothing.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.Service
import java.io.InputStream

class JSONServiceParser : JSONDefaultParser() {
    /**
     * This class adds no clearing of this list, so repeated parse calls append to it.
     */
    val services: MutableList<Service> = mutableListOf()

    override fun parse(input: InputStream?): Boolean {
        val success = super.parse(input)
        if (!success) return false

        if (hasError()) return true

        val servicesCount = mResponseArray.length()
        for (i in 0 until servicesCount) {
            val jsonService = mResponseArray.getJSONObject(i)
            jsonService?.let {
                // A missing name becomes "".
                val serviceName = it.optString("name")
                services.add(Service(serviceName))
            }
        }

        return true
    }
}
