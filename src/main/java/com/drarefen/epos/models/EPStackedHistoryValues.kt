/*
 * Parses a group of stacked history points, together with stack levels, device counts and
 * descriptive fields, from JSON. The constructor builds each nested point through the
 * EPStackedHistoryValue constructor. The public properties expose the backing lists, and the add
 * methods append to them.
 */
package com.drarefen.epos.models

import org.json.JSONObject

/**
 * Model class used for stacking group of history value
 */
class EPStackedHistoryValues(json: JSONObject? = null) : EPBaseHistoryValue() {

    private val valuesList = mutableListOf<EPStackedHistoryValue>()
    private val stackLevelList = mutableListOf<String>()
    private val deviceCountList = mutableListOf<Int>()

    var historizationMethod = Int.MAX_VALUE
    var stateName = ""
    var deviceUnit = ""

    val values : List<EPStackedHistoryValue>
        get() = valuesList

    val stackLevel : List<String>
        get() = stackLevelList

    val deviceCount : List<Int>
        get() = deviceCountList

    init {
        json?.apply {
            val values = optJSONArray("stackedHistoryValues")
            val stackLevel = optJSONArray("stackLevels")
            val deviceCount = optJSONArray("deviceCounts")

            if(values != null) {
                for (i in 0 until values.length()) {
                    // optJSONObject returns null for an entry that is not an object, and the
                    // nested constructor then yields an empty point with date Long.MAX_VALUE.
                    addValue(EPStackedHistoryValue(values.optJSONObject(i)))
                }
            }
            if(stackLevel != null) {
                for (i in 0 until stackLevel.length()) {
                    // A missing or null entry becomes an empty string, so this list's length
                    // matches the JSON array's length.
                    addStackLevel(stackLevel.optString(i))
                }
            }
            if(deviceCount != null) {
                for (i in 0 until deviceCount.length()) {
                    addDeviceCount(deviceCount.optInt(i, Int.MAX_VALUE))
                }
            }

            // Int.MAX_VALUE marks an absent method, and the two strings default to "".
            historizationMethod = optInt("historizationMethod", Int.MAX_VALUE)
            stateName = optString("stateName")
            deviceUnit = optString("deviceUnit")

        }
    }

    fun addValue(value : EPStackedHistoryValue) = valuesList.add(value)
    fun addStackLevel(stack : String) = stackLevelList.add(stack)
    fun addDeviceCount(count : Int) = deviceCountList.add(count)

}
