/*
 * Delivers push notification payloads as nullable raw bytes, on separate success and error
 * callbacks.
 */
package com.drarefen.epos.listeners

interface PushNotificationManagerListener : EPListener {
    fun onPushNotificationEventSuccess(data: ByteArray?)
    fun onPushNotificationEventError(data: ByteArray?)
}
