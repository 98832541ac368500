/*
 * Represents a one-way remote controller and lets setup triggers be fired for testing. Remotes are
 * grouped by the core:GroupId and core:GroupIndex attributes. getRemotesWithSameGroupId maps each
 * index to the URL of a RemoteController device sharing the group id. startTestTriggerForPosition
 * uses that map to find one remote's trigger and test it with the pressed effect.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.manager.UiClassManager;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.uiclass.UiClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RemoteControllerOneWay extends Device {
    @NonNull
    public static String EFFECT_PRESSED = "pressed";

    public RemoteControllerOneWay(JSONObject data) {
        super(data);
    }

    public boolean isKeyGo() {
        // Compares the controllable name without regard to case.
        return getControllable().equalsIgnoreCase("io:KeygoController");
    }

    public boolean isIzymo() {
        return getControllable().equalsIgnoreCase("io:IzymoController");
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(final List<Command> commandList) {
        return Collections.emptyList();
    }

    /**
     * @return Group Id, returns an empty string if no attribute was found
     */
    @NonNull
    public String getGroupId() {
        DeviceAttribute deviceAttribute = findAttributeWithName("core:GroupId");
        if (deviceAttribute != null && !TextUtils.isEmpty(deviceAttribute.getValue())) {
            return deviceAttribute.getValue();
        }
        return "";
    }

    /**
     * @return Group Index (1-4) in the group, returns an empty string if no attribute was found
     */
    @NonNull
    public String getGroupIndex() {
        DeviceAttribute deviceAttribute = findAttributeWithName("core:GroupIndex");
        if (deviceAttribute != null && !TextUtils.isEmpty(deviceAttribute.getValue())) {
            return deviceAttribute.getValue();
        }
        return "";
    }

    @NonNull
    public HashMap<String, String> getRemotesWithSameGroupId(@Nullable String groupId) {
        // returns a map <index of the remote, remote url>
        HashMap<String, String> res = new HashMap<>();
        // A null or empty group id returns an empty map, so remotes without a group never match
        // each other.
        if (TextUtils.isEmpty(groupId)) {
            return res;
        }

        UiClass uiClass = UiClassManager.getInstance().getUiClassByName("RemoteController");
        if (uiClass == null) {
            return res;
        }

        // Iterates over a copy of the UiClass device list rather than the list itself.
        ArrayList<Device> devices = new ArrayList<>(uiClass.getDevices());

        // Only RemoteControllerOneWay devices are considered, with group ids compared without
        // regard to case. If two remotes share an index, the later one overwrites the earlier.
        // Remotes with no index are keyed by the empty string.
        for (Device d : devices) {
            if (d instanceof RemoteControllerOneWay) {
                RemoteControllerOneWay o = (RemoteControllerOneWay) d;
                if (o.getGroupId().equalsIgnoreCase(groupId)) {
                    res.put(o.getGroupIndex(), d.getDeviceUrl());
                }
            }
        }

        return res;
    }

    public boolean startTestTriggerForPosition(@IntRange(from = 1, to = 4) int position) {
        HashMap<String, String> remotes = getRemotesWithSameGroupId(getGroupId());

        // The map is keyed by the index as text, so position 3 looks up "3"; an index absent from
        // the group leaves remoteUrl null.
        String remoteUrl = remotes.get("" + position);
        DiscreteTrigger discreteTrigger = SetupTriggerManager.getInstance().getDiscreteTriggerByUrl(remoteUrl);
        // True only when the trigger manager has a trigger for that URL and its test was started.
        if (discreteTrigger != null) {
            discreteTrigger.test(EFFECT_PRESSED);
            return true;
        }

        return false;
    }

    public boolean startTestTrigger() {
        // Same test as above but for this remote's own URL, with no group lookup.
        DiscreteTrigger discreteTrigger = SetupTriggerManager.getInstance().getDiscreteTriggerByUrl(deviceUrl);
        if (discreteTrigger != null) {
            discreteTrigger.test(EFFECT_PRESSED);
            return true;
        }

        return false;
    }
}
