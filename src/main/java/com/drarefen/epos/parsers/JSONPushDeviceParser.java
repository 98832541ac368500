/*
 * Collects push-subscribed devices from an array of subscription objects, each holding a devices
 * object with per-platform device arrays. Every device becomes a PushSubscribedDevice, tagged with
 * whether it came from the FCM array. Devices from all subscriptions go into one list. parse never
 * clears that list, so repeated parses keep appending to it.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.PushSubscribedDevice;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONPushDeviceParser extends JSONDefaultParser {
    public static final String TAG = "JSONPushDeviceParser";
    //----------------------------------------------------------------------
    // ========  Variables  ========
    //----------------------------------------------------------------------
    @NonNull
    private ArrayList<PushSubscribedDevice> mPushDevices = new ArrayList<>();

    //----------------------------------------------------------------------
    // ========  Parse  ========
    //----------------------------------------------------------------------
    @Override
    public boolean parse(InputStream input) {
        if(!super.parse(input)){
            return false;
        }

        if (hasError()) {
            return true;
        }

        // A missing array is not treated as a failure, and the device list is left as it was.
        if (mResponseArray == null) {
            return true;
        }

        // Entries that are not objects, or that lack a devices object, are skipped.
        for (int index = 0; index < mResponseArray.length(); index = index + 1) {
            JSONObject pushObj = mResponseArray.optJSONObject(index);
            if (pushObj != null) {
                JSONObject devicesObject = pushObj.optJSONObject("devices");
                if (devicesObject != null) {

                    /* We first read
                     * {
                     * "devices": {
                     * "androidDevices": [],
                     * "appleDevices": [ ]
                     * }
                     */
                    JSONArray androidDevices = devicesObject.optJSONArray("androidDevices");
                    // androidFcmDevices is read only when androidDevices is absent, and only those
                    // entries get isFcm true. An empty androidDevices array still counts as
                    // present, so it hides any androidFcmDevices array in the same object.
                    if (androidDevices == null) {
                        /* We read
                         * {
                         * "devices": {
                         * "androidFcmDevices": []
                         * }
                         */
                        androidDevices = devicesObject.optJSONArray("androidFcmDevices");
                        addPushDevices(androidDevices, true);
                    } else {
                        addPushDevices(androidDevices, false);
                    }

                    // Apple devices are added after the Android ones for the same subscription,
                    // and always with isFcm false.
                    JSONArray apnsDevices = devicesObject.optJSONArray("appleDevices");
                    addPushDevices(apnsDevices, false);
                }
            }
        }

        return true;
    }

    private void addPushDevices(@Nullable JSONArray jsonArray, boolean isFcm) {
        // A null or empty array adds nothing.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i = i + 1) {
            JSONObject apDev = jsonArray.optJSONObject(i);
            mPushDevices.add(new PushSubscribedDevice(apDev, isFcm));
        }
    }

    //----------------------------------------------------------------------
    // ========  Getters  ========
    //----------------------------------------------------------------------
    @NonNull
    public  ArrayList<PushSubscribedDevice> getParsedPuhDevices(){
        // Returns the live accumulated list rather than a copy.
        return mPushDevices;
    }
}
