package com.drarefen.app.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Icons looked up by name, for the icon sets whose names carry a position or a level (for example
 * ic_rollershutter_actuator_38).
 */
public class IconHelper {

    /**
     * The drawable of the given name, or null when the app has none by that name.
     */
    @Nullable
    public static Drawable getIconFromResource(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resourceId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, resourceId);
    }
}
