/*
 * Application subclass that sets up crash reporting, starts the EPOSAgent with this app's device
 * factory and managers, resolves the server URL and replaces the platform's default typefaces. The
 * server URL is held in a static field and mirrored into encrypted local storage under
 * "current_server". onCreate seeds storage with the default_server_url resource when nothing is
 * stored, then reads the value back. setServer writes to both the field and storage.
 * setDefaultFont loads a font asset, and replaceFont writes it into a static Typeface field by
 * reflection.
 */
package com.drarefen.kizyplay;

import android.content.Context;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.drarefen.app.Kizy;
import com.drarefen.app.managers.LocalDataManager;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.kizyplay.devices.EndUserDeviceFactory;
import com.drarefen.kizyplay.manager.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;

public class KizyPlay extends Kizy {

    private static final String PREFERENCE_CURRENT_SERVER = "current_server";
    public static final boolean DEBUG = true;
    public static final String USER_AGENT = "application/kizyplay";

    public static final String PREFERENCE_FIRST_LOGIN = "isFirstLogin";
    public static final String PREFERENCE_VALUE_FIRST_LOGIN = "firstLogin";
    public static final String PREFERENCE_CURRENT_PASSWORD = "password";
    public static final String PREFERENCE_CURRENT_LOGIN = "login";

    private static String server;

    @Override
    public void onCreate() {
        super.onCreate();
        // disabled() takes BuildConfig.DEBUG, which is false in this build, so crash reporting
        // stays enabled. It would switch off in a build where DEBUG is true.
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build())
                .build();

        Fabric.with(getApplicationContext(), crashlyticsKit);
        EPOSAgent.initialize(getApplicationContext());
        EPOSAgent.setDeviceFactory(new EndUserDeviceFactory());
        EPOSAgent.InitializeManagers();
        String defaultUrl = getString(R.string.default_server_url);
        // Only a missing value is replaced, so a server chosen earlier through setServer survives
        // restarts. Reading the value back after the save means server holds the stored value in
        // both cases.
        if (LocalDataManager.getInstance().getCrypte(PREFERENCE_CURRENT_SERVER) == null) {
            LocalDataManager.getInstance().saveCrypte(PREFERENCE_CURRENT_SERVER, defaultUrl);
        }
        server = LocalDataManager.getInstance().getCrypte(PREFERENCE_CURRENT_SERVER);
        // Five calls point the Typeface static fields DEFAULT, DEFAULT_BOLD, MONOSPACE, SERIF and
        // SANS_SERIF at the same asset file.
        KizyPlay.setDefaultFont(this, "DEFAULT", "fonts/TitilliumWeb-Bold.ttf");
        KizyPlay.setDefaultFont(this, "DEFAULT_BOLD", "fonts/TitilliumWeb-Bold.ttf");
        KizyPlay.setDefaultFont(this, "MONOSPACE", "fonts/TitilliumWeb-Bold.ttf");
        KizyPlay.setDefaultFont(this, "SERIF", "fonts/TitilliumWeb-Bold.ttf");
        KizyPlay.setDefaultFont(this, "SANS_SERIF", "fonts/TitilliumWeb-Bold.ttf");
        // This SessionManager comes from the app's own manager package. It is a different class
        // from the epos SessionManager that KizyActivity registers with.
        SessionManager.INSTANCE.init(this);
    }

    public static String getServer() {
        return server;
    }

    /**
     * Memory and storage are updated together, so getServer and the next onCreate return the same
     * URL.
     */
    public static void setServer(String server) {
        KizyPlay.server = server;
        LocalDataManager.getInstance().saveCrypte(PREFERENCE_CURRENT_SERVER, server);
    }

    public static boolean isTablet(){
        return false;
    }

    public static void setDefaultFont(Context context,
                                      String staticTypefaceFieldName, String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(),
                fontAssetName);
        replaceFont(staticTypefaceFieldName, regular);
    }

    /**
     * set(null, ...) works only because the field is static. If the field name is missing or
     * access is refused, the stack trace is printed and the typeface stays unchanged. No exception
     * reaches the caller.
     */
    protected static void replaceFont(String staticTypefaceFieldName,
                                      final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class
                    .getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
