/*
 * Service that sends logs when the app's task is removed, then stops itself.
 */
package com.drarefen.epos.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public class OnApplicationKillService extends Service {

    public OnApplicationKillService() {
        super();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        Log.e("TAG", "Task removed send logs");
        LogCatHelper.sendLogCatDetails(getApplicationContext());
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate this service after killing it.
        return Service.START_NOT_STICKY;
    }
}
