package com.drarefen.epos.manager;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.HistoryValuesDevice;
import com.drarefen.epos.listeners.SensorHistoryValuesManagerListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.DeviceStateHistoryValue;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.StackedHistoryValue;
import com.drarefen.epos.models.StackedHistoryValues;
import com.drarefen.epos.models.asyncOperation.EPAsyncDeviceHistoryOperation;
import com.drarefen.epos.parsers.JSONDeviceHistoryValuesParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SensorHistoryValuesManager is permit to get history values for sensors.
 * To get history values you need to call appropriate {@code startGetXXX()} or {@code requestXXX()} method.
 * All receiving history values are cached and accessible over the {@code getXXXListForDevice()} methods.
 * If you want to get fresh data, you need call appropriate {@code startGetXXX()} or {@code requestXXX()} method again.
 */
@Deprecated
public class SensorHistoryValuesManager extends EPAsyncManager implements EPOSManager, EPRequestManager.EPRequestManagerListener {

    public static final String TAG = "SensorHistoryValuesManager";

    /**
     * Enum permits to define the type of requested value
     */
    public enum HistoryType {
        /**
         * ANNUALLY caches only the stacked all-states result, and ALL_STATES stores the whole
         * per-state map from the parser.
         */
        ALL, HOURLY, DAILY, MONTHLY, ANNUALLY, ALL_STATES
    }

    /**
     * Internal class for processing history request
     */
    public static class HistoryRequest {
        /**
         * Holds the id from the request manager. Requests sent as async device operations leave it
         * at 0.
         */
        public int requestId;
        public String deviceUrl;
        public String stateName;
        public HistoryType type;
    }

    @Nullable
    private static SensorHistoryValuesManager sInstance;

    @NonNull
    private List<HistoryRequest> mRequestList = new ArrayList<>();


    @NonNull
    private ConcurrentHashMap<SensorHistoryValuesManagerListener, SensorHistoryValuesManagerListener> mListeners = new ConcurrentHashMap<>();

    /**
     * device uri + state name, list
     */
    @NonNull
    private ConcurrentHashMap<String, ConcurrentHashMap<String, List<DeviceStateHistoryValue>>> mAllValuesMap = new ConcurrentHashMap<>();
    /**
     * device uri + state name, list
     */
    @NonNull
    private ConcurrentHashMap<String, ConcurrentHashMap<String, List<DeviceStateHistoryValue>>> mMonthlyMap = new ConcurrentHashMap<>();
    /**
     * device uri + state name, list
     */
    @NonNull
    private ConcurrentHashMap<String, ConcurrentHashMap<String, List<DeviceStateHistoryValue>>> mDailyMap = new ConcurrentHashMap<>();
    /**
     * device uri + state name, list
     */
    @NonNull
    private ConcurrentHashMap<String, ConcurrentHashMap<String, List<DeviceStateHistoryValue>>> mHourlyMap = new ConcurrentHashMap<>();

    /**
     * device uri, {@link List<StackedHistoryValues>} list
     */
    @NonNull
    private ConcurrentHashMap<String, List<StackedHistoryValues>> mMonthlyAllStates = new ConcurrentHashMap<>();
    /**
     * device uri, {@link List<StackedHistoryValues>} list
     */
    @NonNull
    private ConcurrentHashMap<String, List<StackedHistoryValues>> mDailyAllStates = new ConcurrentHashMap<>();
    /**
     * device uri, {@link List<StackedHistoryValues>} list
     */
    @NonNull
    private ConcurrentHashMap<String, List<StackedHistoryValues>> mHourlyAllStates = new ConcurrentHashMap<>();
    /**
     * device uri, {@link List<StackedHistoryValues>} list
     */
    @NonNull
    private ConcurrentHashMap<String, List<StackedHistoryValues>> mAnnualAllStates = new ConcurrentHashMap<>();


    private SensorHistoryValuesManager() {
    }

    /**
     * Get actual instance of {@link SensorHistoryValuesManager}
     *
     * @return instance of {@link SensorHistoryValuesManager}
     */
    public static SensorHistoryValuesManager getInstance() {
        // The instance is created on first use and reused afterwards.
        if (sInstance == null) {
            sInstance = new SensorHistoryValuesManager();
        }

        return sInstance;
    }

    /**
     * Register listener
     *
     * @param listener - listener to register
     */
    public void registerListener(@Nullable SensorHistoryValuesManagerListener listener) {
        if (listener != null) {
            mListeners.put(listener, listener);
        }
    }

    /**
     * Unregister listener
     *
     * @param listener - listener to unregister
     */
    public void unregisterListener(@Nullable SensorHistoryValuesManagerListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Notify about received history
     *
     * @param deviceUri - the device uri
     * @param stateName - the state name
     */
    private void notifyHistory(String deviceUri, String stateName) {
        for (SensorHistoryValuesManagerListener l : mListeners.values()) {
            l.onHistoryValueReceived(deviceUri, stateName);
        }
    }

    /**
     * Notify about received daily history
     *
     * @param deviceUri - the device uri
     * @param stateName - the state name
     */
    private void notifyDailyHistory(String deviceUri, String stateName) {
        for (SensorHistoryValuesManagerListener l : mListeners.values()) {
            l.onDailyHistoryValueReceived(deviceUri, stateName);
        }
    }

    /**
     * Notify about received monthly history
     *
     * @param deviceUri - the device uri
     * @param stateName - the state name
     */
    private void notifyMonthlyHistory(String deviceUri, String stateName) {
        for (SensorHistoryValuesManagerListener l : mListeners.values()) {
            l.onMonthlyHistoryValueReceived(deviceUri, stateName);
        }
    }

    /**
     * Notify about error
     *
     * @param deviceUri - the device uri
     */
    private void notifyError(String deviceUri) {
        for (SensorHistoryValuesManagerListener l : mListeners.values()) {
            l.onRequestError(deviceUri);
        }
    }

    @Override
    public void initialize() {
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear() {
        // Cached values and pending requests are kept. Only the request callbacks and the
        // listeners are dropped.
        EPRequestManager.getInstance().unregisterListener(this);
        mListeners.clear();
    }


    /**
     * Request hourly history values for specified state
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date
     * @param stateName - the state name
     */
    public void startGetStackedHistoryValues(String deviceUri, long fromDate, long toDate, String stateName) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        // This is tagged HOURLY with the caller's state, so unless the state name is the
        // all-states marker the result goes to the per-state hourly map, not to the stacked cache.
        req.type = HistoryType.HOURLY;
        req.stateName = stateName;

        // The id returned here is what onRequestComplete and onRequestError match against.
        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startGetStackedHistoryValuesForPeriod(deviceUri, fromDate, toDate, stateName);
        mRequestList.add(req);
    }

    /**
     * Request daily history values for specified state
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date
     * @param stateName - the state name
     */
    public void startGetDailyStackedHistoryValues(String deviceUri, long fromDate, long toDate, String stateName) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.DAILY;
        req.stateName = stateName;

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startGetDailyStackedHistoryValuesForPeriod(deviceUri, fromDate, toDate, stateName);
        mRequestList.add(req);
    }

    /**
     * Request monthly history values for specified state
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date
     * @param stateName - the state name
     */
    public void startGetMonthlyStackedHistoryValues(String deviceUri, long fromDate, long toDate, String stateName) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.MONTHLY;
        req.stateName = stateName;

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startGetMonthlyStackedHistoryValuesForPeriod(deviceUri, fromDate, toDate, stateName);
        mRequestList.add(req);
    }

    /**
     * Request daily stacked history values
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date

     */
    public void requestStackedHistoryValuesDailyAllStates(String deviceUri, long fromDate, long toDate) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.DAILY;
        // This marker state name makes parseHistoryValues store the response in mDailyAllStates.
        req.stateName = "core:ConsumptionAllStates";

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .requestStatesHistoryStackedDailyAllStates(deviceUri, fromDate, toDate);
        mRequestList.add(req);
    }

    /**
     * Request monthly stacked history values
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date

     */
    public void requestStackedHistoryValuesMonthlyAllStates(String deviceUri, long fromDate, long toDate) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.MONTHLY;
        // This marker state name makes parseHistoryValues store the response in mMonthlyAllStates.
        req.stateName = "core:ConsumptionAllStates";

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .requestStatesHistoryStackedMonthlyAllStates(deviceUri, fromDate, toDate);
        mRequestList.add(req);
    }

    /**
     * Request annually stacked history values
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date

     */
    public void requestStackedHistoryValuesAnnualAllStates(String deviceUri, long fromDate, long toDate) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.ANNUALLY;
        // This marker state name makes parseHistoryValues store the response in mAnnualAllStates.
        req.stateName = "core:ConsumptionAllStates";

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .requestStatesHistoryStackedAnnualAllStates(deviceUri, fromDate, toDate);
        mRequestList.add(req);
    }

    /**
     * Request hourly stacked history values
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date

     */
    public void requestStackedHistoryValuesAllStates(String deviceUri, long fromDate, long toDate) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.HOURLY;
        // This marker state name makes parseHistoryValues store the response in mHourlyAllStates.
        req.stateName = "core:ConsumptionAllStates";

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .requestStatesHistoryStackedAllStates(deviceUri, fromDate, toDate);
        mRequestList.add(req);
    }

    /**
     * Request all-available states history values for specified state
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date
     * @param stateName - the state name
     */
    public void startGetAllHistoryValues(String deviceUri, long fromDate, long toDate, String stateName) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.ALL;
        req.stateName = stateName;

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startGetAllHistoryValuesForPeriod(deviceUri, fromDate, toDate, stateName);
        mRequestList.add(req);
    }

    /**
     * Request all-available states history values for specified period
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date
     */
    public void startGetStatesHistoryValues(String deviceUri, long fromDate, long toDate) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.ALL_STATES;
        // ALL_STATES ignores the state name and caches the parser's map of all states.
        req.stateName = "";

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startGetStatesHistoryValues(deviceUri, fromDate, toDate);
        mRequestList.add(req);
    }

    /**
     * Request hourly history values for specified state
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date
     * @param stateName - the state name
     */
    public void startGetHistoryValues(String deviceUri, long fromDate, long toDate, String stateName) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.HOURLY;
        req.stateName = stateName;

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startGetHistoryValuesForPeriod(deviceUri, fromDate, toDate, stateName);
        mRequestList.add(req);
    }

    /**
     * Request daily history values for specified state
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date
     * @param stateName - the state name
     */
    public void startGetDailyHistoryValues(String deviceUri, long fromDate, long toDate, String stateName) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.DAILY;
        req.stateName = stateName;

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startGetDailyHistoryValuesForPeriod(deviceUri, fromDate, toDate, stateName);
        mRequestList.add(req);
    }

    /**
     * Request monthly history values for specified state
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date
     * @param stateName - the state name
     */
    public void startGetMonthlyHistoryValues(String deviceUri, long fromDate, long toDate, String stateName) {
        HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = HistoryType.MONTHLY;
        req.stateName = stateName;

        req.requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startGetMonthlyHistoryValuesForPeriod(deviceUri, fromDate, toDate, stateName);
        mRequestList.add(req);
    }

    /**
     * Request sensor history for specific state
     *
     * @param deviceUri - th device uri
     * @param fromDate  - the start date
     * @param toDate    - the end date
     * @param type      - type of requested history
     * @param stateName - the specified state name
     */
    public void startGetStateHistory(@NonNull final String deviceUri, long fromDate, long toDate, HistoryType type, String stateName) {
        Device d = DeviceManager.getInstance().getDeviceByUrl(deviceUri);
        // Devices that are unknown or cannot supply history return without notifying any listener.
        if (!(d instanceof HistoryValuesDevice)) {
            return;
        }
        HistoryValuesDevice device = (HistoryValuesDevice) d;
        Action action = device.getActionForStateHistory(stateName, fromDate, toDate, type);

        // A device that cannot build an action for this state and type is reported as an error for
        // deviceUri.
        if (null == action) {
            Log.e(TAG, "Possibly, your sensor does not support this method. Verify the " +
                    "getActionForStateHistory() method in your sensor");
            notifyError(deviceUri);
            return;
        }
        // This request goes with the operation and is never added to mRequestList, so
        // onRequestComplete and onRequestError never match it.
        final HistoryRequest req = new HistoryRequest();
        req.deviceUrl = deviceUri;
        req.type = type;
        req.stateName = stateName;

        // Operation ids are random UUIDs with the dashes removed.
        String operationId = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncDeviceHistoryOperation op = new EPAsyncDeviceHistoryOperation(operationId, action, this);
        op.setHistoryRequest(req);

        addOperation(op, new SingleAsyncOperationRunnable() {
            @Override
            public void run(boolean succeeded, @Nullable String resultId, @Nullable EPError error) {
                if (!succeeded) {
                    // The error is reported with deviceUri.
                    notifyError(deviceUri);
                }
            }
        });
    }

    // region getters

    /**
     * Get daily history list for device for specified state
     *
     * @param deviceUri - th device uri
     * @param stateName - the state name
     */
    @Nullable
    public List<DeviceStateHistoryValue> getDailyListForDevice(String deviceUri, String stateName) {
        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> states = mDailyMap.get(deviceUri);
        // Returns the cached list itself. It is null when the device or state has not been
        // received.
        return states == null ? null : states.get(stateName);
    }

    /**
     * Get monthly history list for device for specified state
     *
     * @param deviceUri - th device uri
     * @param stateName - the state name
     */
    @Nullable
    public List<DeviceStateHistoryValue> getMonthlyListForDevice(String deviceUri, String stateName) {
        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> states = mMonthlyMap.get(deviceUri);
        return states == null ? null : states.get(stateName);
    }

    /**
     * Get hourly history list for device for specified state
     *
     * @param deviceUri - th device uri
     * @param stateName - the state name
     */
    @Nullable
    public List<DeviceStateHistoryValue> getHourlyListForDevice(String deviceUri, String stateName) {
        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> states = mHourlyMap.get(deviceUri);
        return states == null ? null : states.get(stateName);
    }

    /**
     * Get daily history with removed accumulations for specified history state
     *
     * @param deviceUri - th device uri
     * @param stateName - the state name
     */
    @Nullable
    public List<DeviceStateHistoryValue> getDailyListForDeviceNoCumulate(String deviceUri, String stateName) {
        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> states = mDailyMap.get(deviceUri);
        return states == null ? null : getNoCumulateList(states.get(stateName));
    }

    /**
     * Get monthly history with removed accumulations for specified history state
     *
     * @param deviceUri - th device uri
     * @param stateName - the state name
     */
    @Nullable
    public List<DeviceStateHistoryValue> getMonthlyListForDeviceNoCumulate(String deviceUri, String stateName) {
        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> states = mMonthlyMap.get(deviceUri);
        return states == null ? null : getNoCumulateList(states.get(stateName));
    }

    /**
     * Get hourly history with removed accumulations for specified history state
     *
     * @param deviceUri - th device uri
     * @param stateName - the state name
     */
    @Nullable
    public List<DeviceStateHistoryValue> getHourlyListForDeviceNoCumulate(String deviceUri, String stateName) {
        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> states = mHourlyMap.get(deviceUri);
        return states == null ? null : getNoCumulateList(states.get(stateName));
    }

    /**
     * Get all available history for specified history state
     *
     * @param deviceUri - th device uri
     * @param stateName - the state name
     */
    @Nullable
    public List<DeviceStateHistoryValue> getAllHistoryValues(String deviceUri, String stateName) {
        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> states = mAllValuesMap.get(deviceUri);
        // Unlike the plain getters, this one always returns differenced values, except for
        // historization type 1.
        return states == null ? null : getNoCumulateList(states.get(stateName));
    }

    // endregion

    /**
     * Internal method for removing cumulative data from history list
     *
     * @param list - list to update
     * @return updated list
     */
    @Nullable
    private List<DeviceStateHistoryValue> getNoCumulateList(@Nullable List<DeviceStateHistoryValue> list) {
        // A null input yields an empty list, not null, so callers of the NoCumulate getters only
        // get null when the device has no cached map.
        ArrayList<DeviceStateHistoryValue> newList = new ArrayList<>();
        if (null != list) {
            // historization type 1 is returned unchanged
            if (list.size() > 0 && list.get(0).getHistorizationType() == 1) {
                // This is the cached list itself, returned unsorted and without copying.
                return list;
            }

            // This sorts the caller's list in place, so the cached list itself ends up reordered.
            Collections.sort(list);
            DeviceStateHistoryValue lastValue = null;
            // Each value is differenced against the previous original value, not the previous
            // result. A drop is kept as it is and an equal reading gives zero. For example,
            // readings 10, 15, 15, 12, 20 give 10, 5, 0, 12, 8.
            for (DeviceStateHistoryValue hv : list) {
                // Changes go to a new value object, so the cached entries keep their cumulative
                // readings.
                DeviceStateHistoryValue newVal = new DeviceStateHistoryValue(hv);
                if (lastValue != null && newVal.getValue() >= lastValue.getValue()) {
                    newVal.setValue(newVal.getValue() - lastValue.getValue());
                }
                newList.add(newVal);
                lastValue = hv;
            }
        }
        Collections.sort(newList);
        return newList;
    }


    /**
     * Internal method for removing all cumulative data from history stacked list
     *
     * @param list - list to read, left unchanged
     * @return updated copy of the list
     */
    @Nullable
    private List<StackedHistoryValues> getNoCumulateAllStatesList(@Nullable List<StackedHistoryValues> list) {
        // A null list is returned as null.
        if (null != list) {
            // The differences are made on copies and a new list is returned, so the cached
            // stacked values keep their cumulative totals and every call gives the same result.
            List<StackedHistoryValues> copies = new ArrayList<>();
            for (StackedHistoryValues cached : list) {
                StackedHistoryValues hv = new StackedHistoryValues(cached);
                copies.add(hv);
                Collections.sort(hv.getValues());
                // Walking from the last entry down to index 1 means each subtraction still sees
                // the previous entry's original cumulative values. For example, totals 5, 8, 12
                // become 5, 3, 4. Walking forward would subtract values that were already
                // differenced.
                for (int i = hv.getValues().size() - 1; i > 0; i--) {
                    StackedHistoryValue curr = hv.getValues().get(i);
                    StackedHistoryValue prev = hv.getValues().get(i - 1);

                    // Only indices present in both arrays are subtracted. Any extra trailing
                    // entries in the current array keep their cumulative value.
                    for (int j = 0; j < curr.values.length && j < prev.values.length; ++j) {
                        curr.values[j] -= prev.values[j];
                    }
                }
            }
            list = copies;
        }
        return list;
    }

    // region getters

    /**
     * Get all available stacked hourly history
     */
    @Nullable
    public List<StackedHistoryValues> getHourlyListAllStatesForDevice(String deviceUri) {
        // Returns the cached stacked list itself, with cumulative values.
        return mHourlyAllStates.get(deviceUri);
    }

    /**
     * Get all available stacked monthly history
     */
    @Nullable
    public List<StackedHistoryValues> getMonthlyListAllStatesForDevice(String deviceUri) {
        return mMonthlyAllStates.get(deviceUri);
    }

    /**
     * Get all available stacked annual history
     */
    @Nullable
    public List<StackedHistoryValues> getAnnualListAllStatesForDevice(String deviceUri) {
        return mAnnualAllStates.get(deviceUri);
    }

    /**
     * Get all available stacked daily history
     */
    @Nullable
    public List<StackedHistoryValues> getDailyListAllStatesForDevice(String deviceUri) {
        return mDailyAllStates.get(deviceUri);
    }

    /**
     * Get all available stacked monthly history without cumulative data
     */
    @Nullable
    public List<StackedHistoryValues> getMonthlyValuesForDeviceNoCumulate(String deviceUri) {
        // These NoCumulate getters difference copies, so the plain getter still returns the
        // cumulative values.
        return getNoCumulateAllStatesList(mMonthlyAllStates.get(deviceUri));
    }

    /**
     * Get all available stacked daily history without cumulative data
     */
    @Nullable
    public List<StackedHistoryValues> getDailyValuesForDeviceNoCumulate(String deviceUri) {
        return getNoCumulateAllStatesList(mDailyAllStates.get(deviceUri));
    }

    /**
     * Get all available stacked hourly history without cumulative data
     */
    @Nullable
    public List<StackedHistoryValues> getHourlyValuesForDeviceNoCumulate(String deviceUri) {
        return getNoCumulateAllStatesList(mHourlyAllStates.get(deviceUri));
    }

    // endregion

    /**
     * Update states
     *
     * @param list          - list values to update. List of {@link DeviceStateHistoryValue}
     * @param stackedList   - stacked list values to update. List of {@link StackedHistoryValues}
     * @param statesHistory - history values of all states, by state name
     * @param request       - the paramethers of processing request
     * @return the result of update
     */
    public boolean parseHistoryValues(@NonNull List<DeviceStateHistoryValue> list, @NonNull List<StackedHistoryValues> stackedList, @NonNull ConcurrentHashMap<String, List<DeviceStateHistoryValue>> statesHistory, @NonNull HistoryRequest request) {
        // Copies are sorted so the parser's own lists keep their order. The cached lists are these
        // copies.
        List<DeviceStateHistoryValue> hl = new ArrayList<>(list);
        Collections.sort(hl);
        List<StackedHistoryValues> shl = new ArrayList<>(stackedList);
        Collections.sort(shl);

        switch (request.type) {

            case ALL_STATES:
                // The parser's map is stored as is, replacing any earlier ALL or ALL_STATES entry
                // for this device.
                mAllValuesMap.put(request.deviceUrl, statesHistory);
                notifyHistory(request.deviceUrl, request.stateName);
                break;

            case ALL:
                // A single state replaces every state previously cached in mAllValuesMap for this
                // device.
                ConcurrentHashMap<String, List<DeviceStateHistoryValue>> hmap = new ConcurrentHashMap<>();
                hmap.put(request.stateName, hl);
                mAllValuesMap.put(request.deviceUrl, hmap);
                notifyHistory(request.deviceUrl, request.stateName);
                break;

            case HOURLY:
                // With a null state name nothing is cached and no listener is told, yet the method
                // still returns true.
                if (request.stateName != null) {
                    // This marker name, set by the requestStackedHistoryValues*AllStates methods,
                    // sends the stacked list to the all-states cache instead of the per-state
                    // maps.
                    if (request.stateName.equals("core:ConsumptionAllStates")) {
                        mHourlyAllStates.put(request.deviceUrl, shl);
                    } else {
                        // Hourly results merge with the other states already cached for this
                        // device. Only a state whose name matches, ignoring case, is replaced, so
                        // several hourly states can be held per device.
                        mergeState(mHourlyMap, request.deviceUrl, request.stateName, hl);
                    }
                    notifyHistory(request.deviceUrl, request.stateName);
                }
                break;

            case DAILY:
                if (request.stateName != null) {
                    if (request.stateName.equals("core:ConsumptionAllStates")) {
                        mDailyAllStates.put(request.deviceUrl, shl);
                    } else {
                        // Daily results merge with the other states already cached for this
                        // device. Only a state whose name matches, ignoring case, is replaced.
                        mergeState(mDailyMap, request.deviceUrl, request.stateName, hl);
                    }
                    notifyDailyHistory(request.deviceUrl, request.stateName);
                }
                break;

            case MONTHLY:
                if (request.stateName != null) {
                    if (request.stateName.equals("core:ConsumptionAllStates")) {
                        mMonthlyAllStates.put(request.deviceUrl, shl);
                    } else {
                        // Monthly results replace the device's whole map, so only the most
                        // recently received monthly state is kept per device.
                        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> tempMap = new ConcurrentHashMap<>();
                        tempMap.put(request.stateName, hl);
                        mMonthlyMap.put(request.deviceUrl, tempMap);
                    }
                    notifyMonthlyHistory(request.deviceUrl, request.stateName);
                }
                break;

            case ANNUALLY:
                // Only the stacked all-states result has an annual cache; it is announced as the
                // hourly all-states result is.
                if ("core:ConsumptionAllStates".equals(request.stateName)) {
                    mAnnualAllStates.put(request.deviceUrl, shl);
                    notifyHistory(request.deviceUrl, request.stateName);
                }
                break;

            default:
                break;
        }
        // Returns true whenever parsing succeeded, whether or not anything was cached.
        return true;
    }

    /**
     * Puts a device's values for one state into the map, keeping its other states: only a state
     * whose name matches, ignoring case, is replaced.
     */
    private void mergeState(@NonNull ConcurrentHashMap<String, ConcurrentHashMap<String, List<DeviceStateHistoryValue>>> map,
                            String deviceUrl, @NonNull String stateName, List<DeviceStateHistoryValue> values) {
        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> oldMap = map.get(deviceUrl);
        ConcurrentHashMap<String, List<DeviceStateHistoryValue>> tempMap = new ConcurrentHashMap<>();
        tempMap.put(stateName, values);

        if (null != oldMap) {
            Iterator<String> it = oldMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (!key.equalsIgnoreCase(stateName)) {
                    tempMap.put(key, oldMap.get(key));
                }
            }
        }
        map.put(deviceUrl, tempMap);
    }

    /**
     * Parse stream with history values
     *
     * @param is      - input stream
     * @param headers - headers
     * @param request - the processing request
     * @return the result of parsing
     */
    public boolean parseHistoryValues(InputStream is, Map<String, String> headers, @NonNull HistoryRequest request) {
        JSONDeviceHistoryValuesParser parser = new JSONDeviceHistoryValuesParser();
        // A failed parse is reported as false, which makes onRequestComplete notify an error.
        if (parser.parse(is)) {
            return parseHistoryValues(parser.getList(), parser.getStackedValues(), parser.getAllStatesHistoryValues(), request);
        }
        return false;
    }

    /**
     * Get processed history values
     *
     * @param historyData - the history data to process
     * @param headers     - headers
     * @param request     - the processing request
     * @return the result of processing
     */
    public boolean processHistoryValues(@NonNull byte[] historyData, Map<String, String> headers, @NonNull HistoryRequest request) {
        // The headers are passed through unchanged, and the bytes are read as a stream by the JSON
        // parser.
        return parseHistoryValues(new ByteArrayInputStream(historyData), headers, request);
    }

    @Override
    public void onRequestComplete(int requestId, @NonNull byte[] responseData, String contentType, Map<String, String> headers) {
        HistoryRequest found = null;
        // The loop does not stop at the first hit, so if two pending requests share an id the last
        // one wins. Ids that were not started here are ignored.
        for (HistoryRequest req : mRequestList) {
            if (req.requestId == requestId) {
                found = req;
            }
        }

        if (null != found) {

            if (!processHistoryValues(responseData, headers, found)) {
                notifyError(found.deviceUrl);
            }

            // The request is removed only after its listeners have been told, whether processing
            // succeeded or failed.
            mRequestList.remove(found);
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int statusCode, String statusMessage, byte[] responseData, Map<String, String> headers) {
        HistoryRequest found = null;
        for (HistoryRequest req : mRequestList) {
            if (req.requestId == requestId) {
                found = req;
            }
        }

        if (null != found) {
            // Listeners hear about the error before the request leaves the pending list.
            notifyError(found.deviceUrl);
            mRequestList.remove(found);
        }
    }

    @Override
    public void onRequestStarted(int requestId, String requestUrl) {
    }
}
