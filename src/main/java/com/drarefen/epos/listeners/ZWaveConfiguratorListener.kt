/*
 * Results of inclusion mode and exclusion mode, each finishing with possibly-null device strings
 * or failing with a non-null message.
 */
package com.drarefen.epos.listeners

interface ZWaveConfiguratorListener : EPListener {
    fun onFinishInclusionMode(list_devices: List<String?>)
    fun onFailedInclusionMode(error: String)
    fun onFinishExclusionMode(list_devices: List<String?>)
    fun onFailedExclusionMode(error: String)
}
