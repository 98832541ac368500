package com.drarefen.epos.listeners

import com.drarefen.epos.manager.ExtensionManager

/**
 * The purpose of this interface is to receive call back events for user login using Extensions.
 */
interface ExtensionManagerListener : EPListener {
    fun onExtensionManagerDidLoginUser(manager: ExtensionManager?)
    fun onExtensionManagerFailedLoginWithError(error: String)
}
