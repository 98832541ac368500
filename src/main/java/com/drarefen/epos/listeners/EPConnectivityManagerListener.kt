package com.drarefen.epos.listeners

import com.drarefen.epos.manager.EPConnectivityManager

/**
 * status is nullable, so listeners must handle a null status.
 */
interface EPConnectivityManagerListener : EPListener {
    /**
     * This method is called when the Internet connection changes.
     *
     * @param status The status of the connection.
     */
    fun didUpdateConnectivityStatus(status: EPConnectivityManager.ConnectivityManagerStatus?)

}
