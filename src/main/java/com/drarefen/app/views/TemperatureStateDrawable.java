/*
 * A drawable that shows a temperature sensor icon over five concentric white rings that fade
 * outward, optionally with the reading as text. mScaleIcon, read from a boolean resource and
 * changeable later, chooses between two layouts: a scaled icon near the top with the text below
 * it, or an icon fitted to the bounds width and centred with no text. onBoundsChange rescales from
 * originalIcon each time. width, height, context and value are not declared here and come from
 * BaseDrawable.
 */
package com.drarefen.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.app.R;
import fr.drarefen.extensions.context.ContextExtensionsKt;

public class TemperatureStateDrawable extends BaseDrawable<Float> {
    private Paint paintText;
    private Paint paintIcon;
    private Bitmap icon;
    private Bitmap originalIcon;
    private boolean mScaleIcon;
    private boolean drawText;

    public TemperatureStateDrawable(Context ctx, Float value) {
        super(ctx, value);
    }

    @Override
    protected void init(Context ctx) {
        paintText = new Paint();
        paintText.setColor(Color.WHITE);
        // Default size, replaced through setTextSize.
        paintText.setTextSize(32);
        paintText.setAntiAlias(true);
        paintText.setFakeBoldText(true);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextAlign(Paint.Align.CENTER);

        paintIcon = new Paint();
        paintIcon.setColor(Color.RED);
        paintIcon.setAntiAlias(true);
        originalIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_temperature_sensor);
        // Until the first bounds change the unscaled bitmap is drawn.
        icon = originalIcon;

        mScaleIcon = ctx.getResources().getBoolean(R.bool.scaleSensorIcon);

        drawText = true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // With r = canvas width / 8, ring i has radius r + r/2 * i and alpha 150 / i, so ring 5 is
        // 3.5r at alpha 30 and ring 1 is 1.5r at alpha 150; the outermost ring is drawn first.
        for (int i = 5; i > 0; i--) {
            Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float radius = canvas.getWidth() / 8f;
            wavePaint.setStrokeWidth(6);
            wavePaint.setStyle(Paint.Style.STROKE);
            wavePaint.setColor(Color.WHITE);
            wavePaint.setAlpha(150 / i);
            canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, radius + (radius / 2f) * i, wavePaint);
        }

        if (mScaleIcon) {
            int x = width / 2;
            // Text baseline at five sixths of the height, horizontally centred under the default
            // CENTER alignment.
            int y = (height / 6) * 5;

            if (drawText) {
                // With text, the icon sits at the top, offset by
                // ContextExtensionsKt.dp2px(context, 2.0f).
                canvas.drawBitmap(icon, (width - icon.getWidth()) / 2,
                        ContextExtensionsKt.dp2px(context, 2.0f), paintIcon);
            } else {
                canvas.drawBitmap(icon, (width - icon.getWidth()) / 2,
                        (height - icon.getHeight()) / 2, paintIcon);
            }

            if (drawText)
                if (value == Float.MAX_VALUE) {
                    canvas.drawText(context.getString(R.string.device_simple_x_degrees_celcius, "--"), x, y, paintText);
                } else {
                    // Rounds to one decimal: 21.46 becomes round(214.6) / 10 = 21.5.
                    canvas.drawText(context.getString(R.string.device_simple_x_degrees_celcius, String.valueOf(Math.round(value * 10.0f) / 10.0f)), x, y, paintText);
                }
        } else {
            // In this layout the text is never drawn, whatever drawText says.
            canvas.drawBitmap(icon, (width - icon.getWidth()) / 2,
                    (height - icon.getHeight()) / 2, paintIcon);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        if (mScaleIcon) {
            // Target size is height / 6 * 3.5, e.g. 120 gives 70. Scaling always starts from
            // originalIcon, never from the previous result.
            this.icon = scaleDown(this.originalIcon,
                    (height / 6) * 3.5f, false);
        } else {
            this.icon = scaleDown(this.originalIcon,
                    bounds.width(), false);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Applies to icon and text only; the rings keep their own fixed alpha.
        paintIcon.setAlpha(alpha);
        paintText.setAlpha(alpha);
    }

    public void setTextColor(int color){
        paintText.setColor(color);
    }

    public void setTextSize(float fontSize){
        paintText.setTextSize(fontSize);
    }

    public void setTextAlign(Paint.Align textAlign){
        paintText.setTextAlign(textAlign);
    }

    public void setIconAlpha(int alpha){
        paintIcon.setAlpha(alpha);
    }

    public void setScaleIcon(boolean scaleIcon) {
        this.mScaleIcon = scaleIcon;
        // Only redraws; the icon is rescaled for the new layout at the next bounds change.
        invalidateSelf();
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }
}
