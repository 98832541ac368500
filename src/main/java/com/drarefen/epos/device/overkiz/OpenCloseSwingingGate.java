/*
 * Models a swinging gate. closeGate and openGate each send one prebuilt command through the
 * inherited applyWithCommand and pass its string result back unchanged. getOpenCloseState reads
 * the gate position from one of two sources: the device's own core:OpenClosedState, used for the
 * Yokis protocol only, or a contact sensor whose URL is stored in the device metadata and resolved
 * through the DeviceManager singleton. getAction turns an accepted incoming command into an Action
 * bound to deviceUrl, while getStateFromCommandList predicts no state at all.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Protocol;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class OpenCloseSwingingGate extends Device {

    public OpenCloseSwingingGate(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String closeGate(String label) {
        return applyWithCommand(DeviceCommandUtils.getCloseCommand(), label, false);
    }

    @Nullable
    public String openGate(String label) {
        return applyWithCommand(DeviceCommandUtils.getOpenCommand(), label, false);
    }

    /**
     * Lit l'état directement sous le <b>Protocol</b> Yokis, sinon via le
     * capteur d'ouverture référencé dans les métadonnées.
     * Donc a utiliser avec précaution
     */
    @NonNull
    public EPOSDevicesStates.OpenCloseStates getOpenCloseState() {
        EPOSDevicesStates.OpenCloseStates open = EPOSDevicesStates.OpenCloseStates.UNKNOWN;
        if (isProtocol(Protocol.YOKIS)) {
            DeviceState deviceState = findStateWithName("core:OpenClosedState");
            if (deviceState != null) {
                if (deviceState.getValue().equals("open")) {
                    open = EPOSDevicesStates.OpenCloseStates.OPEN;
                } else if (deviceState.getValue().equals("closed")) {
                    open = EPOSDevicesStates.OpenCloseStates.CLOSE;
                } else {
                    open = EPOSDevicesStates.OpenCloseStates.UNKNOWN;
                }
                // The Yokis branch returns only when the state exists, so a Yokis gate with no
                // core:OpenClosedState falls through to the metadata lookup below.
                return open;
            }
        }

        String metadata = getMetadata();
        // Empty metadata skips the sensor lookup and leaves UNKNOWN; otherwise the metadata must
        // parse as a JSON object, and optString does not throw when deviceURL is absent.
        if (metadata.length() > 0) {
            try {
                final JSONObject metadataJSON = new JSONObject(metadata);
                final String contactSensorUrl = metadataJSON.optString("deviceURL");
                final Device device = DeviceManager.getInstance().getDeviceByUrl(contactSensorUrl);
                // A URL that resolves to no device, or to a device of another type, leaves
                // UNKNOWN; a ContactSensor maps isOpen true to OPEN and false to CLOSE, so this
                // source never reports UNKNOWN.
                if (device instanceof ContactSensor) {
                    final ContactSensor contactSensor = (ContactSensor) device;
                    if (contactSensor.isOpen()) {
                        open = EPOSDevicesStates.OpenCloseStates.OPEN;
                    } else {
                        open = EPOSDevicesStates.OpenCloseStates.CLOSE;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return open;
    }

    @Override
    @Nullable
    public Action getAction(@Nullable List<Command> commands) {
        // Only a list of exactly one command is translated; a null list, an empty list or a list
        // of several commands gives null.
        if (commands == null || commands.size() != 1) {
            return null;
        }
        Action action = null;
        final Command command = commands.get(0);
        if (command == null) {
            return null;
        }
        final List<CommandParameter> commandParameterList = command.getParameters();
        if ("open".equalsIgnoreCase(command.getCommandName()) || "close".equalsIgnoreCase(command.getCommandName())) {
            action = new Action(deviceUrl);
            action.addCommand(command);

        } else if (isProtocol(Protocol.YOKIS) && "stop".equalsIgnoreCase(command.getCommandName())) {
            action = new Action(deviceUrl);
            action.addCommand(command);

        } else if ("setClosure".equalsIgnoreCase(command.getCommandName()) && commandParameterList != null && commandParameterList.size() == 1) {
            final CommandParameter commandParameter = commandParameterList.get(0);
            if ("0".equalsIgnoreCase(commandParameter.getValue())) {
                action = new Action(deviceUrl);
                final Command upCommand = new Command();
                upCommand.setCommandName("up");
                action.addCommand(upCommand);
            } else if ("100".equalsIgnoreCase(commandParameter.getValue())) {
                action = new Action(deviceUrl);
                final Command downCommand = new Command();
                downCommand.setCommandName("down");
                action.addCommand(downCommand);
            }
        }
        return action;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> list) {
        // The list is always empty, so code that predicts states from commands gets no expected
        // state for this gate.
        return Collections.emptyList();
    }


}
