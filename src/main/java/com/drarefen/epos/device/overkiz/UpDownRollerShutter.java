package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DelayCommand;
import com.drarefen.epos.models.DeviceState;

import java.util.List;

import org.json.JSONObject;

/**
 * This class represent current device : up/down roller shutter
 *
 */
public class UpDownRollerShutter extends RTSDevice
{


    /**
     * Instantiates a new Up down roller shutter.
     *
     * @param jsonObject the json object
     */
    public UpDownRollerShutter(JSONObject jsonObject)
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
     * Apply go to memorized 1 position string.
     *
     * @param label reference for action
     * @return the string  : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String applyGoToMemorized1Position(@Nullable String label)
    {
        return applyWithCommand(DeviceCommandUtils.getMemorizedPositionCommand(), label, false);
    }

    /**
     * Set open close state string.
     *
     * @param state          state
     * @param label reference for action
     * @return the string : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setOpenCloseState(@NonNull EPOSDevicesStates.OpenCloseStates state,
                                    String label)
    {
        return setOpenCloseState(state, label, null);
    }

    /**
     * Set open close state string.
     *
     * @param state                state
     * @param label       reference for action
     * @param delayCommands list of delay command
     * @return the string : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setOpenCloseState(@NonNull EPOSDevicesStates.OpenCloseStates state,
                                    String label,
                                    List<DelayCommand> delayCommands)
    {
        Command command = null;
        // Only OPEN and CLOSE map to a command here. Every other state value leaves command as
        // null.
        switch (state)
        {
            case OPEN:
                command = DeviceCommandUtils.getOpenCommand();
                break;
            case CLOSE:
                command = DeviceCommandUtils.getCloseCommand();
                break;
            default:
                break;
        }
        // Delay commands are passed on unchanged. The two-argument overload passes null for them.
        return applyWithCommand(command, label, false, delayCommands);
    }

    /**
     * Gets current open close state.
     *
     * @return the current open close state
     */
    @NonNull
    public EPOSDevicesStates.OpenCloseStates getCurrentOpenCloseState()
    {
        // Looks up the same state name that getOpenCloseStateStateFromState checks, so a found
        // state always passes its name test.
        return getOpenCloseStateStateFromState( findStateWithName("core:OpenClosedState"));
    }

    /**
     * Gets open close state state from current state.
     *
     * @param state the state
     * @return the open close state state from current state.
     */
    @NonNull
    public EPOSDevicesStates.OpenCloseStates getOpenCloseStateStateFromState(@Nullable DeviceState state)
    {
        // A missing state reads as UNKNOWN instead of throwing.
        if(state == null)
            return EPOSDevicesStates.OpenCloseStates.UNKNOWN;
        // The name match ignores case, so "core:openclosedstate" is accepted too. A state with any
        // other name gives UNKNOWN.
        if(state.getName().equalsIgnoreCase("core:OpenClosedState"))
        {
            int value =  getExactDeviceStateValue(state);
            // Only the exact end values count: 100 is CLOSE and 0 is OPEN. A value in between,
            // such as 40, falls through to UNKNOWN.
            if (value == 100){
                return EPOSDevicesStates.OpenCloseStates.CLOSE;
            }
            else if (value == 0){
                return EPOSDevicesStates.OpenCloseStates.OPEN;
            }
        }

        return EPOSDevicesStates.OpenCloseStates.UNKNOWN;

    }


    /**
     * Gets current closure position.
     *
     * @return the current closure position
     */
    public int getCurrentClosurePosition()
    {
        // Reads "core:ClosureState". This is separate from the open/closed state above.
        return getClosurePositionFromState(findStateWithName("core:ClosureState"));
    }

    /**
     * Gets closure position from state.
     *
     * @param state the state
     * @return the closure position from state : -1 if state is null
     */
    public static int getClosurePositionFromState(@Nullable DeviceState state)
    {
        // -1 stands for a missing state, so callers can tell it apart from a position of 0.
        if(state == null)
            return -1;
        return getExactDeviceStateValue(state);
    }

}
