/*
 * Callback with separate methods for a succeeded and a failed account reset.
 */
package com.drarefen.epos.listeners

interface AccountResetListener : EPListener {
    fun onAccountResetSucceeded()
    fun onAccountResetFailed()
}
