/*
 * Drives an RTS horizontal awning by building a command in DeviceCommandUtils and passing it with
 * the caller's label to applyWithCommand, returning its nullable result.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;

import org.json.JSONObject;

/**
 * @brief Defined operation applied for horizontal awning
 */

public class UpDownHorizontalAwning extends RTSDevice {
	public UpDownHorizontalAwning(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Nullable
	public String closeAwning(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getCloseCommand(), p_label, false);
	}

	@Nullable
	public String openAwning(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getOpenCommand(), p_label, false);
	}

	/**
	 * deploy and undeploy use their own command builders, separate from the open and close
	 * builders behind openAwning and closeAwning.
	 */
	@Nullable
	public String deploy(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getDeployCommand(), p_label, false);
	}

	@Nullable
	public String undeploy(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getUnDeployCommand(), p_label, false);
	}

	@Nullable
	public String goToMemorizedPosition(String p_label) {
		// Uses the same getMyCommand command as the garage door's setMemorizedPosition.
		return applyWithCommand(DeviceCommandUtils.getMyCommand(), p_label, false);
	}

}
