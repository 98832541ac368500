/*
 * Orders UiClass objects by a fixed, case-insensitive priority list of names: shutters and other
 * openings come first, then lights and heating, then sensors. Each step tests o1 and then o2
 * against one name. It returns -1 when o1 matches and 1 when o2 matches, so a name earlier in the
 * chain sorts earlier. Names outside the list sort after every listed name and tie with each
 * other.
 */
package com.drarefen.epos.uiclass

import java.util.Comparator

/**
 * Has no state, so one instance can be shared across any number of sorts.
 */
class UiClassComparator : Comparator<UiClass?> {
    override fun compare(o1: UiClass?, o2: UiClass?): Int {
        // A null on either side yields 0, so a null gets no fixed position relative to the other
        // value.
        return if (o1 == null || o2 == null) {
            0
        } else if (o2.name.equals(o1.name, true)) {
            // Equal names, ignoring case, tie. This test must come before the priority chain, or
            // two equal listed names such as Window and window would return -1.
            0
        } else if (o1.name.equals("RollerShutter", true)) {
            -1
        } else if (o2.name.equals("RollerShutter", true)) {
            1
        } else if (o1.name.equals("AdjustableSlatsRollerShutter", true)) {
            -1
        } else if (o2.name.equals("AdjustableSlatsRollerShutter", true)) {
            1
        } else if (o1.name.equals("SwingingShutter", true)) {
            -1
        } else if (o2.name.equals("SwingingShutter", true)) {
            1
        } else if (o1.name.equals("ExteriorScreen", true)) {
            -1
        } else if (o2.name.equals("ExteriorScreen", true)) {
            1
        } else if (o1.name.equals("ExteriorVenetianBlind", true)) {
            -1
        } else if (o2.name.equals("ExteriorVenetianBlind", true)) {
            1
        } else if (o1.name.equals("Window", true)) {
            -1
        } else if (o2.name.equals("Window", true)) {
            // Reached only when o1 matched none of the names before Window. For example, o1 Gate
            // and o2 Window returns 1 here, so Window sorts before Gate. Swapping the two returns
            // -1 at the o1 Window test.
            1
        } else if (o1.name.equals("Screen", true)) {
            -1
        } else if (o2.name.equals("Screen", true)) {
            1
        } else if (o1.name.equals("VenetianBlind", true)) {
            -1
        } else if (o2.name.equals("VenetianBlind", true)) {
            1
        } else if (o1.name.equals("Curtain", true)) {
            -1
        } else if (o2.name.equals("Curtain", true)) {
            1
        } else if (o1.name.equals("Gate", true)) {
            -1
        } else if (o2.name.equals("Gate", true)) {
            1
        } else if (o1.name.equals("GarageDoor", true)) {
            -1
        } else if (o2.name.equals("GarageDoor", true)) {
            1
        } else if (o1.name.equals("DoorLock", true)) {
            -1
        } else if (o2.name.equals("DoorLock", true)) {
            1
        } else if (o1.name.equals("Alarm", true)) {
            -1
        } else if (o2.name.equals("Alarm", true)) {
            1
        } else if (o1.name.equals("Camera", true)) {
            -1
        } else if (o2.name.equals("Camera", true)) {
            1
        } else if (o1.name.equals("Awning", true)) {
            -1
        } else if (o2.name.equals("Awning", true)) {
            1
        } else if (o1.name.equals("Pergola", true)) {
            -1
        } else if (o2.name.equals("Pergola", true)) {
            1
        } else if (o1.name.equals("ExteriorHeatingSystem", true)) {
            -1
        } else if (o2.name.equals("ExteriorHeatingSystem", true)) {
            1
        } else if (o1.name.equals("Light", true)) {
            -1
        } else if (o2.name.equals("Light", true)) {
            // Lights and on/off devices come after the outdoor equipment above and before the
            // heating and ventilation names below.
            1
        } else if (o1.name.equals("OnOff", true)) {
            -1
        } else if (o2.name.equals("OnOff", true)) {
            1
        } else if (o1.name.equals("HeatingSystem", true)) {
            -1
        } else if (o2.name.equals("HeatingSystem", true)) {
            1
        } else if (o1.name.equals("HeatPumpSystem", true)) {
            -1
        } else if (o2.name.equals("HeatPumpSystem", true)) {
            1
        } else if (o1.name.equals("EvoHome", true)) {
            -1
        } else if (o2.name.equals("EvoHome", true)) {
            1
        } else if (o1.name.equals("VentilationSystem", true)) {
            -1
        } else if (o2.name.equals("VentilationSystem", true)) {
            1
        } else if (o1.name.equals("SwimmingPool", true)) {
            -1
        } else if (o2.name.equals("SwimmingPool", true)) {
            1
        } else if (o1.name.equals("Generic", true)) {
            -1
        } else if (o2.name.equals("Generic", true)) {
            // Generic sits between the controllable types and the sensors, so every sensor name
            // below sorts after it.
            1
        } else if (o1.name.equals("LightSensor", true)) {
            -1
        } else if (o2.name.equals("LightSensor", true)) {
            1
        } else if (o1.name.equals("TemperatureSensor", true)) {
            -1
        } else if (o2.name.equals("TemperatureSensor", true)) {
            1
        } else if (o1.name.equals("ContactSensor", true)) {
            -1
        } else if (o2.name.equals("ContactSensor", true)) {
            1
        } else if (o1.name.equals("RainSensor", true)) {
            -1
        } else if (o2.name.equals("RainSensor", true)) {
            1
        } else if (o1.name.equals("OccupancySensor", true)) {
            -1
        } else if (o2.name.equals("OccupancySensor", true)) {
            1
        } else if (o1.name.equals("WindowHandle", true)) {
            -1
        } else if (o2.name.equals("WindowHandle", true)) {
            1
        } else if (o1.name.equals("SmokeSensor", true)) {
            -1
        } else {
            // An unlisted o1 paired with a listed o2 has already returned 1 at that name's o2
            // test. Two unlisted names, such as AirSensor and Dock, fall through to 0 here.
            if (o2.name.equals("SmokeSensor", true)) 1 else 0
        }
    }
}
