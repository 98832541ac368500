package com.drarefen.epos.listeners

/**
 * The purpose of this interface is to retrieve the JWT token.
 */
interface GetJWTTokenListener : EPListener {
    fun onJWTTokenReceived(token: String)
    fun onJWTTokenError()
}
