/*
 * Derives no states from commands and offers one static helper that reads how many pictures an
 * action asks the camera to take.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GenericCamera extends Device {

    public GenericCamera(JSONObject jsonDevice) {
        super(jsonDevice);
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return new ArrayList<>();
    }

    public static int getSequenceForAction(@Nullable Action action) {
        if (action == null) {
            return 1;
        }

        List<Command> commands = action.getCommands();
        // The result is 1 for a null action, an empty command list, a takePicture command or any
        // other command name. Only the first command is read.
        if (commands.size() <= 0) {
            return 1;
        }

        Command command = commands.get(0);
        if (command.getCommandName().equals("takePicture")) {
            return 1;
        } else if (command.getCommandName().equals("takePictureSequence")) {
            // The sequence count is the first parameter parsed as an int; for example, "5" gives
            // 5.
            return Integer.parseInt(command.getParameters().get(0).getValue());
        }

        return 1;
    }
}
