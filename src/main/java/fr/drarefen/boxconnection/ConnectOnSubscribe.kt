/*
 * Runs one box connection per subscriber. It can join Wi-Fi first, then discovers the box on the
 * local network by PIN, then pairs and logs in through InitManager, reporting each step as a
 * State. The Wi-Fi join runs on an io thread and is observed on the main thread, and pairing is
 * started on the main thread. Success hands the token to the callback and completes the stream;
 * failures end it through onError.
 */
package fr.drarefen.boxconnection

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.models.LocalGateway
import fr.drarefen.boxconnection.manager.LocalManager
import fr.drarefen.boxconnection.manager.WifiConnectionManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class ConnectOnSubscribe(
    internal val builder: BoxConnection.Builder,
    internal val callback: (String) -> Unit
) : ObservableOnSubscribe<BoxConnection.State> {

    /**
     * CONNECTING_TO_WIFI is emitted at once on the subscribing thread; a start at the box skips
     * the join and searches the box at once.
     */
    override fun subscribe(subscriber: ObservableEmitter<BoxConnection.State>) {
        if (builder.start == BoxConnection.Start.BOX) return searchBox(subscriber)
        subscriber.onNext(BoxConnection.State.CONNECTING_TO_WIFI)
        // observeOn the main thread makes CONNECTED_TO_WIFI and the box search start there.
        WifiConnectionManager.INSTANCE.connectToWifi(builder.context, builder.ssid, builder.password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onComplete = {
                subscriber.onNext(BoxConnection.State.CONNECTED_TO_WIFI)
                searchBox(subscriber)
            }, onError = ConnectedToWifiErrorForwarder(subscriber))
    }

    /**
     * The box announces itself on the local network under its PIN.
     */
    private fun searchBox(subscriber: ObservableEmitter<BoxConnection.State>) {
        subscriber.onNext(BoxConnection.State.SEARCHING_BOX)
        LocalManager.INSTANCE.startLocalDiscover(builder.context, object : LocalManager.Listener {
            override fun onLocalGatewayDiscovered(localGateway: LocalGateway) {
                subscriber.onNext(BoxConnection.State.BOX_FOUND)
                subscriber.onNext(BoxConnection.State.CONNECTING_TO_BOX)
                // subscribeOn the main thread runs the EPOS check and pairAndConnectLocal there;
                // BoxTokenConsumer then calls the callback, emits CONNECTED_TO_BOX and completes.
                boxToken(localGateway)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(BoxTokenConsumer(callback, subscriber), BoxTokenErrorForwarder(subscriber))
            }

            override fun onLocalGatewayDiscoverError(errorCode: Int) {
                // The discovery error code travels inside BoxError, next to NO_BOX_DISCOVERED.
                subscriber.onError(BoxError(BoxConnection.Error.NO_BOX_DISCOVERED, errorCode))
            }
        }, builder.pin)
    }

    /**
     * Pairs with the box (unless the builder holds its token already), then logs in to it and
     * loads what the mask asks for. The token is handed on once that load has succeeded.
     */
    private fun boxToken(gateway: LocalGateway): Single<String> = Single.create { emitter ->
        if (EPOSAgent.getContext() == null) {
            emitter.onError(BoxError(BoxConnection.Error.EPOS_NOT_INITIALIZED))
            return@create
        }
        // Starts as the builder's token; the TokenListener below overwrites it when pairing issues
        // one, so onInitSuccess emits the latest value.
        var token = builder.token
        val initListener = object : InitListener {
            override fun onInitSuccess() {
                // Unregistering on either outcome keeps later events from the shared InitManager
                // instance away from this finished Single.
                InitManager.getInstance().unregisterListener(this)
                emitter.onSuccess(token)
            }

            override fun onInitError(error: InitManager.InitError?) {
                InitManager.getInstance().unregisterListener(this)
                emitter.onError(BoxError(boxError(error)))
            }

            // Intermediate callbacks are ignored; only success or error settles the Single.
            override fun onReadyToLaunch() {}

            override fun onProgress(initMask: InitManager.AppInitMask) {}
        }
        // No client certificate ships with the app: resource 0 names none, and the platform's
        // trust stays in place.
        val certificate = object : InitManager.LocalCertifListener {
            override fun getCertifFile() = 0
            override fun getCertifPwd() = ""
            override fun getGatewayToken() = builder.token
        }
        InitManager.getInstance().pairAndConnectLocal(builder.context, gateway, certificate, initListener,
            InitManager.TokenListener { token = it }, builder.mask)
    }

    /**
     * A null error, or one not listed here, falls back to SERVER_ERROR.
     */
    private fun boxError(error: InitManager.InitError?) = when (error) {
        InitManager.InitError.errorBadCredentials -> BoxConnection.Error.BAD_CREDENTIALS
        InitManager.InitError.errorUserDisabled -> BoxConnection.Error.USER_DISABLED
        InitManager.InitError.errorPairingMode -> BoxConnection.Error.NOT_IN_PAIRING_MODE
        InitManager.InitError.errorNotAuthenticated -> BoxConnection.Error.NOT_AUTHENTICATED
        InitManager.InitError.errorServerDown -> BoxConnection.Error.SERVER_DOWN
        InitManager.InitError.errorAccountLock -> BoxConnection.Error.ACCOUNT_LOCKED
        else -> BoxConnection.Error.SERVER_ERROR
    }
}
