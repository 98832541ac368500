/*
 * Lists protocols, each with a numeric id and a lowercase string. Some ids appear twice under
 * different casing, and fromId maps a number to a constant by scanning them in the order they are
 * declared.
 */
package com.drarefen.epos.models

/**
 * Enum class with the list of supported protocol
 */
enum class Protocol(val id: Int, val protocolString: String) {
    /**
     * fromId(-1) matches this constant directly. It is also the result for any id no constant has.
     */
    UNKNOWN(-1, ""),
    ARISTON(49, "ariston"),
    AURORA(34, "aurora"),
    AXIS(9, "axis"),
    BFT(47, "bft"),
    CAMERA(13, "camera"),
    /**
     * Same id as CAMERA. fromId(13) returns CAMERA because it comes first in declaration order,
     * and the same holds for each other mixed-case duplicate.
     */
    Camera(13, "camera"),
    EEBUS(18, "eebus"),
    ELIOT(45, "eliot"),
    EN_OCEAN(7, "enocean"),
    EnOcean(7, "enocean"),
    HLRR_WIFI(31, "hlrrwifi"),
    HOMEKIT(48, "homekit"),
    HOME_SECURE(28, "homesecure"),
    HUE(22, "hue"),
    INTERNAL(29, "internal"),
    IO(1, "io"),
    JAGA(16, "jaga"),
    Jaga(16, "jaga"),
    JSW(30, "jsw"),
    KNX(21, "knx"),
    LPB(17, "lpb"),
    MEDIABUS(12, "mediabus"),
    META(15, "meta"),
    Meta(15, "meta"),
    MODBUS(20, "modbus"),
    MODBUSLINK(44, "modbuslink"),
    MYFOX(25, "myfox"),
    NEST(41, "nest"),
    NETATMO(38, "netatmo"),
    OPENDOORS(35, "opendoors"),
    OVP(14, "ovp"),
    PROFALUX_868(50, "profalux868"),
    RAMSES(6, "ramses"),
    Ramses(6, "ramses"),
    RTD(5, "rtd"),
    RTDS(11, "rtds"),
    RTN(36, "rtn"),
    RTS(2, "rts"),
    RTW(46, "rtw"),
    SAUTER_IPC(32, "sauteripc"),
    SOMFY_THERMOSTAT(39, "somfythermostat"),
    SONOS(52, "sonos"),
    UPNP_CONTROL(43, "upnpcontrol"),
    URMET(42, "urmet"),
    VAILLANT(37, "vaillant"),
    VERISURE(23, "verisure"),
    WAVENIS(10, "wavenis"),
    WISER(54, "wiser"),
    WMBUS(19, "wmbus"),
    X10(4, "x10"),
    XCOMFORT(40, "xcomfort"),
    YOKIS(27, "yokis"),
    ZIGBEE(3, "zigbee"),
    Zigbee(3, "zigbee"),
    ZWAVE(8, "zwave"),
    ZWave(8, "zwave")
    ;

    companion object {
        /**
         * Linear scan over a fresh values() array: fromId(22) returns HUE and fromId(99) returns
         * UNKNOWN.
         */
        @JvmStatic
        fun fromId(id: Int): Protocol {
            Protocol.values().forEach {
                if (it.id == id) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
