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
     * @param actionReference reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setToUp(String actionReference)
    {
        // Each call returns the action reference, or null when the action group could not be
        // created.
        return applyWithCommand(DeviceCommandUtils.getUpCommand(), actionReference, false);
    }


    /**
     * Set to down string.
     *
     * @param actionReference reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setToDown(String actionReference)
    {
        return applyWithCommand(DeviceCommandUtils.getDownCommand(), actionReference, false);
    }

    /**
     * Open string.
     *
     * @param actionReference reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String open(String actionReference) {
        // Open and close are separate commands from up and down. The slat orientation is not read
        // or changed by this class before sending.
        return applyWithCommand(DeviceCommandUtils.getOpenCommand(), actionReference, false);
    }

    /**
     * Close string.
     *
     * @param actionReference reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String close(String actionReference) {
        return applyWithCommand(DeviceCommandUtils.getCloseCommand(), actionReference, false);
    }

    /**
     * Tilt negative string.
     *
     * @param x                first tilt value
     * @param y                second tilt value
     * @param actionReference reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String tiltNegative(int x, int y, String actionReference) {
        // x and y go to the command builder unchanged. No range check is done here.
        Command command = DeviceCommandUtils.getCommandForTiltNegative(x,y);
        return applyWithCommand(command, actionReference, false);
    }

    /**
     * Tilt positive string.
     *
     * @param x                first tilt value
     * @param y                second tilt value
     * @param actionReference reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String tiltPositive(int x, int y, String actionReference) {
        // Same as tiltNegative, but builds the positive tilt command from x and y.
        Command command = DeviceCommandUtils.getCommandForTiltPositive(x,y);
        return applyWithCommand(command, actionReference, false);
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
