/*
 * Checks that EPArcSeekBar follows a touch on its arc, ignores touch while disabled and accepts an
 * int progress without layout. Views, touches and the listener come from the helpers in
 * EPSeekBarsTest; the listener records each progress value and adds NaN on stop tracking.
 */
package com.drarefen.arcseekbar;

import static com.drarefen.arcseekbar.EPSeekBarsTest.inParent;
import static com.drarefen.arcseekbar.EPSeekBarsTest.listen;
import static com.drarefen.arcseekbar.EPSeekBarsTest.themed;
import static com.drarefen.arcseekbar.EPSeekBarsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EPArcSeekBarTest {

    @Test
    public void touchOnTheArcMovesItAndReportsTheAngle() {
        // A 200 by 200 view: the touch at (100, 20) lies straight above the middle.
        EPArcSeekBar seekBar = inParent(new EPArcSeekBar(themed()), 200, 200);
        // one progress, then NaN for the end of the touch
        List<Float> reported = listen(seekBar);

        // Start angle 0 and sweep 180 by default: the upper half, counter-clockwise from 3 o'clock,
        // so a touch on the arc straight above the centre is at 90 degrees.
        touch(seekBar, MotionEvent.ACTION_DOWN, 100f, 20f);
        touch(seekBar, MotionEvent.ACTION_UP, 100f, 20f);

        assertEquals(2, reported.size());
        // Up to 1 degree of rounding from pixel positions is allowed.
        assertEquals(90f, reported.get(0), 1f);
        assertEquals(90, seekBar.getProgress(), 1);
        assertTrue(Float.isNaN(reported.get(1)));
    }

    @Test
    public void aDisabledArcIgnoresTouch() {
        EPArcSeekBar seekBar = inParent(new EPArcSeekBar(themed()), 200, 200);
        List<Float> reported = listen(seekBar);
        // While disabled, not even the stop-tracking NaN is reported.
        seekBar.setEnabled(false);

        touch(seekBar, MotionEvent.ACTION_DOWN, 100f, 20f);
        touch(seekBar, MotionEvent.ACTION_UP, 100f, 20f);

        assertEquals(0, reported.size());
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void anIntProgressMovesTheArc() {
        // No layout is needed to set progress directly.
        EPArcSeekBar seekBar = new EPArcSeekBar(themed());

        seekBar.setProgress(90);

        // getRealProgress gives the float angle, getProgress its int value.
        assertEquals(90f, seekBar.getRealProgress(), 0f);
        assertEquals(90, seekBar.getProgress());
    }
}
