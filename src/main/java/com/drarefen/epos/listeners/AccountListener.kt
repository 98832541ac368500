package com.drarefen.epos.listeners

import com.drarefen.epos.manager.AccountManager

/**
 * userId and gateway are nullable in both callbacks, and the error enum may be null too, while
 * errorString and errorCode are always non-null.
 */
interface AccountListener : EPListener {

    /**
     * Called when a request fails.
     *
     * @param userId The user's id.
     * @param gateway The gateway concerned.
     * @param error Specify the type of error encountered, one of the [AccountManager.AccountError] values.
     * @param errorString A human readable description of the error.
     * @param errorCode Error code returned by server.
     *
     * @see [AccountListener.onAccountSuccess]
     * @see [AccountListener]
     */
    fun onAccountError(userId: String?, gateway: String?, error: AccountManager.AccountError?, errorString: String, errorCode: String)
    /**
     * Called when a request succeeds.
     *
     * @param userId The user's id.
     * @param gateway The gateway concerned.
     * */
    fun onAccountSuccess(userId: String?, gateway: String?)
}
