/*
 * Keeps the in-memory registry of devices: a list of known devices, a map from exact device url to
 * device, a list of unknown devices, and groups of devices whose urls share the same base and
 * differ only by fragment. Changes arrive by two paths. Poll events handled in onEventReceived
 * update states, availability and failures, or start setup requests. Request results in
 * onRequestComplete and onRequestError are matched by request id against the pending maps filled
 * when a rename, delete, state refresh or alternative controllables lookup starts. Adding or
 * removing a device also updates UiClassManager and PlaceManager, and most listener notifications
 * are posted to the main thread.
 */
package com.drarefen.epos.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.AlternativeControllablesListener;
import com.drarefen.epos.listeners.DeleteDeviceFailListener;
import com.drarefen.epos.listeners.DeviceDisabledListener;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.DeviceWatchStatesListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.RenameDeviceFailListener;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.models.Protocol;
import com.drarefen.epos.parsers.JSONAlternativeControllablesParser;
import com.drarefen.epos.parsers.JSONDeviceStateParser;
import com.drarefen.epos.parsers.JSONSetupParser;
import com.drarefen.epos.requests.EPOSRequestManager;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.postData.EPPostDataDeleteDevice;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Receives poll events as an EventListener and request results as an EPRequestManagerListener. The
 * shared instance comes from getInstance(), and initialize() wires it to both sources.
 */
public class DeviceManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    private static final String TAG = "DeviceManager";

    /**
     * Holds the id of the latest state refresh request, or -1 before any is started. Only the
     * newest id is kept, so after a second refresh starts, a response to the first one no longer
     * matches here.
     */
    private int refreshStatesReq = -1;
    /**
     * Maps each pending request id to its device url. requestAlternativeControllables checks the
     * values, so only one request per url is pending. The entry is removed on completion or on
     * error.
     */
    private HashMap<Integer, String> alternativeControllablesReq = new HashMap<>(2);

    /**
     * Maps each pending request id to its device url for deleteDevice and oldDeleteDevice. On
     * completion the entry is dropped. On error the url is passed to the DeleteDeviceFailListeners
     * first.
     */
    @NonNull
    private SparseArray<String> deleteDeviceReq = new SparseArray<>();
    /**
     * Holds the same id-to-url pairs as deleteDeviceReq, but only for requests started by
     * deleteDeviceSimple.
     */
    @NonNull
    private SparseArray<String> deleteDeviceSimpleReq = new SparseArray<>();
    /**
     * Maps each request id to the device whose label was already changed locally by
     * updateDeviceLabel. On completion, that label is copied to the matching entries in devices
     * and deviceByUrl.
     */
    @NonNull
    private Map<Integer, Device> renameReq = new HashMap<>();
    /**
     * Works like renameReq for the controllable value set by updateDeviceControllable.
     */
    @NonNull
    private Map<Integer, Device> renameControllableReq = new HashMap<>();

    @Nullable
    private static DeviceManager sInstance;

    /**
     * Handler on the main looper, created in initialize() and null before then. Every listener
     * notification that is posted goes through it.
     */
    private Handler mHandler;

    /**
     * Lock shared by setup-request bookkeeping, the adding of devices from setup responses, and
     * removeDeviceFromManager. It is exposed through getLock() so callers can synchronize on the
     * same object.
     */
    @NonNull
    private Object mToken = new Object();

    /**
     * Ids of setup requests started for DeviceCreatedEvent and DeviceUpdatedEvent. A completed one
     * is parsed and its devices are added to the registry.
     */
    @NonNull
    private List<Integer> mDevicesAddedRequest = new ArrayList<>();

    /**
     * Devices that are known and set up. clear() sets this to null, and both getDevices() and
     * addDeviceToManagers recreate it as an empty list.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Devices kept apart from the known list. They are looked up by url without regard to case,
     * and one whose url matches is removed when a known device with that url is added.
     */
    private List<Device> unknownDevices = new ArrayList<>();
    /**
     * Exact-url lookup for the known devices. It is null until setDeviceByUrl or the first
     * addDeviceToManagers, and clear() sets it back to null.
     */
    @Nullable
    private Map<String, Device> deviceByUrl;

    /**
     * Used as a set: each listener is both key and value, so registering twice keeps one entry.
     * Its iterators do not throw ConcurrentModificationException, so listeners may be removed
     * while a posted notification loops over them.
     */
    @NonNull
    private Map<DeviceManagerListener, DeviceManagerListener> mListeners = new ConcurrentHashMap<>();
    @NonNull
    private Map<DeviceDisabledListener, DeviceDisabledListener> mDeviceDisabledListeners = new ConcurrentHashMap<>();
    /**
     * Only one watch listener exists at a time. Registering a new one replaces the previous one.
     */
    @Nullable
    private DeviceWatchStatesListener mWatchStatesListener = null;
    /**
     * Plain list. The notify method loops over a copy, so a listener may unregister itself inside
     * its own callback.
     */
    @NonNull
    private List<DeleteDeviceFailListener> mDeleteDeviceFailListeners = new ArrayList<>();
    @NonNull
    private List<RenameDeviceFailListener> mRenameDeviceFailListeners = new ArrayList<>();
    /**
     * Used as a set, like mListeners, but it is a plain HashMap. notifyAlternativeControllables
     * therefore loops over a copy of its values.
     */
    @NonNull
    private HashMap<AlternativeControllablesListener, AlternativeControllablesListener> mAlternativeControllablesListeners = new HashMap<>(2);

    @NonNull
    private Map<String, List<Device>> mAssociatedDevices = new HashMap<>();

    /**
     * Maps each device url to the states still expected after applyAndWatchStates. Matching states
     * in DeviceStateChangedEvent remove entries from the list in place. When the list becomes
     * empty, the watch listener is called and the url is dropped.
     */
    @NonNull
    Map<String, List<DeviceState>> statesWatching = new HashMap<>();

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    /**
     * Must run before any notify method that posts without a null check, because it creates
     * mHandler. It also subscribes this manager to poll events and request results.
     */
    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
        // Using the main looper makes every posted listener callback run on the main thread,
        // whatever thread posted it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    public String applyAndWatchStates(List<Command> commands, String execID, @NonNull String deviceUrl) {
        final Device device = getDeviceByUrl(deviceUrl);
        if (device == null) {
            return null;
        }
        // Replaces any earlier watch for this url but leaves the watches on other urls untouched.
        // The list overload works differently: it clears every watch first.
        statesWatching.put(deviceUrl, device.getStateFromCommandList(commands));
        return device.applyWithCommand(commands, execID, false);
    }

    @Nullable
    public String applyAndWatchStates(List<Command> commands, String execID, @NonNull List<String> deviceUrls) {
        statesWatching.clear();
        final List<Action> actions = new ArrayList<>();
        for (String deviceUrl : deviceUrls) {
            final Device device = getDeviceByUrl(deviceUrl);
            if (device != null) {
                final Action action = new Action(deviceUrl);
                action.setCommands(commands);
                actions.add(action);
                statesWatching.put(deviceUrl, device.getStateFromCommandList(commands));
            }
        }
        return ExecutionManager.getInstance().apply(actions, execID, false);
    }

    public void registerWatchStatesListener(DeviceWatchStatesListener watchStatesListener) {
        mWatchStatesListener = watchStatesListener;
    }

    public void unregisterWatchStatesListener() {
        mWatchStatesListener = null;
    }

    public void registerListener(@NonNull DeviceManagerListener listener) {
        if (!mListeners.containsKey(listener)) {
            mListeners.put(listener, listener);
        }
    }

    public void registerDeviceDisabledListener(@NonNull DeviceDisabledListener listener) {
        if (!mDeviceDisabledListeners.containsKey(listener)) {
            mDeviceDisabledListeners.put(listener, listener);
        }
    }

    public void unregisterDeviceDisabledListener(DeviceDisabledListener listener) {
        mDeviceDisabledListeners.remove(listener);
    }

    public void registerDeleteFailListener(DeleteDeviceFailListener listener) {
        if (!mDeleteDeviceFailListeners.contains(listener)) {
            mDeleteDeviceFailListeners.add(listener);
        }
    }

    public void unregisterDeleteFailListener(DeleteDeviceFailListener listener) {
        mDeleteDeviceFailListeners.remove(listener);
    }

    public void registerRenameFailListener(RenameDeviceFailListener listener) {
        if (!mRenameDeviceFailListeners.contains(listener)) {
            mRenameDeviceFailListeners.add(listener);
        }
    }

    public void unregisterRenameFailListener(RenameDeviceFailListener listener) {
        mRenameDeviceFailListeners.remove(listener);
    }

    public void registerAlternativeControllablesListener(@NonNull AlternativeControllablesListener listener) {
        if (!mAlternativeControllablesListeners.containsKey(listener)) {
            mAlternativeControllablesListeners.put(listener, listener);
        }
    }

    public void unregisterAlternativeControllablesListener(@NonNull AlternativeControllablesListener listener) {
        mAlternativeControllablesListeners.remove(listener);
    }

    /**
     * Empties the five listener collections. The watch listener is left in place; only
     * unregisterWatchStatesListener clears it.
     */
    public void clearListeners() {
        mListeners.clear();
        mDeviceDisabledListeners.clear();
        mDeleteDeviceFailListeners.clear();
        mRenameDeviceFailListeners.clear();
        mAlternativeControllablesListeners.clear();
    }

    public void unregisterListener(DeviceManagerListener listener) {
        mListeners.remove(listener);
    }

    @CheckResult
    @Nullable
    public Device getDeviceByUrl(String deviceUrl) {
        if (deviceByUrl == null) {
            return null;
        }
        return deviceByUrl.get(deviceUrl);
    }

    @CheckResult
    @Nullable
    public Device getUnknownDeviceByUrl(String deviceUrl) {
        if (unknownDevices == null) {
            return null;
        }
        for (Device unknownDevice : new ArrayList<>(unknownDevices)) {
            if (!TextUtils.isEmpty(unknownDevice.getDeviceUrl()) && unknownDevice.getDeviceUrl().equalsIgnoreCase(deviceUrl)) {
                return unknownDevice;
            }
        }
        return null;
    }

    /**
     * Stores the caller's map itself, not a copy. Later additions and removals made by this
     * manager therefore change the caller's map as well.
     */
    public void setDeviceByUrl(Map<String, Device> deviceByUrl) {
        this.deviceByUrl = deviceByUrl;
    }

    @CheckResult
    @NonNull
    public List<Device> getDevices() {
        if (devices == null) {
            devices = new ArrayList<>();
        }
        return devices;
    }

    @CheckResult
    public List<Device> getUnknownDevices() {
        return unknownDevices;
    }

    @CheckResult
    @Nullable
    public Device getFirstUnknownDeviceWithClass(Class<?> clazz) {
        for (Device unknownDevice : unknownDevices) {
            if (unknownDevice.getClass() == clazz) {
                return unknownDevice;
            }
        }
        return null;
    }

    @CheckResult
    @Nullable
    public Device getFirstUnknownDeviceWithWidgetName(String widgetName) {
        for (Device unknownDevice : unknownDevices) {
            if (unknownDevice.getWidget().equals(widgetName)) {
                return unknownDevice;
            }
        }
        return null;
    }

    /**
     * Copies the given devices into the existing list instead of replacing it, so references
     * obtained from getDevices() see the new contents. Null leaves the list empty. deviceByUrl is
     * not changed.
     */
    public void setDevices(List<Device> devices) {
        getDevices().clear();
        if (devices != null) {
            this.devices.addAll(devices);
        }
    }

    /**
     * Only sends the metadata request. The request id is not recorded and the local device is not
     * modified.
     */
    public void setDeviceMetadata(@NonNull final Device device, final String metaData) {
        final EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        epRequestManager.startSetMetaDataForDevice(device.getDeviceUrl(), metaData);
    }

    /**
     * Stores the given list itself, so the caller and this manager share one list.
     */
    public void setUnknownDevices(List<Device> unknownDevices) {
        this.unknownDevices = unknownDevices;
    }

    @CheckResult
    @NonNull
    public List<Device> getAllSetupDevices() {
        final List<Device> allDevices = new ArrayList<>();
        if (devices != null) {
            allDevices.addAll(devices);
        }
        if (unknownDevices != null) {
            allDevices.addAll(unknownDevices);
        }
        return allDevices;
    }

    @CheckResult
    @NonNull
    public synchronized List<Device> getSetupDevicesExceptSensors() {
        List<Device> allDevices = new ArrayList<>();
        final List<Device> devicesCopy = new ArrayList<>();
        if (devices != null) {
            devicesCopy.addAll(devices);
        }
        for (Device device : devicesCopy) {
            if (device != null && device.getDeviceType() != Device.DeviceType.TYPE_SENSOR) {
                allDevices.add(device);
            }
        }
        return allDevices;
    }

    @CheckResult
    @NonNull
    public List<Device> getSetupDevices() {
        final List<Device> allDevices = new ArrayList<>();
        if (devices != null) {
            allDevices.addAll(devices);
        }
        return allDevices;
    }

    @CheckResult
    @NonNull
    public List<Device> getAllSetupDevicesExceptSensors() {
        final List<Device> setupDevices = new ArrayList<>();
        if (devices != null) {
            for (Device device : new ArrayList<>(devices)) {
                if (device.getDeviceType() != Device.DeviceType.TYPE_SENSOR) {
                    setupDevices.add(device);
                }
            }
        }
        if (unknownDevices != null) {
            for (Device device : new ArrayList<>(unknownDevices)) {
                if (device.getDeviceType() != Device.DeviceType.TYPE_SENSOR) {
                    setupDevices.add(device);
                }
            }
        }
        return setupDevices;
    }

    @Override
    public void clear() {
        EPRequestManager.getInstance().unregisterListener(this);
        if (devices != null) {
            devices.clear();
            devices = null;
        }
        if (unknownDevices != null) {
            unknownDevices.clear();
        }
        if (deviceByUrl != null) {
            deviceByUrl.clear();
            deviceByUrl = null;
        }
        mAssociatedDevices.clear();
        clearListeners();
    }

    public void notifyDeviceRemoved(final String deviceId) {
        // The iterator is taken in the posted task, so a listener removed before it runs, such as
        // a destroyed screen, is not reached. mHandler must already exist, so initialize() has to
        // run first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Iterator<DeviceManagerListener> iterator = mListeners.keySet().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onDeviceRemoved(deviceId);
                }
            }
        });
    }

    /**
     * Posts without checking mHandler, so like notifyDeviceRemoved it requires initialize() first.
     * Each listener gets onDeviceCreated with the url.
     */
    public void notifyDeviceAdded(final String deviceId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Iterator<DeviceManagerListener> iterator = mListeners.keySet().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onDeviceCreated(deviceId);
                }
            }
        });
    }

    /**
     * Wraps the single id in a one-element list and reuses the list overload, so listeners always
     * receive a list.
     */
    public void notifyDeviceEvent(@NonNull final String deviceId) {
        final List<String> devices = new ArrayList<>();
        devices.add(deviceId);
        notifyDeviceEvent(devices);
    }

    /**
     * Posts onDeviceDisabled to the separate disabled-listener set. mHandler is not checked for
     * null here.
     */
    public void notifyDeviceDisabledEvent(final String deviceId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Iterator<DeviceDisabledListener> iterator = mDeviceDisabledListeners.keySet().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onDeviceDisabled(deviceId);
                }
            }
        });
    }

    /**
     * If initialize() has not run, the notification is dropped without notice instead of failing.
     */
    public void notifyDeviceEvent(final List<String> devices) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Iterator<DeviceManagerListener> iterator = mListeners.keySet().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onDeviceEvent(devices);
                    }
                }
            });
        }
    }

    /**
     * Copies the states inside the task, so a null input reaches listeners as an empty list, and
     * every listener gets the same copy.
     */
    public void notifyDeviceStateChanged(final String deviceId, final List<DeviceState> states) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final List<DeviceState> deviceStates = new ArrayList<>();
                    if (states != null) {
                        deviceStates.addAll(states);
                    }
                    // As in the other notifiers, the iterator is created inside the posted task,
                    // so it sees the listeners present when the task runs.
                    final Iterator<DeviceManagerListener> iterator = mListeners.keySet().iterator();
                    while (iterator.hasNext()) {
                        final DeviceManagerListener listener = iterator.next();
                        listener.onDeviceStateChanged(deviceId, deviceStates);
                    }
                }
            });
        }
    }

    /**
     * Runs at once on the caller's thread, unlike the posted notifications. It loops over a copy
     * so that listeners may unregister during the loop.
     */
    public void notifyDeviceDeleteFail(@Nullable String deviceId) {
        for (DeleteDeviceFailListener deleteDeviceFailListener : new ArrayList<>(mDeleteDeviceFailListeners)) {
            deleteDeviceFailListener.onDeleteDeviceFail(deviceId);
        }
    }

    /**
     * Calls onDeleteRenameFail on each listener synchronously, looping over a copy of the list.
     */
    public void notifyRenameDeviceFailed(@NonNull String deviceId) {
        for (RenameDeviceFailListener renameDeviceFailListener : new ArrayList<>(mRenameDeviceFailListeners)) {
            renameDeviceFailListener.onDeleteRenameFail(deviceId);
        }
    }

    /**
     * Runs synchronously. When called from onRequestComplete, it runs while mToken is held.
     */
    public void notifyAlternativeControllables(@NonNull String deviceUrl, @NonNull List<String> alternativeControllables) {
        for (AlternativeControllablesListener alternativeControllablesListener : new ArrayList<>(mAlternativeControllablesListeners.values())) {
            alternativeControllablesListener.onAlternativeControllablesReceived(deviceUrl, alternativeControllables);
        }
    }

    /**
     * Loops over a copy because each removal shrinks the devices list. No listener is notified of
     * these removals.
     */
    public void removeAllDevices() {
        for (Device device : new ArrayList<>(getDevices())) {
            removeDeviceFromManager(device);
        }
    }

    /**
     * Ignores a null url and urls of unknown devices, because only the exact-url map is searched.
     * The execution flag, end time, execution id and action are passed through to the device.
     */
    public void setDevicesExecuting(@Nullable String deviceUrl, boolean isExecuting, long endExecutionAtTime, String execId, Action action) {
        if (deviceUrl == null) {
            return;
        }
        Device d = getDeviceByUrl(deviceUrl);
        if (d != null) {
            if (!isExecuting) {
                d.setExecutingAtTime(false, endExecutionAtTime, execId, action);
            } else {
                d.setExecutingAtTime(true, endExecutionAtTime, execId, action);
            }
        }
    }

    /**
     * Builds an action group with an empty name and one action for the url, holding a single
     * parameterless "stop" command, then starts it with the flags as given. No execution id is
     * returned or tracked.
     */
    public void stop4TDeviceExecution(@NonNull String deviceUrl) {
        final ActionGroup actionGroup = new ActionGroup();
        actionGroup.setActionGroupName("");
        final Action action = new Action(deviceUrl);
        final Command command = new Command();
        command.setCommandName("stop");
        action.addCommand(command);
        actionGroup.addAction(action);
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startApply(actionGroup, false, true);
    }

    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        // Both created and updated events start a setup request for the url and store its id under
        // mToken. The device itself is added later in onRequestComplete, which replaces any entry
        // with the same url.
        if ("DeviceCreatedEvent".equals(event.getEventName())) {
            EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
            synchronized (mToken) {
                mDevicesAddedRequest.add(epRequestManager.startGetSetupRequestWithDeviceURLOrNull(event.getDeviceUrl()));
            }
        } else if ("DeviceUpdatedEvent".equals(event.getEventName())) {
            EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
            synchronized (mToken) {
                mDevicesAddedRequest.add(epRequestManager.startGetSetupRequestWithDeviceURLOrNull(event.getDeviceUrl()));
            }
        } else if ("DeviceRemovedEvent".equals(event.getEventName())) {
            // Searches the exact-url map first, then the unknown list. Listeners hear of the
            // removal only if a device was found.
            Device device = null;
            if (deviceByUrl != null) {
                device = deviceByUrl.get(event.getDeviceUrl());
            }
            if (device == null && unknownDevices != null) {
                device = getUnknownDeviceByUrl(event.getDeviceUrl());
            }
            if (device != null) {
                removeDeviceFromManager(device);
                notifyDeviceRemoved(device.getDeviceUrl());
            }
        } else if ("DeviceDeletionFailedEvent".equals(event.getEventName())) {
            // nothing to do
        } else if ("DeviceStateChangedEvent".equals(event.getEventName())) {

            // Skips state events when neither registry exists, or when both exist and are empty.
            if (deviceByUrl == null && unknownDevices == null) {
                return;
            }

            if (deviceByUrl != null && deviceByUrl.size() == 0 && unknownDevices != null && unknownDevices.size() == 0) {
                return;
            }

            Device device = null;
            if (deviceByUrl != null) {
                device = deviceByUrl.get(event.getDeviceUrl());
            }
            if (device == null) {
                device = getUnknownDeviceByUrl(event.getDeviceUrl());
            }

            if (device == null) {
                return;
            }

            if (event.getStates() != null) {
                // For this widget, only the closure state and the slat orientation state are kept
                // from the event. If a name appears more than once, the last occurrence wins, and
                // all other states in the event are not stored.
                if ("PositionableOrOrientableRollerShutter".equalsIgnoreCase(device.getWidget())) {
                    DeviceState rollerShutterOpeningClosureState = null;
                    DeviceState rollerShutterOrientationState = null;
                    for (DeviceState deviceState : event.getStates()) {
                        if ("core:ClosureOrRockerPositionState".equalsIgnoreCase(deviceState.getName())) {
                            rollerShutterOpeningClosureState = deviceState;
                        } else if ("core:SlateOrientationState".equalsIgnoreCase(deviceState.getName())) {
                            rollerShutterOrientationState = deviceState;
                        }
                    }

                    // When a closure state is present and its exact value is not 100, a new
                    // orientation state with value "0" replaces whatever orientation arrived. For
                    // example, closure 40 stores orientation 0, while closure 100 keeps the
                    // received orientation, or none if the event had none.
                    if (rollerShutterOpeningClosureState != null && Device.getExactDeviceStateValue(rollerShutterOpeningClosureState) != 100) {
                        rollerShutterOrientationState = new DeviceState();
                        rollerShutterOrientationState.setName("core:SlateOrientationState");
                        rollerShutterOrientationState.setValue("0");//ROLLERSHUTTER MOVE, ORIENTATION STATE MUST BE ZERO
                        rollerShutterOrientationState.setType(CommandParameter.Type.INTEGER);
                    }

                    if (rollerShutterOpeningClosureState != null) {
                        device.addState(rollerShutterOpeningClosureState);
                    }
                    if (rollerShutterOrientationState != null) {
                        device.addState(rollerShutterOrientationState);
                    }

                } else {
                    // For every other widget, each state in the event is added to the device as
                    // received.
                    for (DeviceState deviceState : event.getStates()) {
                        device.addState(deviceState);
                    }
                }
            }

            // Listeners get the raw event states, not the orientation state built above. They are
            // notified even when the event carried no states.
            notifyDeviceEvent(device.getDeviceUrl());
            notifyDeviceStateChanged(device.getDeviceUrl(), event.getStates());

            // Watch progress is tracked only for urls registered by applyAndWatchStates. Other
            // urls stop here.
            final List<DeviceState> watchStates = statesWatching.get(event.getDeviceUrl());
            if (watchStates == null) {
                return;
            }

            if (event.getStates() != null) {
                // Removal relies on DeviceState equality. For example, a watch of [A, B] followed
                // by an event with [A] leaves [B]. A later event with [B] empties the list, calls
                // the watch listener and drops the url.
                watchStates.removeAll(event.getStates());
            }
            if (watchStates.isEmpty()) {
                if (mWatchStatesListener != null) {
                    mWatchStatesListener.onDeviceWatchFinished(event.getDeviceUrl());
                }
                statesWatching.remove(event.getDeviceUrl());
            }

        } else if ("DeviceEventEvent".equals(event.getEventName())) {
            // Handles only known devices, not unknown ones. Each function type and subtype pair
            // maps to a failure string, and the first matching branch wins. Subtype "0" is tested
            // whatever the function type. If no branch matches, the device and listeners are left
            // untouched.
            if (event.getDeviceUrl() == null) {
                return;
            }
            Device device = getDeviceByUrl(event.getDeviceUrl());
            if (device == null) {
                return;
            }
            if ("2".equals(event.getFunctionType()) && ("10".equals(event.getSubType()) || "14".equals(event.getSubType()) || "15".equals(event.getSubType()))) {
                device.setFailure("PRIORITY_LOCK__WIND", event.getEventTime());
                notifyDeviceEvent(device.getDeviceUrl());
                notifyDeviceStateChanged(device.getDeviceUrl(), event.getStates());
            } else if ("1".equals(event.getFunctionType()) && "158".equals(event.getSubType())) {
                device.setFailure("DEAD_SENSOR", event.getEventTime());
                notifyDeviceEvent(device.getDeviceUrl());
                notifyDeviceStateChanged(device.getDeviceUrl(), event.getStates());
            } else if (event.getSubType().equalsIgnoreCase("0")) {
                device.setFailure("NO_FAILURE", event.getEventTime());
                notifyDeviceEvent(device.getDeviceUrl());
                notifyDeviceStateChanged(device.getDeviceUrl(), event.getStates());
            } else if (event.getSubType().equals("159") && event.getFunctionType().equals("1")) {
                device.setFailure("SENSOR_MAINTENANCE_REQUIRED", event.getEventTime());
                notifyDeviceEvent(device.getDeviceUrl());
                notifyDeviceStateChanged(device.getDeviceUrl(), event.getStates());
            }
        } else if ("DeviceAvailableEvent".equals(event.getEventName())) {
            // Availability changes apply only to known devices. Both notifications are sent after
            // the flag is set.
            Device device = getDeviceByUrl(event.getDeviceUrl());
            if (device != null) {
                device.setIsAvailable(true);
                notifyDeviceEvent(device.getDeviceUrl());
                notifyDeviceStateChanged(device.getDeviceUrl(), event.getStates());
            }
        } else if ("DeviceUnavailableEvent".equals(event.getEventName())) {
            Device device = getDeviceByUrl(event.getDeviceUrl());
            if (device != null) {
                device.setIsAvailable(false);
                notifyDeviceEvent(device.getDeviceUrl());
                notifyDeviceStateChanged(device.getDeviceUrl(), event.getStates());
            }
        } else if ("DeviceShortcutUpdatedEvent".equals(event.getEventName())) {
            // nothing to do
        } else if (event.getEventName().equals("DeviceDisabledEvent")) {
            // Forwarded without any lookup, so listeners also receive urls that this registry does
            // not hold.
            notifyDeviceDisabledEvent(event.getDeviceUrl());
        } else if (event.getEventName().equalsIgnoreCase("ExecutionStateChangedEvent")) {
            // Ignores events that have no execution id or no failed-command list.
            if (TextUtils.isEmpty(event.getExecId()) || event.getFailedCommands() == null) {
                return;
            }
            // Each failed command's device, known or unknown, gets its failure type only when the
            // new state is FAILED. No listener is notified from this branch.
            for (FailedCommand failedCommand : event.getFailedCommands()) {
                Device device = DeviceManager.getInstance().getDeviceByUrl(failedCommand.getDeviceUrl());
                if (device == null) {
                    device = getUnknownDeviceByUrl(failedCommand.getDeviceUrl());
                }
                if (device == null || event.getEventNewState() == null) {
                    continue;
                }
                if (event.getEventNewState() == EPExecutionState.FAILED) {
                    device.setFailure(failedCommand.getFailureType(), event.getEventTime());
                }
            }
        }
    }

    /**
     * Requests the current states of all sensor devices.
     **/
    @Deprecated
    public void refreshSensorStates() {
        // Collects the sensor devices and starts one state request for them. The response is
        // handled in onRequestComplete through refreshStatesReq.
        List<Device> sensorDevices = new ArrayList<>();
        for (Device device : devices) {
            if (Device.DeviceType.TYPE_SENSOR == device.getDeviceType()) {
                sensorDevices.add(device);
            }
        }
        EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        refreshStatesReq = epRequestManager.startGetDeviceStates(sensorDevices);
    }

    /**
     * Requests the current states of all devices.
     **/
    @Deprecated
    public void refreshAllDevicesStates() {
        // Requests states for every known device, using the same refreshStatesReq id as
        // refreshSensorStates, so only the later of the two requests is matched.
        List<Device> allDevices = new ArrayList<>();
        allDevices.addAll(getDevices());
        EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        refreshStatesReq = epRequestManager.startGetDeviceStates(allDevices);
    }

    @Override
    public void onRequestComplete(int reqId, byte[] response, String url, Map<String, String> responseHeaders) {
        if (reqId == refreshStatesReq) {
            JSONDeviceStateParser parser = new JSONDeviceStateParser();
            // Parsing must succeed and report no error. Otherwise the whole response is dropped
            // without notice.
            if (parser.parse(new ByteArrayInputStream(response)) && !parser.hasError()) {
                for (String deviceURL : parser.getDevicesList()) {
                    List<DeviceState> states = parser.getStateList(deviceURL);
                    if (states != null) {
                        Device device = getDeviceByUrl(deviceURL);
                        if (device != null) {
                            for (DeviceState s : states) {
                                device.addState(s);
                            }
                            // Passing null makes listeners receive an empty state list, because
                            // notifyDeviceStateChanged copies it.
                            notifyDeviceStateChanged(deviceURL, null);
                        }
                    }
                }
            }
        } else if (!mDevicesAddedRequest.isEmpty() && mDevicesAddedRequest.contains(reqId)) {
            synchronized (mToken) {
                mDevicesAddedRequest.remove((Integer) reqId);
            }
            JSONSetupParser parser = new JSONSetupParser();
            if (parser.parse(new ByteArrayInputStream(response)) && !parser.hasError()) {
                synchronized (mToken) {
                    List<Device> devices = parser.getParsedDevices();
                    for (Device device : devices) {
                        addDeviceToManagers(device, true);
                        notifyDeviceAdded(device.getDeviceUrl());
                    }
                    List<Device> unknownDevices = parser.getParsedUnknownDevices();
                    for (Device device : unknownDevices) {
                        addUnknownDevice(device);
                        notifyDeviceAdded(device.getDeviceUrl());
                    }
                }
            }
        } else if (renameReq.size() > 0 && renameReq.containsKey(reqId)) {
            Device device = renameReq.get(reqId);
            if (device == null) {
                return;
            }
            notifyDeviceEvent(device.getDeviceUrl());
            if (devices != null && devices.size() > 0) {
                for (Device d : devices) {
                    if (d.getDeviceUrl().equals(device.getDeviceUrl())) {
                        d.setLabel(device.getLabel());
                    }
                }
            }
            if (deviceByUrl != null && deviceByUrl.size() > 0) {
                Device d = deviceByUrl.get(device.getDeviceUrl());
                if (d != null) {
                    d.setLabel(device.getLabel());
                }
            }
            renameReq.remove(reqId);
        } else if (renameControllableReq.size() > 0 && renameControllableReq.containsKey(reqId)) {
            Device device = renameControllableReq.get(reqId);
            if (device == null) {
                return;
            }
            notifyDeviceEvent(device.getDeviceUrl());
            if (devices != null && devices.size() > 0) {
                for (Device d : devices) {
                    if (d.getDeviceUrl().equals(device.getDeviceUrl())) {
                        d.setControllable(device.getControllable());
                    }
                }
            }
            if (deviceByUrl != null && deviceByUrl.size() > 0) {
                Device d = deviceByUrl.get(device.getDeviceUrl());
                if (d != null) {
                    d.setControllable(device.getControllable());
                }
            }
            renameControllableReq.remove(reqId);
        } else if (deleteDeviceReq.get(reqId) != null) {
            deleteDeviceReq.remove(reqId);
        } else if (deleteDeviceSimpleReq.get(reqId) != null) {
            deleteDeviceSimpleReq.remove(reqId);
        } else if (alternativeControllablesReq.get(reqId) != null) {
            // The removed value gives the device url. Listeners are called synchronously while
            // mToken is held.
            final String deviceUrl = alternativeControllablesReq.remove(reqId);
            final JSONAlternativeControllablesParser parser = new JSONAlternativeControllablesParser();
            if (parser.parse(new ByteArrayInputStream(response)) && !parser.hasError()) {
                synchronized (mToken) {
                    notifyAlternativeControllables(deviceUrl, parser.getAlternativeControllables());
                }
            }
        }
    }

    @Override
    public void onRequestStarted(int requestId, String url) {

    }

    @Override
    public void onRequestError(int reqId, EPRequest.Error error, int httpCode, String responseMessage, byte[] response, Map<String, String> responseHeaders) {
        if (deleteDeviceReq.get(reqId) != null) {
            notifyDeviceDeleteFail(deleteDeviceReq.get(reqId));
            deleteDeviceReq.remove(reqId);
        } else if (deleteDeviceSimpleReq.get(reqId) != null) {
            notifyDeviceDeleteFail(deleteDeviceSimpleReq.get(reqId));
            deleteDeviceSimpleReq.remove(reqId);
        } else if (renameReq.get(reqId) != null) {
            Device device = renameReq.get(reqId);
            if (device != null) {
                notifyRenameDeviceFailed(device.getDeviceUrl());
            }
        } else if (alternativeControllablesReq.get(reqId) != null) {
            alternativeControllablesReq.remove(reqId);
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int code, @NotNull String details) {
    }

    /**
     * Ignores null. Each device is added with refreshUiClass false, so UiClassManager sets a
     * default UI class for every device one at a time.
     */
    public void addDevicesToManagers(@Nullable List<Device> devices) {
        if (devices == null) {
            return;
        }
        for (Device device : devices) {
            addDeviceToManagers(device);
        }
    }

    /**
     * Runs entirely under mToken. The device is removed from its association group and from each
     * remaining member's associates, then from the list, the map, the unknown list (matched by url
     * without case), UiClassManager and PlaceManager. No listener is notified.
     */
    public void removeDeviceFromManager(@Nullable Device device) {
        synchronized (mToken) {
            if (device == null) {
                return;
            }

            // Remove device from devices managed by DeviceManager
            Uri deviceUrlParsed = Uri.parse(device.getDeviceUrl());
            // The key is computed the same way as in addDeviceToManagers. A device whose url has
            // no fragment therefore looks up the group of its fragment-bearing siblings and is
            // unlinked from each of them.
            String deviceUrl = deviceUrlParsed.getSchemeSpecificPart();
            List<Device> associatedDevices = mAssociatedDevices.get(deviceUrl);
            if (associatedDevices != null) {
                associatedDevices.remove(device);
                for (Device associateDevice : associatedDevices) {
                    associateDevice.removeDeviceAssociate(device);
                }
            }
            if (devices != null) {
                devices.remove(device);
            }
            if (deviceByUrl != null) {
                deviceByUrl.remove(device.getDeviceUrl());
            }
            if (unknownDevices != null) {
                unknownDevices.remove(getUnknownDeviceByUrl(device.getDeviceUrl()));
            }

            // Remove this device from all UiClass
            UiClassManager.getInstance().removeDevice(device);

            // Remove this device from all Place
            PlaceManager.getInstance().removeDevice(device);
        }
    }

    @Nullable
    public String updateDeviceLabel(@NonNull String deviceUrl, @NonNull String label, @NonNull String execID) {
        if (TextUtils.isEmpty(deviceUrl)) {
            return null;
        }
        EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        int reqId = epRequestManager.startUpdateDeviceLabel(deviceUrl, label);
        Device device = getDeviceByUrl(deviceUrl);
        if (device == null) {
            return null;
        }
        device.setLabel(label);
        renameReq.put(reqId, device);
        if (device.isProtocol(Protocol.IO)) {
            return device.applyWithCommand(DeviceCommandUtils.getNameCommand(label), execID, false, TextUtils.isEmpty(execID));
        }
        return null;
    }

    /**
     * Delegates with an empty execution id, and discards any returned value.
     */
    public void updateDeviceLabel(@NonNull String deviceUrl, @NonNull String label) {
        if (TextUtils.isEmpty(deviceUrl)) {
            return;
        }
        this.updateDeviceLabel(deviceUrl, label, "");
    }

    /**
     * Follows the same pattern as updateDeviceLabel: the request is sent first, the local value is
     * changed at once, and the id is stored in renameControllableReq for completion.
     */
    public void updateDeviceControllable(String deviceUrl, String controllable) {
        if (TextUtils.isEmpty(deviceUrl)) {
            return;
        }
        EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        int reqId = epRequestManager.startUpdateDeviceControllable(deviceUrl, controllable);
        Device device = getDeviceByUrl(deviceUrl);
        if (device == null) {
            return;
        }
        device.setControllable(controllable);
        renameControllableReq.put(reqId, device);
    }

    @CheckResult
    @NonNull
    public List<Device> getDevicesByType(Device.DeviceType type) {
        if (devices != null) {
            List<Device> filtered = new ArrayList<>();
            for (Device d : devices) {
                if (d.getDeviceType() == type) {
                    filtered.add(d);
                }
            }
            return filtered;
        }
        return Collections.emptyList();
    }

    @CheckResult
    @NonNull
    public List<Device> getDevicesByUiClass(String name) {
        if (devices != null) {
            List<Device> filtered = new ArrayList<>();
            for (Device d : devices) {
                if (d.getUiClassName().equalsIgnoreCase(name)) {
                    filtered.add(d);
                }
            }
            return filtered;
        }
        return Collections.emptyList();
    }

    @CheckResult
    @Nullable
    public Device getDeviceWithGroupId(String groupId, String excludedDeviceId) {
        // Find a device with the same GroupId (groupId from the excludedDeviceId is expected)
        List<Device> deviceWithSameGroupId = getDevicesWithAttribute("core:GroupId", groupId, getDevices());
        for (Device device : deviceWithSameGroupId) {
            if (TextUtils.isEmpty(excludedDeviceId) || !device.getDeviceUrl().equals(excludedDeviceId)) {
                return device;
            }
        }

        // Find an unknownDevice with the same GroupId (groupId from the excludedDeviceId is expected)
        List<Device> unknownDeviceWithSameGroupId = getDevicesWithAttribute("core:GroupId", groupId, getUnknownDevices());
        for (Device device : unknownDeviceWithSameGroupId) {
            if (!device.getDeviceUrl().equals(excludedDeviceId)) {
                return device;
            }
        }
        return null;
    }

    @CheckResult
    @NonNull
    public List<Device> getDevicesWithAttribute(@NonNull String attributeName, String attributeValue, @Nullable List<Device> devices) {
        if (TextUtils.isEmpty(attributeName) || TextUtils.isEmpty(attributeValue) || devices == null) {
            return Collections.emptyList();
        }

        List<Device> devicesWithAttribute = new ArrayList<>();
        for (Device device : devices) {
            String value = device.getValueForAttributeName(attributeName);
            if (!TextUtils.isEmpty(value) && value.equals(attributeValue)) {
                devicesWithAttribute.add(device);
            }
        }
        return devicesWithAttribute;
    }

    /**
     * Compares urls without regard to case, so urls that differ only in case count as the same
     * device.
     */
    private boolean unknownDeviceExists(String deviceUrl) {
        for (Device unknownDevice : unknownDevices) {
            if (unknownDevice.getDeviceUrl().equalsIgnoreCase(deviceUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A second device with the same url, ignoring case, is not added; the first one stays.
     */
    public void addUnknownDevice(@NonNull Device device) {
        if (!unknownDeviceExists(device.getDeviceUrl())) {
            unknownDevices.add(device);
        }
    }

    public void addDeviceToManagers(Device device) {
        addDeviceToManagers(device, false);
    }

    /**
     * Empties the collections but keeps them non-null. Unlike clear(), it leaves the listeners and
     * the request-manager registration in place.
     */
    void clearOnlyData() {
        if (deviceByUrl != null) {
            deviceByUrl.clear();
        }
        if (devices != null) {
            devices.clear();
        }
        mAssociatedDevices.clear();
        unknownDevices.clear();
    }

    /**
     * Ignores null and creates the list and map if they are missing. It then links fragment-url
     * siblings, moves the device out of the unknown list if present, stores it, and updates the UI
     * classes and places. Both containers must exist before the later steps use them.
     */
    public void addDeviceToManagers(@Nullable Device device, boolean refreshUiClass) {
        if (device == null) {
            return;
        }
        if (deviceByUrl == null) {
            deviceByUrl = new HashMap<>();
        }
        if (devices == null) {
            devices = new ArrayList<>();
        }

        // Devices whose url has a fragment are associated with the others sharing the same base url
        Uri deviceUrlParsed = Uri.parse(device.getDeviceUrl());
        if (!TextUtils.isEmpty(deviceUrlParsed.getFragment())) {
            String deviceUrl = deviceUrlParsed.getSchemeSpecificPart();
            List<Device> associatedDevices = mAssociatedDevices.get(deviceUrl);
            if (associatedDevices == null) {
                associatedDevices = new ArrayList<>();
                mAssociatedDevices.put(deviceUrl, associatedDevices);
            }
            for (Device oldDevice : new ArrayList<>(associatedDevices)) {
                if (oldDevice.getDeviceUrl().equals(device.getDeviceUrl())) {
                    associatedDevices.remove(oldDevice);
                    for (Device other : associatedDevices) {
                        other.removeDeviceAssociate(oldDevice);
                    }
                }
            }
            for (Device associateDevice : associatedDevices) {
                device.addDeviceAssociate(associateDevice);
                associateDevice.addDeviceAssociate(device);
            }
            associatedDevices.add(device);
        }

        // Removing an equal entry first keeps the list free of duplicates. A re-added device moves
        // to the end of the list.
        if (devices.contains(device)) {
            devices.remove(device);
        }

        // Drops the first unknown device whose url matches without case, so a device promoted to
        // known is not held in both lists.
        if (unknownDeviceExists(device.getDeviceUrl())) {
            Device d = null;
            for (Device unknownDevice : unknownDevices) {
                if (unknownDevice.getDeviceUrl().equalsIgnoreCase(device.getDeviceUrl())) {
                    d = unknownDevice;
                    break;
                }
            }
            if (d != null) {
                unknownDevices.remove(d);
            }
        }

        devices.add(device);
        // Replaces any earlier map entry with the same exact url.
        deviceByUrl.put(device.getDeviceUrl(), device);

        // True rebuilds the whole UiClassManager structure. False only assigns a default UI class
        // for this one device.
        if (refreshUiClass) {
            UiClassManager.getInstance().refreshDataStructure();
        } else {
            // set default UI Class for this device
            UiClassManager.getInstance().setUiClassForNewDevice(device);
        }

        // set device to Place
        PlaceManager.getInstance().addDevice(device);
    }

    /**
     * Deletes a device through the simple delete request.
     *
     * @param deviceUrl deviceUrl of the device to delete
     */
    public void deleteDeviceSimple(String deviceUrl) {
        EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        // Stores the request id with the url, so the result is handled by the
        // deleteDeviceSimpleReq branches.
        deleteDeviceSimpleReq.put(epRequestManager.startDeleteDeviceSimpleREST(deviceUrl), deviceUrl);
    }

    /**
     * Deletes the device, purging its history but not deleting it from all subsystems.
     * To choose these options, use deleteDevice with an EPPostDataDeleteDevice object
     *
     * @param deviceUrl deviceUrl of the device to delete
     */
    public void deleteDevice(String deviceUrl) {
        EPPostDataDeleteDevice epPostDataDeleteDevice = new EPPostDataDeleteDevice();
        epPostDataDeleteDevice.setPurgeAllHistory(true);
        epPostDataDeleteDevice.setDeleteAllSubSystem(false);
        deleteDevice(deviceUrl, epPostDataDeleteDevice);
    }

    /**
     * @param deviceUrl          deviceUrl of the device to delete
     * @param purgeAllHistory    whether the history is purged
     * @param deleteAllSubSystem whether the device is deleted from all subsystems
     **/
    @Deprecated
    public void deleteDevice(String deviceUrl, boolean purgeAllHistory, boolean deleteAllSubSystem) {
        EPPostDataDeleteDevice epPostDataDeleteDevice = new EPPostDataDeleteDevice();
        epPostDataDeleteDevice.setPurgeAllHistory(purgeAllHistory);
        epPostDataDeleteDevice.setDeleteAllSubSystem(deleteAllSubSystem);
        deleteDevice(deviceUrl, epPostDataDeleteDevice);
    }

    public void deleteDevice(@NonNull String deviceUrl, @Nullable EPPostDataDeleteDevice epPostDataDeleteDevice) {
        EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        // The post data is passed through as given, including null. The id is tracked in
        // deleteDeviceReq.
        deleteDeviceReq.put(epRequestManager.startDeleteDeviceREST(deviceUrl, epPostDataDeleteDevice), deviceUrl);
    }

    /**
     * @param deviceUrl          deviceUrl of the device to delete
     * @param purgeAllHistory    whether the history is purged
     * @param deleteAllSubSystem whether the device is deleted from all subsystems
     */
    public void oldDeleteDevice(String deviceUrl, boolean purgeAllHistory, boolean deleteAllSubSystem) {
        EPPostDataDeleteDevice ePPostDataDeleteDevice = new EPPostDataDeleteDevice();
        ePPostDataDeleteDevice.setPurgeAllHistory(purgeAllHistory);
        ePPostDataDeleteDevice.setDeleteAllSubSystem(deleteAllSubSystem);
        oldDeleteDevice(deviceUrl, ePPostDataDeleteDevice);
    }

    /**
     * Uses the same deleteDeviceReq map as deleteDevice, so completion and failure are handled
     * identically.
     */
    public void oldDeleteDevice(String deviceUrl, @Nullable EPPostDataDeleteDevice ePPostDataDeleteDevice) {
        EPOSRequestManager epRequestManager = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager();
        deleteDeviceReq.put(epRequestManager.startDeleteDevice(deviceUrl, ePPostDataDeleteDevice), deviceUrl);
    }

    /**
     * Remove an associated sensor to a controller
     *
     * @param deviceUrl       associated sensor to delete
     * @param controllableUrl controller url
     */
    public void deleteSensor(String deviceUrl, String controllableUrl) {
        deleteSensor(deviceUrl, controllableUrl, true);
    }

    /**
     * Remove an associated sensor to a controller
     *
     * @param deviceUrl       associated sensor to delete
     * @param controllableUrl controller url
     * @param unsubscribe     define if you want to unsubscribe the controllableUrl or not
     */
    public void deleteSensor(String deviceUrl, String controllableUrl, boolean unsubscribe) {
        if (unsubscribe) {
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startIOUnsubscribeSensor(deviceUrl, controllableUrl);
        }
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteDevice(deviceUrl);
    }

    @NonNull
    public Object getLock() {
        return mToken;
    }

    public void requestAlternativeControllables(@NonNull String deviceUrl) {
        // Starts a request only when no request for this url is pending. Once the entry is removed
        // on completion or error, the url can be requested again.
        if (!alternativeControllablesReq.containsValue(deviceUrl)) {
            alternativeControllablesReq.put(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetAlternativeControllables(deviceUrl), deviceUrl);
        }
    }

}
