/*
 * Parses one state's history series from a JSON object: each historyValues element becomes an
 * EPHistoryValue, kept in array order, next to the historization method, state name and unit.
 */
package com.drarefen.epos.models

import org.json.JSONArray
import org.json.JSONObject

class EPHistoryValues(json: JSONObject? = null) : EPBaseHistoryValue() {

    val values: MutableList<EPHistoryValue> = mutableListOf()
    var historizationMethod: Int = Int.MAX_VALUE
    var stateName: String = ""
    var deviceUnit: String = ""

    init {
        json?.let {
            // A missing array leaves values empty; an element that is not an object reaches
            // EPHistoryValue as null and becomes a sentinel-filled sample.
            it.optJSONArray("historyValues")?.let { array: JSONArray ->
                for (i in 0 until array.length()) {
                    values.add(
                        EPHistoryValue(
                            array.optJSONObject(i)
                        )
                    )
                }
            }


            historizationMethod = it.optInt("historizationMethod", Int.MAX_VALUE)
            stateName =it.optString("stateName")
            deviceUnit = it.optString("deviceUnit")
        }
    }

    fun addValue(value: EPHistoryValue): Boolean {
        return values.add(value)
    }
}
