package com.drarefen.epos.extension.device.overkiz

import androidx.annotation.IntRange
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.overkiz.IRBlaster

/**
 * Extension method to generate an opaque command for transmitting IR code.
 *
 * @param octetStringValue The IR code.
 *
 * @return The command string if the command requested is successfully sent, `null` otherwise.
 */
fun IRBlaster.applyTransmitIrCommand(
    octetStringValue: String,
    actionLabel: String
) = applyWithCommand(
    DeviceCommandUtils.getCommandForSendOpaqueCommand(
        0,
        octetStringValue,
        -1
    ),
    actionLabel,
    false,
)

/**
 * Extension method to generate an opaque command for deleting all stored IR code.
 *
 * @return The command string if the command requested is successfully sent, `null` otherwise.
 */
fun IRBlaster.applyDeleteAllIrCommand(
    actionLabel: String
) = applyWithCommand(
    DeviceCommandUtils.getCommandForSendOpaqueCommand(
        16,
        "==",
        -1
    ),
    actionLabel,
    false,
)

/**
 * Extension method to generate an opaque command for deleting all learned IR code.
 *
 * @return The command string if the command requested is successfully sent, `null` otherwise.
 */
fun IRBlaster.applyDeleteAllLearnedIrCommand(
    actionLabel: String
) = applyWithCommand(
    DeviceCommandUtils.getCommandForSendOpaqueCommand(
        17,
        "==",
        -1
    ),
    actionLabel,
    false,
)

/**
 * Extension method to generate an opaque command for starting learning IR code.
 *
 * @param irCommandLength The IR code length.
 *
 * @return The command string if the command requested is successfully sent, `null` otherwise.
 */
fun IRBlaster.applyLearnIrCommand(
    @IntRange(from = 0, to = 1) irCommandLength: Int,
    actionLabel: String
) = applyWithCommand(
    DeviceCommandUtils.getCommandForSendOpaqueCommand(
        4,
        when (irCommandLength) {
            // Each allowed length maps to a fixed payload string. @IntRange only informs lint and
            // callers; at runtime any value other than 0 or 1 falls to the else branch and sends
            // an empty string.
            0 -> "AA=="
            // Like every command in this file, this one goes through applyWithCommand with
            // runEvaluation = false and passes -1 as the last argument of
            // getCommandForSendOpaqueCommand.
            1 -> "AQ=="
            else -> ""
        },
        -1
    ),
    actionLabel,
    false,
)

/**
 * Extension method to generate an opaque command for transmitting last learned IR code.
 *
 * @return The command string if the command requested is successfully sent, `null` otherwise.
 */
fun IRBlaster.applyTransmitJustLearnedIrCommand(
    actionLabel: String
) = applyWithCommand(
    DeviceCommandUtils.getCommandForSendOpaqueCommand(
        6,
        "==",
        -1
    ),
    actionLabel,
    false,
)

/**
 * Extension method to generate an opaque command for storing last learned IR code.
 * @param octetStringValue The IR code.
 *
 * @return The command string if the command requested is successfully sent, `null` otherwise.
 */
fun IRBlaster.applyStoreJustLearnedIrCommand(
    octetStringValue: String,
    actionLabel: String
) = applyWithCommand(
    DeviceCommandUtils.getCommandForSendOpaqueCommand(
        8,
        octetStringValue,
        -1
    ),
    actionLabel,
    false,
)
