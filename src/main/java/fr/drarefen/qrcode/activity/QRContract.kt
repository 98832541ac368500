/*
 * Callback interface through which the view model reports each scan outcome.
 */
package fr.drarefen.qrcode.activity

interface QRContract<T> {
    fun onScanSuccess(content: T)
    fun onScanError()
}
