/*
 * Groups the devices of one family under a name and a device type. It keeps a sorted list of all
 * its devices and a map from area OID to the devices in that area. addDevice, addDeviceToArea and
 * removeDevice update both structures together, and moving a device to a new area takes it out of
 * its previous area list. The applyAll overloads all lead to one method that picks devices from an
 * explicit list, from an area or from the whole family, asks each device for an action and hands
 * any resulting actions to ExecutionManager. Equality compares names ignoring case.
 */
package com.drarefen.epos.uiclass;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.utils.XMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Large class that represent the family of devices
 */
public abstract class UiClass implements Comparable<UiClass> {

    private static final String TAG = "UiClass";

    /**
     * compareTo delegates to this shared comparator, and because the field is public and not
     * final, replacing it changes the ordering of every UiClass.
     */
    @NonNull
    public static Comparator<UiClass> sComparator = new UiClassComparator();
    public String name;
    private Device.DeviceType deviceType;

    /**
     * Re-sorted by Device's natural order after each addDevice, and it may also hold devices that
     * belong to no area.
     */
    @NonNull
    private List<Device> mDevices = new ArrayList<>();

    //List of devices by area
    @NonNull
    private Map<String, List<Device>> mDevicesByArea = new HashMap<>();

    public UiClass(String name, Device.DeviceType deviceType) {
        this.name = name;
        this.deviceType = deviceType;
    }


    public void addDevice(@NonNull Device device) {
        // Removing an equal device first replaces the stored instance with the new one instead of
        // adding a duplicate.
        if (mDevices.contains(device)) {
            mDevices.remove(device);
        }
        mDevices.add(device);
        Collections.sort(mDevices);

        // A device without a place OID goes only into the global list, and addDeviceToArea also
        // ignores an empty OID.
        if (device.getPlaceOID() != null) {
            addDeviceToArea(device, device.getPlaceOID());
        }
    }

    public void addDeviceToArea(@NonNull Device device, @NonNull String areaOID) {
        if (TextUtils.isEmpty(areaOID)) {
            return;
        }

        List<Device> devices = mDevicesByArea.get(areaOID);
        if (devices == null) {
            // Unknown area, create its list
            devices = new ArrayList<>();
            mDevicesByArea.put(areaOID, devices);
        } else {
            // Known area, if device already in area then remove to update
            if (devices.contains(device)) {
                devices.remove(device);
            }
        }

        // At this point the target list no longer holds the device, so the scan removes it from
        // the first other area list that holds it. For example, a device in area A added to area B
        // leaves A and ends up only in B. It is appended afterwards, so area lists keep insertion
        // order and are not sorted.
        removeDeviceFromArea(device);
        devices.add(device);
    }

    /**
     * Remove a Device from the global list and from the specific area list
     *
     * @param device Device to remove
     */
    public void removeDevice(@NonNull Device device) {
        // The list keyed by the device's current place OID is searched first, then every area list.
        List<Device> devices = mDevicesByArea.get(device.getPlaceOID());
        if (devices != null) {
            devices.remove(device);
        }
        // This catches an entry stored under an area other than the device's current place OID,
        // for example one added through addDeviceToArea with a different OID.
        removeDeviceFromArea(device);

        mDevices.remove(device);
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setDeviceType(Device.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Removes the device from at most one area list, because the scan stops at the first list that
     * held it.
     */
    private void removeDeviceFromArea(Device device) {
        Collection<List<Device>> devicesByArea = mDevicesByArea.values();
        for (List<Device> list : devicesByArea) {
            if (list != null && list.remove(device)) {
                break;
            }
        }
    }

    public String getName() {
        return name;
    }

    public Device.DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Returns the live list, so changes made by callers skip both the sorting and the area
     * bookkeeping.
     */
    @NonNull
    public List<Device> getDevices() {
        return mDevices;
    }

    @NonNull
    public Map<String, List<Device>> getDevicesByArea() {
        return mDevicesByArea;
    }

    /**
     * Returns the stored list itself for a known area, and an immutable empty list for a null,
     * empty or unknown OID, so callers must not add to the result.
     */
    @NonNull
    public List<Device> getDevicesByAreaOID(@Nullable String areaOID) {
        if (!TextUtils.isEmpty(areaOID) && mDevicesByArea.get(areaOID) != null) {
            return mDevicesByArea.get(areaOID);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Types are compared by reference with ==, and the result is a new list that callers may
     * change.
     */
    @NonNull
    public List<Device> getDevicesByAreaOIDAndByType(@NonNull String areaOID, Device.DeviceType type) {
        List<Device> devices = getDevicesByAreaOID(areaOID);
        List<Device> result = new ArrayList<>();

        for (Device d : devices) {
            if (d.getDeviceType() == type) {
                result.add(d);
            }
        }

        return result;
    }

    /**
     * Lists are concatenated in the order of the given OIDs, so a repeated OID adds the same
     * devices twice, and unknown OIDs are skipped.
     */
    @NonNull
    public List<Device> getDevicesByAreaOIDs(@NonNull List<String> areaOIDs) {
        List<Device> result = new ArrayList<>();
        for (String areaOID : areaOIDs) {
            List<Device> devices = mDevicesByArea.get(areaOID);
            if (devices != null && devices.size() > 0) {
                result.addAll(devices);
            }
        }
        return result;
    }

    @NonNull
    public List<Action> getApplyAll(@Nullable String areaOID, List<Command> commands, Device group) {
        // An empty area gives no actions, and an unknown area becomes an empty device list, which
        // also yields no actions.
        if (TextUtils.isEmpty(areaOID)) {
            return Collections.emptyList();
        }
        List<Device> devices = mDevicesByArea.get(areaOID);
        if (devices == null) {
            devices = new ArrayList<>();
        }
        return getApplyAll(devices, commands);
    }

    @NonNull
    public List<Action> getApplyAll(List<Command> commands, @Nullable Device group) {
        return getApplyAll(mDevices, commands);
    }

    @NonNull
    public List<Action> getApplyAll(@NonNull List<Device> devices, @Nullable List<Command> commands) {
        List<Action> inputActions = new ArrayList<>();

        // Each device builds its own action from the shared commands, and a device that returns
        // null is left out, so the result can be shorter than the device list.
        for (Device device : devices) {
            Action action = device.getAction(commands);
            if (action != null) {
                inputActions.add(action);
            }
        }
        return inputActions;
    }

    /**
     * This applyAll overload and the ones after it all reach the five-argument version, passing
     * null for the area or the device list.
     */
    @Nullable
    public String applyAll(@Nullable Command command,
                           @Nullable String actionGroupName,
                           boolean forceAction) {
        return applyAll(command, null, actionGroupName, forceAction);
    }

    @Nullable
    public String applyAll(@Nullable Command command,
                           String areaOID,
                           String actionGroupName,
                           boolean forceAction) {
        // A null command returns null before anything runs; otherwise the command is wrapped in a
        // one-element list.
        if (command == null) {
            return null;
        }
        List<Command> commands = new ArrayList<>();
        commands.add(command);
        return applyAll(commands, areaOID, actionGroupName, forceAction);
    }

    @Nullable
    public String applyAll(List<Command> commands,
                           @Nullable String actionGroupName,
                           boolean forceAction) {
        return applyAll(commands, null, actionGroupName, forceAction);
    }

    /**
     * This method use to apply all devices in one time
     *
     * @param commands patten to apply for all the functionality
     */
    @Nullable
    public String applyAll(List<Command> commands,
                           @Nullable String areaOID,
                           @Nullable String actionGroupName,
                           boolean forceAction) {
        return applyAll(commands, null, areaOID, actionGroupName, forceAction);
    }

    @Nullable
    public String applyAll(List<Command> commands,
                           @Nullable List<Device> devices,
                           @Nullable String areaOID,
                           @Nullable String actionGroupName,
                           boolean forceAction) {
        // An explicit device list wins over the area, and with neither one the whole family is
        // used. For example, areaOID "A" with devices null takes the devices stored under A.
        List<Action> actions;
        // Test if we use given devices or the areaOID group to retrieve actions
        if (areaOID == null) {
            // Area not given, check if devices are
            if (devices == null) {
                actions = getApplyAll(commands, (Device) null);
            } else {
                actions = getApplyAll(devices, commands);
            }
        } else {
            // Area given, test for devices null
            if (devices == null) {
                actions = getApplyAll(areaOID, commands, null);
            } else {
                actions = getApplyAll(devices, commands);
            }
        }

        // With no actions nothing is sent and null is returned; otherwise the result is whatever
        // ExecutionManager.apply returns for these actions.
        if (actions.size() > 0) {
            ActionGroup actionGroup = new ActionGroup();
            actionGroup.setActionGroupName(XMLEncoder.encodeXML(actionGroupName));

            for (Action action : actions) {
                actionGroup.addAction(action);
            }

            return ExecutionManager.getInstance().apply(actions, actionGroupName, forceAction);
        }

        return null;
    }

    @Override
    public int compareTo(@NonNull UiClass o) {
        return sComparator.compare(this, o);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // name must not be null here, or the comparison throws NullPointerException.
        if (obj instanceof UiClass) {
            UiClass uiClass = (UiClass) obj;
            return name.equalsIgnoreCase(uiClass.getName());
        }
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        // Puts the name in front of Object's default class-and-hash string.
        return "" + name + '/' + super.toString();
    }
}
