/*
 * Parses one time-stamped history point, given as JSON, into parallel lists of numeric values,
 * their text forms, minimums, maximums and sample counts, plus a date. The constructor reads each
 * JSON array with fallback values. The add methods fill the private lists, and the public
 * properties expose those same lists as read-only.
 */
package com.drarefen.epos.models

import org.json.JSONObject

/**
 * Model class used for stacking history value
 */
class EPStackedHistoryValue(json: JSONObject? = null) : EPBaseHistoryValue() {

    /**
     * Each list fills independently, so nothing keeps their lengths equal or their indexes paired.
     */
    private val valuesList = mutableListOf<Double>()
    private val valuesStringList = mutableListOf<String>()
    private val minList = mutableListOf<Double>()
    private val maxList = mutableListOf<Double>()
    private val samplesList = mutableListOf<Int>()

    /**
     * Stays Long.MAX_VALUE when json is null or has no "when" key.
     */
    var date : Long = Long.MAX_VALUE

    /**
     * Returns the backing list itself, so later add calls show through to any earlier reader.
     */
    val values : List<Double>
        get() = valuesList

    val valuesString : List<String>
        get() = valuesStringList


    val min : List<Double>
        get() = minList

    val max : List<Double>
        get() = maxList

    val samples : List<Int>
        get() = samplesList

    init {
        json?.apply {
            val values = optJSONArray("values")
            val min = optJSONArray("minValues")
            val max = optJSONArray("maxValues")
            val samples = optJSONArray("samples")

            if(values != null) {
                for (i in 0 until values.length()) {
                    // One entry feeds both lists: "12.5" gives 12.5 and "12.5", while "n/a" gives
                    // Double.MAX_VALUE and "n/a".
                    addValue(values.optDouble(i, Double.MAX_VALUE))
                    addValue(values.optString(i, ""))
                }
            }
            if(min != null) {
                for (i in 0 until min.length()) {
                    addMin(min.optDouble(i, Double.MAX_VALUE))
                }
            }
            if(max != null) {
                for (i in 0 until max.length()) {
                    addMax(max.optDouble(i, Double.MAX_VALUE))
                }
            }
            if(samples != null) {
                for (i in 0 until samples.length()) {
                    // An entry that cannot be read as an int is stored as Int.MAX_VALUE.
                    addSamples(samples.optInt(i, Int.MAX_VALUE))
                }
            }

            date = optLong("when", Long.MAX_VALUE)
        }
    }

    /**
     * Each add returns the Boolean from MutableList.add.
     */
    fun addValue(value : String) = valuesStringList.add(value)
    fun addValue(value : Double) = valuesList.add(value)
    fun addMin(value : Double) = minList.add(value)
    fun addMax(value : Double) = maxList.add(value)
    fun addSamples(value : Int) = samplesList.add(value)

}
