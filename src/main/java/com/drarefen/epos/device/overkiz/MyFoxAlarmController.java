/*
 * Controls an alarm with armed, disarmed and partial modes. arm, disarm and partial build bare
 * named commands, while setAlarmState takes its commands from DeviceCommandUtils. The current
 * status is read from myfox:AlarmStatusState and mapped by getStatusFromState, which
 * getStatusFromAction reuses on the states derived from an action. getStateFromCommandList
 * predicts that status from the first pending command.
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
import java.util.List;

import org.json.JSONObject;

public class MyFoxAlarmController extends Device {

    public MyFoxAlarmController(JSONObject data) {
        super(data);
    }

    /**
     * Each of these three methods sends a parameterless command whose name matches a case in
     * getStateFromCommandList. That method predicts "armed", "disarmed" or "partial" from it.
     */
    @Nullable
    public String arm(@Nullable final String label) {
        final Command command = new Command();
        command.setCommandName("arm");

        return applyWithCommand(command,label, false);
    }

    @Nullable
    public String disarm(@Nullable final String label) {
        final Command command = new Command();
        command.setCommandName("disarm");

        return applyWithCommand(command,label, false);
    }

    @Nullable
    public String partial(@Nullable final String label) {
        final Command command = new Command();
        command.setCommandName("partial");

        return applyWithCommand(command,label, false);
    }

    @NonNull
    public EPOSDevicesStates.MyFoxAlarmState getStatus() {
        return getStatusFromState(findStateWithName("myfox:AlarmStatusState"));
    }

    /**
     * Matching is exact and case-sensitive, so "armed" maps to ARMED but "ARMED" gives UNKNOWN. A
     * missing state or a null value also gives UNKNOWN.
     */
    @NonNull
    public EPOSDevicesStates.MyFoxAlarmState getStatusFromState(@Nullable final DeviceState state) {
        if (state == null || state.getValue() == null) {
            return EPOSDevicesStates.MyFoxAlarmState.UNKNOWN;
        }

        final String stateValue = state.getValue();
        switch (stateValue) {
            case "armed":
                return EPOSDevicesStates.MyFoxAlarmState.ARMED;
            case "disarmed":
                return EPOSDevicesStates.MyFoxAlarmState.DISARMED;
            case "partial":
                return EPOSDevicesStates.MyFoxAlarmState.PARTIAL;
            default:
                return EPOSDevicesStates.MyFoxAlarmState.UNKNOWN;
        }
    }

    /**
     * Returns the mapping of the first myfox:AlarmStatusState among the states derived from the
     * action, or UNKNOWN when there is none.
     */
    @NonNull
    public EPOSDevicesStates.MyFoxAlarmState getStatusFromAction(@Nullable final Action action) {
        if (action == null) {
            return EPOSDevicesStates.MyFoxAlarmState.UNKNOWN;
        }

        final List<DeviceState> lstDeviceStates = new ArrayList<>();
        getStateFromAction(action);
        lstDeviceStates.addAll(getStateFromAction(action));

        for (final DeviceState deviceState : lstDeviceStates) {
            if (deviceState.getName().equalsIgnoreCase("myfox:AlarmStatusState")) {
                return getStatusFromState(deviceState);
            }
        }

        return EPOSDevicesStates.MyFoxAlarmState.UNKNOWN;
    }

    /**
     * UNKNOWN selects no command, so nothing is sent and null is returned. The other three values
     * use the DeviceCommandUtils builders rather than the bare commands built in arm, disarm and
     * partial.
     */
    @Nullable
    public String setAlarmState(@NonNull final EPOSDevicesStates.MyFoxAlarmState state, @Nullable final String label) {
        Command command = null;

        switch (state) {
            case UNKNOWN:
                break;

            case ARMED:
                command = DeviceCommandUtils.getCommandForArm();
                break;
            case PARTIAL:
                command = DeviceCommandUtils.getCommandForPartial();
                break;
            case DISARMED:
                command = DeviceCommandUtils.getCommandForDisarm();
                break;
        }

        if (command != null) {
            return applyWithCommand(command, label, false);
        }
        else {
            return null;
        }
    }

    /**
     * Only the first command is examined. With parameters, only setAlarmStatus is mapped, copying
     * the first parameter's type and value as they are. Without parameters, arm, disarm and
     * partial map to the fixed strings that getStatusFromState recognises. Any other command gives
     * an empty list.
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commandList) {
        final List<DeviceState> lstDeviceState = new ArrayList<>();

        if (commandList == null || commandList.size() == 0) {
            return lstDeviceState;
        }

        final Command command = commandList.get(0);
        final List<CommandParameter> parameters = command.getParameters();

        DeviceState alarmStateState = null;

        if (parameters != null && command.getParameters().size() != 0) {
            final CommandParameter parameter = command.getParameters().get(0);

            // The copied value is not checked here. A value unknown to getStatusFromState still
            // yields a state, but that state maps to UNKNOWN.
            if ("setAlarmStatus".equals(command.getCommandName())) {
                alarmStateState = new DeviceState();
                alarmStateState.setName("myfox:AlarmStatusState");
                alarmStateState.setType(parameter.getType());
                alarmStateState.setValue(parameter.getValue());
            }

        }
        else {
            if ("arm".equals(command.getCommandName())) {
                alarmStateState = new DeviceState();
                alarmStateState.setName("myfox:AlarmStatusState");
                alarmStateState.setType(CommandParameter.Type.STRING);
                alarmStateState.setValue("armed");
            }
            else if ("disarm".equals(command.getCommandName())) {
                alarmStateState = new DeviceState();
                alarmStateState.setName("myfox:AlarmStatusState");
                alarmStateState.setType(CommandParameter.Type.STRING);
                alarmStateState.setValue("disarmed");
            }
            else if ("partial".equals(command.getCommandName())) {
                alarmStateState = new DeviceState();
                alarmStateState.setName("myfox:AlarmStatusState");
                alarmStateState.setType(CommandParameter.Type.STRING);
                alarmStateState.setValue("partial");
            }
        }

        if (alarmStateState != null) {
            lstDeviceState.add(alarmStateState);
        }

        return lstDeviceState;
    }

}
