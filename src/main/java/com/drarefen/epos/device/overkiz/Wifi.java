package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * this class represent current device : WiFi
 *
 */
public class Wifi extends Device
{

    /**
     * Instantiates a new Wifi.
     *
     * @param jsonObject the json object
     */
    public Wifi(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands)
    {
        // No commands are simulated for this device. Collections.emptyList is immutable, so
        // callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * Gets wifi mode state.
     *
     * @return the wifi mode state
     */
    @NonNull
    public EPOSDevicesStates.WifiModeState getWifiModeState()
    {
        // The mode is parsed from the raw state value. How a missing value maps is decided by
        // fromString.
        return EPOSDevicesStates.WifiModeState.fromString(getValueForDeviceStateName("internal:WifiModeState"));
    }

    /**
     * Set wifi mode string.
     *
     * @param state           the state
     * @param label reference for action
     * @return the string : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setWifiMode(@NonNull EPOSDevicesStates.WifiModeState state, @Nullable String label)
    {

        // The chosen mode is sent as a command. The local mode state is not updated here.
        return applyWithCommand(DeviceCommandUtils.getCommandForSetWifiMode(state), label, false);
    }

    /**
     * Gets current infra config state.
     *
     * @return the current infra config state
     */
    @Nullable
    public String getCurrentInfraConfigState()
    {
        // Returns the raw state value as text. It may be null, as marked.
        return getValueForDeviceStateName("internal:CurrentInfraConfigState");
    }

    /**
     * Set target infra config string.
     *
     * @param SSID            the ssId
     * @param password        the password
     * @param label reference for action
     * @return the string : null if something wrong with actionGroup creation else action reference
     */
    @Nullable
    public String setTargetInfraConfig(@NonNull String SSID, @NonNull String password, @Nullable String label)
    {
        // SSID and password are handed to the command builder as they are. Nothing here checks
        // their length or content.
        return applyWithCommand(DeviceCommandUtils.getCommandForSetTargetInfraConfig(SSID, password), label, false);
    }

    /**
     * Is internal wifi boolean.
     *
     * @param deviceID the device id
     * @return the boolean
     */
    public boolean isInternalWifi(String deviceID)
    {
        String selectedDeviceURL = "internal://" + deviceID + "/wifi/0";
        // Only an exact, case-sensitive match with deviceUrl counts, so the trailing "/wifi/0"
        // must match as well.
        return selectedDeviceURL.equals(deviceUrl);
    }
}
