/*
 * Keeps a process-wide registry of UiClass objects in a sorted list and a name-keyed map, and
 * links each device to one of them. setUiClassForNewDevice looks the class up by the device's
 * class name, asks the factory for a new one when none is registered, registers it and attaches
 * the device. removeDevice detaches the device and, once a class has no devices left, drops it
 * from PlaceManager and from both collections. Each add or remove touches both collections, so the
 * list and the map stay in step.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.uiclass.UiClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiClassManager implements EPOSManager {
    private static UiClassManager sInstance;
    public final static Class<UiClassManager> TAG = UiClassManager.class;

    @NonNull private List<UiClass> mUiClass = new ArrayList<>();
    @NonNull private Map<String, UiClass> mUiClassByName = new HashMap<>();

    private UiClassManager() {
    }

    public static UiClassManager getInstance() {
        if (sInstance == null) {
            sInstance = new UiClassManager();
        }
        return sInstance;
    }

    @Override
    public void initialize() {}

    @Override
    public void clear() {
        clearOnlyData();
    }

    void clearOnlyData() {
        mUiClass.clear();
        mUiClassByName.clear();
    }

    /**
     * Null is ignored. Removing an equal entry before adding keeps the list free of duplicates,
     * and sorting after each add keeps it in UiClass's natural order. The map entry for the name
     * is overwritten, so the class added last under a name is the one getUiClassByName finds.
     */
    public void addUiClass(@Nullable UiClass uiClass) {
        if (uiClass == null)
            return;

        if (mUiClass.contains(uiClass)) {
            mUiClass.remove(uiClass);
        }

        mUiClass.add(uiClass);
        Collections.sort(mUiClass);

        mUiClassByName.put(uiClass.getName(), uiClass);
    }

    @Nullable
    public List<UiClass> getUiClassByType(Device.DeviceType deviceType) {
        // Returns null when nothing is registered, but an empty list when classes exist and none
        // has the given device type.
        List<UiClass> uiClassByType = null;
        if (mUiClass.size() > 0) {
            uiClassByType = new ArrayList<>();
            for (UiClass uiClass : mUiClass) {
                if (uiClass.getDeviceType() == deviceType) {
                    uiClassByType.add(uiClass);
                }
            }
        }
        return uiClassByType;
    }

    @NonNull
    public List<UiClass> getUiClass() {
        return mUiClass;
    }

    @Nullable
    public UiClass getUiClassByName(String uiClassName) {
        return mUiClassByName.get(uiClassName);
    }

    @NonNull
    public Map<String, UiClass> getAllUiClassByName() {
        return mUiClassByName;
    }

    public void removeDevice(@NonNull Device device) {
        UiClass uiClass = device.getUiClass();
        if (uiClass == null)
            return;

        uiClass.removeDevice(device);

        // After the last device leaves, a later device with the same class name gets a fresh class
        // from the factory.
        if (uiClass.getDevices().isEmpty()) {
            PlaceManager.getInstance().removeUiClass(uiClass);
            mUiClass.remove(uiClass);
            mUiClassByName.remove(uiClass.getName());
        }
    }

    public void setUiClassForNewDevice(@NonNull Device device) {
        UiClass uiClass = getUiClassByName(device.getUiClassName());
        if (uiClass == null) {
            try {
                // If the factory throws, the trace is printed and uiClass stays null; addUiClass
                // ignores null, and the device is given a null UiClass.
                uiClass = EPOSAgent.getUiClassFactory().getUiClass(device.getUiClassName(), device.getDeviceType());
            }
            catch (Exception e) {
                e.printStackTrace();
                uiClass = null;
            }
            addUiClass(uiClass);
        }
        if (uiClass != null) {
            uiClass.addDevice(device);
        }
        device.setUiClass(uiClass);
    }

    protected void refreshDataStructure() {
        mUiClass.clear();
        mUiClassByName.clear();

        // Iterates over a copy of DeviceManager's list, so the loop does not depend on that list
        // staying unchanged while it runs.
        List<Device> deviceList = new ArrayList<>(DeviceManager.getInstance().getDevices());
        for (Device device : deviceList)
            setUiClassForNewDevice(device);
    }
}
