package com.drarefen.kizyplay.helpers;

import android.view.View;

public class ParrallaxScrollHelper {

    /**
     * Fades a header out as the list under it scrolls: opaque at 0, transparent once the scroll
     * reaches the header's height.
     */
    public static void changeViewAlpha(int overall_scroll, View view) {
        int height = view.getHeight();
        float alpha = height == 0 ? 1f : 1f - (float) overall_scroll / height;
        view.setAlpha(Math.max(0f, Math.min(1f, alpha)));
    }
}
