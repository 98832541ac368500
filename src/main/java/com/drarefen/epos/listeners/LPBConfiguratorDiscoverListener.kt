/*
 * LPB discovery outcome, with possibly-null device strings on success and a non-null message on
 * failure.
 */
package com.drarefen.epos.listeners

interface LPBConfiguratorDiscoverListener : EPListener {
    fun onLPBDiscoverSuccess(devices: List<String?>)
    fun onLPBDiscoverFail(error: String)
}
