package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;

import org.json.JSONObject;

/**
 * This class represent current device : up/down swinging shutter
 *
 */
public class UpDownSwingingShutter extends RTSDevice
{
    /**
     * Instantiates a new Up down swinging shutter.
     *
     * @param jsonObject the json object
     */
    public UpDownSwingingShutter(JSONObject jsonObject)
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
        // Open and close are separate commands from up and down. Nothing here reads the current
        // state before sending.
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
     * Goes to the memorized position.
     *
     * @param actionReference reference for action
     * @return the string : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setMemorizedPosition(String actionReference){
        // Sends the command from getMyCommand. It does not store a new memorized position.
        return applyWithCommand(DeviceCommandUtils.getMyCommand(), actionReference, false);
    }

    /**
     * Stop.
     *
     * @param actionReference reference for action
     */
    @Override
    @Nullable
    public void stop(String actionReference) {
        // The action reference returned by applyWithCommand is dropped, so a caller of stop cannot
        // learn whether the action group was created.
        applyWithCommand(DeviceCommandUtils.getCommandForStop(), actionReference, false);
    }

}
