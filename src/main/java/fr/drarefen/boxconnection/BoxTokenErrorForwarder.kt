/*
 * Ends the connection stream with the pairing or login error, passed on unchanged.
 */
package fr.drarefen.boxconnection

import io.reactivex.ObservableEmitter

internal class BoxTokenErrorForwarder(private val emitter: ObservableEmitter<*>): (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        emitter.onError(error)
    }
}
