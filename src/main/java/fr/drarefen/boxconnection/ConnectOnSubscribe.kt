package fr.drarefen.boxconnection

import fr.drarefen.boxconnection.manager.WifiConnectionManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class ConnectOnSubscribe(
    internal val builder: BoxConnection.Builder,
    internal val callback: (String) -> Unit
) : ObservableOnSubscribe<BoxConnection.State> {

    /**
     * CONNECTING_TO_WIFI is emitted at once on the subscribing thread.
     */
    override fun subscribe(subscriber: ObservableEmitter<BoxConnection.State>) {
        subscriber.onNext(BoxConnection.State.CONNECTING_TO_WIFI)
        // The join runs on the io scheduler. CONNECTED_TO_WIFI then arrives on the main thread,
        // and a failure ends the stream with its error.
        WifiConnectionManager.INSTANCE.connectToWifi(builder.context, builder.ssid, builder.password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                subscriber.onNext(BoxConnection.State.CONNECTED_TO_WIFI)
            }, subscriber::onError)
    }
}
