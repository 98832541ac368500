/*
 * Discovery result callbacks that return a list of possibly-null device strings, or a nullable
 * error.
 */
package com.drarefen.epos.listeners

interface IPCSauterConfiguratorListener : EPListener {
    fun onDiscoverSuccess(devices: List<String?>)
    fun onDiscoverFailed(error: String?)
}
