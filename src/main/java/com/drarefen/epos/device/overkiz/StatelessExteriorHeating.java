/*
 * Drives an exterior heater through plain on and off commands and has no stored state to read
 * back. getAction maps exactly one command to an Action for this device. Movement-style names and
 * on/off pass through unchanged, while setClosure is translated to up or down when its single
 * parameter is 0 or 100.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class StatelessExteriorHeating extends RTSDevice {

    public StatelessExteriorHeating(@NonNull final JSONObject jsonObject){
        super(jsonObject);
    }

    @Nullable
    public String switchOn(String label) {
        Command command = DeviceCommandUtils.getOnCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    public String switchOff(String label) {
        Command command = DeviceCommandUtils.getOffCommand();
        return applyWithCommand(command, label, false);
    }

    @Nullable
    @Override
    public Action getAction(@Nullable final List<Command> commands) {
        Action action = null;
        // Exactly one command is required; an empty list or a list of two or more gives null.
        if(commands == null || commands.size() != 1)
            return null;

        Command command = commands.get(0);
        if(command == null)
            return null;
        final List<CommandParameter> parameters = command.getParameters();

        // Names are compared ignoring case, and the command is added exactly as given, so "ON"
        // passes through with its original spelling.
        if("up".equalsIgnoreCase(command.getCommandName())
                || "open".equalsIgnoreCase(command.getCommandName())
                || "down".equalsIgnoreCase(command.getCommandName())
                || "close".equalsIgnoreCase(command.getCommandName())
                || "my".equalsIgnoreCase(command.getCommandName())
                || "on".equalsIgnoreCase(command.getCommandName())
                || "off".equalsIgnoreCase(command.getCommandName())){
            action = new Action(deviceUrl);
            action.addCommand(command);
        }
        else if ("setClosure".equalsIgnoreCase(command.getCommandName())){
            // setClosure needs exactly one parameter. Values other than "0" or "100", such as
            // "50", leave the action null.
            if(parameters != null && parameters.size() == 1){
                final CommandParameter param = parameters.get(0);
                if("0".equalsIgnoreCase(param.getValue())){
                    action = new Action(deviceUrl);
                    // A new Command holding only a name replaces the setClosure command, so its
                    // parameter is not carried over.
                    command = new Command();
                    command.setCommandName("up");
                    action.addCommand(command);
                }
                else if ("100".equalsIgnoreCase(param.getValue())){
                    action = new Action(deviceUrl);
                    command = new Command();
                    command.setCommandName("down");
                    action.addCommand(command);
                }
            }
        }

        return action;
    }
}
