/*
 * Stand-in for Fabric, the loader of the Crashlytics kits, which no registry here serves. It keeps
 * the kits it is given and starts nothing: crash reports go nowhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric(kits);
    }
}
