/*
 * A started service with no binding: each start arms one delayed task on the main looper, and when
 * it fires the notification is built from values saved in SessionManager. Stopping the service
 * removes a task that has not yet run. After notifying, the service keeps running until it is
 * stopped.
 */
package com.drarefen.kizyplay.activities.register.smartkiz

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.manager.SessionManager

/**
 * Started once the box has its new Wi-Fi settings: waits while the box restarts on that network,
 * then posts a notification that reopens SmartKizActivity, with the flow saved by BoxBlinkFragment,
 * to ask how the box's light blinks. SmartKizActivity stops the service when it is reopened.
 */
class TimerService : Service() {

    companion object {
        /**
         * Time the box takes to restart on the new network.
         */
        const val DELAY_MS = 120_000L
        /**
         * Channel id, needed from Android 8 on; NotificationCompat ignores it on older versions.
         */
        private const val CHANNEL_ID = "smartkiz"
        /**
         * Fixed id, so a new notification replaces one that is still shown.
         */
        private const val NOTIFICATION_ID = 51
    }

    /**
     * Main-looper handler: the notification is posted on the main thread, DELAY_MS (two minutes)
     * after the latest start.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val notifyRunnable = Runnable { showNotification() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Clearing first means a second start restarts the two-minute wait instead of posting two
        // notifications.
        handler.removeCallbacks(notifyRunnable)
        handler.postDelayed(notifyRunnable, DELAY_MS)
        // Not sticky: if the process is killed during the wait, the service is not recreated and
        // no notification comes.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Stopping before the delay ends cancels the pending notification.
        handler.removeCallbacks(notifyRunnable)
        super.onDestroy()
    }

    private fun showNotification() {
        // The SSID saved under the type key fills both SSID extras and the notification text.
        val ssid = SessionManager.getString(SmartKizActivity.EXTRA_SSID_TYPE)
        val intent = Intent(this, SmartKizActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(SmartKizActivity.EXTRA_IS_FROM_NOTIFICATION, SessionManager.getBoolean(SmartKizActivity.EXTRA_IS_FROM_NOTIFICATION))
            .putExtra(SmartKizActivity.EXTRA_START_PERSONNAL_INFO, SessionManager.getBoolean(SmartKizActivity.EXTRA_START_PERSONNAL_INFO))
            .putExtra(SmartKizActivity.EXTRA_IS_ALREADY_CONNECTED, SessionManager.getBoolean(SmartKizActivity.EXTRA_IS_ALREADY_CONNECTED))
            .putExtra(SmartKizActivity.EXTRA_NEED_RECONNECT, SessionManager.getBoolean(SmartKizActivity.EXTRA_NEED_RECONNECT))
            .putExtra(SmartKizActivity.EXTRA_FOR_PIN_BOX, SessionManager.getString(SmartKizActivity.EXTRA_FOR_PIN_BOX))
            .putExtra(SmartKizActivity.EXTRA_SSID_TYPE, ssid)
            .putExtra(SmartKizActivity.EXTRA_SSID_BOX, ssid)
            .putExtra(SmartKizActivity.EXTRA_PASSWORD_BOX, SessionManager.getString(SmartKizActivity.EXTRA_PASSWORD))

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it as it is, so this can run on every
            // notification.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.smartkiz_notification_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Auto-cancel dismisses the notification once it is tapped.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.smartkiz_box)
            .setContentTitle(getString(R.string.smartkiz_notification_title))
            .setContentText(getString(R.string.smartkiz_notification_text, ssid))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }
}
