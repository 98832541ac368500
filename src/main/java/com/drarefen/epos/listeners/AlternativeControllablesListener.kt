package com.drarefen.epos.listeners

/**
 * deviceUrl is the device the request was made for; controllables may be empty.
 */
interface AlternativeControllablesListener : EPListener {
    /**
     * This method is called when alternative controllables are received
     *
     * @param deviceUrl The input device URL requested to get the list of alternative controllables.
     * @param controllables The list of alternative controllables.
     */
    fun onAlternativeControllablesReceived(deviceUrl: String, controllables: List<String>)
}
