/*
 * Sends up, down, open, close and "my" commands to an RTS garage door through applyWithCommand,
 * returning its nullable result. getOpenCloseState derives the door's state from a linked contact
 * sensor instead. That sensor's URL is read from the "deviceURL" key of this device's metadata
 * JSON and resolved through the DeviceManager singleton.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;

import org.json.JSONObject;

/**
 * @details Defined interface of Garage door
 */

public class UpDownGarageDoor extends RTSDevice {
	public UpDownGarageDoor(JSONObject jsonObject) {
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


	@Nullable
	public String open(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getOpenCommand(), p_label, false);
	}

	@Nullable
	public String close(String p_label) {
		return applyWithCommand(DeviceCommandUtils.getCloseCommand(), p_label, false);
	}

	/**
	 * @param p_label
	 *
	 * @brief Applies a command to move the garage door to its memorized position.
	 */
	@Nullable
	public String setMemorizedPosition(String p_label) {
		// Sends the getMyCommand command, the same one goToMemorizedPosition uses in the exterior
		// screen and horizontal awning classes.
		return applyWithCommand(DeviceCommandUtils.getMyCommand(), p_label, false);
	}

	/**
	 * @brief Gets the open/close state of the door by evaluating it from the contactSensor device state
	 */
	@NonNull
	public EPOSDevicesStates.OpenCloseStates getOpenCloseState() {
		// The result stays UNKNOWN when the metadata is empty or is not valid JSON; the exception
		// is caught and printed. It also stays UNKNOWN when the URL resolves to anything other
		// than a ContactSensor.
		EPOSDevicesStates.OpenCloseStates open_close_state = EPOSDevicesStates.OpenCloseStates.UNKNOWN;

		if (getMetadata().length() > 0) {
			try {
				JSONObject the_json_object = new JSONObject(this.getMetadata());
				String device_url = the_json_object.optString("deviceURL");

				Device device = DeviceManager.getInstance().getDeviceByUrl(device_url);
				// instanceof is false for a null lookup result, so an unknown URL leaves the state
				// UNKNOWN.
				if (device instanceof ContactSensor) {
					ContactSensor contact_sensor = (ContactSensor) device;
					// Only the sensor's isOpen result decides, and any reading that is not open
					// maps to CLOSE.
					if (contact_sensor.isOpen()) {
						open_close_state = EPOSDevicesStates.OpenCloseStates.OPEN;
					} else {
						open_close_state = EPOSDevicesStates.OpenCloseStates.CLOSE;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return open_close_state;
	}
}
