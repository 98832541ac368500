/*
 * Callbacks for a completed and a failed setup metadata update.
 */
package com.drarefen.epos.listeners

interface SetupManagerMetadataUpdateListener : EPListener {
    fun onMetadataUpdated()
    fun onMetadataUpdateFail()
}
