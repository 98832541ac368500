/*
 * Draws horizontal lines spaced evenly down the view, each one full width, with a colour that
 * steps from a green resource colour toward a gray one. onMeasure takes width and height from the
 * measure specs, and onDraw divides maxValue by stepValue to get the number of steps.
 */
package com.drarefen.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drarefen.app.R;

public class IntervalView extends View {

    /**
     * Zero until onMeasure runs.
     */
    private int maxHeight = 0;
    private int maxWidth = 50;
    /**
     * With stepValue 3 this gives 100 / 3 = 33 steps, drawn as 34 lines.
     */
    private int maxValue = 100;
    private int stepValue = 3;
    private float strokeWidthInterval = 4;

    private int fromColor = 0xFF00FF00;
    private int toColor = 0xFF888888;

    private Paint paintInterval = null;
    private Orientation orientation = Orientation.VERTICAL;

    public IntervalView(Context context) {
        super(context);
        init(context);
    }

    public IntervalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntervalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx){
        // Init paint interval line
        paintInterval = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintInterval.setStrokeWidth(strokeWidthInterval);
        paintInterval.setColor(Color.parseColor("#000000"));

        // Resource colours replace the field defaults.
        fromColor = ContextCompat.getColor(ctx, R.color.base_green);
        toColor = ContextCompat.getColor(ctx, R.color.gray);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are taken from the specs whatever their mode.
        maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = maxWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float currentPoint = 0;
        final int nbStep = maxValue / stepValue;
        // Integer spacing: a height of 660 gives 20 px, so the last line falls at 33 * 20 = 660.
        final int heightStep = (maxHeight / nbStep);
        final int[] rgbColor = new int[3];
        final int[] posColor = new int[3];
        rgbColor[0] = Color.red(fromColor);
        rgbColor[1] = Color.green(fromColor);
        rgbColor[2] = Color.blue(fromColor);
        posColor[0] = Color.red(toColor);
        posColor[1] = Color.green(toColor);
        posColor[2] = Color.blue(toColor);
        final int[] colorStep = new int[3];
        // Each channel's step is truncated, so the last line may stop short of toColor; a channel
        // going from 0 to 136 steps by 4 and ends at 132.
        colorStep[0] = (posColor[0] - rgbColor[0]) / nbStep;
        colorStep[1] = (posColor[1] - rgbColor[1]) / nbStep;
        colorStep[2] = (posColor[2] - rgbColor[2]) / nbStep;

        // nbStep + 1 lines, the first at y = 0.
        for (int i = 0; i < (nbStep) + 1 ; i++){
            final float startWidth = 0;
            currentPoint = i * heightStep;
            final float startHeight = currentPoint;
            final float stopWidth = maxWidth;
            final float stopHeight = currentPoint;
            final int r = rgbColor[0] + (colorStep[0] * i);
            final int g = rgbColor[1] + (colorStep[1] * i);
            final int b = rgbColor[2] + (colorStep[2] * i);

            paintInterval.setColor(Color.rgb(r, g, b));
            canvas.drawLine(startWidth, startHeight, stopWidth, stopHeight, paintInterval);

        }
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }
}
