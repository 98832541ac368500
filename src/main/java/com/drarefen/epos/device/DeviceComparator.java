/*
 * Orders Device objects by a fixed ranking of widget type names, and falls back to
 * case-insensitive label order when two devices share a widget. The single compare method runs a
 * long chain of exact, case-insensitive name tests. At each rank it checks the left device before
 * the right, so the earliest listed name held by either device decides the result. Widget names
 * missing from the chain rank after every listed one and sort alphabetically among themselves. No
 * state is kept between calls, so one instance can serve any number of sorts.
 */
package com.drarefen.epos.device;

import androidx.annotation.Nullable;

import java.util.Comparator;

/**
 * Can be passed to List.sort or Collections.sort. It reads only the widget and label of each
 * device, through fields on the left argument and getters on the right.
 */
public class DeviceComparator implements Comparator<Device> {

    /**
     * Returns -1 or 1 when the ranking decides. When the widgets match, it returns the label
     * comparison, which is zero only for labels equal ignoring case. Otherwise it returns the
     * alphabetical widget comparison at the end.
     */
    @Override
    public int compare(@Nullable Device lsh, @Nullable Device rhs) {
        // A null on either side, or on both, yields 1, which reports the first argument as the
        // greater one. No widget or label is read in that case.
        if ((lsh == null) || (rhs == null)) {
            return 1;
        }

        // This test must run before the ranking chain. Without it, two devices with the same
        // listed widget would each get -1 from the left-hand branch, whichever order they were
        // passed in. For example, two DimmerLight devices labelled "kitchen" and "Bedroom" compare
        // 'k' against 'b' and give a positive value, so Bedroom sorts first. lsh.widget is
        // dereferenced directly, so a null widget field throws NullPointerException here. A null
        // from rhs.getWidget() just makes the equality test false.
        if (lsh.widget.equalsIgnoreCase(rhs.getWidget())) {
            return lsh.label.compareToIgnoreCase(rhs.getLabel());
        }

        // The ranking starts with roller shutters. Each name takes two branches: a match on lsh
        // returns -1 and a match on rhs returns 1. Example: lsh DimmerLight, rhs
        // PositionableScreen. No lsh test matches before the PositionableScreen rank, where the
        // rhs test matches and returns 1, so the screen sorts first. To add a widget, insert both
        // branches at the chosen rank. Adding only one side makes the order depend on which
        // argument holds the device.
        if (lsh.widget.equalsIgnoreCase("PositionableRollerShutterWithLowSpeedManagement")) {
            return -1;
        } else if (rhs.widget.equalsIgnoreCase("PositionableRollerShutterWithLowSpeedManagement")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableRollerShutter")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableRollerShutter")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableProjectionRollerShutter")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableProjectionRollerShutter")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableTiltedRollerShutter")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableTiltedRollerShutter")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownRollerShutter")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownRollerShutter")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableOrOrientableRollerShutter")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableOrOrientableRollerShutter")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableOrProgressiveOrientableRollerShutter")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableOrProgressiveOrientableRollerShutter")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownSwingingShutter")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownSwingingShutter")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableScreen")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableScreen")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownExteriorScreen")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownExteriorScreen")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableExteriorVenetianBlind")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableExteriorVenetianBlind")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownExteriorVenetianBlind")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownExteriorVenetianBlind")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableWindow")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableWindow")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableTiltedWindow")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableTiltedWindow")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableTiltedScreen")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableTiltedScreen")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownScreen")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownScreen")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableVenetianBlind")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableVenetianBlind")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownVenetianBlind")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownVenetianBlind")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownCurtain")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownCurtain")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownDualCurtain")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownDualCurtain")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableGateWithPedestrianPosition")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableGateWithPedestrianPosition")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableSlidingGateWithPedestrianPosition")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableSlidingGateWithPedestrianPosition")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("OpenCloseGate")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("OpenCloseGate")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("OpenCloseSlidingGateWithPedestrianPosition")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("OpenCloseSlidingGateWithPedestrianPosition")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("OpenCloseSlidingGate")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("OpenCloseSlidingGate")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("OpenCloseGate4T")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("OpenCloseGate4T")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("OpenCloseSlidingGate4T")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("OpenCloseSlidingGate4T")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableGarageDoor")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableGarageDoor")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableGarageDoorWithPedestrianPosition")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableGarageDoorWithPedestrianPosition")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableGarageDoorWithPartialPosition")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableGarageDoorWithPartialPosition")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableSlidingGarageDoor")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableSlidingGarageDoor")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownGarageDoor")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownGarageDoor")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("DiscretePositionableGarageDoor")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("DiscretePositionableGarageDoor")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("OpenCloseSlidingGarageDoorWithPedestrianPosition")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("OpenCloseSlidingGarageDoorWithPedestrianPosition")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableSlidingGarageDoorWithPartialPosition")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableSlidingGarageDoorWithPartialPosition")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownGarageDoorWithVentilationPosition")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownGarageDoorWithVentilationPosition")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownGarageDoor4T")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownGarageDoor4T")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("OpenCloseSlidingGarageDoor4T")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("OpenCloseSlidingGarageDoor4T")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("DoorLock")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("DoorLock")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("StatefulAlarmController")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("StatefulAlarmController")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("StatelessAlarmController")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("StatelessAlarmController")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("GenericCamera")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("GenericCamera")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PositionableHorizontalAwning")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PositionableHorizontalAwning")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("UpDownHorizontalAwning")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("UpDownHorizontalAwning")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("PergolaHorizontalAwning")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("PergolaHorizontalAwning")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("StatelessExteriorHeating")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("StatelessExteriorHeating")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("StatefulOnOffLight")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("StatefulOnOffLight")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("DimmerLight")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("DimmerLight")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("OnOffLight")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("OnOffLight")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("StatefulOnOff")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("StatefulOnOff")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("StatelessOnOff")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("StatelessOnOff")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("RTSThermostat")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("RTSThermostat")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("HeatPump")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("HeatPump")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("EvoHomeController")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("EvoHomeController")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("HeatingSetPoint")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("HeatingSetPoint")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("DHWSetPoint")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("DHWSetPoint")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("VentilationInlet")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("VentilationInlet")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("VentilationTransfer")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("VentilationTransfer")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("VentilationOutlet")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("VentilationOutlet")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("SwimmingPool")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("SwimmingPool")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("IOGeneric")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("IOGeneric")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("RainSensor")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("RainSensor")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("RTSGeneric")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("RTSGeneric")) {
            return 1;
        } else if (lsh.widget.equalsIgnoreCase("RTSGeneric4T")) {
            return -1;
        } else if (rhs.getWidget().equalsIgnoreCase("RTSGeneric4T")) {
            return 1;
        }
        // Reached only when neither widget appears in the list and the two widgets differ. Any
        // listed widget therefore sorts before every unlisted one. Two unlisted widgets are
        // ordered by widget name, ignoring case.
        return lsh.widget.compareToIgnoreCase(rhs.getWidget());
    }
}
