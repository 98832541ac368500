/*
 * Holds a parsed weather response. The outer class only gathers parts that are already built, and
 * each nested class reads its own fields from a JSONObject when it is constructed. Callers must
 * therefore split the JSON into sub-objects before building the outer object.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class WeatherResponse(
    val coord: Coordinate,
    val weather: MutableList<Weather>,
    val base: String,
    val main: Main,
    val wind: Wind,
    val cloud: Cloud,
    val rain: Rain,
    val dt: Long,
    val sys: Sys,
    val id: Int,
    val name: String,
    val cod: Int
) {
    // Missing numeric values fall back to MAX_VALUE, missing strings to "".
    data class Coordinate(private val json: JSONObject) {
        val latitude: Double = json.optDouble("lat", Double.MAX_VALUE)
        val longitude: Double = json.optDouble("lon", Double.MAX_VALUE)
    }
    data class Weather(private val json: JSONObject) {
        val id: Int = json.optInt("id", Int.MAX_VALUE)
        val main: String = json.optString("main", "")
        val description: String = json.optString("description", "")
        val icon: String = json.optString("icon", "")
    }
    /**
     * As with every nested class here, only the json parameter takes part in equals, hashCode and
     * toString, and the derived fields do not.
     */
    data class Main(private val json: JSONObject) {
        /**
         * The value is read as a Double and narrowed to Float; the Float.MAX_VALUE default is
         * widened first, so a missing value converts back exactly.
         */
        val temp: Float = json.optDouble("temp", Float.MAX_VALUE.toDouble()).toFloat()
        val pressure: Int = json.optInt("pressure", Int.MAX_VALUE)
        val humidity: Int = json.optInt("humidity", Int.MAX_VALUE)
        val tempMin: Float = json.optDouble("temp_min", Float.MAX_VALUE.toDouble()).toFloat()
        val tempMax: Float = json.optDouble("temp_max", Float.MAX_VALUE.toDouble()).toFloat()
    }
    data class Wind(private val json: JSONObject) {
        val speed: Double = json.optDouble("speed", Double.MAX_VALUE)
        val deg: Int = json.optInt("deg", Int.MAX_VALUE)
    }
    data class Cloud(private val json: JSONObject) {
        val all: Int = json.optInt("all", Int.MAX_VALUE)
    }
    data class Rain(private val json: JSONObject) {
        /**
         * Reads the key "3h" as an Int, so a fractional amount like 2.7 becomes 2.
         */
        val h: Int = json.optInt("3h", Int.MAX_VALUE)
    }
    data class Sys(private val json: JSONObject) {
        val type: Int = json.optInt("type", Int.MAX_VALUE)
        val id: Int = json.optInt("id", Int.MAX_VALUE)
        val message: Double = json.optDouble("message", Double.MAX_VALUE)
        val country: String = json.optString("country", "")
        val sunrise: Long = json.optLong("sunrise", Long.MAX_VALUE)
        val sunset: Long = json.optLong("sunset", Long.MAX_VALUE)
    }
}
