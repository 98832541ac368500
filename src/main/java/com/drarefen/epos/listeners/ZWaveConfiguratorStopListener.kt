/*
 * Success and failure callbacks for stopping inclusion mode and for stopping exclusion mode.
 */
package com.drarefen.epos.listeners

interface ZWaveConfiguratorStopListener : EPListener {
    fun onInclusionStopSuccess()
    fun onInclusionStopFailed(failure: String)
    fun onExclusionStopSuccess()
    fun onExclusionStopFailed(failure: String)
}
