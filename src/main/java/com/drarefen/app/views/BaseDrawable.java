package com.drarefen.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Drawable showing a value (an icon id, a temperature). Subclasses set up their paints and
 * bitmaps in init, which runs from this constructor; width and height follow the bounds.
 */
public abstract class BaseDrawable<T> extends Drawable {

    protected final Context context;
    protected final T value;
    protected int width;
    protected int height;

    public BaseDrawable(Context context, T value) {
        this.context = context;
        this.value = value;
        init(context);
    }

    protected abstract void init(Context context);

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        width = bounds.width();
        height = bounds.height();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    /**
     * Scales the image so its larger side is maxImageSize, keeping its ratio. A missing image, or
     * a size that leaves no pixel, returns the image unchanged.
     */
    @Nullable
    public static Bitmap scaleDown(@Nullable Bitmap realImage, float maxImageSize, boolean filter) {
        if (realImage == null) {
            return null;
        }
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int scaledWidth = Math.round(ratio * realImage.getWidth());
        int scaledHeight = Math.round(ratio * realImage.getHeight());
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            return realImage;
        }
        return Bitmap.createScaledBitmap(realImage, scaledWidth, scaledHeight, filter);
    }

    @Nullable
    public static Bitmap scaleDown(@Nullable Bitmap realImage, int maxImageSize, boolean filter) {
        return scaleDown(realImage, (float) maxImageSize, filter);
    }
}
