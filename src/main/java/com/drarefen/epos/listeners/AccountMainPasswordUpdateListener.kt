/*
 * Callback reporting whether the account's main password update succeeded.
 */
package com.drarefen.epos.listeners

interface AccountMainPasswordUpdateListener : EPListener {
    fun onAccountMainPasswordUpdate(success: Boolean)
}
