package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents a JSW Camera device as a object.
 */
public class JSWCamera extends Device {


    public JSWCamera(JSONObject deviceJSON) {
        super(deviceJSON);
    }

    /**
     * Returns the device ID.
     *
     * @return JSW device ID
     */
    @Override
    public String getDeviceId() {
        String[] leftPart = getDeviceUrl().split("jsw://JSW-");
        return leftPart[1].split("/camera")[0];
    }

    /**
     * Record request on JSW Camera.
     * @param label The command label.
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String startJSWRecording(String label) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRecord(), label, false);
    }

    /**
     * Apply the getRecordedFiles Command for the JSWCamera, without end date.
     * @param dateFrom date of recorded file - start
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String getRecordedFilesFrom(long dateFrom) {
        // -1L as the end date stands for "no end date".
        return applyWithCommand(DeviceCommandUtils.getCommandForRecordedFiles(dateFrom, -1L), label, false);
    }

    /**
     * Apply the getRecordedFiles Command for the JSWCamera.
     * @param dateFrom date of recorded file - start
     * @param dateTo date of recorded file - end
     * @return The result of the applied command, may be null.
     */
    @Nullable
    public String getRecordedFilesFrom(long dateFrom, long dateTo) {
        return applyWithCommand(DeviceCommandUtils.getCommandForRecordedFiles(dateFrom, dateTo), label, false);
    }

    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        // No state is derived from commands for this camera.
        return Collections.emptyList();
    }

}
