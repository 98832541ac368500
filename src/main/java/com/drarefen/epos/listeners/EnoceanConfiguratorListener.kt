package com.drarefen.epos.listeners

/**
 * Only a successful start reports devices; stop, failures and timeout carry no data, and a timeout
 * is reported apart from a failed stop.
 */
interface EnoceanConfiguratorListener : EPListener {
    /**
     * This method is called when the Enocean learning mode starts successfully
     */
    fun onEnoceanStartLearnSuccess(devices: List<String>)

    /**
     * This method is called when an error occurred during Enocean learning mode startup
     */
    fun onEnoceanStartLearnFail()

    /**
     * This method is called when the Enocean learning mode stops successfully
     */
    fun onEnoceanStopLearnSuccess()

    /**
     * This method is called when an error occurred during Enocean learning mode stop
     */
    fun onEnoceanStopLearnFail()

    /**
     * This method is called when the Enocean learning mode times out
     */
    fun onEnoceanLearnTimeOut()
}
