package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPError

/**
 * A successful retrieval may still hand over a null token.
 */
interface EPAuthenticationManagerLocalTokenListener : EPListener {
    /**
     * Called when the operation succeeds.
     */
    fun didRetrieveToken(token: String?)

    /**
     * Called when an error occurs during the operation.
     *
     * @param error The [EPError] encountered.
     */
    fun failedRetrieveToken(error: EPError)
}
