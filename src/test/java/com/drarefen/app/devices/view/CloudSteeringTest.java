/*
 * Drives two devices of the logged-in home through their steering views and waits for the state
 * the home reports to change. A roller shutter is moved by a touch released on its seek bar. An
 * exterior venetian blind is moved by releasing its closure bar after its orientation is set. Each
 * test builds the view, attaches it to the themed parent and waits until it shows 0 % before
 * acting. It then polls the device model and the view through AppTestHelper.waitFor until both
 * reach the new position.
 */
package com.drarefen.app.devices.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarefen.app.CloudHome;
import com.drarefen.app.Kizy;
import com.drarefen.app.R;
import com.drarefen.app.devices.INPositionableExteriorVenetianBlind;
import com.drarefen.app.devices.INPositionableRollerShutter;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.kizyplay.AppTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home of the cloud stand-in, logged in as the app does: a device steered from its view moves
 * on the cloud, and the view follows the state the cloud reports back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
public class CloudSteeringTest {

    /**
     * Opened fresh in setUp and closed in tearDown, so no home state carries from one test to the
     * next; the tests read devices from DeviceManager only while it is open.
     */
    private CloudHome mHome;
    private FrameLayout mParent;

    @Before
    public void setUp() throws Exception {
        mHome = new CloudHome();
        // Shares DeviceViewsTest's themed activity content, so views inflate with the app's
        // styles.
        mParent = DeviceViewsTest.themedParent();
    }

    @After
    public void tearDown() {
        mHome.close();
    }

    @Test
    public void rollerShutterSlidToAPositionGetsThere() {
        INPositionableRollerShutter shutter = (INPositionableRollerShutter) DeviceManager.getInstance().getDeviceByUrl("io://1605-8346-2791/5173924");
        KizyDeviceView<?> view = shutter.getDeviceView(mParent.getContext(), mParent, KizyDeviceView.ViewType.steer);
        mParent.addView(view);
        // Waiting for the first 0 % ensures the view has bound the device's state before the
        // touch, so the later 75 % check cannot pass on the text shown before the move.
        AppTestHelper.waitFor("the shutter's position shown", () -> "0%".equals(((TextView) view.findViewById(R.id.tv_percentage)).getText().toString()));

        View seekBar = view.findViewById(R.id.seekbar_rs_position);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at x = 5 and three quarters of the bar's height is read as a release at
        // 75 % closed, the bar's bottom being 100 %.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, seekBar.getHeight() * 0.75f, 0));

        // The model must reach 75 first, then the label must catch up; the final assert repeats
        // the model check once both waits are over.
        AppTestHelper.waitFor("the shutter at 75 %", () -> shutter.getCurrentClosurePosition() == 75);
        AppTestHelper.waitFor("75 % shown", () -> "75%".equals(((TextView) view.findViewById(R.id.tv_percentage)).getText().toString()));
        assertEquals(75, shutter.getCurrentClosurePosition());
    }

    @Test
    public void venetianBlindSetToAPositionAndOrientationGetsThere() {
        INPositionableExteriorVenetianBlind blind = (INPositionableExteriorVenetianBlind) DeviceManager.getInstance().getDeviceByUrl("io://1605-8346-2791/8264013");
        // The cast only holds if this blind's steering view is a tilted positionable one;
        // otherwise ClassCastException fails the test.
        KizyPositionableTiltedDeviceView<?> view = (KizyPositionableTiltedDeviceView<?>) blind.getDeviceView(mParent.getContext(), mParent, KizyDeviceView.ViewType.steer);
        mParent.addView(view);
        // The blind view shows its closure in R.id.percent rather than tv_percentage.
        AppTestHelper.waitFor("the blind's position shown", () -> "0%".equals(((TextView) view.findViewById(R.id.percent)).getText().toString()));

        // The closure bar is released at 40 % with the slats at half their course: the command
        // goes once the controls are left alone.
        view.setProgressOrientation(50);
        view.onStopTracking(40);

        // Orientation gets no wait of its own: once the closure reads 40, the slats must already
        // report the 50 set before the release.
        AppTestHelper.waitFor("the blind at 40 %", () -> blind.getCurrentClosurePosition() == 40);
        assertEquals(50, blind.getCurrentSlatesOrientation());
    }
}
