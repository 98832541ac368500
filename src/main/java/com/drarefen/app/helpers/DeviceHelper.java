/*
 * Selects and orders devices from the DeviceManager singleton for the app's screens.
 * getHomeDevices and getProgrammableDevices filter to InstallerDevice instances that are shown on
 * home and are not INWifi, then sort them with cmp. cmp ranks devices by where their widget name
 * appears in LIST_CONTROLLABLE, then by label. getHomeSensors collects sensor-type devices
 * unsorted, and getHomeDevicesWithSensors appends them after the sorted home devices. hasError
 * reads a device's failure type.
 */
package com.drarefen.app.helpers;

import com.drarefen.app.devices.INWifi;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceHelper {
    /**
     * Order matters: a widget listed earlier sorts before one listed later. Widgets missing from
     * the list sort after all listed ones.
     */
    private static final String[] LIST_CONTROLLABLE = {
            "PositionableRollerShutterWithLowSpeedManagement",
            "PositionableRollerShutter",
            "UpDownRollerShutter",
            "PositionableTiltedRollerShutter",
            "PositionableOrOrientableRollerShutter",
            "PositionableProjectionRollerShutter",
            "PositionableDualRollerShutter",
            "SwimmingPoolRollerShutter",
            "PositionableTiltedWindow",
            "PositionableWindow",
            "UpDownSwingingShutter",
            "UpDownCurtain",
            "UpDownDualCurtain",
            "PositionableScreen",
            "UpDownExteriorScreen",
            "UpDownScreen",
            "PositionableGateWithPedestrianPosition",
            "PositionableSlidingGateWithPedestrianPosition",
            "DiscretePositionableGate",
            "DiscretePositionableAutomaticDoor",
            "DiscretePositionableBollard",
            "OpenCloseGate",
            "OpenCloseGateWithPedestrianPosition",
            "OpenCloseSlidingGate",
            "OpenCloseSlidingGateWithPedestrianPosition",
            "DiscretePositionableSlidingGate",
            "DiscretePositionableSlidingDoor",
            "DiscreteGateWithPedestrianPosition",
            "SlidingDiscreteGateWithPedestrianPosition",
            "PositionableGarageDoor",
            "DiscretePositionableGarageDoor",
            "DiscretePositionableParkingBarrier",
            "DiscretePositionableUpDownGarageDoor",
            "UpDownGarageDoor",
            "UpDownGarageDoorWithVentilationPosition",
            "OpenCloseSlidingGarageDoor",
            "OpenCloseSlidingGarageDoorWithPedestrianPosition",
            "UpDownHorizontalAwning",
            "PositionableHorizontalAwning",
            "PergolaHorizontalAwning",
            "PergolaHorizontalAwningUno",
            "ExteriorVenetianBlind",
            "PositionableVenetianBlind",
            "PositionableExteriorVenetianBlind",
            "PositionableExteriorVenetianBlindUno",
            "PositionableExteriorVenetianBlindWithWP",
            "PositionableExteriorVenetianBlindWithWP2",
            "UpDownVenetianBlind",
            "UpDownExteriorVenetianBlind",
            "DoorLock",
            "DimmerLight",
            "DimmerColorTemperatureLight",
            "DimmerColouredLight",
            "DimmerHueSatOrCTLight",
            "DimmerHueSaturationLight",
            "DimmerRGBColouredLight",
            "DimmerRGBWColouredLight",
            "DimmerOnOffLight",
            "OnOffLight",
            "StatefulOnOffLight",
            "DimmerOnOff",
            "StatefulOnOff",
            "StatelessOnOff",
            "RTSThermostat",
            "StatelessExteriorHeating",
            "SomfyHeatingTemperatureInterface",
            "SomfyPilotWireHeatingInterface",
            "SomfyPilotWireElectricalHeater",
            "ProgrammableAndProtectableThermostatSetPoint",
            "ThreeWayWindowHandle",
            "RemoteControllerOneWay",
            "RockerSwitchx1Controller",
            "RockerSwitchx2Controller",
            "RTSGeneric",
            "BFTGeneric",
            "RTSGeneric4T",
            "OpenCloseSlidingGate4T",
            "OpenCloseGate4T",
            "UpDownGarageDoor4T",
            "OpenCloseSlidingGarageDoor4T",
            "MotionSensor",
            "ContactSensor",
            "LuminanceSensor",
            "OccupancySensor",
            "TemperatureSensor",
            "SmokeSensor",
            "CumulativeElectricPowerConsumptionSensor",
            "RelativeHumiditySensor"
    };


    /**
     * Scans the list from the top. Equal widgets compare by label ignoring case. Otherwise
     * whichever widget is found first ranks first, so "UpDownCurtain" precedes "DimmerLight". Two
     * unlisted widgets fall through to the label comparison. Widget and label values must be
     * non-null, since equals and compareToIgnoreCase are called on them.
     */
    public static Comparator<InstallerDevice> cmp = new Comparator<InstallerDevice>() {
        @Override
        public int compare(InstallerDevice o1, InstallerDevice o2) {
            String widget1 = ((Device) o1).getWidget();
            String widget2 = ((Device) o2).getWidget();
            String label1 = ((Device) o1).getLabel();
            String label2 = ((Device) o2).getLabel();
            for (String s : LIST_CONTROLLABLE) {
                if (widget1.equals(widget2))
                    return label1.compareToIgnoreCase(label2);
                else if (widget1.equals(s))
                    return -1;
                else if (widget2.equals(s))
                    return 1;
            }
            return label1.compareToIgnoreCase(label2);
        }
    };

    /**
     * Although the manager call already excludes sensors, the loop filters TYPE_SENSOR again. It
     * also keeps only InstallerDevice instances that show on home and are not INWifi. A null
     * manager list yields an empty result.
     */
    public static ArrayList<InstallerDevice> getHomeDevices() {
        List<Device> devices = DeviceManager.getInstance().getSetupDevicesExceptSensors();

        ArrayList<InstallerDevice> homeDevice = new ArrayList<>();

        if (devices != null) {

            for (Device device : devices) {
                if (device.getDeviceType() != Device.DeviceType.TYPE_SENSOR && device instanceof InstallerDevice) {
                    InstallerDevice installerDevice = (InstallerDevice) device;
                    if (installerDevice.displayOnHome()) {
                        if (!(device instanceof INWifi)) {
                            homeDevice.add(installerDevice);
                        }
                    }
                }
            }
        }

        Collections.sort(homeDevice, cmp);

        return homeDevice;
    }

    /**
     * Takes actuators from the full device list, with the same InstallerDevice, INWifi and
     * displayOnHome filters as the home list.
     */
    public static ArrayList<InstallerDevice> getProgrammableDevices() {
        List<Device> devices = DeviceManager.getInstance().getDevices();

        ArrayList<InstallerDevice> programmableDevices = new ArrayList<>();

        if (devices != null) {
            for (Device device : devices) {
                if (device.getDeviceType() == Device.DeviceType.TYPE_ACTUATOR && !(device instanceof INWifi) && device instanceof InstallerDevice) {
                    InstallerDevice installerDevice = (InstallerDevice) device;

                    if (installerDevice.displayOnHome()) {
                        programmableDevices.add(installerDevice);
                    }
                }
            }
        }

        Collections.sort(programmableDevices, cmp);

        return programmableDevices;
    }

    /**
     * Every sensor-type device is cast, so one that is not an InstallerDevice throws
     * ClassCastException. The list keeps manager order and is not sorted.
     */
    public static ArrayList<InstallerDevice> getHomeSensors() {
        ArrayList<InstallerDevice> sensors = new ArrayList<>();
        List<Device> devices = DeviceManager.getInstance().getDevices();

        if (devices != null) {
            for (Device device : devices) {
                if (device.getDeviceType() == Device.DeviceType.TYPE_SENSOR) {
                    sensors.add((InstallerDevice) device);
                }
            }
        }

        return sensors;
    }

    /**
     * Home devices come first in cmp order, followed by sensors in manager order. The combined
     * list is not sorted again.
     */
    public static ArrayList<InstallerDevice> getHomeDevicesWithSensors() {
        ArrayList<InstallerDevice> devicesWithSensors = new ArrayList<>();

        devicesWithSensors.addAll(getHomeDevices());
        devicesWithSensors.addAll(getHomeSensors());

        return devicesWithSensors;
    }

    /**
     * A device counts as failed when its failure type is non-empty and is not "NO_FAILURE",
     * compared ignoring case.
     */
    public static boolean hasError(Device device) {
        return !StringUtils.isEmpty(device.getFailureType()) && !device.getFailureType().equalsIgnoreCase("NO_FAILURE");
    }
}
