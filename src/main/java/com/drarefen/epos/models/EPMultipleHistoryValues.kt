/*
 * Builds one EPHistoryValues per JSON array element, in order; a null array leaves the list empty,
 * and add appends more.
 */
package com.drarefen.epos.models

import org.json.JSONArray

class EPMultipleHistoryValues(json: JSONArray? = null) : EPBaseHistoryValue() {

    val values: MutableList<EPHistoryValues> = mutableListOf()

    init {
        json?.let {
            for (i in 0 until it.length()) {
                values.add(EPHistoryValues(it.optJSONObject(i)))
            }
        }
    }

    fun add(value: EPHistoryValues): Boolean {
        return values.add(value)
    }
}
