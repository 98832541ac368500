package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;

import org.json.JSONObject;

/**
 * @brief Defined for Double dual curtain
 */
public class UpDownDualCurtain extends RTSDevice {
	/**
	 * Each method sends one command with the caller's action reference and false as the last
	 * argument. The returned action token may be null.
	 */
	public UpDownDualCurtain(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * @param p_label
	 *
	 * @brief Applies a command to move the device up.
	 */
	@Nullable
	public String setToUp(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getUpCommand(), p_label, false);
	}

	/**
	 * @param p_label
	 *
	 * @brief Applies a command to move the device down.
	 */
	@Nullable
	public String setToDown(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getDownCommand(), p_label, false);
	}

	/**
	 * @param p_label
	 *
	 * @brief Applies a command to open a device
	 */
	@Nullable
	public String open(String p_label) {
		// open and close use the generic open and close commands, which are distinct from the up
		// and down commands.
		return applyWithCommand(DeviceCommandUtils.getOpenCommand(), p_label, false);
	}

	/**
	 * @param p_label
	 *
	 * @brief Applies a command to close a device
	 */
	@Nullable
	public String close(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getCloseCommand(), p_label, false);
	}

}
