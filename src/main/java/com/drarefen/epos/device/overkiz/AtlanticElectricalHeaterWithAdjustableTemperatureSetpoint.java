package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.DeviceState;

import org.json.JSONObject;

/**
 * Heater with an adjustable temperature setpoint (I2G). Twinned heaters of a place share one
 * system table and the native functional level of the most capable of them.
 */
public class AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint extends AtlanticElectricalHeater {

    /**
     * The I2G types by native functional level, in increasing priority.
     */
    public enum I2GType {
        UNKNOWN(""),
        BASE("Base"),
        MEDIUM("Medium"),
        TOP("Top");

        private final String value;

        I2GType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static int getPriority(@NonNull I2GType type) {
            return type.ordinal();
        }
    }

    public AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    @NonNull
    public EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel getNativeFunctionalLevelState() {
        DeviceState state = findStateWithName("io:NativeFunctionalLevelState");
        if (state == null) {
            return EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel.UNKNOWN;
        }

        return EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel.fromString(state.getValue());
    }

    /**
     * The type that matches the native functional level, UNKNOWN when the level is unknown.
     */
    @NonNull
    public I2GType getType() {
        String level = getNativeFunctionalLevelState().getValue();
        for (I2GType type : I2GType.values()) {
            if (type.getValue().equalsIgnoreCase(level)) {
                return type;
            }
        }
        return I2GType.UNKNOWN;
    }

    @Nullable
    public String getControllerAddressState() {
        DeviceState state = findStateWithName("io:ControllerAddressState");
        return state == null ? null : state.getValue();
    }

    @Nullable
    public String setTwinningExit(int exit, String actionName) {
        return applyWithCommand(DeviceCommandUtils.getCommandForTwinningExit(exit), actionName, false);
    }
}
