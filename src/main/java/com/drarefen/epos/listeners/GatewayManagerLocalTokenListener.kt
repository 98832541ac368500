package com.drarefen.epos.listeners

import com.drarefen.epos.manager.InitManager

/**
 * This interface is used to receive events regarding getting a local token used for future authentication on the gateway
 */
interface GatewayManagerLocalTokenListener : EPListener {
    fun onLocalTokenReceived(token: String)
    fun onFailLocalTokenReceived(error: InitManager.InitError)
}
