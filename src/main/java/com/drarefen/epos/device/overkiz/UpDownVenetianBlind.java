package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;

import org.json.JSONObject;

/**
 * This class represent current device : up/down venetian blind
 *
 */
public class UpDownVenetianBlind extends RTSDevice
{
    /**
     * Instantiates a new Up down venetian blind.
     *
     * @param jsonObject the json object
     */
    public UpDownVenetianBlind(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Set to up string.
     *
     * @param label reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setToUp(String label)
    {
        // Each call returns the action reference, or null when the action group could not be
        // created.
        return applyWithCommand(DeviceCommandUtils.getUpCommand(), label, false);
    }


    /**
     * Set to down string.
     *
     * @param label reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setToDown(String label)
    {
        return applyWithCommand(DeviceCommandUtils.getDownCommand(), label, false);
    }

    /**
     * Open string.
     *
     * @param label reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String open(String label) {
        // Open and close are separate commands from up and down. The slat orientation is not read
        // or changed by this class before sending.
        return applyWithCommand(DeviceCommandUtils.getOpenCommand(), label, false);
    }

    /**
     * Close string.
     *
     * @param label reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String close(String label) {
        return applyWithCommand(DeviceCommandUtils.getCloseCommand(), label, false);
    }

    /**
     * Tilt negative string.
     *
     * @param x                first tilt value
     * @param y                second tilt value
     * @param label reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String tiltNegative(int x, int y, String label) {
        // x and y go to the command builder unchanged. No range check is done here.
        Command command = DeviceCommandUtils.getCommandForTiltNegative(x,y);
        return applyWithCommand(command, label, false);
    }

    /**
     * Tilt positive string.
     *
     * @param x                first tilt value
     * @param y                second tilt value
     * @param label reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String tiltPositive(int x, int y, String label) {
        // Same as tiltNegative, but builds the positive tilt command from x and y.
        Command command = DeviceCommandUtils.getCommandForTiltPositive(x,y);
        return applyWithCommand(command, label, false);
    }

    /**
     * Gets current slate orientation.
     *
     * @return the current slate orientation from state
     */
    public int getCurrentSlateOrientation(){
        // Reads "core:SlateOrientationState". How a missing or non-numeric state becomes an int is
        // decided by parseInt.
        return parseInt( findStateWithName("core:SlateOrientationState"));
    }
}
