package com.drarefen.arcseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EPArcSeekBarTest {

    @Test
    public void touchOnTheArcMovesItAndReportsTheAngle() {
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.drarefen.kizyplay.R.style.AppTheme));
        EPArcSeekBar seekBar = new EPArcSeekBar(parent.getContext());
        parent.addView(seekBar, new FrameLayout.LayoutParams(200, 200));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);

        final List<Float> reported = new ArrayList<>();
        final boolean[] stopped = {false};
        seekBar.setOnProgressChangedListener(new EPArcSeekBar.OnEPArcSeekBarChangedListener() {
            @Override
            public void onProgressChanged(EPArcSeekBar bar, float progress) {
                reported.add(progress);
            }

            @Override
            public void onStopTrackingTouch(EPArcSeekBar bar) {
                stopped[0] = true;
            }
        });

        // Start angle 0 and sweep 180 by default: the upper half, counter-clockwise from 3 o'clock,
        // so a touch on the arc straight above the centre is at 90 degrees.
        long now = SystemClock.uptimeMillis();
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 20f, 0));
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100f, 20f, 0));

        assertEquals(1, reported.size());
        assertEquals(90f, reported.get(0), 1f);
        assertEquals(90, seekBar.getProgress(), 1);
        assertTrue(stopped[0]);
    }
}
