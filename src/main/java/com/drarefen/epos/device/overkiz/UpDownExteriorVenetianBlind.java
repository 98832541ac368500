package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;

import org.json.JSONObject;

/**
 * @brief Operation applied for exterior venetian blind manipulation
 */
public class UpDownExteriorVenetianBlind extends RTSDevice {

	public UpDownExteriorVenetianBlind(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Up and down return the action token from applyWithCommand, which may be null.
	 */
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
	 * @brief Applies a command to close for a device
	 */
	@Nullable
	public String close(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getCloseCommand(), p_label, false);
	}

	/**
	 * @param p_label
	 *
	 * @brief Applies a command to open for a device
	 */
	@Nullable
	public String open(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getOpenCommand(), p_label, false);
	}

	/**
	 * @brief Applies a negative tilt command
	 */
	@Nullable
	public String tiltNegative(@SuppressWarnings("SameParameterValue") int p_duration, @SuppressWarnings("SameParameterValue") int p_opening_times, String p_label) {
		// Duration and opening count are passed to the command unchanged, with no range check
		// here.
		return applyWithCommand(DeviceCommandUtils.getCommandForTiltNegative(p_duration, p_opening_times), p_label, false);
	}

	/**
	 * @brief Applies a positive tilt command
	 */
	@Nullable
	public String tiltPositive(@SuppressWarnings("SameParameterValue") int p_duration, @SuppressWarnings("SameParameterValue") int p_opening_times, String p_label) {
		// Takes the same arguments as tiltNegative; only the command built from them differs.
		return applyWithCommand(DeviceCommandUtils.getCommandForTiltPositive(p_duration, p_opening_times), p_label, false);
	}

	/**
	 * @brief Applies a command to move the blind by the given distance
	 */
	@Nullable
	public String moveOf(@SuppressWarnings("SameParameterValue") int p_distance, String p_label) {
		// p_distance is forwarded unchanged, with no range check here.
		return applyWithCommand(DeviceCommandUtils.getCommandForMoveOf(p_distance), p_label, false);
	}
}
