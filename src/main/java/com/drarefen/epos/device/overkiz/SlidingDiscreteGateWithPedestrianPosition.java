/*
 * Models a sliding gate that can be fully open, fully closed or held at a pedestrian opening. It
 * maps the gate's reported states to PortalStates and sends one command per position. Reading
 * always goes through getGateStateFromState, which accepts either a word value or a numeric
 * closure, whether the state comes from the live device or from the states an Action implies.
 * Writing goes through applyWithCommand with the command DeviceCommandUtils builds for the target
 * PortalStates. getStateFromCommandList turns the first command of a list back into the state it
 * is expected to produce.
 */
package com.drarefen.epos.device.overkiz;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SlidingDiscreteGateWithPedestrianPosition extends Device {

    public SlidingDiscreteGateWithPedestrianPosition(JSONObject jsonObject) {
        super(jsonObject);
    }

    @NonNull
    public EPOSDevicesStates.PortalStates getCurrentGateState(){
        // The combined position state is preferred. If the device lacks it, the
        // open/closed/pedestrian state is read instead, and if that is absent too,
        // getGateStateFromState receives null and returns UNKNOWN.
        DeviceState deviceState = findStateWithName("core:ClosureOrPedestrianPositionState");
        if (deviceState != null) {
            return getGateStateFromState(deviceState);
        }
        else {
            deviceState = findStateWithName("core:OpenClosedPedestrianState");
            return getGateStateFromState(deviceState);
        }
    }

    @NonNull
    public EPOSDevicesStates.PortalStates getClosurePositionFromAction(@Nullable Action action) {
        if (action == null) {
            return EPOSDevicesStates.PortalStates.UNKNOWN;
        }
        // getStateFromAction can return null here, which is treated like an action carrying no
        // gate state.
        List<DeviceState> deviceStates = getStateFromAction(action);
        if (deviceStates == null) {
            return EPOSDevicesStates.PortalStates.UNKNOWN;
        }
        // The first state in list order whose name matches either gate state name, compared
        // without regard to case, decides the result; states with other names are skipped.
        for (DeviceState deviceState : deviceStates) {
            if (deviceState.getName().equalsIgnoreCase("core:ClosureOrPedestrianPositionState")) {
                return getGateStateFromState(deviceState);
            }
            if (deviceState.getName().equalsIgnoreCase("core:OpenClosedPedestrianState")) {
                return getGateStateFromState(deviceState);
            }
        }
        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    @NonNull
    public static EPOSDevicesStates.PortalStates getGateStateFromState(@Nullable DeviceState deviceState){
        // Word values are tested first and case-insensitively, so 'Pedestrian' and 'pedestrian'
        // both map to PEDESTRIAN. Only values matching none of the four words fall through to the
        // numeric reading.
        if (deviceState != null) {
            if ("pedestrian".equalsIgnoreCase(deviceState.getValue())) {
                return EPOSDevicesStates.PortalStates.PEDESTRIAN;
            }
            else if ("unknown".equalsIgnoreCase(deviceState.getValue())){
                return EPOSDevicesStates.PortalStates.UNKNOWN;
            }
            else if ("closed".equalsIgnoreCase(deviceState.getValue())) {
                return EPOSDevicesStates.PortalStates.CLOSE;
            }
            else if ("open".equalsIgnoreCase(deviceState.getValue())){
                return EPOSDevicesStates.PortalStates.OPEN;
            }
            // Numeric closure position: 0 is fully open, 100 fully closed
            int valueFor = getValueForDeviceStateValue(deviceState);
            // Only the exact ends count: a reading of 50 maps to UNKNOWN, as does any value that
            // getValueForDeviceStateValue does not turn into 0 or 100.
            if (valueFor == 0){
                return EPOSDevicesStates.PortalStates.OPEN;
            }
            else if (valueFor == 100){
                return EPOSDevicesStates.PortalStates.CLOSE;
            }
            else {
                return EPOSDevicesStates.PortalStates.UNKNOWN;
            }
        }
        return EPOSDevicesStates.PortalStates.UNKNOWN;
    }

    @Nullable
    public String openGate(String label){
        // Shorthand for the overload with isUserForce off. The same holds for
        // closeGate and setPedestrianPosition.
        return openGate(label, false);
    }

    @Nullable
    public String openGate(String label, boolean isUserForce){
        // applyWithCommand sends the command built for OPEN, and its possibly null String result
        // is passed straight back to the caller.
        return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.OPEN), label, isUserForce);
    }

    @Nullable
    public String closeGate(String label){
        return closeGate(label, false);
    }

    @Nullable
    public String closeGate(String label, boolean isUserForce){
        return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.CLOSE), label, isUserForce);
    }

    @Nullable
    public String setPedestrianPosition(String label){
        return setPedestrianPosition(label, false);
    }

    @Nullable
    public String setPedestrianPosition(String label, boolean isUserForce){
        return applyWithCommand(DeviceCommandUtils.getCommandForState(EPOSDevicesStates.PortalStates.PEDESTRIAN), label, isUserForce);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands) {
        List<DeviceState> deviceStates = new ArrayList<>();
        // Only the first command is examined and later commands never add states, so the result
        // holds zero or one state.
        if (commands != null && commands.size() != 0){
            DeviceState state = null;
            Command command = commands.get(0);
            // Parameterised commands copy their first parameter's type and value straight into the
            // predicted state. For example, setClosureOrPedestrianPosition with parameter
            // 'pedestrian' yields OpenClosedPedestrianState = 'pedestrian'.
            if (command.getParameters() != null && command.getParameters().size() != 0){
                if ("setClosureOrPedestrianPosition".equals(command.getCommandName())){
                    state = new DeviceState();
                    state.setName("core:OpenClosedPedestrianState");
                    state.setType(command.getParameters().get(0).getType());
                    state.setValue(command.getParameters().get(0).getValue());
                }
            }
            else {
                // Parameterless commands map to fixed values: close gives 100 and open gives 0 on
                // the numeric scale, and setPedestrianPosition gives the word 'pedestrian'.
                // getGateStateFromState reads each of these as CLOSE, OPEN and PEDESTRIAN.
                if ("close".equals(command.getCommandName())){
                    state = new DeviceState();
                    state.setName("core:OpenClosedPedestrianState");
                    state.setType(CommandParameter.Type.INTEGER);
                    state.setValue("100");
                }
                else if ("open".equals(command.getCommandName())){
                    state = new DeviceState();
                    state.setName("core:ClosureOrPedestrianPositionState");
                    state.setType(CommandParameter.Type.INTEGER);
                    state.setValue("0");
                }
                else if ("setPedestrianPosition".equals(command.getCommandName())){
                    state = new DeviceState();
                    state.setName("core:OpenClosedPedestrianState");
                    state.setType(CommandParameter.Type.STRING);
                    state.setValue("pedestrian");
                }
            }
            // An unrecognised command name leaves state null, so the list comes back empty rather
            // than holding a blank state.
            if (state != null){
                deviceStates.add(state);
            }
        }
        return deviceStates;
    }

    @Override
    public List<String> getAssociatedControllables() {
        // The list is returned only when this device's own controllable is one of the two gate
        // opener types. Any other controllable, including null, gets an empty list.
        List<String> associated = Arrays.asList("io:DiscreteGateOpenerIOComponent", "io:SlidingDiscreteGateOpenerIOComponent");
        if (associated.contains(getControllable())){
            return associated;
        }
        return Collections.emptyList();
    }
}
