package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * This associated device allows to manage inclusion/exclusion mode of a ZWave installation.
 */
class ZWaveTransceiver(json: JSONObject) : Device(json) {

    /**
     * Each constant's value holds the exact string for that mode, but callers pass the enum itself
     * to the DeviceCommandUtils builders below.
     */
    enum class Mode(val value: String) {
        LOW("low"),
        NORMAL("normal"),
        WIDE("wide")
    }

    /**
     * The value strings mix lower case ("none") and upper case ("CRC16", "S0", "S2"), so they
     * cannot be derived from the constant names by lowercasing.
     */
    enum class Security(val value: String) {
        NONE("none"),
        CRC16("CRC16"),
        S0("S0"),
        S2("S2")
    }

    /**
     * This enum is used only by the learn builders; the inclusion and exclusion builders take Mode
     * instead.
     */
    enum class LearnMode(val value: String) {
        CLASSIC("classic"),
        INCLUSION("inclusion"),
        EXCLUSION("exclusion"),
    }

    /*
     * OVERRIDES
     */
    override fun getStateFromCommandList(commandList: MutableList<Command>?): List<DeviceState> {
        // This device derives no state from commands, so any commandList, including null or empty,
        // yields an empty list.
        return listOf()
    }

    /*
     * COMMANDS
     */

    /**
     * Returns a [Command] that puts the controller in "Node remove" mode. Nodes must be removed on the node themselves.
     */
    fun getCommandForStartExclusion(timeout: Int): Command {
        // The command builders only delegate; this class does not check timeout or nodeId before
        // passing them on.
        return DeviceCommandUtils.getCommandForStartExclusion(timeout)
    }

    /**
     * This action will place the controller in "Node remove" mode with a specific mode. Nodes must be removed on the node.
     */
    fun getCommandForStartExclusionWithMode(timeout: Int, mode: Mode): Command {
        return DeviceCommandUtils.getCommandForStartExclusionWithMode(timeout, mode)
    }

    /**
     * Returns a [Command] that stops the "Node remove" mode.
     */
    fun getCommandForStopExclusion(timeout: Int): Command {
        // Stopping exclusion takes a timeout, but stopping inclusion or learn takes none; keep
        // these signatures matched to DeviceCommandUtils.
        return DeviceCommandUtils.getCommandForStopExclusion(timeout)
    }

    /**
     * This action will place the controller in "Node add" mode. Nodes must be paired on the nodes themselves.
     */
    fun getCommandForStartInclusion(timeout: Int): Command {
        return DeviceCommandUtils.getCommandForStartInclusion(timeout)
    }

    /**
     * This action will place the controller in "Node add" mode. It has mode and security Level.
     */
    fun getCommandForStartInclusionWithModeAndSecurityLevel(
        timeout: Int,
        mode: Mode,
        security: Security
    ): Command {
        return DeviceCommandUtils.getCommandForStartInclusionWithModeAndSecurityLevel(
            timeout,
            mode,
            security
        )
    }

    /**
     * This action will place the controller in "Node add" mode. It has a specific mode
     */
    fun getCommandForStartInclusionWithMode(timeout: Int, mode: Mode): Command {
        return DeviceCommandUtils.getCommandForStartInclusionWithMode(timeout, mode)
    }

    /**
     * This action will stop "Node add" mode.
     */
    fun getCommandForStopInclusion(): Command {
        return DeviceCommandUtils.getCommandForStopInclusion()
    }

    /**
     * This action starts the controller in "Node learn" mode
     */
    fun getCommandForStartLearn(timeout: Int): Command {
        return DeviceCommandUtils.getCommandForStartLearn(timeout)
    }

    /**
     * This action starts the controller in "Node learn" mode with a specific mode
     */
    fun getCommandForStartLearnWithMode(timeout: Int, mode: LearnMode): Command {
        return DeviceCommandUtils.getCommandForStartLearnWithMode(timeout, mode)
    }

    /**
     * This action stops the controller's "Node learn" mode
     */
    fun getCommandForStopLearn(): Command {
        return DeviceCommandUtils.getCommandForStopLearn()
    }

    /**
     * This action checks if a node is marked as failing
     */
    fun getCommandForIsFailedNode(nodeId: Int): Command {
        return DeviceCommandUtils.getCommandForIsFailedDevice(nodeId)
    }

    /**
     * This action removes a failed node
     */
    fun getCommandForRemoveFailedNode(nodeId: Int): Command {
        return DeviceCommandUtils.getCommandForRemoveFailedNode(nodeId)
    }

    /**
     * This action replaces a failed node with a new node
     */
    fun getCommandForReplaceFailedNode(nodeId: Int): Command {
        return DeviceCommandUtils.getCommandForReplaceFailedDevice(nodeId)
    }

    /*
     * EXECUTE COMMANDS
     */

    /**
     * Puts the controller in "Node remove" mode. Nodes must be removed on the node themselves.
     */
    fun applyStartExclusion(timeout: Int, label: String = "", force: Boolean = false): String? {
        // Every apply method builds its command and sends it in one step. It returns whatever
        // applyWithCommand returns, which may be null. The label defaults to empty and force
        // defaults to false.
        val command = getCommandForStartExclusion(timeout)
        return applyWithCommand(command, label, force)
    }

    /**
     * This action will place the controller in "Node remove" mode with a specific mode. Nodes must be removed on the node.
     */
    fun applyStartExclusionWithMode(
            timeout: Int, mode: Mode, label: String = "", force: Boolean = false
    ): String? {
        val command = getCommandForStartExclusionWithMode(timeout, mode)
        return applyWithCommand(command, label, force)
    }

    /**
     * Stops the "Node remove" mode.
     */
    fun applyStopExclusion(timeout: Int, label: String = "", force: Boolean = false): String? {
        // The timeout is forwarded to the stop command exactly as given.
        val command = getCommandForStopExclusion(timeout)
        return applyWithCommand(command, label, force)
    }

    /**
     * This action will place the controller in "Node add" mode. Nodes must be paired on the nodes themselves.
     */
    fun applyStartInclusion(timeout: Int, label: String = "", force: Boolean = false): String? {
        val command = getCommandForStartInclusion(timeout)
        return applyWithCommand(command, label, force)
    }

    /**
     * This action will place the controller in "Node add" mode with mode and security level
     */
    fun applyStartInclusionWithModeAndSecurityLevel(
            timeout: Int, mode: Mode, security: Security, label: String = "", force: Boolean = false
    ): String? {
        val command = getCommandForStartInclusionWithModeAndSecurityLevel(timeout, mode, security)
        return applyWithCommand(command, label, force)
    }

    /**
     * This action will place the controller in "Node add" mode with a specific mode
     */
    fun applyStartInclusionWithMode(timeout: Int, mode: Mode, label: String = "", force: Boolean = false): String? {
        val command = getCommandForStartInclusionWithMode(timeout, mode)
        return applyWithCommand(command, label, force)
    }

    /**
     * This action will stop "Node add" mode.
     */
    fun applyStopInclusion(label: String = "", force: Boolean = false): String? {
        val command = getCommandForStopInclusion()
        return applyWithCommand(command, label, force)
    }

    /**
     * This action starts the controller in "Node learn" mode
     */
    fun applyStartLearn(timeout: Int, label: String = "", force: Boolean = false): String? {
        val command = getCommandForStartLearn(timeout)
        return applyWithCommand(command, label, force)
    }

    /**
     * This action starts the controller in "Node learn" mode with a specific mode
     */
    fun applyStartLearnWithMode(timeout: Int, mode: LearnMode, label: String = "", force: Boolean = false): String? {
        val command = getCommandForStartLearnWithMode(timeout, mode)
        return applyWithCommand(command, label, force)
    }

    /**
     * This action stops the controller's "Node learn" mode
     */
    fun applyStopLearn(label: String = "", force: Boolean = false): String? {
        val command = getCommandForStopLearn()
        return applyWithCommand(command, label, force)
    }

    /**
     * This action checks if a node is marked as failing
     */
    fun applyIsFailedNode(nodeId: Int, label: String = "", force: Boolean = false): String? {
        val command = getCommandForIsFailedNode(nodeId)
        return applyWithCommand(command, label, force)
    }

    /**
     * This action replaces a failed node with a new node
     */
    fun applyIsReplaceFailedNode(nodeId: Int, label: String = "", force: Boolean = false): String? {
        // Despite the "Is" prefix, this sends the replace-failed-node command, not a check.
        val command = getCommandForReplaceFailedNode(nodeId)
        return applyWithCommand(command, label, force)
    }

    /**
     * This action removes a failed node
     */
    fun applyIsRemoveFailedNode(nodeId: Int, label: String = "", force: Boolean = false): String? {
        // Despite the "Is" prefix, this sends the remove-failed-node command.
        val command = getCommandForRemoveFailedNode(nodeId)
        return applyWithCommand(command, label, force)
    }
}
