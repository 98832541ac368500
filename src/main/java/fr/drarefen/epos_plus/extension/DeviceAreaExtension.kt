/*
 * Relocates a device to a place as an RxJava Completable. It starts the relocate request, then
 * completes when DeviceManager reports a created device with the same URL. It fails when
 * EPRequestManager reports an error for that request id. Disposing the Completable removes both
 * listeners.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceAreaManager
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import io.reactivex.Completable

/**
 * The body runs on each subscription, and every run starts a new relocate request.
 */
fun DeviceAreaManager.startRelocateDeviceRx(deviceURL : String, placeOID : String?) : Completable {
    return Completable.create { emitter ->

        if (placeOID == null) {
            // A null placeOID fails the Completable before any request is sent.
            if (!emitter.isDisposed) emitter.onError(Throwable("placeOID cannot be null"))
            return@create
        }

        val requestID = EPOSAgent.getEPOSRequestManagerFactory()
            .getRequestManager()
            .startRelocateDevice(
                deviceURL,
                placeOID
            )

        val requestListener = object :
            EPRequestManager.EPRequestManagerListener {
            override fun onRequestError(
                request_id: Int,
                error_code: EPRequest.Error,
                code: Int,
                detail: String?,
                content: ByteArray,
                headers: MutableMap<String, String>?
            ) {
                // Errors for other request ids are ignored; on a match, this listener removes
                // itself before signalling.
                if (requestID == request_id) {
                    EPRequestManager.getInstance().unregisterListener(this)
                    if (!emitter.isDisposed) emitter.onError(Throwable(detail))
                }
            }

            override fun onRequestStarted(request_id: Int, path: String) {

            }

            override fun onRequestComplete(
                request_id: Int,
                content: ByteArray,
                path: String?,
                headers: MutableMap<String, String>?
            ) {

            }

        }

        // Completion is signalled only by onDeviceCreated when its URL is equal to the relocated
        // device's URL; the other callbacks do nothing.
        val deviceListener = object : DeviceManagerListener {
            override fun onDeviceRemoved(deviceUrl: String) {
            }

            override fun onDeviceCreated(deviceUrl: String) {
                if (deviceURL == deviceUrl) {
                    DeviceManager.getInstance().unregisterListener(this)
                    emitter.onComplete()
                }
            }

            override fun onDeviceEvent(deviceUrls: List<String>) {

            }

            override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>) {
            }

        }

        // RxJava runs this cancellable on disposal and on termination. That removes the listener
        // that did not unregister itself, for example the device listener after a request error.
        emitter.setCancellable {
            EPRequestManager.getInstance().unregisterListener(requestListener)
            DeviceManager.getInstance().unregisterListener(deviceListener)
        }
        EPRequestManager.getInstance().registerListener(requestListener)
        DeviceManager.getInstance().registerListener(deviceListener)
    }
}
