/*
 * Passes a failed Wi-Fi join to the connection stream as its terminal error, unchanged.
 */
package fr.drarefen.boxconnection

import io.reactivex.ObservableEmitter

internal class ConnectedToWifiErrorForwarder(private val emitter: ObservableEmitter<*>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        emitter.onError(error)
    }
}
