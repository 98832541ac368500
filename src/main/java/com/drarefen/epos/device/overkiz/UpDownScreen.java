package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;

import org.json.JSONObject;

/**
 * This class represent current device : up/down screen
 *
 */
public class UpDownScreen extends RTSDevice
{
    /**
     * Instantiates a new Up down screen.
     *
     * @param jsonObject the json object
     */
    public UpDownScreen(JSONObject jsonObject)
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
        // Up and down use their own commands, separate from open and close below. Each call
        // returns the action reference, or null when the action group could not be created.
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
        // Open and close are sent as commands distinct from up and down. No current state is read
        // or checked before sending.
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
        // Every command in this class passes false as the third argument to applyWithCommand.
        return applyWithCommand(DeviceCommandUtils.getCloseCommand(), label, false);
    }
}
