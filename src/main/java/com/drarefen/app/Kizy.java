package com.drarefen.app;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the apps built on these device models. It keeps the running application so
 * the managers that have no context of their own (LocalDataManager) can reach it.
 */
public class Kizy extends Application {

    /**
     * Server type chosen in ServerSelectionDialog: position 0 leaves both false, 1 sets NATIVE and
     * 2 sets END_USER.
     */
    public static boolean END_USER;
    public static boolean NATIVE;

    private static Kizy sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Null until the application's onCreate has run.
     */
    public static Context getContext() {
        return sInstance;
    }

    /**
     * A tablet is a screen whose smallest width is at least 600 dp.
     */
    public static boolean isTablet() {
        return sInstance != null && sInstance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
