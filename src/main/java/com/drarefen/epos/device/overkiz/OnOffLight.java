package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DelayCommand;

import java.util.List;

import org.json.JSONObject;

public class OnOffLight extends RTSDevice {

    public OnOffLight(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String setOnOff(@NonNull EPOSDevicesStates.OnOffState state, int delayOn, @Nullable String label) {
        // Same as the four-argument form with no delayed commands.
        return setOnOff(state, delayOn, label, null);
    }

    /**
     * Turn On or Off a light
     *
     * @param state                 On or Off state you want to set to the light
     * @param delayOn               optional timer for turning on the light, 0 for none
     * @param label       label of the command
     * @param delayedLightingBursts optional delayed commands sent with the command
     * @return result of applying the command, or null if no command matches the state
     */
    @Nullable
    public String setOnOff(@NonNull EPOSDevicesStates.OnOffState state, int delayOn, @Nullable String label, @Nullable List<DelayCommand> delayedLightingBursts) {
        Command onOffCommand = null;
        switch (state) {
            case ON:
                // Any non-zero delay, negative included, selects the timer command; 0 sends a
                // plain on.
                if (delayOn != 0) {
                    onOffCommand = DeviceCommandUtils.getOnCommandWithTimer(delayOn);
                } else {
                    onOffCommand = DeviceCommandUtils.getOnCommand();
                }
                break;
            case OFF:
                // delayOn is ignored when switching off.
                onOffCommand = DeviceCommandUtils.getOffCommand();
                break;
        }
        // Reached only for states other than ON and OFF, in which case nothing is sent.
        if (onOffCommand == null) {
            return null;
        }
        return super.applyWithCommand(onOffCommand, label, false, delayedLightingBursts);
    }
}
