package com.drarefen.epos.listeners

import com.drarefen.epos.models.CheckPasswordResult

/**
 * Success may carry a null result; failure carries no detail at all.
 */
interface AccountCheckPasswordListener : EPListener {
    /**
     * This method is called when the password check has succeeded.
     *
     * @param result The [CheckPasswordResult] of the check.
     */
    fun onCheckPasswordSucceeded(result: CheckPasswordResult?)

    /**
     * This method is called when the password check has failed.
     */
    fun onCheckPasswordFailed()
}
