/*
 * Adds an EnOcean transceiver lookup and Rx wrappers for label updates and deletions to
 * DeviceManager. The label update resolves the device by URL first and fails at once if none is
 * found. It then matches request callbacks by id, as the Device extensions do. Both delete
 * wrappers register a failure listener and a removal listener, each removing both on a URL match,
 * and only then start the delete. They differ only in the call made: deleteDeviceSimple with the
 * URL alone, or deleteDevice with an options object.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.device.overkiz.EnOceanTransceiver
import com.drarefen.epos.listeners.DeleteDeviceFailListener
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.epos.requests.postData.EPPostDataDeleteDevice
import io.reactivex.Completable
import io.reactivex.CompletableEmitter

/*
 * Get the enOcean transceiver.
 *
 * @return The enOcean transceiver.
 */
fun DeviceManager.getEnOceanTranceiver(): EnOceanTransceiver? {
    // The sequence stops at the first transceiver found, and yields null when no setup device is
    // of that type.
    return this.allSetupDevices.asSequence().filterIsInstance<EnOceanTransceiver>().firstOrNull()
}

/**
 * Updates the label of the device using RxJava Completable.
 *
 * @param deviceUrl The url of the device to update.
 * @param newLabel The new label.
 * @return A RxJava Completable.
 */
fun DeviceManager.udpateDeviceLabelRx(deviceUrl: String, newLabel: String): Completable {
    return Completable.create { emitter ->
        val device = this.getDeviceByUrl(deviceUrl)
        if (device == null) {
            // return@create leaves the lambda early, so no request is sent and no listener is
            // registered.
            emitter.onError(Throwable("device null"))
            return@create
        }
        val requestId =
            EPOSAgent.getEPOSRequestManagerFactory()!!.requestManager.startUpdateDeviceLabel(deviceUrl, newLabel)
        EPRequestManager.getInstance().registerListener(object : EPRequestManager.EPRequestManagerListener {
            override fun onRequestStarted(request_id: Int, path: String) {}

            override fun onRequestComplete(
                request_id: Int,
                content: ByteArray,
                path: String?,
                headers: MutableMap<String, String>?
            ) {
                if (requestId == request_id) {
                    EPRequestManager.getInstance().unregisterListener(this)
                    // The device found at subscription is the one updated, and only on a matching
                    // success.
                    device.label = newLabel
                    emitter.onComplete()
                }
            }

            override fun onRequestError(
                request_id: Int,
                error_code: EPRequest.Error,
                code: Int,
                detail: String?,
                content: ByteArray,
                headers: MutableMap<String, String>?
            ) {
                if (requestId == request_id) {
                    EPRequestManager.getInstance().unregisterListener(this)
                    // The message is the device's current label, which is still the old one, and
                    // the detail becomes the cause.
                    emitter.onError(Throwable(device.label, Throwable(detail)))
                }
            }
        })
    }
}

/**
 * Delete device.
 *
 * @param deviceUrl The url of the device to delete.
 * @return A RxJava Completable.
 */
fun DeviceManager.deleteDeviceSimpleRx(deviceUrl: String): Completable {
    return Completable.create { subscriber: CompletableEmitter ->
        lateinit var removedListener: DeviceManagerListener
        val failListener = object : DeleteDeviceFailListener {
            override fun onDeleteDeviceFail(url: String?) {
                // A null url never equals the non-null deviceUrl, so it is ignored.
                if (url == deviceUrl) {
                    DeviceManager.getInstance()
                        .unregisterDeleteFailListener(this)
                    DeviceManager.getInstance().unregisterListener(removedListener)
                    // The error is sent only while the subscriber still listens.
                    if (!subscriber.isDisposed) {
                        subscriber.onError(Throwable("Failed to delete device"))
                    }
                }
            }
        }
        removedListener = object : DeviceManagerListener {
            override fun onDeviceCreated(deviceUrl: String) { }
            // The parameter is named deviceRemovedUrl so that the outer deviceUrl stays visible
            // for the comparison.
            override fun onDeviceRemoved(deviceRemovedUrl: String) {
                if (deviceUrl == deviceRemovedUrl) {
                    DeviceManager.getInstance().unregisterListener(this)
                    // Removing the failure listener here keeps a later failure report from
                    // touching a finished Completable.
                    DeviceManager.getInstance().unregisterDeleteFailListener(failListener)
                    subscriber.onComplete()
                }
            }

            override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>) { }
            override fun onDeviceEvent(deviceUrls: List<String>) { }
        }
        // Both listeners go in before the delete call, so a result reported by that call has a
        // listener to reach.
        DeviceManager.getInstance().registerDeleteFailListener(failListener)
        DeviceManager.getInstance().registerListener(removedListener)
        // Deletion starts with the URL alone and no options object.
        DeviceManager.getInstance().deleteDeviceSimple(deviceUrl)
    }
}

/**
 * Delete device.
 *
 * @param deviceUrl The url of the device to delete.
 * @return A RxJava Completable.
 */
fun DeviceManager.deleteDeviceRx(deviceUrl: String): Completable {
    // Same listener handling as deleteDeviceSimpleRx; only the delete call below differs.
    return Completable.create { subscriber: CompletableEmitter ->
        lateinit var removedListener: DeviceManagerListener
        val failListener = object : DeleteDeviceFailListener {
            override fun onDeleteDeviceFail(url: String?) {
                if (url == deviceUrl) {
                    DeviceManager.getInstance()
                        .unregisterDeleteFailListener(this)
                    DeviceManager.getInstance().unregisterListener(removedListener)
                    if (!subscriber.isDisposed) {
                        subscriber.onError(Throwable("Failed to delete device"))
                    }
                }
            }
        }
        removedListener = object : DeviceManagerListener {
            override fun onDeviceCreated(deviceUrl: String) { }
            override fun onDeviceRemoved(deviceRemovedUrl: String) {
                if (deviceUrl == deviceRemovedUrl) {
                    DeviceManager.getInstance().unregisterListener(this)
                    DeviceManager.getInstance().unregisterDeleteFailListener(failListener)
                    subscriber.onComplete()
                }
            }
            override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>) { }
            override fun onDeviceEvent(deviceUrls: List<String>) { }
        }
        DeviceManager.getInstance().registerDeleteFailListener(failListener)
        DeviceManager.getInstance().registerListener(removedListener)

        // Despite its name, this value holds the delete options, with all three flags set to true.
        val device = EPPostDataDeleteDevice().apply {
            deleteAllSubSystem = true
            purgeAllHistory = true
            deleteEmptyCalendarDays = true
        }

        // The options object goes with the URL, which is where this differs from
        // deleteDeviceSimple.
        DeviceManager.getInstance().deleteDevice(deviceUrl, device)
    }
}
