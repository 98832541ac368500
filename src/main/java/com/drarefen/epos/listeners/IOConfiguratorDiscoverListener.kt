/*
 * Discovery callbacks that return a list of possibly-null device strings on success, or a non-null
 * message on either a failure or a server error.
 */
package com.drarefen.epos.listeners

interface IOConfiguratorDiscoverListener : EPListener {
    fun onIODiscoverSuccess(devices: List<String?>)
    fun onIODiscoverFail(error: String)
    fun onIODiscoverServerError(error: String)
}
