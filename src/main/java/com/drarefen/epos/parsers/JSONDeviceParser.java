/*
 * Builds a Device from the first entry of a response's "devices" array, or from an object passed
 * in directly. The device factory is tried first. If the factory throws, the widget name selects a
 * class by reflection, and if that fails too, an UnknownDevice wraps the JSON. A factory result is
 * read with getDevice and either fallback with getUnknownDevice. Values from earlier calls stay
 * until clearHandler.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.UnknownDevice;

import java.io.InputStream;
import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Parser pour l'objet JSON de configuration d'un device.
 */
public class JSONDeviceParser extends JSONDefaultParser {
	public static final String TAG = "JSONDeviceParser";

	private Device mDevice;
	private Device mUnknownDevice;

	public JSONDeviceParser() {
		this.mDevice = null;
		this.mUnknownDevice = null;
	}

	@Override
	public boolean parse(InputStream inputStream) {
		if (!super.parse(inputStream)) {
			return false;
		}

		if(hasError()) {
			return true;
		}

		if (mResponseObject == null) {
			return true;
		}

		JSONArray devices_array = mResponseObject.optJSONArray("devices");
		// Only the first device is used, and later entries are ignored. A missing or empty array
		// still reports success.
		if (devices_array != null && devices_array.length() > 0) {
			return parseFromJSONObject(devices_array.optJSONObject(0));
		} 
		
		return true;
	}

	public boolean parseFromJSONObject(@Nullable JSONObject obj) {

		if (obj == null) {
			return true;
		}

		try {
			this.mDevice = EPOSAgent.getDeviceFactory().getDevice(obj);
		} catch (Exception ex) {
			parseForUnknownDevice(obj);
		}

		return true;
	}

	private void parseForUnknownDevice(@NonNull JSONObject obj) {
		try {
			// The class must sit in the overkiz device package, carry exactly the widget's name
			// and have a public constructor taking a JSONObject. Any failure, such as a missing
			// class or a throwing constructor, falls back to UnknownDevice.
			Class<?> clazz = Class.forName( "com.drarefen.epos.device.overkiz." + Device.parseWidgetName(obj));
			Constructor<?> ctor = clazz.getConstructor(JSONObject.class);
			Object object = ctor.newInstance(obj);
			mUnknownDevice = (Device)object;
		} catch (Exception ex) {
			mUnknownDevice = new UnknownDevice(obj);
		}
	}

	@Nullable
	public Device getDevice() {
		return mDevice;
	}

	@Nullable
	public Device getUnknownDevice() {
		return mUnknownDevice;
	}

	@Override
	public void clearHandler() {
		super.clearHandler();
		mDevice = null;
		mUnknownDevice = null;
	}
}
