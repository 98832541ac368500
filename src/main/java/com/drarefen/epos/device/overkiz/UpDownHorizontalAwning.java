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

	/**
	 * closeAwning and openAwning send the generic close and open commands. deploy and undeploy
	 * below send separate commands.
	 */
	@Nullable
	public String closeAwning(String p_action_ref) {
		return applyWithCommand(DeviceCommandUtils.getCloseCommand(), p_action_ref, false);
	}

	@Nullable
	public String openAwning(String p_action_ref) {
		return applyWithCommand(DeviceCommandUtils.getOpenCommand(), p_action_ref, false);
	}

	@Nullable
	public String deploy(String p_action_ref) {
		return applyWithCommand(DeviceCommandUtils.getDeployCommand(), p_action_ref, false);
	}

	@Nullable
	public String undeploy(String p_action_ref) {
		return applyWithCommand(DeviceCommandUtils.getUnDeployCommand(), p_action_ref, false);
	}

	/**
	 * Sends the "My" command, as goToMemorizedPosition does on UpDownExteriorScreen.
	 */
	@Nullable
	public String goToMemorizedPosition(String p_action_ref) {
		return applyWithCommand(DeviceCommandUtils.getMyCommand(), p_action_ref, false);
	}

}
