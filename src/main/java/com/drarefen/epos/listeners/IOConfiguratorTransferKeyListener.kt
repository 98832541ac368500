/*
 * Reports a transfer-key outcome, either success with no data or a non-null error message.
 */
package com.drarefen.epos.listeners

interface IOConfiguratorTransferKeyListener : EPListener {
    fun onTransferKeySuccess()
    fun onTransferKeyError(error: String)
}
