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
        // Open and close are separate commands from up and down. Nothing here reads the current
        // state before sending.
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
     * Goes to the memorized position.
     *
     * @param label reference for action
     * @return the string : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setMemorizedPosition(String label){
        // Sends the command from getMyCommand. It does not store a new memorized position.
        return applyWithCommand(DeviceCommandUtils.getMyCommand(), label, false);
    }

    /**
     * Stop.
     *
     * @param label reference for action
     */
    @Override
    @Nullable
    public void stop(String label) {
        // The action reference returned by applyWithCommand is dropped, so a caller of stop cannot
        // learn whether the action group was created.
        applyWithCommand(DeviceCommandUtils.getCommandForStop(), label, false);
    }

}
