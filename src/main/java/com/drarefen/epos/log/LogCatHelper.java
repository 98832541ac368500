/*
 * Captures this process's logcat lines and saves them as one JSON payload in a private file. The
 * application's label, package name, version and a device description go into the same payload. If
 * reading the logcat fails, the error is logged and whatever was read, possibly nothing, is still
 * saved.
 */
package com.drarefen.epos.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogCatHelper {

    public static final String LOG_FILE_NAME = "logcat.json";

    /**
     * Reads this process's logcat and stores it with the application and device details, as a
     * LogCatContent payload, in the file LOG_FILE_NAME of the application's files directory,
     * where it outlives the process.
     */
    public static void sendLogCatDetails(@NonNull Context context) {
        StringBuilder content = new StringBuilder();
        Process process = null;
        try {
            // With -d, logcat dumps its buffer and exits instead of following it, so the read loop
            // below ends; --pid keeps only this process's lines.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "--pid=" + android.os.Process.myPid()});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    content.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            Log.e("LogCatHelper", "logcat not readable", e);
        } finally {
            // The process is destroyed in every case, including after a read failure.
            if (process != null) {
                process.destroy();
            }
        }

        // The version stays empty when the package info cannot be found.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogCatContent logCatContent = new LogCatContent(
                String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())),
                context.getPackageName(), version,
                Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE,
                content.toString());

        // MODE_PRIVATE replaces any earlier file, so only the latest capture is kept.
        try (FileOutputStream output = context.openFileOutput(LOG_FILE_NAME, Context.MODE_PRIVATE)) {
            output.write(logCatContent.toJSON().toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
