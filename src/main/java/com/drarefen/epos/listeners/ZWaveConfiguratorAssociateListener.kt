/*
 * Callbacks for a successful and a failed Z-Wave node association.
 */
package com.drarefen.epos.listeners

interface ZWaveConfiguratorAssociateListener : EPListener {
    fun onNodeAssociated()
    fun onNodeAssociatedFailed()
}
