package com.drarefen.epos.listeners

/**
 * Listener interface for account deletion success.
 * This listener is used to notify the caller when an account deletion request has completed successfully.
 */
interface AccountDeletionListener : EPListener {

    /**
     * Called when the account deletion is successful.
     */
    fun onDeleteSuccess()
}
