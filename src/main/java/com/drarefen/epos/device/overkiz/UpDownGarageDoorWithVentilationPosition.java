/*
 * Sends only up and down commands to an RTS garage door. Each command is built by
 * DeviceCommandUtils and passed with the caller's label to applyWithCommand, whose nullable result
 * is returned unchanged.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;

import org.json.JSONObject;

/**
 * @brief Defined interface of Garage door with ventilation position
 */

public class UpDownGarageDoorWithVentilationPosition extends RTSDevice {
	public UpDownGarageDoorWithVentilationPosition(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Nullable
	public String setToUp(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getUpCommand(), p_label, false);
	}


	@Nullable
	public String setToDown(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getDownCommand(), p_label, false);
	}
}
