/*
 * Key-generation outcome callbacks, where success carries no data and the failure message may be
 * null.
 */
package com.drarefen.epos.listeners

interface IOConfiguratorGenerateKeyListener : EPListener {
    fun onGenerateKeySuccess()
    fun onGenerateKeyFailed(error: String?)
}
