package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Door lock with separate open/closed and locked/unlocked states. Lock commands also predict an
 * open/closed state.
 */
public class DoorLock extends Device {

    public DoorLock(JSONObject jsonObject) {
        super(jsonObject);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> states = new ArrayList<>();

        if (commands == null || commands.size() == 0)
            return states;

        // Only the first command is considered. Commands with parameters produce no predicted
        // states.
        Command key = commands.get(0);
        DeviceState lockState = null;
        DeviceState openState = null;
        if (key.getParameters() == null || key.getParameters().size() == 0) {
            // Open and close predict under "core:OpenCloseState", while lock and unlock predict
            // under "core:OpenClosedState". getDoorLockStateFromAction accepts both names.
            if ("close".equals(key.getCommandName())) {
                openState = new DeviceState();
                openState.setName("core:OpenCloseState");
                openState.setType(CommandParameter.Type.STRING);
                openState.setValue("close");
            } else if ("open".equals(key.getCommandName())) {
                openState = new DeviceState();
                openState.setName("core:OpenCloseState");
                openState.setType(CommandParameter.Type.STRING);
                openState.setValue("open");
            } else if ("unlock".equals(key.getCommandName())
                    || "unlocked".equals(key.getCommandName())) {
                // Unlocking is predicted as the door being open, and locking as it being closed.
                lockState = new DeviceState();
                lockState.setName("core:LockedUnlockedState");
                lockState.setType(CommandParameter.Type.STRING);
                lockState.setValue("unlocked");

                openState = new DeviceState();
                openState.setName("core:OpenClosedState");
                openState.setType(CommandParameter.Type.STRING);
                openState.setValue("open");
            } else if ("lock".equals(key.getCommandName())
                    || "locked".equals(key.getCommandName())) {
                lockState = new DeviceState();
                lockState.setName("core:LockedUnlockedState");
                lockState.setType(CommandParameter.Type.STRING);
                lockState.setValue("locked");

                openState = new DeviceState();
                openState.setName("core:OpenClosedState");
                openState.setType(CommandParameter.Type.STRING);
                openState.setValue("close");
            }

        }
        // The open/closed state is always added before the lock state, and either may be absent.
        if (openState != null) {
            states.add(openState);
        }
        if (lockState != null) {
            states.add(lockState);
        }
        return states;
    }

    @NonNull
    public EPOSDevicesStates.PortalStates getCurrentDoorLockPosition() {
        // Only "core:OpenClosedState" is read here, not "core:OpenCloseState".
        return getDoorLockStateFromState(findStateWithName("core:OpenClosedState"));

    }

    /**
     * Read portal state from DeviceState
     *
     * @param state state to read
     * @return corresponding state
     */
    @NonNull
    private EPOSDevicesStates.PortalStates getDoorLockStateFromState(@Nullable DeviceState state) {
        if (state == null)
            return EPOSDevicesStates.PortalStates.UNKNOWN;

        // Only the exact values 100 (closed) and 0 (open) are mapped. A value like 50 gives
        // UNKNOWN.
        int currentState = getExactDeviceStateValue(state);

        if (currentState == 100)
            return EPOSDevicesStates.PortalStates.CLOSE;
        if (currentState == 0)
            return EPOSDevicesStates.PortalStates.OPEN;

        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }
    /**
     * Read states portal from action
     *
     * @param action Action containing the device's states
     * @return corresponding state
     */
    @NonNull
    public EPOSDevicesStates.PortalStates getDoorLockStateFromAction(@Nullable Action action) {
        if (action == null) return EPOSDevicesStates.PortalStates.UNKNOWN;
        List<DeviceState> deviceStates = getStateFromAction(action);
        for (DeviceState state : deviceStates) {
            // The first state in list order with any of the accepted names wins. Matching is
            // case-insensitive.
            if (state.getName().equalsIgnoreCase("core:OpenClosedState")
                    || state.getName().equalsIgnoreCase("core:OpenCloseState")) {
                return getDoorLockStateFromState(state);
            }

            if (state.getName().equalsIgnoreCase("open") || state.getName().equalsIgnoreCase("opened")) {
                return getDoorLockStateFromState(state);
            }
            if (state.getName().equalsIgnoreCase(("close")) || state.getName().equalsIgnoreCase("closed")) {
                return getDoorLockStateFromState(state);
            }
        }
        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    /**
     * Open door lock
     *
     * @return JSON string of action queue to be sent, may return null if a command is already being processed
     */
    @Nullable
    public String doorOpen(String label) {
        return applyWithCommand(DeviceCommandUtils.getOpenCommand(), label, false);
    }

    /**
     * Close door lock
     *
     * @return JSON string of action queue to be sent, may return null if a command is already being processed
     */
    @Nullable
    public String doorClose(String label) {
        return applyWithCommand(DeviceCommandUtils.getCloseCommand(), label, false);
    }

    /**
     * Read states lock from device state
     *
     * @return corresponding state
     */
    @NonNull
    public EPOSDevicesStates.LockStates getCurrentLockState() {
        return getLockStateFromState(findStateWithName("core:LockedUnlockedState"));
    }

    /**
     * Read lock state from DeviceState
     *
     * @param state state to read
     * @return corresponding state
     */
    @NonNull
    public EPOSDevicesStates.LockStates getLockStateFromState(@Nullable DeviceState state) {
        if (state == null) return EPOSDevicesStates.LockStates.UNKNOWN;

        String value = state.getValue();

        // The value is only interpreted when the state is the lock state. Any other name gives
        // UNKNOWN.
        if (state.getName().equalsIgnoreCase("core:LockedUnlockedState")) {
            if (value.equalsIgnoreCase("locked")) {
                return EPOSDevicesStates.LockStates.LOCKED;
            } else if (value.equalsIgnoreCase("unlocked")) {
                return EPOSDevicesStates.LockStates.UNLOCKED;
            }
        }
        return EPOSDevicesStates.LockStates.UNKNOWN;
    }

    /**
     * Determine if battery state is full, normal, low or very low
     *
     * @return Corresponding state
     */
    @NonNull
    public EPOSDevicesStates.BatteryState getCurrentBatteryState() {
        String value = getValueForDeviceStateName("core:BatteryState");
        // Case-insensitive, and "verylow" is written as one word. A missing or unlisted value
        // gives UNKNOWN.
        if (!TextUtils.isEmpty(value)) {
            if (value.equalsIgnoreCase("full")) {
                return EPOSDevicesStates.BatteryState.FULL;
            } else if (value.equalsIgnoreCase("normal")) {
                return EPOSDevicesStates.BatteryState.NORMAL;
            } else if (value.equalsIgnoreCase("low")) {
                return EPOSDevicesStates.BatteryState.LOW;
            } else if (value.equalsIgnoreCase("verylow")) {
                return EPOSDevicesStates.BatteryState.VERY_LOW;
            }
        }
        return EPOSDevicesStates.BatteryState.UNKNOWN;
    }

    /**
     * Read lock state from Action
     *
     * @param action Action containing the device's states
     * @return corresponding state
     */
    @NonNull
    public EPOSDevicesStates.LockStates getLockStateFromAction(@Nullable Action action) {
        if (action == null) return EPOSDevicesStates.LockStates.UNKNOWN;
        List<DeviceState> deviceStates = getStateFromAction(action);
        // The first lock state found wins. Other states in the action are skipped.
        for (DeviceState state : deviceStates) {
            if (state.getName().equalsIgnoreCase("core:LockedUnlockedState")) {
                return getLockStateFromState(state);
            }
        }
        return EPOSDevicesStates.LockStates.UNKNOWN;
    }

    /**
     * Unlock lock
     *
     * @return JSON string of action queue to be sent, may return null if a command is already being processed
     */
    @Nullable
    public String unlock(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForUnlock(), label, false);
    }

    /**
     * Lock lock
     *
     * @return JSON string of action queue to be sent, may return null if a command is already being processed
     */
    @Nullable
    public String lock(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForLock(), label, false);
    }
}
