/*
 * Checks that deleting a device is refused while a scenario or a schedule refers to it, and
 * otherwise goes to the cloud. setUp starts a recorded cloud holding a roller shutter and a light,
 * then registers on the singleton deleter a listener that appends "deleted" or "refused" to
 * mReports. tearDown unregisters that listener and closes the recorder. Each test fills the
 * singleton managers, calls startDeleteDevice, calls settle on the recorder and compares the whole
 * report list. The last test shows that a deletion is reported only after a DeviceRemovedEvent
 * comes through PollManager.
 */
package com.drarefen.app.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarefen.app.CloudRecorder;
import com.drarefen.app.Kizy;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.EventPoll;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
public class DeviceDeleterManagerTest {

    private CloudRecorder mCloud;
    private Device mShutter;
    private Device mLight;
    /**
     * Callbacks in the order they arrive; tests compare the full list, so an extra or a missing
     * callback fails them.
     */
    private final List<String> mReports = new ArrayList<>();
    private final DeviceDeleterManager.DeviceDeleterListener mListener = new DeviceDeleterManager.DeviceDeleterListener() {
        @Override
        public void onDeviceDeleted() {
            mReports.add("deleted");
        }

        @Override
        public void onDeleteFail() {
            mReports.add("refused");
        }
    };

    @Before
    public void setUp() throws Exception {
        mCloud = new CloudRecorder();
        // The fields below assume the list follows the argument order: index 0 is the shutter and
        // index 1 is the light.
        List<Device> devices = mCloud.startSdk(
                CloudRecorder.device("io://1234-5678-9012/1", "UpDownRollerShutter", "RollerShutter", new String[]{"open", "close"}),
                CloudRecorder.device("io://1234-5678-9012/2", "OnOffLight", "Light", new String[]{"on", "off"}));
        mShutter = devices.get(0);
        mLight = devices.get(1);
        // The deleter is a shared singleton, so tearDown must unregister this listener or later
        // tests would also report into this list.
        DeviceDeleterManager.getInstance().registerListener(mListener);
    }

    @After
    public void tearDown() {
        DeviceDeleterManager.getInstance().unregisterListener(mListener);
        mCloud.close();
    }

    /**
     * The group's only action targets the device URL, which is what makes the device count as
     * used; it is named "group-" plus the device label.
     */
    private static ActionGroup groupFor(Device device) {
        ActionGroup group = new ActionGroup("group-" + device.getLabel(), "Evening", false);
        group.addAction(new Action(device.getDeviceUrl()));
        return group;
    }

    @Test
    public void aDeviceUsedByAScenarioOrAScheduleIsRefused() throws Exception {
        // The shutter is used directly by a scenario.
        ActionGroupManager.getInstance().setActionGroups(new ArrayList<>(Collections.singletonList(groupFor(mShutter))));
        // The light is used only through a schedule, linked through local setters as weekly rule,
        // then day, then trigger, then group.
        CalendarDayActionTrigger trigger = new CalendarDayActionTrigger();
        trigger.setLocalActionGroup(groupFor(mLight));
        CalendarDay day = new CalendarDay();
        day.addActionTrigger(trigger);
        CalendarRuleWeekly rule = new CalendarRuleWeekly();
        rule.setLocalCalendarDay(day);
        CalendarRuleManager.getInstance().weeklyRules.add(rule);

        DeviceDeleterManager.getInstance().startDeleteDevice(mShutter);
        DeviceDeleterManager.getInstance().startDeleteDevice(mLight);
        mCloud.settle();

        // Both deletions are refused, in call order, and both devices stay in DeviceManager.
        assertEquals(Arrays.asList("refused", "refused"), mReports);
        assertEquals(mShutter, DeviceManager.getInstance().getDeviceByUrl(mShutter.getDeviceUrl()));
        assertEquals(mLight, DeviceManager.getInstance().getDeviceByUrl(mLight.getDeviceUrl()));
    }

    @Test
    public void aDeviceUsedByTheSharedDayOfAParsedScheduleIsRefused() throws Exception {
        CalendarDayActionTrigger trigger = new CalendarDayActionTrigger();
        trigger.setLocalActionGroup(groupFor(mLight));
        CalendarDay day = new CalendarDay();
        // The day is registered under "day-1" and the rule parsed from JSON refers to it only by
        // calendarDayOID, so the refusal depends on that lookup finding this shared day.
        day.setOid("day-1");
        day.addActionTrigger(trigger);
        CalendarDayManager.getInstance().addDayToManager(day);
        CalendarRuleManager.getInstance().weeklyRules.add(new CalendarRuleWeekly(
                new JSONObject("{\"oid\":\"rule-1\",\"dayMask\":1,\"calendarDayOID\":\"day-1\"}")));

        DeviceDeleterManager.getInstance().startDeleteDevice(mLight);
        mCloud.settle();

        assertEquals(Collections.singletonList("refused"), mReports);
    }

    @Test
    public void aDeviceNothingUsesIsDeletedOnTheCloud() throws Exception {
        // Nothing uses the light, so a delete request goes out instead of a refusal.
        DeviceDeleterManager.getInstance().startDeleteDevice(mLight);

        CloudRecorder.Request request = mCloud.next("/_delete"); 
        // The device URL is percent-encoded into one path segment: ':' becomes %3A and '/' becomes
        // %2F, before the "/_delete" suffix.
        assertEquals("/enduser-mobile-web/enduserAPI/setup/devices/io%3A%2F%2F1234-5678-9012%2F2/_delete", request.path);
        // No callback yet: success waits for the cloud's event.
        assertEquals(Collections.emptyList(), mReports);

        // The cloud then tells the app the device is gone.
        EventPoll removed = new EventPoll();
        removed.setEventName("DeviceRemovedEvent");
        removed.setDeviceURL(mLight.getDeviceUrl());
        // The removal event reaches the deleter through the poll listeners.
        PollManager.getInstance().notifyListener(Collections.singletonList(removed));
        mCloud.settle();

        assertEquals(Collections.singletonList("deleted"), mReports);
        // After the event the light is also gone from DeviceManager.
        assertNull(DeviceManager.getInstance().getDeviceByUrl(mLight.getDeviceUrl()));
    }
}
