/*
 * Represents a camera device that adds no behaviour of its own. Its getStateFromCommandList
 * returns an empty list, so no state is predicted from commands sent to it.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MyFoxCamera extends Device {

	public MyFoxCamera(JSONObject data) {
		super(data);
	}

	@Override
	@NonNull
	public List<DeviceState> getStateFromCommandList(List<Command> commandList) {
		return Collections.emptyList();
	}
}
