/*
 * Parses one history sample from a JSON object, reading date from the "when" key; any field whose
 * key is missing keeps its MAX_VALUE sentinel, empty string or false, so a null json gives an
 * all-sentinel sample.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class EPHistoryValue(json: JSONObject? = null) : EPBaseHistoryValue() {

    var value: Double = Double.MAX_VALUE
    var valueString: String = ""
    var samples: Int = Int.MAX_VALUE
    var date: Long = Long.MAX_VALUE
    var duration: Double = Double.MAX_VALUE
    var min: Double = Double.MAX_VALUE
    var max: Double = Double.MAX_VALUE
    var isVirtual: Boolean = false

    init {
        json?.let {
            value = it.optDouble("value", Double.MAX_VALUE)
            valueString = it.optString("value", "")
            samples = it.optInt("samples", Int.MAX_VALUE)
            date = it.optLong("when", Long.MAX_VALUE)
            duration = it.optDouble("duration", Double.MAX_VALUE)
            // A missing min falls back to value, so {"value":3.5} gives min 3.5, and with neither
            // key it stays MAX_VALUE; max works the same way.
            min = it.optDouble("min", it.optDouble("value", Double.MAX_VALUE))
            max = it.optDouble("max", it.optDouble("value", Double.MAX_VALUE))
            isVirtual = it.optBoolean("virtual", false)
        }
    }
}
