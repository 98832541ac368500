/*
 * Callback reporting that an init request, given by its number and mask, was sent.
 */
package com.drarefen.epos.requests.init

interface EPInitRequestRunnerListener {
    fun onRequestSent(requestNo: Int, mask: EPInitMask)
}
