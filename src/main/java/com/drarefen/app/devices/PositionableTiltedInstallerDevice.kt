package com.drarefen.app.devices

import com.drarefen.epos.models.Command

/**
 * Does not extend PositionableInstallerDevice, so a tilted device fits that type only if it
 * implements both interfaces.
 */
interface PositionableTiltedInstallerDevice : InstallerDevice {

    /**
     * Set a Device position and return the label to use.
     *
     * @param position the target position.
     * @param slateOrientation the orientation of the tilt
     * @param label the label of the command.
     * @return the label to use as signature of the commands
     */
    fun setCurrentPosition(position: Int, slateOrientation: Int, label: String): String

    /**
     * Get the current device progression.
     *
     * @return current progression.
     */
    fun getCurrentPosition(): Int

    /**
     * Get the current device slate orientation progression.
     *
     * @return current slate orientation progression.
     */
    fun getCurrentSlateOrientationInterface(): Int

    /**
     * Create the command fitting with the device progression.
     *
     * @param progress Current progression of the device
     * @param orientation Current slate orientation of the device
     * @return current command from iconState.
     */
    fun getIconStateCommand(progress: Int, orientation: Int): Command

    /**
     * Return the maximum orientation of the slate. Defaults to 180.
     *
     * @return the maximum orientation of the slate
     */
    fun getMaxOrientation(): Int {
        // Devices whose slate tilts over a different range must override this default of 180.
        return 180
    }

    /**
     * Return this device as a positionable tilted device.
     *
     * @return this device
     */
    fun getPositionableTitledDevice(): PositionableTiltedInstallerDevice {
        // Returns the same instance, not a copy, typed as the tilted interface.
        return this
    }
}
