package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;

import org.json.JSONObject;

/**
 * @brief Defined operation applied for exterior screen
 */
public class UpDownExteriorScreen extends RTSDevice {
	public UpDownExteriorScreen(JSONObject jsonObject) {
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

	/**
	 * @param p_label
	 *
	 * @brief Applies a command to move the exterior screen to its memorized position.
	 */
	@Nullable
	public String goToMemorizedPosition(String p_label) {
		// Uses the "My" command. applyGoToMemorized1Position below sends a different command,
		// getMemorizedPositionCommand.
		return applyWithCommand(DeviceCommandUtils.getMyCommand(), p_label, false);
	}

	/**
	 * p_Label is passed on as the label, as p_label is in the other methods.
	 */
	@Nullable
	public String applyGoToMemorized1Position(@Nullable String p_Label) {
		return applyWithCommand(DeviceCommandUtils.getMemorizedPositionCommand(), p_Label, false);
	}
}
