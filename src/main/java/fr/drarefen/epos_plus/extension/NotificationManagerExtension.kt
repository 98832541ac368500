/*
 * Exposes the subscribed-device lookup as a Single that succeeds with the device list or fails
 * with the error details, and adds a case-insensitive string-to-enum lookup.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.listeners.NotificationManagerListener
import com.drarefen.epos.manager.NotificationManager
import com.drarefen.epos.models.PushSubscribedDevice
import io.reactivex.Single

fun NotificationManager.getSubscribedDevicesForBundleIDRx(bundle: String): Single<java.util.ArrayList<PushSubscribedDevice>> {
    return Single.create { emitter ->
        getSubscribedDevicesForBundleId(bundle, object: NotificationManagerListener {
            override fun onSubscribedDevicesEvent(pushDevices: java.util.ArrayList<PushSubscribedDevice>) {
                emitter.onSuccess(pushDevices)
            }

            override fun onSubscribedDevicesError(details: String?) {
                emitter.onError(Throwable(details))
            }
        })
    }
}

// Case-insensitive lookup of an enum constant by its string form, or the given fallback
private inline fun <reified T: Enum<T>> String?.testString(defaultFallBack: T): T {
    // Constants are checked in declaration order and the first whose toString matches wins; a null
    // receiver never matches and returns the fallback, as does an unmatched string such as "blue"
    // for an enum without BLUE.
    for (eType in T::class.java.enumConstants) {
        if (this?.equals(eType.toString(), ignoreCase = true) == true) {
            return eType
        }
    }

    return defaultFallBack
}
