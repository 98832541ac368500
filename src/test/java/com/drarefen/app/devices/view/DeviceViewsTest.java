/*
 * Checks many device kinds: the model built from a device description must have the matching IN
 * class, its steering view the expected class and an icon, and a tap on one control must make the
 * recorded cloud receive the expected command. Each kind starts its own SDK session on
 * CloudRecorder declaring only that kind's commands. expect gathers wrong command names in
 * mMismatches, so each group test reports every mismatch at once. The slider and dimmer tests
 * drive touch events, seek callbacks and the main looper, then read the command parameters.
 */
package com.drarefen.app.devices.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.drarefen.app.CloudRecorder;
import com.drarefen.app.Kizy;
import com.drarefen.app.R;
import com.drarefen.app.databinding.DeviceViewIndimmerlightBinding;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DashboardManager;
import com.drarefen.epos.manager.DeviceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each device kind of the setup gets its IN model; its steering view shows the device and a tap
 * on its controls sends the matching command to the cloud. Kinds are grouped by view class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
public class DeviceViewsTest {

    /**
     * Created per test and closed in tearDown; the tests read the requests it recorded by path
     * with next.
     */
    private CloudRecorder mCloud;
    private FrameLayout mParent;
    /**
     * Filled by expect with "widget: sentName" entries; each group test asserts it is empty only
     * at its end, so one run names every kind that sent the wrong command instead of stopping at
     * the first.
     */
    private final List<String> mMismatches = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mCloud = new CloudRecorder();
        mParent = themedParent();
    }

    @After
    public void tearDown() {
        mCloud.close();
    }

    /** The content of an activity in the app's theme, where the views are shown. */
    static FrameLayout themedParent() {
        // setup() takes the activity through its lifecycle; the theme is set before the parent is
        // created from the activity, so device views inflated with the parent's context get the
        // app's styles.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.drarefen.kizyplay.R.style.AppTheme);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        return parent;
    }

    /**
     * The parent holds one view at a time: each new device view replaces the one shown before.
     */
    private KizyDeviceView<?> show(Device device) {
        KizyDeviceView<?> view = ((InstallerDevice) device).getDeviceView(mParent.getContext(), mParent, KizyDeviceView.ViewType.steer);
        mParent.removeAllViews();
        mParent.addView(view);
        return view;
    }

    /**
     * Shows the kind's view, checks its class and that it shows an icon, taps the control and
     * returns the first command the cloud received. The device declares the given commands, as the
     * setup lists them; the SDK sends no other.
     */
    private JSONObject tap(String widget, String uiClass, String[] commands, Class<?> viewClass, int controlId, String... states) throws Exception {
        // The widget name is also the URL's last segment, so every kind gets its own device URL.
        String url = "io://1234-5678-9012/" + widget;
        // The setup lists this one device, so the first device returned is the one under test.
        Device device = mCloud.startSdk(CloudRecorder.device(url, widget, uiClass, commands, states)).get(0);
        // Model naming rule checked here: IN plus the widget name, e.g. UpDownScreen must give
        // com.drarefen.app.devices.INUpDownScreen.
        assertEquals("com.drarefen.app.devices.IN" + widget, device.getClass().getName());
        KizyDeviceView<?> view = show(device);
        // assertSame on Class objects requires the exact view class; a subclass fails.
        assertSame(widget, viewClass, view.getClass());
        DefaultCircleView icon = view.findViewById(R.id.fragment_steering_device_icon);
        // A view whose icon has no drawable fails with the widget name as message.
        assertNotNull(widget, icon.getImageDrawable());
        view.findViewById(controlId).performClick();
        JSONObject action = nextAction();
        assertEquals(url, action.getString("deviceURL"));
        // An action with no commands yields an empty object, so optString("name") in expect
        // returns "" and is logged as a mismatch instead of throwing.
        return action.getJSONArray("commands").length() == 0 ? new JSONObject() : action.getJSONArray("commands").getJSONObject(0);
    }

    /**
     * The next execution carrying an action (a view may first ask for a refresh that the device
     * doesn't declare, which leaves that execution empty).
     */
    private JSONObject nextAction() throws Exception {
        // Each pass reads and parses the body of the next recorded exec/apply request; requests
        // whose actions array is empty are skipped.
        while (true) {
            JSONArray actions = new JSONObject(mCloud.next("exec/apply").body).getJSONArray("actions");
            if (actions.length() > 0) {
                return actions.getJSONObject(0);
            }
        }
    }

    private void expect(String widget, String uiClass, Class<?> viewClass, int controlId, String command) throws Exception {
        // Only the first command's name is compared; its parameters are not checked here.
        String sent = tap(widget, uiClass, new String[]{command}, viewClass, controlId).optString("name");
        if (!command.equals(sent)) {
            mMismatches.add(widget + ": " + sent);
        }
    }

    @Test
    public void upDownViewsSendOpenAndClose() throws Exception {
        // Each line gives widget, UI class, expected view class, button tapped and command it must
        // send; e.g. the ventilation garage door's open button must send up, not open.
        expect("UpDownRollerShutter", "RollerShutter", INUpDownRollerShutterView.class, R.id.btn_close, "close");
        expect("UpDownGarageDoor", "GarageDoor", INUpDownGarageDoorView.class, R.id.btn_open, "open");
        expect("UpDownGarageDoorWithVentilationPosition", "GarageDoor", INUpDownGarageDoorWithVentilationPositionView.class, R.id.btn_open, "up");
        expect("UpDownHorizontalAwning", "Awning", INUpDownHorizontalAwningView.class, R.id.btn_open, "open");
        expect("UpDownScreen", "Screen", INUpDownScreenView.class, R.id.btn_close, "close");
        expect("UpDownVenetianBlind", "VenetianBlind", INUpDownVenetianBlindView.class, R.id.btn_open, "open");
        expect("OpenCloseSlidingGarageDoor", "GarageDoor", INOpenCloseSlidingGarageDoorView.class, R.id.btn_open, "up");
        expect("OpenCloseSlidingGarageDoorWithPedestrianPosition", "GarageDoor", INOpenCloseSlidingGarageDoorWithPedestrianPositionView.class, R.id.btn_close, "down");
        expect("RTSGeneric", "Generic", INRTSGenericView.class, R.id.btn_open, "up");
        expect("PositionableGarageDoor", "GarageDoor", INPositionableGarageDoorView.class, R.id.btn_close, "close");
        expect("PositionableGateWithPedestrianPosition", "Gate", INPositionableGateWithPedestrianPositionView.class, R.id.btn_open, "open");
        // The pergola awning's close button must send setDeployment rather than close.
        expect("PergolaHorizontalAwning", "Pergola", INPergolaHorizontalAwningView.class, R.id.btn_close, "setDeployment");
        expect("PositionableDualRollerShutter", "RollerShutter", INPositionableDualRollerShutterView.class, R.id.btn_open, "open");
        expect("IOSiren", "Alarm", INIOSirenView.class, R.id.btn_close, "off");
        // The last two kinds have no IN view and fall back to the generic KizyUpDownDeviceView.
        expect("UpDownCurtain", "Curtain", KizyUpDownDeviceView.class, R.id.btn_open, "open");
        expect("UpDownExteriorScreen", "ExteriorScreen", KizyUpDownDeviceView.class, R.id.btn_close, "close");
        assertEquals(new ArrayList<String>(), mMismatches);
    }

    @Test
    public void slidingViewsSendOpenAndClose() throws Exception {
        expect("OpenCloseGate", "Gate", INOpenCloseGateView.class, R.id.btn_close, "close");
        expect("OpenCloseGateWithPedestrianPosition", "Gate", INOpenCloseGateWithPedestrianPositionView.class, R.id.btn_open, "open");
        expect("OpenCloseSlidingGate", "Gate", INOpenCloseSlidingGateView.class, R.id.btn_open, "open");
        expect("OpenCloseSlidingGateWithPedestrianPosition", "Gate", INOpenCloseSlidingGateWithPedestrianPositionView.class, R.id.btn_close, "close");
        expect("UpDownSwingingShutter", "SwingingShutter", INUpDownSwingingShutterView.class, R.id.btn_open, "open");
        expect("BioclimaticPergola", "Pergola", INBioclimaticPergolaView.class, R.id.btn_close, "setOrientation");
        assertEquals(new ArrayList<String>(), mMismatches);
    }

    @Test
    public void fourTViewsSendCycle() throws Exception {
        // 4T views are checked by tapping the icon itself, which must send cycle.
        expect("OpenCloseGate4T", "Gate", INOpenCloseGate4TView.class, R.id.fragment_steering_device_icon, "cycle");
        expect("OpenCloseSlidingGarageDoor4T", "GarageDoor", INOpenCloseSlidingGarageDoor4TView.class, R.id.fragment_steering_device_icon, "cycle");
        expect("OpenCloseSlidingGate4T", "Gate", INOpenCloseSlidingGate4TView.class, R.id.fragment_steering_device_icon, "cycle");
        expect("RTSGeneric4T", "Generic", INRTSGeneric4TView.class, R.id.fragment_steering_device_icon, "cycle");
        expect("UpDownGarageDoor4T", "GarageDoor", Kizy4TDeviceView.class, R.id.fragment_steering_device_icon, "cycle");
        assertEquals(new ArrayList<String>(), mMismatches);
    }

    @Test
    public void onOffViewsSendOnAndOff() throws Exception {
        // The last three kinds share the generic KizyOnOffDeviceView.
        expect("OnOffLight", "Light", INOnOffLightView.class, R.id.btn_open, "on");
        expect("StatefulOnOff", "OnOff", KizyOnOffDeviceView.class, R.id.btn_close, "off");
        expect("StatelessOnOff", "OnOff", KizyOnOffDeviceView.class, R.id.btn_open, "on");
        expect("DimmerOnOff", "Light", KizyOnOffDeviceView.class, R.id.btn_close, "off");
        assertEquals(new ArrayList<String>(), mMismatches);
    }

    private Device startDevice(String widget, String uiClass, String command, String... states) throws Exception {
        // Unlike tap, this only starts the device; the test shows and drives its view itself.
        return mCloud.startSdk(CloudRecorder.device("io://1234-5678-9012/" + widget, widget, uiClass, new String[]{command}, states)).get(0);
    }

    private JSONObject nextCommand() throws Exception {
        // getJSONObject(0) throws JSONException on an action without commands, failing the test.
        return nextAction().getJSONArray("commands").getJSONObject(0);
    }

    @Test
    public void heaterModeButtonSendsItsMode() throws Exception {
        // The eco button must pass the level as setHeatingLevel's first parameter, "eco".
        JSONObject command = tap("AtlanticElectricalHeater", "HeatingSystem", new String[]{"setHeatingLevel"},
                INAtlanticElectricalHeaterView.class, R.id.btn_eco);
        assertEquals("setHeatingLevel", command.getString("name"));
        assertEquals("eco", command.getJSONArray("parameters").getString(0));
    }

    @Test
    public void doorLockAndBftButtonsSendTheirCommands() throws Exception {
        // Button ids differ from command names: the lock button must send close and the BFT up
        // button open.
        expect("DoorLock", "DoorLock", INDoorLockView.class, R.id.btn_lock, "close");
        expect("BFTGeneric", "Gate", INBFTGenericView.class, R.id.btn_up, "open");
        assertEquals(new ArrayList<String>(), mMismatches);
    }

    @Test
    public void positionableSliderShowsTheClosureAndSendsTheReleasedOne() throws Exception {
        // States come as name, type, value triples: here core:ClosureState of type 1 holding 30.
        Device device = startDevice("PositionableRollerShutter", "RollerShutter", "setClosure", "core:ClosureState", "1", "30");
        KizyDeviceView<?> view = show(device);
        assertSame(INPositionableView.class, view.getClass());
        // Runs the main looper's pending tasks so the view has applied the state before the label
        // is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30%", ((TextView) view.findViewById(R.id.tv_percentage)).getText().toString());

        View seekBar = view.findViewById(R.id.seekbar_rs_position);
        long now = SystemClock.uptimeMillis();
        // The bar's bottom is 100 % closed: a release at three quarters of its height is 75 %.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, seekBar.getHeight() * 0.75f, 0));

        // The release must send one setClosure whose first parameter is 75.
        JSONObject command = nextCommand();
        assertEquals("setClosure", command.getString("name"));
        assertEquals(75, command.getJSONArray("parameters").getInt(0));
    }

    @Test
    public void awningUnoSliderShowsTheCurrentDeployment() throws Exception {
        // Still at 30 % on its way to its target.
        Device device = startDevice("PositionableHorizontalAwningUno", "Awning", "setDeployment",
                "core:DeploymentState", "1", "30", "core:TargetClosureState", "1", "0");
        KizyDeviceView<?> view = show(device);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The label must follow core:DeploymentState at 30, not the target of 0.
        assertEquals("30%", ((TextView) view.findViewById(R.id.tv_percentage)).getText().toString());
    }

    @Test
    public void tiltedSliderSendsTheSameOrientationEachTime() throws Exception {
        // Slats that turn over 90 degrees; only the closure is moved, twice.
        Device device = startDevice("PositionableExteriorVenetianBlindWithWP", "ExteriorVenetianBlind", "setClosureAndOrientation",
                "core:ClosureState", "1", "30", "core:SlateOrientationState", "1", "20");
        // The cast only holds if this kind gets a tilted positionable view.
        KizyPositionableTiltedDeviceView<?> view = (KizyPositionableTiltedDeviceView<?>) show(device);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        view.onStopTracking(40);
        // Advances the main looper's clock two seconds, so a command held until the controls are
        // left alone has been sent before the request is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONArray first = nextCommand().getJSONArray("parameters");
        view.onStopTracking(50);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONArray second = nextCommand().getJSONArray("parameters");
        // Parameter 0, the closure, follows the second release; parameter 1, the orientation, must
        // match the first send's, since only the closure moved.
        assertEquals(50, second.getInt(0));
        assertEquals(first.getInt(1), second.getInt(1));
    }

    @Test
    public void dimmerIsEnabledAgainOnceItsExecutionEnds() throws Exception {
        Device device = startDevice("DimmerLight", "Light", "setIntensity", "core:OnOffState", "3", "on", "core:LightIntensityState", "1", "40");
        // Marks the device executing under exec-1 before its view exists, so the view model starts
        // disabled.
        DeviceManager.getInstance().setDevicesExecuting(device.getDeviceUrl(), true, 0L, "exec-1", null);
        DeviceViewIndimmerlightBinding binding = DataBindingUtil.getBinding(show(device));
        assertFalse(binding.getViewModel().isEnabled().get());

        // the current executions no longer hold the device's
        DashboardManager.getInstance().processCurrentExecution(new ArrayList<>());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(binding.getViewModel().isEnabled().get());
    }

    @Test
    public void dimmerSliderShowsTheIntensityAndSendsTheReleasedOne() throws Exception {
        Device device = startDevice("DimmerLight", "Light", "setIntensity", "core:OnOffState", "3", "on", "core:LightIntensityState", "1", "40");
        KizyDeviceView<?> view = show(device);
        assertSame(INDimmerLightView.class, view.getClass());
        DeviceViewIndimmerlightBinding binding = DataBindingUtil.getBinding(view);
        // Makes data binding apply the view model's values now instead of on a later frame.
        binding.executePendingBindings();
        assertEquals("40%", binding.tvPercentDimmer.getText().toString());

        // Half of the arc's 270 degrees is 50 %.
        binding.asbDimmer.setProgress(-135f);
        // Called directly, as setProgress alone is not a touch release; the stop callback is what
        // sends the intensity.
        binding.getViewModel().onStopTrackingTouch(binding.asbDimmer);

        JSONObject command = nextCommand();
        assertEquals("setIntensity", command.getString("name"));
        // -135 of the 270 degree arc must reach the cloud as 50.
        assertEquals(50, command.getJSONArray("parameters").getInt(0));
    }
}
