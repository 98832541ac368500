package com.drarefen.epos.listeners

/**
 * Only success is reported; this interface has no failure callback.
 */
interface BFTConfiguratorDevicesDiscoverListener : EPListener {

    /**
     * Called when the discovery process for new devices succeeds.
     *
     * @param deviceUrl A list of URLs representing the discovered devices.
     */
    fun onDiscoverDevicesSuccess(deviceUrl: List<String>)

}
