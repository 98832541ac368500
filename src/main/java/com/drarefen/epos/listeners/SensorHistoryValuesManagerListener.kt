/*
 * Signals that history values arrived for a device URL and state name, with separate plain, daily
 * and monthly callbacks. The values themselves are not passed, and errors carry only the nullable
 * device URL.
 */
package com.drarefen.epos.listeners

interface SensorHistoryValuesManagerListener : EPListener {
    fun onHistoryValueReceived(deviceUrl: String?, stateName: String)
    fun onDailyHistoryValueReceived(deviceUrl: String?, stateName: String)
    fun onMonthlyHistoryValueReceived(deviceUrl: String?, stateName: String)
    fun onRequestError(deviceUrl: String?)
}
