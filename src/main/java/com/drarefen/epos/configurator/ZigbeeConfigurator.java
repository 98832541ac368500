package com.drarefen.epos.configurator;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.overkiz.EmptyRemoteController;
import com.drarefen.epos.device.overkiz.ZigbeeNetwork;
import com.drarefen.epos.device.overkiz.ZigbeeStack;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.ZigbeeConfiguratorDiscoverListener;
import com.drarefen.epos.listeners.ZigbeeConfiguratorNetworkListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.models.Protocol;
import com.drarefen.epos.requests.EPRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The controller used to perform all actions that are related to Zigbee protocol.
 * For example :
 *      {@link #createZigbeeNetworkOnGateway(String, ZigbeeConfiguratorNetworkListener, boolean) createNetwork },
 *      {@link #pairDeviceWithZigbeeStack(ZigbeeStack, String, ZigbeeConfiguratorDiscoverListener) pair a device},
 *      {@link #leaveNetworkWithGateway(String, ZigbeeConfiguratorNetworkListener) leaving a network}.
 * */
public class ZigbeeConfigurator extends Configurator implements EPOSManager, EventListener, ExecutionManagerListener {

    public static final String TAG = "ZigbeeConfigurator";

    /**
     * Error used when the Configurator is <code>CONFIGURATOR_BUSY</code>
     */
    private static final EPError mErrorBusyState = new EPError("CONFIGURATOR_BUSY",
            "Configurator is busy. Wait for sometime and try again. Maximum wait time 180 seconds");
    /**
     * Error used when a Network is already present
     */
    private static final EPError mErrorNetworkExist = new EPError("RESOURCE_ALREADY_EXIST",
            "Another network is already existing, leave this network before creating a new one");
    /**
     * An error telling there is no network to leave.
     */
    private static final EPError mErrorNetworkNotExist = new EPError("ZIGBEE_NETWORK_NOT_EXIST",
            "No network present to leave.");
    /**
     * An error telling there is no valid Zigbee stack on the provided Gateway.
     */
    private static final EPError mErrorCreateNetwork = new EPError("ZIGBEE_STACK_NOT_FOUND",
            "Cannot find Zigbee stack for the given GatewayId. Make sure a valid network is created.");

    /**
     * Not a {@link ZigbeeNode#MainStackNode} zigbee stack
     */
    private static final EPError mErrorStackNotCoordinator = new EPError("ZIGBEE_STACK_NOT_COORDINATOR",
            "The provided ZigbeeStack is not a Coordinator. Provided a valid Coordinator of node MainStackNode with value 1");

    /**
     * Logged as a warning each time a forced creation is requested.
     */
    private static final String WARNING_FORCE = "Forcing a create Zigbee Network is a bad practise. Calling force while a valid network is already present will break all the existing Zigbee devices.";

    /**
     * Different types of Node for the Zigbee stack.
     */
    enum ZigbeeNode {
        MainStackNode(1),
        GreenPowerProxyNode(242);
        private int endPoint;

        ZigbeeNode(final int endPoint) {
            this.endPoint = endPoint;
        }

        @Override
        public String toString() {
            // The endpoint as a decimal string, which is the form compared with
            // Device.getDeviceNode().
            return "" + endPoint;
        }
    }

    /**
     * Different types of network event after a Zigbee Operation.
     */
    public enum ZigbeeNetworkEvent {
        /**
         * Each constant pairs the poll event names for success and failure. onEventReceived
         * matches incoming event names against them, ignoring case.
         */
        BindNetworkEvent("ZigbeeBindNetworkCompletedEvent", "ZigbeeBindNetworkFailedEvent"),
        CreateNetworkEvent("ZigbeeCreateNetworkCompletedEvent", "ZigbeeCreateNetworkFailedEvent"),
        JoinNetworkEvent("ZigbeeJoinNetworkCompletedEvent", "ZigbeeJoinNetworkFailedEvent"),
        LeaveNetworkEvent("ZigbeeLeaveNetworkCompletedEvent", "ZigbeeLeaveNetworkFailedEvent"),
        RefreshNetworkEvent("ZigbeeRefreshNetworkCompletedEvent", "ZigbeeRefreshNetworkFailedEvent");
        private String completedEvent;
        private String failedEvent;

        ZigbeeNetworkEvent(final String completed, final String failed) {
            completedEvent = completed;
            failedEvent = failed;
        }

        /**
         * Retrieve the event called when the operation is completed.
         *
         * @return a string representing the event called when action is completed.
         */
        protected String getCompletedEvent() {
            return completedEvent;
        }

        /**
         * Retrieve the event called when the operation has failed.
         *
         * @return a string representing the event called when action is failed.
         */
        protected String getFailedEvent() {
            return failedEvent;
        }
    }

    /**
     * Enumeration representing the type of Zigbee Operation to perform.
     */
    enum ZigbeeProtocolAction {
        CreateNetwork("createNetwork", ZigbeeNetworkEvent.CreateNetworkEvent),
        BindNetwork("bindNetwork", ZigbeeNetworkEvent.BindNetworkEvent),
        JoinNetwork("joinNetwork", ZigbeeNetworkEvent.JoinNetworkEvent),
        LeaveNetwork("leaveNetwork", ZigbeeNetworkEvent.LeaveNetworkEvent),
        RefreshNetwork("refreshNetwork", ZigbeeNetworkEvent.RefreshNetworkEvent);
        private String value;
        private ZigbeeNetworkEvent event;

        ZigbeeProtocolAction(final String value, final ZigbeeNetworkEvent event) {
            this.value = value;
            this.event = event;
        }

        public ZigbeeNetworkEvent getEvent() {
            return event;
        }

        @Override
        @NonNull
        public String toString() {
            // This text is sent to the gateway, so renaming a constant does not change the
            // request, but changing the value does.
            return value;
        }
    }

    /**
     * The execution ID returned when opening the network management for a discovery.
     */
    @Nullable
    private String mDiscoverUDID = "";
    /**
     * The managed network's Gateway ID.
     */
    @Nullable
    private String mGatewayId = null;

    /**
     * Listener used to tell when a network's configuration is completed/failed
     */
    private @Nullable
    ZigbeeConfiguratorNetworkListener mNetworkListener;
    /**
     * Listener used to tell when a device was paired with the gateway.
     */
    private @Nullable
    ZigbeeConfiguratorDiscoverListener mDiscoverListener;
    /**
     * The list of DeviceUrl that are created.
     */
    @NonNull
    private List<String> mDeviceUrls = new ArrayList<>();
    /**
     * A list of Execution's ID to track when the action was completed or has failed.
     */
    @NonNull
    private HashMap<String, ZigbeeProtocolAction> mProtocolUUID = new HashMap<>();

    /**
     * A handler reference when notifying a Network Event {@link #notifyNetworkCompleted(ZigbeeNetworkEvent, String, List)}.
     * It also handles the delay given by the developer to wait before a Discovery event.
     * See {@link #mDiscoverTimeOut}
     */
    @Nullable
    private Handler mHandler = new Handler();

    /**
     * A timeout given to wait before sending a {@link #notifyDiscoverCompleted(String, List)}
     * event, so that the devices created in the meantime are notified in a single event.
     */
    private int mDiscoverTimeOut = 45 * 1000; // minimum value is 45 sec by default

    /**
     * Allow to retrieve or create the singleton of this object.
     * @return the Singleton reference.
     */
    public static ZigbeeConfigurator getInstance() {
        // Created lazily on the first call. The Handler field is created then too, so it is bound
        // to the Looper of the thread that first calls this.
        if (sInstance == null) {
            sInstance = new ZigbeeConfigurator();
        }
        return sInstance;
    }
    private static ZigbeeConfigurator sInstance;

    /**
     * Update the current state to {@link com.drarefen.epos.configurator.Configurator.ConfiguratorState#ConfiguratorStateReady ConfiguratorStateReady}.
     */
    @Override
    public void initialize() {
        // Only the state is changed. No listener is registered until an operation starts.
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    /**
     * Clear all the references of the manager. Mainly used for removing listener and updating
     * the current state to {@link com.drarefen.epos.configurator.Configurator.ConfiguratorState#ConfiguratorStateReady ConfiguratorStateReady}.
     */
    @Override
    public void clear() {
        // Restores every field to its initial value, including the 45 second timeout.
        // Unregistering both listeners stops further poll and execution callbacks to this
        // instance.
        mGatewayId = null;
        mNetworkListener = null;
        mDiscoverListener = null;
        mDiscoverUDID = "";
        mDiscoverTimeOut = 45 * 1000;
        currentState = ConfiguratorState.ConfiguratorStateReady;
        mProtocolUUID.clear();
        mDeviceUrls.clear();
        PollManager.getInstance().unregisterEventListener(this);
        ExecutionManager.getInstance().unregisterListener(this);
    }

    /**
     * Whether <code>device</code> is a Zigbee Stack network configured for the gateway specified
     * by <code>gatewayId</code>.
     * @param device the device to check gatewayId with.
     * @param gatewayId the Gateway's ID of the Gateway Stack to pair
     * @return true if everything is setup correctly.
     */
    private boolean isCoordinator(@Nullable final Device device, @NonNull final String gatewayId) {
        // Only a ZIGBEE-protocol ZigbeeStack can qualify. A null device or an empty gateway id
        // gives false without further checks.
        if (device == null || TextUtils.isEmpty(gatewayId) ||
                !device.isProtocol(Protocol.ZIGBEE) ||
                !(device instanceof ZigbeeStack)) {
            return false;
        }
        boolean isCoordinator = false;
        // The gateway match ignores case, and the node must equal MainStackNode's string form,
        // "1".
        if (gatewayId.equalsIgnoreCase(device.getDeviceGateway()) &&
                device.getDeviceNode().equalsIgnoreCase(ZigbeeNode.MainStackNode.toString())) {
            isCoordinator = true;
        }
        return isCoordinator;
    }

    /**
     * Whether a Zigbee Network is created on the Gateway specified by the parameter <code>gatewayId</code>
     * @param gatewayId the Gateway Id
     * @return true if a network is already created
     */
    public boolean isZigbeeNetworkCreated(@NonNull final String gatewayId) {
        return !TextUtils.isEmpty(gatewayId) &&
                getZigbeeNetworkStack(gatewayId) != null;
    }

    /**
     * Retrieve the stack network for the given gateway specified by the parameter <code>gatewayId</code>.
     * @param gatewayId the gateway Id to retrieve the Network from.
     * @return the <code>ZigbeeStack</code> object or <code>null</code>
     */
    @Nullable
    public ZigbeeStack getZigbeeNetworkStack(@NonNull final String gatewayId) {
        // An empty gateway id gives null without scanning the devices.
        if (TextUtils.isEmpty(gatewayId)) {
            return null;
        }
        ZigbeeStack zigbeeStack = null;
        List<Device> devices = DeviceManager.getInstance().getAllSetupDevices();
        for (Device device : devices) {
            // The first coordinator among the set-up devices is returned. Any others on the same
            // gateway are not considered.
            if (isCoordinator(device, gatewayId)) {
                zigbeeStack = (ZigbeeStack)device;
                break;
            }
        }
        return zigbeeStack;
    }

    /**
     * Set the timeOut used when calling {@link #pairDeviceWithZigbeeStack(ZigbeeStack, String, ZigbeeConfiguratorDiscoverListener)},
     * or {@link #pairDeviceWithGateway(String, String, ZigbeeConfiguratorDiscoverListener)}.
     * The <code>timeOut</code> will be valued at minimum <code>45 seconds</code> and max <code>5 minutes</code>
     * @param timeOut The timeOut to wait for before notifying the creation of all the devices.
     */
    public void setDiscoverTimeOut(@IntRange(from = 45 * 1000, to = 5 * 60 * 1000)final int timeOut) {
        int fixedTimeOut = timeOut;

        // minimum of 45 seconds, maximum of 5 minutes
        if (fixedTimeOut < (45 * 1000)) {
            fixedTimeOut = 45 * 1000;
        } else if (fixedTimeOut > (5 * 60 * 1000)) {
            fixedTimeOut = 5 * 60 * 1000;
        }

        mDiscoverTimeOut = fixedTimeOut;
    }

    /**
     * Starts pairing zigbee network with a bridge.
     * Device has to be joined or added in network management mode of the gateway.
     *
     * @param stack the zigbee stack, must be a coordinator
     * @param mnFile the file that needs to be prepared on the gateway. This is not mandatory.
     * @param listener the listener tracking the event when a device was added to the network.
     */
    public void pairDeviceWithZigbeeStack(@NonNull final ZigbeeStack stack, @Nullable final String mnFile, @NonNull final ZigbeeConfiguratorDiscoverListener listener) {
        // The listener is stored before the busy check. The busy error reaches this caller, and
        // callbacks of the running pairing also go to this listener from now on.
        mDiscoverListener = listener;
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            notifyDiscoverConfiguratorError(mErrorBusyState);
            return;
        }
        // The state is set to Busy before validation. On failure, the posted notifyDiscoverFailed
        // resets it to Ready.
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        mGatewayId = stack.getDeviceGateway();
        if (!isCoordinator(stack, stack.getDeviceGateway())) {
            // The gateway id is passed as an argument before it is cleared, so the listener still
            // receives it.
            notifyDiscoverFailed(mGatewayId, mErrorStackNotCoordinator);
            mGatewayId = null;
            return;
        }
        PollManager.getInstance().registerEventListener(this);
        // The returned execution id is what onExecutionCompleted and onExecutionFailed compare
        // against to recognise this discovery.
        mDiscoverUDID = stack.openNetworkManagement(mnFile);
        ExecutionManager.getInstance().registerListener(this, mDiscoverUDID);
    }

    /**
     * Starts pairing zigbee network with a bridge.
     * Device has to be joined or added in network management mode of the gateway.
     *
     * @param gatewayId the gateway id that has a zigbee stack, must be a coordinator
     * @param mnFile the file that needs to be prepared on the gateway. This is not mandatory
     * @param listener the listener tracking the event when a device was added to the network.
     */
    public void pairDeviceWithGateway(@NonNull final String gatewayId, @Nullable final String mnFile, @NonNull final ZigbeeConfiguratorDiscoverListener listener) {
        mDiscoverListener = listener;
        // This overload does not set Busy itself. It delegates to pairDeviceWithZigbeeStack, which
        // does.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            notifyDiscoverConfiguratorError(mErrorBusyState);
            return;
        }
        mGatewayId = gatewayId;
        ZigbeeStack zigbeeStack = getZigbeeNetworkStack(gatewayId);
        if (zigbeeStack == null) {
            notifyDiscoverFailed(mGatewayId, mErrorCreateNetwork);
            mGatewayId = null;
            return;
        }
        pairDeviceWithZigbeeStack(zigbeeStack, mnFile, listener);
    }

    /**
     * Create a Zigbee Network for the specific <code>gatewayId</code>.
     * @param gatewayId the Gateway's Id to configure that is linked to the Zigbee network
     * @param listener the listener tracking the event when the network is created
     * @param force set to true to overwrite an existing network and create a new one.
     *              Forcing create is a bad practice: it will break all the previously setup Zigbee devices.
     */
    public void createZigbeeNetworkOnGateway(
            @NonNull final String gatewayId,
            @NonNull final ZigbeeConfiguratorNetworkListener listener,
            boolean force) {
        mNetworkListener = listener;
        // The busy check comes first, so a busy configurator reports busy even when a network
        // already exists.
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            notifyNetworkConfiguratorError(mErrorBusyState);
            return;
        }
        // With force the existence check is skipped, and the request is sent even when a network
        // exists on the gateway.
        if (!force && isZigbeeNetworkCreated(gatewayId)) {
            notifyNetworkConfiguratorError(mErrorNetworkExist);
            return;
        }
        if (force) {
            Log.w(TAG, WARNING_FORCE);
        }
        mGatewayId = gatewayId;
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        PollManager.getInstance().registerEventListener(this);
        // Cleared so the completion callback lists only devices created during this operation.
        mDeviceUrls.clear();
        // apply the create to know the result
        String udid = ExecutionManager.getInstance().applyGenericOperation(
                startZigbeeProtocol(ZigbeeProtocolAction.CreateNetwork, mGatewayId));
        // The execution id is mapped to its action so that a failure can be reported with the
        // matching ZigbeeNetworkEvent.
        mProtocolUUID.put(udid, ZigbeeProtocolAction.CreateNetwork);
        ExecutionManager.getInstance().registerListener(this, udid);
    }

    /**
     * Leave the Zigbee network on the specific <code>gatewayId</code>.
     * @param gatewayId the Gateway's Id to configure that is linked to the Zigbee network
     * @param listener the listener tracking the event when the network has been left
     */
    public void leaveNetworkWithGateway(
            @NonNull String gatewayId,
            @NonNull final ZigbeeConfiguratorNetworkListener listener) {
        mNetworkListener = listener;
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            notifyNetworkConfiguratorError(mErrorBusyState);
            return;
        }
        // There must be a coordinator stack on the gateway, otherwise there is nothing to leave.
        if (!isZigbeeNetworkCreated(gatewayId)) {
            notifyNetworkConfiguratorError(mErrorNetworkNotExist);
            return;
        }
        mGatewayId = gatewayId;
        currentState = ConfiguratorState.ConfiguratorStateBusy;
        PollManager.getInstance().registerEventListener(this);
        mDeviceUrls.clear();
        // apply the leave to know the result
        String udid = ExecutionManager.getInstance().applyGenericOperation(
                startZigbeeProtocol(ZigbeeProtocolAction.LeaveNetwork, mGatewayId));
        mProtocolUUID.put(udid, ZigbeeProtocolAction.LeaveNetwork);
        ExecutionManager.getInstance().registerListener(this, udid);
    }

    /**
     * Makes a device leave the network to which it is attached, by applying a leaveNetwork command
     * on its {@link ZigbeeNetwork}.
     *
     * @param deviceUrl           Device URL present in the EPOSCache
     * @param associatedExecution Associate this operation with a timestamp. Can be null
     */
    public @Nullable
    String makeDeviceLeaveNetwork(String deviceUrl, @Nullable String associatedExecution) {
        // The protocol is checked from the URL alone. A device missing from the cache is passed on
        // as null, and the other overload logs and returns null.
        if (Device.isProtocol(Protocol.ZIGBEE, deviceUrl)) {
            Device device = DeviceManager.getInstance().getDeviceByUrl(deviceUrl);
            return makeDeviceLeaveNetwork(device, associatedExecution);
        } else {
            Log.e("Device", "Cannot apply a leaveNetwork command on a Non-Zigbee device");
            return null;
        }
    }

    /**
     * Makes a device leave the network to which it is attached, by applying a leaveNetwork command
     * on its {@link ZigbeeNetwork}.
     *
     * @param device              the device to leave the network
     * @param associatedExecution associate this operation with a timestamp. Can be null
     */
    public @Nullable
    String makeDeviceLeaveNetwork(@Nullable Device device,  @Nullable String associatedExecution) {
        // The leave command goes to the device's endpoint-0 ZigbeeNetwork, not to the device
        // itself. The return value is the execution id, or null if nothing was applied.
        if (device != null && device.isProtocol(Protocol.ZIGBEE)) {
            ZigbeeNetwork network = getNetworkForDevice(device);
            if (network != null) {
                Action action = new Action(network.getDeviceUrl());
                action.addCommand(DeviceCommandUtils.getCommandForLeaveNetwork());
                return ExecutionManager.getInstance().apply(action, associatedExecution, false, false);
            } else {
                Log.e(TAG, "No Zigbee Network found");
            }
        } else {
            Log.e(TAG, "Cannot do leaveNetwork on a non-zigbee device");
        }
        return null;
    }

    /**
     * Return the zigbee Network for the given <code>device</code>, which is the device at endpoint 0
     * of the same node.
     * @param device the ZigbeeDevice
     * @return a ZigbeeNetwork that the device is attached too
     */
    public @Nullable
    ZigbeeNetwork getNetworkForDevice(@Nullable Device device) {
        if (device == null || !device.isProtocol(Protocol.ZIGBEE)) {
            return null;
        }
        String url = device.getDeviceUrl();
        String[] array = url.split("/");
        String endPoint = array.length > 0 ? array[array.length - 1] : "";
        String modified = array[array.length - 2] + "/" + endPoint;
        String newUrl = url.replace(modified, array[array.length - 2] + "/0");
        Device manager = DeviceManager.getInstance().getDeviceByUrl(newUrl);
        if (manager == null) {
            // The endpoint-0 device may not be a set-up device, so unknown devices are searched as
            // a fallback. Any result that is not a ZigbeeNetwork gives null.
            manager = DeviceManager.getInstance().getUnknownDeviceByUrl(newUrl);
        }
        return (manager instanceof ZigbeeNetwork) ? (ZigbeeNetwork)manager : null;
    }

    /**
     * Makes a device leave the network to which it is attached.
     *
     * @param deviceUrl           Device URL present in the EPOSCache
     * @param associatedExecution Associate this operation with a timestamp. Can be null
     * @deprecated use {@link #makeDeviceLeaveNetwork(String, String)} instead of this method
     */
    @Deprecated
    public @Nullable
    String leaveNetwork(String deviceUrl, @Nullable String associatedExecution) {
        // Kept only as a pass-through so existing callers get the same result as
        // makeDeviceLeaveNetwork.
        return makeDeviceLeaveNetwork(deviceUrl, associatedExecution);
    }

    /**
     * Choose which zigbee protocol action to invoke (create, leave, ..)
     *
     * @param protocol protocol action enum to invoke, like create or leave
     * @param gatewayId the gateway id that has a zigbee stack, must be a coordinator
     * @return executionId of this zigbee action
     */
    private int startZigbeeProtocol(ZigbeeProtocolAction protocol, @NonNull final String gatewayId) {
        // The action's toString value is the operation name sent to the gateway.
        return EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startZigbeeProtocol(gatewayId, protocol.toString());
    }

    /**
     * Get list of devices bind to this current device.
     * @param deviceUrl the device url on which we want to know if another device has binds
     * @param isTargeting set to true if the deviceUrl is a Source of binding, such as a Remote controller, otherwise
     *                    set to false to avoid finding the devices on this device.
     * @return the list of devices that <code>deviceUrl</code> is binded too, or an empty list if no device is binded or was
     * not able to find devices.
     */
    @CheckResult
    public List<Device> getBindedDevices(String deviceUrl, boolean isTargeting) {
        // -1 is forwarded unchanged as the cluster id to getBindedDevicesAddress.
        return getBindedDevices(deviceUrl, isTargeting, -1);
    }
    /**
     * Get list of devices bind to this current device.
     * @param deviceUrl the device url on which we want to know if another device has binds
     * @param isTargeting set to true if the deviceUrl is a Source of binding, such as a Remote controller, otherwise
     *                    set to false to avoid finding the devices on this device.
     * @param clusterId the ID or the <code>ZigbeeNetwork</code> to know which devices are binded for a specific {@link ZigbeeNetwork}.
     *                  It may contain multiple Cluster ID, Not specifying the clusterId might return multiple
     *                  device binded.
     * @return the list of devices that <code>deviceUrl</code> is binded too, or an empty list if no device is binded or was
     * not able to find devices.
     */
    @CheckResult
    public List<Device> getBindedDevices(String deviceUrl, boolean isTargeting, int clusterId) {
        // The result can hold the same device more than once if it appears in several networks or
        // entries.
        List<Device> deviceUrls = new ArrayList<>();

        Device managedDevice = DeviceManager.getInstance().getDeviceByUrl(deviceUrl);
        if (managedDevice == null) {
            return deviceUrls;
        }
        DeviceAttribute mac = managedDevice.findAttributeWithName("core:MacAddress");
        if (mac == null) {
            return deviceUrls;
        }
        // fetching for reverse mac address devices. Which is normal devices used as targeting.
        List<ZigbeeNetwork> networks = getRelatedZigbeeNetworksForDeviceUrl(deviceUrl, isTargeting, clusterId);

        for (ZigbeeNetwork network : networks) {
            Map<String, List<String>> maps = network.getBindedDevicesAddress(clusterId);
            for (Map.Entry<String, List<String>> key : maps.entrySet()) {
                // Binding maps are keyed by source MAC with target MACs as values. When targeting,
                // the device is the key and its values are resolved to target devices. Keys match
                // ignoring case, while list membership is exact.
                if (isTargeting && key.getKey().equalsIgnoreCase(mac.getValue())) {
                    for (String macAddress : key.getValue()) {
                        Device device = getDeviceByMacAddress(macAddress, true);
                        if (device != null) {
                            deviceUrls.add(device);
                        }
                    }
                } else if (!isTargeting && key.getValue().contains(mac.getValue())) {
                    // When not targeting, the device is one of the values, and the key is resolved
                    // as the source remote controller.
                    Device device = getDeviceByMacAddress(key.getKey(), false);
                    if (device != null) {
                        deviceUrls.add(device);
                    }
                }
            }
        }
        return deviceUrls;
    }

    /**
     * Retrieve the device for the specific mac address.
     * @param macAddress the Mac Address to find the device from.
     * @param isTargeting whether the device must be a targeting device
     * @return A <code>Device</code> object using the specific <code>macAddress</code> if existing, otherwise null.
     */
    @CheckResult
    private @Nullable Device getDeviceByMacAddress(final String macAddress, boolean isTargeting) {
        List<Device> devices = DeviceManager.getInstance().getAllSetupDevices();
        for (Device device : devices) {
            DeviceAttribute attribute = device.findAttributeWithName("core:MacAddress");
            if (attribute != null && attribute.getValue().equalsIgnoreCase(macAddress)) {
                // Targeting lookups return only end devices, never a ZigbeeNetwork or
                // EmptyRemoteController. Non-targeting lookups return only an
                // EmptyRemoteController.
                if (isTargeting &&
                        !(device instanceof ZigbeeNetwork) && !(device instanceof EmptyRemoteController)) {
                    return device;
                } else if (!isTargeting && (device instanceof EmptyRemoteController)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Bind two devices together.
     * @param deviceUrl the device to bind the <code>targetDeviceUrl</code> too.
     * @param targetDeviceUrl the Url of the device that needs to be binded too the <code>deviceUrl</code> device.
     * @param associatedExecution Associate this operation with a timestamp. Can be null
     */
    public @Nullable String bindDevice(String deviceUrl, String targetDeviceUrl, String associatedExecution) {
        return bindOrUnbindDevice(deviceUrl, Collections.singletonList(targetDeviceUrl), associatedExecution, true);
    }

    /**
     * Unbind two devices together.
     * @param deviceUrl The device to unbind the <code>targetDeviceUrl</code>
     * @param targetDeviceUrl The Url of the device that needs to be unbounded too the <code>deviceUrl</code> device.
     * @param associatedExecution Associate this operation with a timestamp. Can be null
     */
    public @Nullable String unbindDevice(String deviceUrl, String targetDeviceUrl, String associatedExecution) {
        return bindOrUnbindDevice(deviceUrl, Collections.singletonList(targetDeviceUrl), associatedExecution, false);
    }

    /**
     * Unbind two devices together.
     * @param deviceUrl The device to unbind the <code>targetDeviceUrl</code>
     * @param targetDeviceUrls A list of devices that should be unbounded too the <code>deviceUrl</code> device.
     * @param associatedExecution Associate this operation with a timestamp. Can be null
     */
    public @Nullable String unbindDevices(String deviceUrl, List<String> targetDeviceUrls, String associatedExecution) {
        return bindOrUnbindDevice(deviceUrl, targetDeviceUrls, associatedExecution, false);
    }

    /**
     * Bind or unbind the devices specified in the parameter.
     * @param deviceUrl the device to bind the <code>targetDeviceUrl</code> too.
     * @param targetDeviceUrls the Url of the device that needs to be binded too the <code>deviceUrl</code> device.
     * @param associatedExecution Associate this operation with a timestamp. Can be null
     */
    @Nullable
    private String bindOrUnbindDevice(String deviceUrl, List<String> targetDeviceUrls , String associatedExecution, boolean bind) {
        List<Action> actions = new ArrayList<>();

        // get the device to bind too
        Action action = new Action(deviceUrl);
        for (String targetDeviceUrl : targetDeviceUrls) {
            String targetUrl = "";
            String[] androidUrl = targetDeviceUrl.split("/");
            if (androidUrl.length >= 5) {
                targetUrl = androidUrl[3] + "/" + androidUrl[4];
            }
            // get the cluster to bind too
            int clusterId = getClusterForDevice(targetDeviceUrl);
            // One target with no cluster aborts the whole call, so nothing is applied and no other
            // target is bound or unbound.
            if (clusterId == -1) {
                return null;
            }
            action.addCommand(bind ? DeviceCommandUtils.getCommandForBind(targetUrl, String.valueOf(clusterId)) :
                    DeviceCommandUtils.getCommandForUnbind(targetUrl, String.valueOf(clusterId)));
        }
        // All targets are commands of one Action on the source device, so they run in one
        // execution. An empty target list still applies an Action with no commands.
        actions.add(action);
        return ExecutionManager.getInstance().apply(actions, associatedExecution, false, false);
    }

    /**
     * Return all the Zigbee Network for a specified device
     * @param deviceUrl the targeted device on which to find Zigbee Network.
     * @param isTargeting whether <code>deviceUrl</code> is a targeting device or not. Please read {@link #getBindedDevices(String, boolean)}
     * @param clusterId the ID or the <code>ZigbeeNetwork</code> to know which devices are binded for a specific {@link ZigbeeNetwork}.
     * @return all the <code>ZigbeeNetwork</code> found or an empty list if nothing found.
     */
    @CheckResult
    private List<ZigbeeNetwork> getRelatedZigbeeNetworksForDeviceUrl(String deviceUrl, boolean isTargeting, int clusterId) {
        List<ZigbeeNetwork> relatedNetworks = new ArrayList<>();

        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceUrl);
        if (device == null) {
            return relatedNetworks;
        }
        DeviceAttribute mac = device.findAttributeWithName("core:MacAddress");
        if (mac == null) {
            return relatedNetworks;
        }
        List<Device> devices = DeviceManager.getInstance().getAllSetupDevices();
        for (Device managedDevice : devices) {
            if (managedDevice.isProtocol(Protocol.ZIGBEE) && managedDevice instanceof ZigbeeNetwork) {
                ZigbeeNetwork network = (ZigbeeNetwork)managedDevice;
                Map<String, List<String>> maps = network.getBindedDevicesAddress(clusterId);
                // containsKey is an exact match, so the MAC case must equal the stored key.
                if (isTargeting && maps.containsKey(mac.getValue())) {
                    relatedNetworks.add(network);
                } else if (!isTargeting) {
                    for (Map.Entry<String,List<String>> entry : maps.entrySet()) {
                        // A network is added once per entry containing the MAC, so it can be
                        // listed several times.
                        if (entry.getValue().contains(mac.getValue())) {
                            relatedNetworks.add(network);
                        }
                    }
                }
            }
        }
        return relatedNetworks;
    }

    /**
     * Retrieve the cluster ID from the {@link ZigbeeNetwork} object that is associated
     * with the provided <code>deviceUrl</code>
     * @param deviceUrl the device url
     * @return the cluster ID or -1 if not found
     */
    private int getClusterForDevice(String deviceUrl) {
        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceUrl);
        if (device == null) {
            return -1;
        }

        List<Device> devices = device.getAssociatedDevice(true);
        // The first ZigbeeNetwork among the associated devices gives the cluster. Any later ones
        // are ignored.
        for (Device manager : devices) {
            if (manager instanceof ZigbeeNetwork) {
                ZigbeeNetwork networkParent = (ZigbeeNetwork) manager;
                return networkParent.getCluster();
            }
        }
        return -1;
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error type, int statusCode, @NotNull String errorMessage) {
        // empty
    }

    @Override
    public void onExecutionChangeState(String executionUuid, String gatewayId, EPExecutionState executionState) {
        // empty
    }

    /**
     * Performed when an operation failed.
     * When a Zigbee Operation is started, an ID is given to track when the operation is completed. The ID
     * is stored inside the map {@link #mProtocolUUID}, containing a reference on the {@link ZigbeeProtocolAction}.
     * Given the ID and the operation, we use {@link #notifyNetworkFailed(ZigbeeNetworkEvent, String, EPError)} to notify
     * an operation has failed.
     * @param executionUuid Associated execution reference
     * @param gatewayId Concerned gateway
     * @param failureType Reason of failure
     * @param failureFailedCommands List of commands that failed execution
     */
    @Override
    public void onExecutionFailed(@NonNull String executionUuid, String gatewayId, String failureType,
            List<FailedCommand> failureFailedCommands) {
        // if it's an execution regarding a zigbee operation (creating, leaving,..)
        if (!TextUtils.isEmpty(executionUuid) && mProtocolUUID.get(executionUuid) != null) {
            // The failure type is used as both code and message. The "" prefix keeps the code as
            // the text "null" when failureType is null.
            EPError error = new EPError("" + failureType, failureType);
            ZigbeeProtocolAction action = mProtocolUUID.get(executionUuid);
            switch (action) {
                case CreateNetwork:
                    // if a network is already present, log a custom failed message
                    if (isZigbeeNetworkCreated(mGatewayId)) {
                        error = mErrorNetworkExist;
                    }
                    break;
            }
            notifyNetworkFailed(action.getEvent(), mGatewayId, error);
            mGatewayId = null;
            mProtocolUUID.remove(executionUuid);
        }
        // if it's a discover event
        if (!TextUtils.isEmpty(mDiscoverUDID) && executionUuid.equalsIgnoreCase(mDiscoverUDID)) {
            notifyDiscoverFailed(mGatewayId, new EPError(failureType, failureType));
            mGatewayId = null;
            // Emptying the id marks that no discovery is in flight, since only a non-empty id is
            // compared.
            mDiscoverUDID = ""; // clear the udid of the execution
        }
    }

    /**
     * Performed when an operation is completed.
     * When a Zigbee Operation is started, an ID is given to track when the operation is completed. The ID
     * is stored inside the map {@link #mProtocolUUID}, containing a reference on the {@link ZigbeeProtocolAction}.
     * The network operation is notified by the events received in {@link #onEventReceived(EventPoll)}.
     * When pairing a device, we wait for {@link #mDiscoverTimeOut} before notifying the discovery.
     * @param executionUuid Associated execution reference
     * @param gatewayId Concerned gateway
     */
    @Override
    public void onExecutionCompleted(@NonNull String executionUuid, String gatewayId) {
        // if it's an execution regarding a zigbee operation (creating, leaving,..)
        if (!TextUtils.isEmpty(executionUuid) && mProtocolUUID.get(executionUuid) != null) {
            // The gateway id is kept for the network's completed event, which clears it.
            mProtocolUUID.remove(executionUuid);
        // if it's a discover event, notify the devices created after the discover timeout
        } else if (!TextUtils.isEmpty(mDiscoverUDID) && executionUuid.equalsIgnoreCase(mDiscoverUDID)) {
            // The discovery result is deferred by mDiscoverTimeOut milliseconds so that
            // DeviceCreatedEvents arriving in the meantime are reported in one callback.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is copied because it is cleared right after. The listener call is
                    // posted once more, so the state returns to Ready one handler turn later.
                    notifyDiscoverCompleted(mGatewayId, new ArrayList<>(mDeviceUrls));

                    PollManager.getInstance().unregisterEventListener(ZigbeeConfigurator.this);
                    mGatewayId = null;
                    mDiscoverUDID = "";
                    mDeviceUrls.clear();
                }
            // wait for the discover timeout before declaring
            }, mDiscoverTimeOut);
        }
    }

    /**
     * Performed when an event is received after a Create Network operation, a device is paired, a device
     * has left a network, or when ZigbeeConfigurator's methods are called.
     * @param event the event received.
     */
    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        // Events are ignored while no operation is running. The state only returns to Ready inside
        // posted runnables, so events keep being collected until that runnable has run.
        if (currentState == ConfiguratorState.ConfiguratorStateReady) {
            return;
        }
        String eventName = event.getEventName();
        if (eventName.equals("DeviceCreatedEvent")) {
            if (!TextUtils.isEmpty(event.getDeviceUrl()) &&
                    Device.isDeviceProductType(event.getDeviceUrl(), "zigbee")) {
                mDeviceUrls.add(event.getDeviceUrl());
            }
        } else if (eventName.equals("DeviceRemovedEvent")) {
            if (!TextUtils.isEmpty(event.getDeviceUrl()) &&
                    Device.isDeviceProductType(event.getDeviceUrl(), "zigbee")) {
                // Removed Zigbee devices go into the same list as created ones, so a completion
                // callback can carry both kinds of URL.
                mDeviceUrls.add(event.getDeviceUrl());
            }
        } else {
            // The first network event whose completed or failed name matches, ignoring case, ends
            // the operation. It clears the gateway and device list and stops poll events, which is
            // why it returns at once.
            for (ZigbeeNetworkEvent protocol : ZigbeeNetworkEvent.values()) {
                if (eventName.equalsIgnoreCase(protocol.getCompletedEvent())) {
                    notifyNetworkCompleted(
                            protocol,
                            mGatewayId,
                            new ArrayList<>(mDeviceUrls)
                    );
                    mGatewayId = null;
                    mDeviceUrls.clear();
                    PollManager.getInstance().unregisterEventListener(this);
                    return;
                } else if (eventName.equalsIgnoreCase(protocol.getFailedEvent())) {
                    EPError error = new EPError(event.getFailureType(), event.getFailureType());
                    notifyNetworkFailed(protocol, mGatewayId, error);
                    mGatewayId = null;
                    mDeviceUrls.clear();
                    PollManager.getInstance().unregisterEventListener(this);
                    return;
                }
            }
        }
    }

    /**
     * Notify an information when a Zigbee event has been completed.
     * @param type Event type to notify when completed.
     * @param gatewayId Current managed Gateway
     * @param deviceUrls The list of device that have been created after the network has been setup.
     */
    private void notifyNetworkCompleted(final ZigbeeNetworkEvent type, final @Nullable String gatewayId, @NonNull final List<String> deviceUrls) {
        // All network notifications run on mHandler's thread, so listener callbacks and the state
        // change happen in posting order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The state is reset on the handler thread, not at the call site. Until this
                // runnable runs, new requests still get the busy error.
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mNetworkListener != null) {
                    mNetworkListener.onZigbeeNetworkCompletedEvent(type, gatewayId, deviceUrls);
                }
            }
        });
    }

    /**
     * Notify an information when a Zigbee event has failed.
     * @param type Event type to notify when completed.
     * @param gatewayId Current managed Gateway
     * @param epError Error leading to the failure of the operation.
     */
    private void notifyNetworkFailed(final ZigbeeNetworkEvent type, final @Nullable String gatewayId, final EPError epError) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mNetworkListener != null) {
                    mNetworkListener.onZigbeeNetworkFailedEvent(type, gatewayId, epError);
                }
            }
        });
    }

    /**
     * Notify an error when the Configurator triggered an error.
     * For example, wrong config, wrong arguments, busy state, etc.
     * @param epError The error treated.
     */
    private void notifyNetworkConfiguratorError(final @Nullable EPError epError) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The state is left untouched, so a busy error does not release the network
                // operation that is still running.
                if (mNetworkListener != null) {
                    mNetworkListener.onZigbeeNetworkConfiguratorError(epError);
                }
            }
        });
    }

    /**
     * Notify an information when a Zigbee discover event has been completed.
     * @param gatewayId Current managed Gateway
     * @param deviceUrls The list of device that have been created after the network has been setup.
     */
    private void notifyDiscoverCompleted(final @Nullable String gatewayId, @NonNull final List<String> deviceUrls) {
        // Listener callbacks run on mHandler's thread. mDiscoverListener is read when the runnable
        // runs, not when it is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mDiscoverListener != null) {
                    mDiscoverListener.onZigbeeDiscoverCompletedEvent(gatewayId, deviceUrls);
                }
            }
        });
    }

    /**
     * Notify an information when a Zigbee discover event has failed.
     * @param gatewayId Current managed Gateway
     * @param epError The error raised by the failed operation.
     */
    private void notifyDiscoverFailed(final @Nullable String gatewayId, final @Nullable EPError epError) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                currentState = ConfiguratorState.ConfiguratorStateReady;
                if (mDiscoverListener != null) {
                    mDiscoverListener.onZigbeeDiscoverFailedEvent(gatewayId, epError);
                }
            }
        });
    }

    /**
     * Notify an error when the Configurator triggered an error.
     * For example, wrong config, wrong arguments, busy state, etc.
     * @param epError The error treated.
     */
    private void notifyDiscoverConfiguratorError(final @Nullable EPError epError) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other notifiers this leaves currentState untouched, so a busy error
                // does not release the pairing that is still running.
                if (mDiscoverListener != null) {
                    mDiscoverListener.onZigbeeDiscoverConfiguratorError(epError);
                }
            }
        });
    }
}
