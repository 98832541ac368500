/*
 * Converts a state string into an execution state by exact, case-sensitive matching; any unmatched
 * text, including null or lowercase names, becomes UNKNOWN.
 */
package com.drarefen.epos.enums

enum class EPExecutionState {
        INITIALIZED,
        NOT_TRANSMITTED,
        TRANSMITTED,
        IN_PROGRESS,
        COMPLETED,
        FAILED,
        QUEUED_SERVER_SIDE,
        QUEUED_GATEWAY_SIDE,
        UNKNOWN;

        companion object {

                @JvmStatic
                fun fromString(mode: String?): EPExecutionState {
                        // Both "INITIALIZED" and "INITIALIZE" map to INITIALIZED, while "UNKNOWN"
                        // has no branch of its own and reaches UNKNOWN through else.
                        return when (mode) {
                                "INITIALIZED" -> INITIALIZED
                                "IN_PROGRESS" -> IN_PROGRESS
                                "QUEUED_SERVER_SIDE" -> QUEUED_SERVER_SIDE
                                "TRANSMITTED" -> TRANSMITTED
                                "QUEUED_GATEWAY_SIDE" -> QUEUED_GATEWAY_SIDE
                                "NOT_TRANSMITTED" -> NOT_TRANSMITTED
                                "INITIALIZE" -> INITIALIZED
                                "COMPLETED" -> COMPLETED
                                "FAILED" -> FAILED
                                else -> UNKNOWN
                        }
                }
        }
}
