package fr.drarefen.boxconnection

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

// Hands the box token to the caller, then ends the connection stream.
internal class BoxTokenConsumer(
    private val callback: (String) -> Unit,
    private val subscriber: ObservableEmitter<BoxConnection.State>
) : Consumer<String> {
    /**
     * The callback runs before CONNECTED_TO_BOX, so the token is handed over before observers see
     * that state or completion.
     */
    override fun accept(token: String) {
        callback(token)
        subscriber.onNext(BoxConnection.State.CONNECTED_TO_BOX)
        subscriber.onComplete()
    }
}
