/*
 * Checks how the arc seek bars keep progress within their sweep. Direct setProgress values are
 * clamped to the sweep even when it is negative, the sweep is capped at 360 and the start angle is
 * brought into 0 to 360. A touch beyond the sweep snaps to the nearer end and a touch far from the
 * arc moves nothing. EPStepSeekBar rests on the nearest tick of a negative sweep.
 */
package com.drarefen.arcseekbar;

import static com.drarefen.arcseekbar.EPSeekBarsTest.inParent;
import static com.drarefen.arcseekbar.EPSeekBarsTest.listen;
import static com.drarefen.arcseekbar.EPSeekBarsTest.themed;
import static com.drarefen.arcseekbar.EPSeekBarsTest.touch;
import static com.drarefen.arcseekbar.EPSeekBarsTest.touchArc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * How the arc seek bars keep their progress on the arc.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressRulesTest {

    @Test
    public void progressIsClampedToTheArcWhicheverWayItSweeps() {
        EPArcSeekBar bar = new EPArcSeekBar(themed());

        // With the default sweep of 180, -10 clamps to 0 and 200 to 180.
        bar.setProgress(-10f);
        assertEquals(0f, bar.getRealProgress(), 0f);
        bar.setProgress(200f);
        assertEquals(180f, bar.getRealProgress(), 0f);

        // A sweep of -90 spans 0 down to -90, so 30 clamps to 0 and -120 to -90.
        bar.setSweepAngle(-90f);
        bar.setProgress(30f);
        assertEquals(0f, bar.getRealProgress(), 0f);
        bar.setProgress(-120f);
        assertEquals(-90f, bar.getRealProgress(), 0f);

        // A sweep of 500 is capped at 360, and a start of -90 becomes 270, which is -90 plus 360.
        bar.setSweepAngle(500f);
        assertEquals(360f, bar.getSweepAngle(), 0f);
        bar.setStartAngle(-90f);
        assertEquals(270f, bar.getStartAngle(), 0f);
    }

    @Test
    public void touchOutsideTheSweepGoesToTheNearerEndAndTouchOffTheArcDoesNothing() {
        EPArcSeekBar bar = inParent(new EPArcSeekBar(themed()), 300, 300);
        List<Float> reported = listen(bar);

        // The 180 degrees below the arc are split: 180..270 goes to the end, 270..360 to the start.
        touchArc(bar, 200);
        // 200 falls in 180..270, so it goes to the end 180; index 1 holds that release's NaN.
        assertEquals(180f, reported.get(0), 0f);
        assertEquals(180, bar.getProgress());
        touchArc(bar, 300);
        // 300 falls in 270..360, so it goes to the start 0; each touchArc adds two entries, so
        // this progress is at index 2.
        assertEquals(0f, reported.get(2), 0f);
        assertEquals(0, bar.getProgress());

        // The centre is far from the arc: nothing moves, only the release is reported.
        touch(bar, MotionEvent.ACTION_DOWN, 150, 150);
        touch(bar, MotionEvent.ACTION_UP, 150, 150);
        // Two touchArc calls gave four entries; the off-arc touch adds only its NaN at index 4.
        assertEquals(5, reported.size());
        assertTrue(Float.isNaN(reported.get(4)));
    }

    @Test
    public void stepSeekBarRestsOnTheNearestTickOfANegativeSweep() {
        EPStepSeekBar bar = new EPStepSeekBar(themed());
        bar.setSweepAngle(-90f);

        // 4 ticks: 0, -30, -60 and -90.
        bar.setProgress(-40f);
        // -40 is 10 from -30 and 20 from -60, so it rests on -30; -50 is 10 from -60, and -200
        // clamps to -90.
        assertEquals(-30f, bar.getRealProgress(), 0.001f);
        bar.setProgress(-50f);
        assertEquals(-60f, bar.getRealProgress(), 0.001f);
        bar.setProgress(-200f);
        assertEquals(-90f, bar.getRealProgress(), 0.001f);
    }
}
