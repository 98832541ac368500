package com.drarefen.app.devices

import com.drarefen.epos.models.Command

/**
 * Position-only contract; tilted devices use PositionableTiltedInstallerDevice, which does not
 * extend this interface.
 */
interface PositionableInstallerDevice : InstallerDevice {

    /**
     * Set a Device position and return the label to use.
     *
     * @param position the target position.
     * @param label the label of the command.
     * @return the label to use as signature of the commands
     */
    fun setCurrentPosition(position: Int, label: String): String

    /**
     * No range is enforced here, so callers depend on each implementation's position scale.
     */
    fun getCurrentPosition(): Int

    /**
     * Create the command fitting with the device progression.
     *
     * @param progress Current progression of the device
     * @return current command from iconState.
     */
    fun getIconStateCommand(progress: Int): Command

    /**
     * Return this device as a positionable device.
     *
     * @return this device
     */
    fun getPositionableDevice(): PositionableInstallerDevice {
        // Returns the same instance with the narrower type, so implementers need not override it.
        return this
    }
}
