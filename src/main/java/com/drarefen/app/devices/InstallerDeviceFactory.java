/*
 * Builds an installer device from its JSON by reflection. The definition's widgetName, prefixed
 * with IN and this package, names the class, and its JSONObject constructor receives the whole
 * object. A missing definition leaves the name empty, and an unknown name makes Class.forName
 * throw.
 */
package com.drarefen.app.devices;

import android.util.Log;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceFactory;

import org.json.JSONObject;

/**
 * Device builder used by installer
 */
public class InstallerDeviceFactory extends DeviceFactory {

   @Override
   public Device getDevice(JSONObject json) throws Exception {
      if (json == null) {
         throw new IllegalArgumentException("json objects should not be null");
      }
      String widgetName = "";
      JSONObject definitionObject = json.optJSONObject("definition");
      if (definitionObject != null) {
         widgetName = definitionObject.optString("widgetName");
         Log.d("WidgetName", widgetName);
      }
      return (Device) Class.forName("com.drarefen.app.devices." + "IN" + widgetName).getConstructor(JSONObject.class).
              newInstance(json);
   }
}
