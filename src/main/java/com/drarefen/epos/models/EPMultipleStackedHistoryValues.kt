/*
 * Fills the list with one EPStackedHistoryValues per array element, in order, through addValue,
 * which callers can also use; null json leaves it empty.
 */
package com.drarefen.epos.models

import org.json.JSONArray

class EPMultipleStackedHistoryValues(json: JSONArray? = null) : EPBaseHistoryValue() {

    val values: MutableList<EPStackedHistoryValues> = ArrayList()

    init {
        json?.let {
            for (i in 0 until it.length()) {
                addValue(EPStackedHistoryValues(it.optJSONObject(i)))
            }
        }
    }

    fun addValue(value: EPStackedHistoryValues): Boolean {
        return values.add(value)
    }
}
