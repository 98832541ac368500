/*
 * Catalogues device types, each with a numeric id and a widget name, and resolves either one back
 * to an entry; toString returns the widget, so name parsing compares against it. Both lookups scan
 * values() in declaration order, return the first hit and fall back to unknown. Ids are unique,
 * but several entries share a widget name, which decides what fromString can return.
 */
package com.drarefen.epos.enums

enum class RTSDeviceType(
        val value: Int,
        override val widget: String
) : RTDeviceType {

    RTSGeneric(0, "RTSGeneric"),

    UpDownRollerShutter(1, "UpDownRollerShutter"),

    UpDownExteriorVenetianBlind(2, "UpDownExteriorVenetianBlind"),

    /**
     * Store
     */
    UpDownExteriorScreen(3, "UpDownExteriorScreen"),

    UpDownHorizontalAwning(4, "UpDownHorizontalAwning"),

    UpDownGarageDoor(5, "UpDownGarageDoor"),

    OpenCloseGate(6, "OpenCloseGate"),

    OnOffLight(7, "OnOffLight"),

    /**
     * No entry uses id 8, so fromId(8) returns unknown.
     */
    RTSThermostat(9, "RTSThermostat"),

    UpDownCurtain(10, "UpDownCurtain"),

    UpDownDualCurtain(11, "UpDownDualCurtain"),

    UpDownSwingingShutter(12, "UpDownSwingingShutter"),

    StatelessOnOff(13, "StatelessOnOff"),

    /**
     * Jalousie
     */
    UpDownVenetianBlind(14, "UpDownVenetianBlind"),

    UpDownScreen(15, "UpDownScreen"),

    StatelessExteriorHeating(16, "StatelessExteriorHeating"),

    OpenCloseSlidingGarageDoor(17, "OpenCloseSlidingGarageDoor"),

    OpenCloseSlidingGarageDoorWithPedestrianPosition(
        18,
        "OpenCloseSlidingGarageDoorWithPedestrianPosition"
    ),

    UpDownGarageDoorWithVentilationPosition(19, "UpDownGarageDoorWithVentilationPosition"),

    OpenCloseGateWithPedestrianPosition(20, "OpenCloseGateWithPedestrianPosition"),

    /**
     * Portail coulissant
     */
    OpenCloseSlidingGate(21, "OpenCloseSlidingGate"),

    OpenCloseSlidingGateWithPedestrianPosition(
        22,
        "OpenCloseSlidingGateWithPedestrianPosition"
    ),
    DimmerOnOffLight(23, "DimmerOnOffLight"),

    /**
     * The 4T ids are 400 plus the id of the matching base entry, e.g. 421 against
     * OpenCloseSlidingGate's 21, and their widget names carry a 4T suffix, so fromString can tell
     * them apart.
     */
    RTSGeneric4T(400, "RTSGeneric4T"),

    UpDownGarageDoor4T(405, "UpDownGarageDoor4T"),

    OpenCloseGate4T(406, "OpenCloseGate4T"),

    OpenCloseSlidingGarageDoor4T(417, "OpenCloseSlidingGarageDoor4T"),

    OpenCloseSlidingGate4T(421, "OpenCloseSlidingGate4T"),

    /**
     * Fallback for both lookups; its empty widget also makes fromString("") return it.
     */
    unknown(-1, ""),

    /**
     * Each DIY id is 0x10000 plus the id of the base entry with the same widget, e.g. 0x1000a =
     * 65546 for UpDownCurtain's 10. Because those widgets repeat, fromString("UpDownCurtain")
     * stops at the earlier base entry and never returns a DIY entry; only fromId resolves them.
     */
    RTSDeviceTypeUpDownRollerShutterDIY(0x10001, "UpDownRollerShutter"),

    RTSDeviceUpDownExteriorVenetianBlindDIY(0x10002, "UpDownExteriorVenetianBlind"),

    /**
     * Store
     */
    RTSDeviceUpDownExteriorScreenDIY(0x10003, "UpDownExteriorScreen"),

    RTSDeviceUpDownCurtainDIY(0x1000a, "UpDownCurtain"),

    RTSDeviceUpDownDualCurtainDIY(0x1000b, "UpDownDualCurtain"),

    RTSDeviceUpDownSwingingShutterDIY(0x1000c, "UpDownSwingingShutter"),

    RTSDeviceStatelessOnOffDIY(0x1000d, "StatelessOnOff"),

    /**
     * Jalousie
     */
    RTSDeviceUpDownVenetianBlindDIY(0x1000e, "UpDownVenetianBlind"),
    /**
     * Declaration order here does not follow id order, and neither lookup depends on it.
     */
    RTSDeviceOnOffLightDIY(0x10007, "OnOffLight"),
    RTSDeviceUpDownScreenDIY(0x1000f, "UpDownScreen"),
    RTSDeviceTypeUpDownGarageDoorDIY(0x10005, "UpDownGarageDoor"),
    RTSDeviceTypeOpenCloseGateDIY(0x10006, "OpenCloseGate"),

    RTSDeviceTypeOpenCloseSlidingGarageDoorDIY(0x10011, "OpenCloseSlidingGarageDoor"),
    RTSDeviceTypeOpenCloseSlidingGarageDoorWithPedestrianPositionDIY(
        0x10012,
        "OpenCloseSlidingGarageDoorWithPedestrianPosition"),
    RTSDeviceTypeUpDownGarageDoorWithVentilationPositionDIY(
        0x10013,
        "UpDownGarageDoorWithVentilationPosition"),
    RTSDeviceTypeOpenCloseGateWithPedestrianPositionDIY(
        0x10014,
        "OpenCloseGateWithPedestrianPosition"),

    /**
     * Portail coulissant
     */
    RTSDeviceTypeOpenCloseSlidingGateDIY(0x10015, "OpenCloseSlidingGate"),
    RTSDeviceTypeOpenCloseSlidingGateWithPedestrianPositionDIY(
        0x10016,
        "OpenCloseSlidingGateWithPedestrianPosition")
    ;

    override fun toString(): String {
        return widget
    }

    companion object {

        @JvmStatic
        fun fromId(id: Int): RTSDeviceType {
            // Compares the raw id, so fromId(0x10007) returns RTSDeviceOnOffLightDIY and fromId(7)
            // returns OnOffLight.
            return values().firstOrNull { id == it.value } ?: unknown
        }

        @JvmStatic
        fun fromString(text: String?): RTSDeviceType {
            // The comparison ignores case, and null text matches nothing, so it ends at unknown.
            return values().firstOrNull { text?.equals(it.toString(), true) == true }
                    ?: unknown
        }
    }
}
