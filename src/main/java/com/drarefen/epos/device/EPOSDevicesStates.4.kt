package com.drarefen.epos.device

import androidx.annotation.CheckResult
import kotlin.jvm.JvmStatic

/**
 *  Enumerations with predefined string values for device states.
 */
interface EPOSDevicesStates {
    companion object {
        const val ROCKER_VALUE = 95
    }

    enum class MotionState(private val value: String) {
        UNKNOWN(""),
        NO_PERSON("noPersonInside"),
        PERSON_IN("personInside");

        /**
         * toString returns the string value, and fromString matches input against toString.
         * Changing this override therefore changes what every entry parses from.
         */
        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : MotionState {
                // Case-insensitive linear scan over a fresh values() array. The first matching
                // entry wins, and unmatched input falls back to UNKNOWN. Empty input matches
                // UNKNOWN's own value, so it also gives UNKNOWN.
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class PlayState(private val value: String) {
        FORWARD("forward"),
        PAUSE("pause"),
        PLAYING("playing"),
        REWIND("rewind"),
        STOP("stop"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : PlayState {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * Get transport info return state action
     */
    enum class MediaRendererTransportState(private val value: String) {
        STOPPED("STOPPED"),
        PAUSED_PLAYBACK("PAUSED_PLAYBACK"),
        PAUSED_RECORDING("PAUSED_RECORDING"),
        /**
         * Lowercase, unlike the other entries. Matching ignores case, so "PLAYING" still parses,
         * but toString gives back "playing".
         */
        PLAYING("playing"),
        RECORDING("RECORDING"),
        TRANSITIONING("TRANSITIONING"),
        NO_MEDIA_PRESENT("NO_MEDIA_PRESENT"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            /**
             * Lint flags any call that ignores the parsed result.
             */
            @CheckResult
            @JvmStatic
            fun fromString(value: String) : MediaRendererTransportState {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * Get current transport actions return state action
     */
    enum class MediaRendererCurrentAction(private val value: String) {
        SET("Set"),
        STOP("stop"),
        PAUSE("pause"),
        PLAY("Play"),
        NEXT("Next"),
        PREVIOUS("previous"),
        X_DLNA_SEEK_TIME("X_DLNA_SeekTime"),
        X_DLNA_SEEK_TRACK_NR("X_DLNA_SeekTrackNr"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @CheckResult
            @JvmStatic
            fun fromString(value: String) : MediaRendererCurrentAction {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * Media renderer actions
     */
    enum class MediaRendererAction(private val value: String) {
        PLAY("play"),
        PAUSE("pause"),
        MUTE("mute"),
        NEXT("next"),
        PREVIOUS("previous"),
        REWIND("rewind"),
        STOP("stop"),
        UNMUTE("unmute"),
        MUTE_GROUP("muteGroup"),
        UNMUTE_GROUP("unmuteGroup"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : MediaRendererAction {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * List of media renderer information request command's name and its event's name
     */
    enum class MediaRendererInfoRequest(private val commandName: String, val eventName: String) {
        GET_TRANSPORT_INFO("getTransportInfo", "UPnPControlTransportInfoEvent"),
        GET_POSITION_INFO("getPositionInfo", "UPnPControlPositionInfoEvent"),
        GET_GROUP_VOLUME("getGroupVolume", "UPnPControlGroupVolumeEvent"),
        GET_GROUP_MUTE("getGroupMute", "UPnPControlGroupMuteEvent"),
        GET_MEDIA_INFO("getMediaInfo", "UPnPControlMediaInfoEvent"),
        GET_CURRENT_TRANSPORT_ACTIONS("getCurrentTransportActions", "UPnPControlCurrentActionsEvent"),
        GET_SONOS_FAVOURITES("getSonosFavorites", "UPnPControlSonosFavoritesEvent"),
        /**
         * The event name is empty here, the same as UNKNOWN's, so a lookup keyed on eventName
         * cannot tell these two entries apart.
         */
        GET_ALL_PLAYING_INFO("getAllPlayingInfo", ""),
        UNKNOWN("", "");

        /**
         * Parsing and toString use commandName only. The eventName is never compared, so passing
         * an event name to fromString yields UNKNOWN.
         */
        override fun toString() = commandName

        companion object {
            @JvmStatic
            fun fromString(value: String) : MediaRendererInfoRequest {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class LightOnStatus(private val value: String) {
        ON("on"),
        OFF("off"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : LightOnStatus {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class MemorizeLightIntensity(private val value: String) {
        /**
         * Its string value is empty. This enum has no fromString, so text is never mapped back to
         * an entry here.
         */
        USER_SET(""),
        MEMORIZED_1("memorized1"),
        MEMORIZED_2("memorized2"),
        MEMORIZED_3("memorized3");

        override fun toString() = value
    }

    /**
     * Tariff hour types of a multi-meter.
     */
    enum class MultiMeterHourType {
        /**
         * These entries carry no string value and there is no fromString, so only the constant
         * names identify them.
         */
        STATE_BASE,
        STATE_HEURES_CREUSES,
        STATE_HEURES_PLEINES,
        STATE_HEURES_NORMALES,
        STATE_HEURES_DE_POINTE_MOBILE,
        STATE_HEURES_CREUSES_JOURS_BLEUS,
        STATE_HEURES_PLEINES_JOURS_BLEUS,
        STATE_HEURES_CREUSES_JOURS_BLANCS,
        STATE_HEURES_PLEINES_JOURS_BLANCS,
        STATE_HEURES_CREUSES_JOURS_ROUGES,
        STATE_HEURES_PLEINES_JOURS_ROUGES,
        UNKNOWN
    }

    enum class LockStates(private val value: String) {
        LOCKED("locked"),
        UNLOCKED("unlocked"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String?) : LockStates {
                // Null input fails the check for every entry and returns UNKNOWN, so a missing
                // value needs no separate null check before parsing.
                return values().find { value != null && value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class PrivacyLockOnStatus(private val value: String) {
        ON("on"),
        OFF("off"),
        FORCED("forced"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String?) : PrivacyLockOnStatus {
                return values().find { value != null && value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class OpenClosedState(private val value: String) {
        OPEN("opened"),
        CLOSED("closed"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : OpenClosedState {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class MovingStoppedState(private val value: String) {
        UNKNOWN(""),
        MOVING("moving"),
        STOPPED("stopped");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String) : MovingStoppedState {
                return values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class MyFoxAlarmState(private val value: String) {
        ARMED("armed"),
        DISARMED("disarmed"),
        PARTIAL("partial"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(name: String) : MyFoxAlarmState {
                return values().find { name.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    enum class MaintenanceBatteryState(private val value: String) {
        ABSENCE("absence"),
        LOW("low"),
        NORMAL("normal"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(s: String?) : MaintenanceBatteryState {
                return values().find { s != null && s.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

    /**
     * List of possible values for nest operating mode
     */
    enum class NestOperatingMode(private val value: String) {
        OFF("off"),
        ECO("eco"),
        HEAT("heat"),
        UNKNOWN("");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String?) : NestOperatingMode {
                return values().find { value != null && value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
            }
        }
    }

}
