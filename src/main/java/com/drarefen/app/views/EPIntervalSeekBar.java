/*
 * Vertical slider whose thumb, a DefaultCircleView, follows the finger's y position within a track
 * and reports that position as a percentage. onMeasure sets the track bounds, and onTouchEvent
 * clamps the touch and moves the thumb. notifyProgress then turns the y into a percentage for the
 * listener, and setProgress runs the same conversion in reverse. The child views are looked up in
 * onFinishInflate, which runs when this view itself is inflated from XML.
 */
package com.drarefen.app.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarefen.app.R;
import fr.drarefen.extensions.context.ContextExtensionsKt;

public class EPIntervalSeekBar extends RelativeLayout {

    private DefaultCircleView circleView;
    private View interval;

    private OnProgressChangeListener listener;

    /**
     * Track bounds for the thumb's y, in pixels, recomputed on every measure pass; both are 0
     * until the first one.
     */
    private float progressMinSize = 0;
    private float progressMaxSize = 0;
    /**
     * Last percentage computed by notifyProgress, which recomputes it only while a listener is
     * set.
     */
    private int progress = 0;

    public EPIntervalSeekBar(Context context) {
        super(context);

        init(context);
    }

    public EPIntervalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EPIntervalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_interval_seekbar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        circleView = findViewById(R.id.thumb);
        interval = findViewById(R.id.interval);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        progressMinSize = 0;
        // The bottom bound is the height given by the parent minus dp2px of 80; with a height of
        // 480 and dp2px returning 160, the track runs from 0 to 320.
        progressMaxSize = MeasureSpec.getSize(heightMeasureSpec) - ContextExtensionsKt.dp2px(getContext(), 80);
    }

    public boolean onTouchEvent(MotionEvent event) {
        float eventY = event.getY();

        // Touches outside the track pin the thumb to the nearer bound, keeping the reported value
        // within 0 to 100.
        if (eventY < progressMinSize) {
            circleView.setY(progressMinSize);

            notifyProgress(0);
        } else if (eventY > progressMaxSize) {
            circleView.setY(progressMaxSize);

            notifyProgress(progressMaxSize);
        } else {
            circleView.setY(event.getY());
            invalidate();

            notifyProgress(eventY);
        }

        // The up event also passes through the move above, so onStopTracking receives the
        // percentage for the release point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null)
                listener.onStopTracking(progress);
        }

        return true;
    }

    private void notifyProgress(float y) {
        if (listener != null) {
            // On a 0 to 320 track, y = 160 gives 160 / 320 * 100 = 50. Before any measure, both
            // bounds are 0, so 0 / 0 is NaN and the int cast yields 0.
            progress = (int) (y / (progressMaxSize - progressMinSize) * 100);

            listener.onProgressChangeListener(progress, y);
        }
    }

    public DefaultCircleView getThumb() {
        return circleView;
    }

    public void setCurrentStateImage(Drawable drawable) {
        circleView.setImageDrawable(drawable);
    }

    public void setProgress(int percentage) {
        // Inverse of notifyProgress: 25 on a 0 to 320 track places the thumb at y = 80.
        float y = (percentage / 100f) * (progressMaxSize - progressMinSize);

        circleView.setY(y);

        notifyProgress(y);
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener) {
        this.listener = onProgressChangeListener;
    }

    public interface OnProgressChangeListener {
        /**
         * Notification that the progress level has changed.
         *
         * @param position     The current progress level, as a percentage of the track height.
         * @param rawPositionY Position Y on the thumb view
         */
        void onProgressChangeListener(int position, float rawPositionY);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param position The current progress level, as a percentage of the track height.
         */
        void onStopTracking(int position);
    }
}
