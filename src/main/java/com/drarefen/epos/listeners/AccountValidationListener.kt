/*
 * Outcomes of validation email and account unlock requests; unlock success flags validation.
 */
package com.drarefen.epos.listeners

interface AccountValidationListener : EPListener {
    fun onRequestValidationEmailSuccess()
    fun onRequestValidationEmailFailed()
    fun onRequestAccountUnlockSuccess(emailAndAccountValidated: Boolean)
    fun onRequestAccountUnlockFailed()
}
