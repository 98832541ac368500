/*
 * Reports an RTSDevice4T garage door's open/close state from a linked contact sensor. The sensor's
 * "deviceURL" is read from this device's metadata JSON and looked up in the DeviceManager
 * singleton.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;

import org.json.JSONObject;

/**
 * @brief Garage door based on RTSDevice4T
 */

public class UpDownGarageDoor4T extends RTSDevice4T {
	public UpDownGarageDoor4T(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * @brief Gets the open/close state of the door by evaluating it from the contactSensor device state
	 */
	@NonNull
	public EPOSDevicesStates.OpenCloseStates getOpenCloseState() {
		// Falls back to UNKNOWN for empty or malformed metadata, or when the URL does not resolve
		// to a ContactSensor. instanceof also filters out a null lookup.
		EPOSDevicesStates.OpenCloseStates open_close_state = EPOSDevicesStates.OpenCloseStates.UNKNOWN;

		if (getMetadata().length() > 0) {
			try {
				JSONObject the_json_object = new JSONObject(this.getMetadata());
				String device_url = the_json_object.optString("deviceURL");

				Device device = DeviceManager.getInstance().getDeviceByUrl(device_url);
				if (device instanceof ContactSensor) {
					ContactSensor contact_sensor = (ContactSensor) device;
					// An isOpen result of false yields CLOSE.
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
