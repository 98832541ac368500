/*
 * Wraps three device updates as RxJava Completables that do nothing until subscribed. Each
 * subscription starts one request through the agent's request manager and keeps its returned id.
 * It then waits on callbacks from the shared EPRequestManager and DeviceManager singletons,
 * reacting only to the matching id or this device's URL. rename succeeds on the request's
 * completion callback. relocate and updateMetadata succeed only when DeviceManager reports a
 * device created with this device's URL. All three fail on a matching request error, and each
 * listener unregisters itself once its match fires.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.device.Device
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import io.reactivex.Completable

/**
 * Renames the device using RxJava Completable.
 *
 * @param name The label.
 * @return A RxJava Completable.
 */
fun Device.rename(name: String): Completable {
    // The lambda runs once per subscription, so subscribing twice sends two label-update requests.
    return Completable.create { emitter ->
        val requestId = EPOSAgent.getEPOSRequestManagerFactory()!!.requestManager.startUpdateDeviceLabel(this.deviceUrl, name)
        EPRequestManager.getInstance().registerListener(object : EPRequestManager.EPRequestManagerListener {
            override fun onRequestStarted(request_id: Int, path: String) { }
            override fun onRequestComplete(request_id: Int, content: ByteArray, path: String?, headers: MutableMap<String, String>?)  {
                // Callbacks for other requests fall through, and the listener stays registered
                // until its own id arrives.
                if(requestId == request_id){
                    EPRequestManager.getInstance().unregisterListener(this)
                    // The label on the local object is changed only after a successful reply, so a
                    // failed request leaves the old label in place.
                    this@rename.label = name
                    emitter.onComplete()
                }
            }
            override fun onRequestError(request_id: Int, error_code: EPRequest.Error, code: Int, detail: String?, content: ByteArray, headers: MutableMap<String, String>?) {
                if(requestId == request_id){
                    EPRequestManager.getInstance().unregisterListener(this)
                    // The error message is the device's unchanged label, and the nullable server
                    // detail is wrapped as the cause.
                    emitter.onError(Throwable(this@rename.label, Throwable(detail)))
                }
            }
        })
    }
}

/**
 * Relocates the device using RxJava Completable.
 *
 * @param placeOID The place OID.
 * @return A RxJava Completable.
 */
fun Device.relocate(placeOID: String): Completable {
    return Completable.create { emitter ->
        val startRelocateDevice = EPOSAgent.getEPOSRequestManagerFactory().requestManager.startRelocateDevice(this.deviceUrl, placeOID)
        val requestListener = object: EPRequestManager.EPRequestManagerListener {
            override fun onRequestStarted(request_id: Int, path: String) { }
            // Request completion is ignored, and success is taken instead from the device
            // manager's created event below.
            override fun onRequestComplete(request_id: Int, content: ByteArray, path: String?, headers: MutableMap<String, String>?)  { }
            override fun onRequestError(request_id: Int, error_code: EPRequest.Error, code: Int, detail: String?, content: ByteArray, headers: MutableMap<String, String>?) {
                if(startRelocateDevice == request_id){
                    EPRequestManager.getInstance().unregisterListener(this)
                    emitter.onError(Throwable(detail))
                }
            }
        }

        val deviceListener = object: DeviceManagerListener {
            override fun onDeviceCreated(deviceUrl: String) {
                // Matching on URL means a created event for any other device leaves the
                // Completable pending.
                if(this@relocate.deviceUrl == deviceUrl) {
                    DeviceManager.getInstance().unregisterListener(this)
                    emitter.onComplete()
                }
            }

            override fun onDeviceRemoved(deviceUrl: String) {}
            override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>) {}
            override fun onDeviceEvent(deviceUrls: List<String>) {}
        }
        // Disposing the subscription removes both listeners, so none stays registered on the
        // singletons after the subscriber leaves.
        emitter.setCancellable {
            EPRequestManager.getInstance().unregisterListener(requestListener)
            DeviceManager.getInstance().unregisterListener(deviceListener)
        }
        EPRequestManager.getInstance().registerListener(requestListener)
        DeviceManager.getInstance().registerListener(deviceListener)
    }
}

/**
 * Updates the metadata of the device using RxJava Completable.
 *
 * @param metadata The new metadata.
 * @return A RxJava Completable.
 */
fun Device.updateMetadata(metadata: String): Completable {
    return Completable.create { emitter ->
        val startSetMetaDataForDevice = EPOSAgent.getEPOSRequestManagerFactory().requestManager.startSetMetaDataForDevice(this.deviceUrl, metadata)
        val requestListener = object: EPRequestManager.EPRequestManagerListener {
            override fun onRequestStarted(request_id: Int, path: String) { }
            override fun onRequestComplete(request_id: Int, content: ByteArray?, path: String?, headers: MutableMap<String, String>?)  { }
            // Here the detail parameter is a non-null String, unlike in the other error callbacks
            // in this file.
            override fun onRequestError(request_id: Int, error_code: EPRequest.Error, code: Int, detail: String, content: ByteArray, headers: MutableMap<String, String>?) {
                if(startSetMetaDataForDevice == request_id){
                    EPRequestManager.getInstance().unregisterListener(this)
                    emitter.onError(Throwable(detail))
                }
            }
        }

        // As in relocate, success is signalled by a created event carrying this device's URL, not
        // by request completion.
        val deviceListener = object: DeviceManagerListener {
            override fun onDeviceCreated(deviceUrl: String) {
                if(this@updateMetadata.deviceUrl == deviceUrl) {
                    DeviceManager.getInstance().unregisterListener(this)
                    emitter.onComplete()
                }
            }

            override fun onDeviceRemoved(deviceUrl: String) {}
            override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>) {}
            override fun onDeviceEvent(deviceUrls: List<String>) {}
        }
        emitter.setCancellable {
            EPRequestManager.getInstance().unregisterListener(requestListener)
            DeviceManager.getInstance().unregisterListener(deviceListener)
        }
        EPRequestManager.getInstance().registerListener(requestListener)
        DeviceManager.getInstance().registerListener(deviceListener)
    }
}
