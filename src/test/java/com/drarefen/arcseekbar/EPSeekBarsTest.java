/*
 * Holds the package-private helpers the arc seek bar tests share and checks the scale, labelled,
 * step, vertical and elastic seek bars. themed gives a context with the app theme, inParent sizes
 * and lays a view out at the origin, touch sends one MotionEvent straight to onTouchEvent,
 * touchArc turns an angle into a point on the arc and touches it, and listen records progress with
 * NaN for stop tracking. A view must go through inParent before touch or touchArc, since touch
 * positions are taken in its laid-out coordinates.
 */
package com.drarefen.arcseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each seek bar is laid out in a parent, moved by touch and reports its progress to its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EPSeekBarsTest {

    static Context themed() {
        // Views built from this wrapper resolve their style attributes from the app theme.
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.drarefen.kizyplay.R.style.AppTheme);
    }

    /** Lays the view out alone in a parent of its size. */
    static <V extends View> V inParent(V view, int width, int height) {
        FrameLayout parent = new FrameLayout(view.getContext());
        parent.addView(view, new FrameLayout.LayoutParams(width, height));
        // EXACTLY specs force the given size; layout at (0, 0) puts the view's own coordinates
        // equal to the parent's, so touch points need no offset.
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, height);
        return view;
    }

    static void touch(View view, int action, float x, float y) {
        // Down and event time are equal and meta state is 0; calling onTouchEvent directly skips
        // parent dispatch.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Touches the arc at this angle (degrees, counter-clockwise from 3 o'clock), then lifts. */
    static void touchArc(EPArcSeekBar bar, double angle) {
        // Screen y grows downward, so y subtracts the sine; for 90 degrees cos is 0 and sin 1,
        // giving the point one radius straight above the slider centre.
        float x = bar.getPaddingLeft() + bar.getSliderCenterX() + bar.getRadius() * (float) Math.cos(Math.toRadians(angle));
        float y = bar.getPaddingTop() + bar.getSliderCenterY() - bar.getRadius() * (float) Math.sin(Math.toRadians(angle));
        // Down then up at the same point gives one progress value, then NaN for the release.
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
    }

    static List<Float> listen(EPArcSeekBar bar) {
        // One list holds both kinds of callback: progress values in order, and Float.NaN for each
        // onStopTrackingTouch.
        final List<Float> reported = new ArrayList<>();
        bar.setOnProgressChangedListener(new EPArcSeekBar.OnEPArcSeekBarChangedListener() {
            @Override
            public void onProgressChanged(EPArcSeekBar seekbar, float progress) {
                reported.add(progress);
            }

            @Override
            public void onStopTrackingTouch(EPArcSeekBar seekbar) {
                reported.add(Float.NaN);
            }
        });
        return reported;
    }

    @Test
    public void scaleArcSeekBarFollowsTheTouch() {
        EPScaleArcSeekBar bar = inParent(new EPScaleArcSeekBar(themed()), 300, 300);
        List<Float> reported = listen(bar);

        touchArc(bar, 135);

        // reported.get(0) is the progress from the touch, reported.get(1) the release.
        assertEquals(135f, reported.get(0), 1f);
        assertTrue(Float.isNaN(reported.get(1)));
        assertEquals(135, bar.getProgress(), 1);
    }

    @Test
    public void labelledArcSeekBarFollowsTheTouch() {
        EPLabelledArcSeekBar bar = inParent(new EPLabelledArcSeekBar(themed()), 300, 300);
        List<Float> reported = listen(bar);

        touchArc(bar, 45);

        assertEquals(45f, reported.get(0), 1f);
        assertEquals(45, bar.getProgress(), 1);
    }

    @Test
    public void stepSeekBarMovesToTheTickNearestTheTouch() {
        EPStepSeekBar bar = inParent(new EPStepSeekBar(themed()), 300, 300);
        List<Float> reported = listen(bar);

        // 4 ticks over the default 180 degrees: 0, 60, 120 and 180.
        touchArc(bar, 100);

        assertEquals(120f, reported.get(0), 0.01f);
        assertEquals(120, bar.getProgress());
    }

    @Test
    public void verticalSeekBarTakesItsProgressFromTheHeightTouched() {
        EPVerticalSeekBar bar = inParent(new EPVerticalSeekBar(themed()), 50, 400);
        final List<String> events = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                events.add("progress " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                events.add("stop");
            }
        });

        // The top is the max (100) and the bottom 0: a quarter of the way down is 75.
        touch(bar, MotionEvent.ACTION_DOWN, 25, 100);
        touch(bar, MotionEvent.ACTION_UP, 25, 100);

        assertEquals("start", events.get(0));
        assertEquals("progress 75", events.get(1));
        assertEquals("stop", events.get(events.size() - 1));
        assertEquals(75, bar.getProgress());
    }

    @Test
    public void elasticSeekBarReportsTheOffsetFromItsCentreThenSpringsBack() {
        // 400 wide and 50 high, so the horizontal track is long enough for the quarter positions
        // below.
        EPElasticSeekBar bar = inParent(new EPElasticSeekBar(themed()), 400, 50);
        final List<Integer> reported = new ArrayList<>();
        final List<String> tracking = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                reported.add(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking.add("start");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking.add("stop");
            }
        });

        // Three quarters of the track is 75 of 100, reported as 25 right of the centre.
        float x = bar.getPaddingLeft() + 0.75f * (400 - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x, 25);
        touch(bar, MotionEvent.ACTION_UP, x, 25);

        // The last report is used, since intermediate values may come first.
        assertEquals(25, reported.get(reported.size() - 1), 1);
        assertEquals(25, bar.getElasticProgress(), 1);
        assertEquals("[start, stop]", tracking.toString());

        // Advancing the main looper by one second lets the spring back end, returning the elastic
        // progress to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, bar.getElasticProgress());
    }
}
