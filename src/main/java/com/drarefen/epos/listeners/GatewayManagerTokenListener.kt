/*
 * Single-method callback receiving a non-null token string; it declares no failure callback.
 */
package com.drarefen.epos.listeners

interface GatewayManagerTokenListener : EPListener {
    fun onTokenReceived(token: String)
}
