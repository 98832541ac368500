/*
 * Adapts three InitManager login flows to Completables with one shared pattern: an InitListener is
 * registered, the login is started, and the listener completes or fails the emitter on the first
 * success or error callback. Progress and ready-to-launch callbacks are ignored. The listener
 * leaves the manager when it fires a terminal callback or when the subscriber disposes, so
 * repeated subscriptions do not pile up listeners.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.manager.InitManager
import io.reactivex.Completable

fun InitManager.startLoginRx(email: String, password: String, server: String): Completable {
    return Completable.create { emitter ->
        val listener = object: InitListener {
            override fun onInitSuccess() {
                // Unlike the other two functions, this one registers, unregisters and starts login
                // on the singleton from getInstance() rather than on the receiver.
                InitManager.getInstance().unregisterListener(this)
                emitter.onComplete()
            }

            override fun onInitError(error: InitManager.InitError?) {
                InitManager.getInstance().unregisterListener(this)
                // The error message is the InitError constant's name, or null when no error is
                // given.
                emitter.onError(Throwable(error?.name))
            }

            override fun onProgress(initMask: InitManager.AppInitMask) {}
            override fun onReadyToLaunch() {}

        }
        // Registering before startLogin ensures that a callback fired during the call is not
        // missed.
        InitManager.getInstance().registerListener(listener)
        emitter.setCancellable { InitManager.getInstance().unregisterListener(listener) }
        InitManager.getInstance().startLogin(email, password, server)
    }
}

fun InitManager.startLoginWithSSORx(server: String, token: String): Completable {
    return Completable.create { emitter ->
        val listener = object: InitListener {
            override fun onInitSuccess() {
                unregisterListener(this)
                emitter.onComplete()
            }

            override fun onInitError(error: InitManager.InitError?) {
                unregisterListener(this)
                emitter.onError(Throwable(error?.name))
            }

            override fun onProgress(initMask: InitManager.AppInitMask) {}
            override fun onReadyToLaunch() {}

        }
        registerListener(listener)
        emitter.setCancellable { unregisterListener(listener) }
        startLoginWithJsonWebToken(token, server)
    }
}

fun InitManager.startDemoRx(login: String): Completable {
    return Completable.create { emitter ->
        val listener = object: InitListener {
            override fun onInitSuccess() {
                unregisterListener(this)
                emitter.onComplete()
            }

            override fun onInitError(error: InitManager.InitError?) {
                unregisterListener(this)
                emitter.onError(Throwable(error?.name))
            }

            override fun onProgress(initMask: InitManager.AppInitMask) {}
            override fun onReadyToLaunch() {}

        }
        registerListener(listener)
        emitter.setCancellable { unregisterListener(listener) }
        startDemoLogin(login)
    }
}
