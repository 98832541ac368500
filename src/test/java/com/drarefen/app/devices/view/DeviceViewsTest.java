package com.drarefen.app.devices.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.drarefen.app.CloudRecorder;
import com.drarefen.app.Kizy;
import com.drarefen.app.R;
import com.drarefen.app.devices.INUpDownRollerShutter;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.epos.device.Device;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each device kind of the setup gets its IN model; its steering view shows the device and a tap
 * on its controls sends the matching command to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
public class DeviceViewsTest {

    private CloudRecorder mCloud;
    private FrameLayout mParent;

    @Before
    public void setUp() throws Exception {
        mCloud = new CloudRecorder();
        mParent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.drarefen.kizyplay.R.style.AppTheme));
    }

    @After
    public void tearDown() {
        mCloud.close();
    }

    private KizyDeviceView<?> show(InstallerDevice device) {
        KizyDeviceView<?> view = device.getDeviceView(mParent.getContext(), mParent, KizyDeviceView.ViewType.steer);
        mParent.addView(view);
        return view;
    }

    private static JSONObject firstCommand(CloudRecorder.Request request) throws Exception {
        JSONArray actions = new JSONObject(request.body).getJSONArray("actions");
        return actions.getJSONObject(0).getJSONArray("commands").getJSONObject(0);
    }

    @Test
    public void upDownRollerShutterClosesOnTheCloseButton() throws Exception {
        Device device = mCloud.startSdk(CloudRecorder.device("io://1234-5678-9012/1", "UpDownRollerShutter", "RollerShutter",
                new String[]{"open", "close"}, "core:OpenClosedState", "3", "open")).get(0);
        assertTrue(device instanceof INUpDownRollerShutter);

        KizyDeviceView<?> view = show((InstallerDevice) device);
        assertTrue(view instanceof INUpDownRollerShutterView);
        view.findViewById(R.id.btn_close).performClick();

        CloudRecorder.Request request = mCloud.next("exec/apply");
        assertEquals("close", firstCommand(request).getString("name"));
    }
}
