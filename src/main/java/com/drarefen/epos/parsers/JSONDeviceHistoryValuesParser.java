/*
 * Turns history responses for device states into DeviceStateHistoryValue lists. An array body is
 * read element by element: an element with a "historyValues" array becomes a per-state list keyed
 * by "stateName", and any other element becomes a StackedHistoryValues. An object body yields one
 * list in mList, sorted in ascending order. That list is drawn from "stackedHistory",
 * "stackedHistoryValues", "deviceStateHistory" or "historyValues", in that order of preference.
 * The three getters return these collections directly.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.DeviceStateHistoryValue;
import com.drarefen.epos.models.StackedHistoryValues;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Parser pour l'historique des valeurs des Ã©tats d'un device.
 */
public class JSONDeviceHistoryValuesParser extends JSONDefaultParser {

    /**
     * Filled only from object bodies. Each parse appends to it and then sorts it as a whole.
     */
    @NonNull
    private List<DeviceStateHistoryValue> mList;
    @NonNull
    private List<StackedHistoryValues> stackedHistoryValuesList;
    /**
     * Maps a state name to that state's values. It is filled only from array bodies and cleared at
     * the start of each.
     */
    @NonNull
    private ConcurrentHashMap<String, List<DeviceStateHistoryValue>> mAllStatesHistoryValues;

    public JSONDeviceHistoryValuesParser() {
        mList = new ArrayList<>();
        stackedHistoryValuesList = new ArrayList<>();
        mAllStatesHistoryValues = new ConcurrentHashMap<>();
    }

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }

        if (hasError()) {
            return true;
        }

        //Used when we have several objects  [  ], where internal object contain : stackedHistoryValues only or ...
        if (mResponseArray != null) {
            // Both array-body collections are reset here, so after the loop they hold only this
            // response's data.
            stackedHistoryValuesList = new ArrayList<>();
            mAllStatesHistoryValues.clear();
            for (int i = 0; i < mResponseArray.length(); i++) {
                JSONObject jObj = mResponseArray.optJSONObject(i);
                final JSONArray historyValuesArray = jObj.optJSONArray("historyValues");
                // For example, [{"stateName":"s","historyValues":[a,b]},{...}] yields a map entry
                // "s" with two values, plus one StackedHistoryValues for the second element.
                if (historyValuesArray == null) {
                    StackedHistoryValues stackedHistoryValues = StackedHistoryValues.fromJSON(mResponseArray.optJSONObject(i));
                    stackedHistoryValuesList.add(stackedHistoryValues);
                } else {
                    List<DeviceStateHistoryValue> singleStateHistoryValues = new ArrayList<>();
                    String unit = jObj.optString("deviceUnit");
                    String stateName = jObj.optString("stateName");
                    // The unit, state name and historizationMethod are read once per element and
                    // applied to every value in it. optInt gives 0 when the method is absent.
                    int historizationType = jObj.optInt("historizationMethod");
                    for (int j = 0; j < historyValuesArray.length(); j++) {

                        final DeviceStateHistoryValue tmp = new DeviceStateHistoryValue(historyValuesArray.optJSONObject(j), unit);
                        tmp.setHistorizationType(historizationType);
                        singleStateHistoryValues.add(tmp);
                    }
                    // A state with an empty "historyValues" array is left out of the map. A later
                    // element with the same stateName replaces an earlier one.
                    if (singleStateHistoryValues.size() > 0) {
                        mAllStatesHistoryValues.put(stateName, singleStateHistoryValues);
                    }
                }
            }
        } else {
            JSONArray historyValuesArray;
            // At the top level "stackedHistoryValues" wins over "historyValues". A nested
            // "stackedHistory" object then overrides both, along with the unit.
            if(mResponseObject.has("stackedHistoryValues")) {
                historyValuesArray = mResponseObject.optJSONArray("stackedHistoryValues");
            } else {
                historyValuesArray = mResponseObject.optJSONArray("historyValues");
            }
            JSONObject stackedHistoryJSONObject = mResponseObject.optJSONObject("stackedHistory");
            JSONObject deviceStateHistoryJSONObject = mResponseObject.optJSONObject("deviceStateHistory");
            String unit = null;

            if (stackedHistoryJSONObject != null) {
                unit = stackedHistoryJSONObject.optString("deviceUnit");
                historyValuesArray = stackedHistoryJSONObject.optJSONArray("stackedHistoryValues");
            }
            if (unit == null) {
                unit = mResponseObject.optString("deviceUnit");
            }

            if (historyValuesArray != null) {
                for (int i = 0; i < historyValuesArray.length(); i++) {
                    DeviceStateHistoryValue v = new DeviceStateHistoryValue(historyValuesArray.optJSONObject(i), unit);
                    // Values from this branch take stackedHistory's historizationMethod only when
                    // that object exists. Otherwise setHistorizationType is not called.
                    if (null != stackedHistoryJSONObject) {
                        v.setHistorizationType(stackedHistoryJSONObject.optInt("historizationMethod"));
                    }
                    mList.add(v);
                }
            } else {
                // Reached only when no array was found above. deviceStateHistory supplies its own
                // unit and array; without it, the top-level "historyValues" is read again.
                if (deviceStateHistoryJSONObject != null) {
                    unit = deviceStateHistoryJSONObject.optString("deviceUnit");
                    historyValuesArray = deviceStateHistoryJSONObject.optJSONArray("historyValues");
                } else {
                    historyValuesArray = mResponseObject.optJSONArray("historyValues");
                }
                if (unit == null) {
                    unit = mResponseObject.optString("deviceUnit");
                }

                if (historyValuesArray != null) {
                    for (int i = 0; i < historyValuesArray.length(); i++) {
                        DeviceStateHistoryValue v = new DeviceStateHistoryValue(historyValuesArray.optJSONObject(i), unit);
                        if (null != deviceStateHistoryJSONObject) {
                            v.setHistorizationType(deviceStateHistoryJSONObject.optInt("historizationMethod"));
                        }

                        // The list receives a new DeviceStateHistoryValue built from v rather than
                        // v itself.
                        mList.add(new DeviceStateHistoryValue(v));
                    }
                }
            }

            // tri de l'historique dans l'ordre croissant
            Collections.sort(mList);
        }

        return true;
    }

    @NonNull
    public List<DeviceStateHistoryValue> getList() {
        return mList;
    }

    @NonNull
    public List<StackedHistoryValues> getStackedValues() { return this.stackedHistoryValuesList; }

    /**
     * Returns the live map, so a later parse changes what a caller holding it sees.
     */
    @NonNull
    public ConcurrentHashMap<String, List<DeviceStateHistoryValue>> getAllStatesHistoryValues() {
        return this.mAllStatesHistoryValues;
    }
}
