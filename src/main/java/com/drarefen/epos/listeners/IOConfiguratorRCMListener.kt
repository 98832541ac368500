/*
 * Reports whether opening RCM succeeded, or failed with a non-null error message.
 */
package com.drarefen.epos.listeners

interface IOConfiguratorRCMListener : EPListener {
    fun onOpenRCMSuccess()
    fun onOpenRCMError(error: String)
}
