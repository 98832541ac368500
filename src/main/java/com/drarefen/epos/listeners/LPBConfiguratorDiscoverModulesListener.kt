/*
 * Module discovery outcome, with possibly-null device strings on success and a nullable message on
 * failure.
 */
package com.drarefen.epos.listeners

interface LPBConfiguratorDiscoverModulesListener : EPListener {
    fun onLPBDiscoverModulesSuccess(devices: List<String?>)
    fun onLPBDiscoverModulesFail(error: String?)
}
