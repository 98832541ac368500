/*
 * Token callbacks with the same signatures as SomfyProtectConfiguratorListener, declared as a
 * separate type.
 */
package com.drarefen.epos.listeners

interface SomfyThermostatConfiguratorListener : EPListener {
    fun onTokenEvent(isSuccess: Boolean, accessToken: String?, refreshToken: String?, error: String?)
    fun onGenerateTokenEvent(isSuccess: Boolean, error: String?)
}
