/*
 * Turns the standard seek bar vertical by swapping width and height for the base class and
 * rotating the canvas a quarter turn. The base class then lays out and draws a horizontal bar,
 * while the view occupies a vertical one. onTouchEvent handles touches itself, mapping the y
 * position to progress. Because it does not call the base handler, it fires the stored listener's
 * start and stop callbacks by hand. On API 23, the default thumb is also drawn again in unrotated
 * coordinates.
 */
package com.drarefen.arcseekbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

public class EPVerticalSeekBar extends AppCompatSeekBar {

    private SeekBar.OnSeekBarChangeListener m_listener;

    /**
     * This initializer runs after the base constructor. Any setThumb call made during that
     * constructor is therefore reset to false, and init re-derives the flag from the XML thumb
     * attribute.
     */
    private boolean m_thumb_changed = false;

    public EPVerticalSeekBar(Context context) {
        super(context);
        init(null);
    }

    public EPVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EPVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EPVerticalSeekBar);
        Drawable thumb = a.getDrawable(R.styleable.EPVerticalSeekBar_android_thumb);
        a.recycle();
        // A thumb supplied in XML counts as a custom thumb, so drawThumb skips it on API 23.
        if (thumb != null) {
            m_thumb_changed = true;
        }
        this.setBackground(null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setThumb(ContextCompat.getDrawable(getContext(), R.drawable.simple_thumb));
        }

    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        // Kept because onTouchEvent bypasses the base touch handling and must deliver the start
        // and stop callbacks itself.
        this.m_listener = listener;
    }

    private void notifyStartTracking() {
        if (m_listener != null) {
            m_listener.onStartTrackingTouch(this);
        }
    }

    private void notifyStopTracking() {
        if (m_listener != null) {
            m_listener.onStopTrackingTouch(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Hands the base class the swapped size, so it lays the bar out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with swapped specs, then swaps the result back: a base measurement of 300 x 40
        // becomes a 40 x 300 view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void setBackground(Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(d);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the size-change path with the current size, so the base class gets the swapped
        // dimensions again for the new progress, and then redraws.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    public void setThumb(Drawable thumb) {
        m_thumb_changed = true;
        super.setThumb(thumb);
    }

    @Override
    protected void onDraw(Canvas c) {
        c.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (this.getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                c.rotate(90);
                c.scale(1, -1);
            } else {
                // Rotates counter-clockwise and shifts by the height. A horizontal position x then
                // lands at screen y = height - x, which puts progress 0 at the bottom.
                c.rotate(-90);
                c.translate(-getHeight(), 0);
            }
        } else {
            c.rotate(-90);
            c.translate(-getHeight(), 0);
        }

        super.onDraw(c);
        c.restore();
        //Draw the default thumb separately on API 23
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // The canvas has been restored, so this draw uses plain view coordinates.
            drawThumb(c);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void drawThumb(Canvas c) {
        Drawable thumb = getThumb();
        if (thumb != null && !m_thumb_changed) {
            int halfWidth = thumb.getIntrinsicWidth() / 2;
            int halfHeight = thumb.getIntrinsicHeight() / 2;
            thumb.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);

            // The left and right paddings are subtracted from the height because they run along
            // the bar once it is rotated. For example, with progress 50 of 100, height 500 and
            // paddings of 20, the offset is 230 and the thumb centre lands at y = 250.
            float offset_y = ((float) getProgress() / (float) getMax()) * (getHeight() - getPaddingLeft() - getPaddingRight());

            c.translate(getWidth() / 2, getHeight() - getPaddingLeft() - offset_y);
            thumb.draw(c);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // A disabled bar does not consume touches.
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With no break here, a down event also sets pressed state and progress, as a move
                // would.
                notifyStartTracking();
                //continue to progress update after ACTION_DOWN callback
            case MotionEvent.ACTION_MOVE:
                setPressed(true);
                // Inverts y so that the top is max. With max 100 and height 400, a touch at y =
                // 100 gives 100 - 25 = 75.
                setProgress(getMax() - (int) (getMax() * ev.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                setPressed(false);
                setProgress(getMax() - (int) (getMax() * ev.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                notifyStopTracking();
                break;

            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A cancel ends tracking without changing progress.
                notifyStopTracking();
                break;
            default:
                setPressed(false);
                break;
        }
        return true;
    }
}
