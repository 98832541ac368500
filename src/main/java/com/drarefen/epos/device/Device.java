/*
 * Models one home-automation device as described by gateway JSON and drives the commands sent to
 * it. The JSON constructor and setupDevice fill the URL, labels, flags, states, attributes,
 * command definitions and classifiers; later updates replace states and attributes by name.
 * Commands become an Action only when canApplyCommand accepts their names, and every apply call
 * passes through ExecutionManager, consuming the one-shot force flag set by
 * setNextCommandIsForced. setExecutingAtTime tracks an execution's progress and, when it ends
 * without a failure, copies the states queued by addExpectedState into the real state list. Static
 * helpers turn state strings into 0–100 values and split device URLs into gateway, node and
 * subsystem parts, and a single shared scheduler runs delayed and refresh commands.
 */
package com.drarefen.epos.device;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.overkiz.YokisTransceiver;
import com.drarefen.epos.extension.device.DeviceDeviceAttributeExtKt;
import com.drarefen.epos.extension.device.DeviceDeviceStateExtKt;
import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.manager.DashboardManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.LocalGatewayManager;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DelayCommand;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceCommandDefinition;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Execution;
import com.drarefen.epos.models.HistoryCommand;
import com.drarefen.epos.models.HistoryExecution;
import com.drarefen.epos.models.Protocol;
import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.uiclass.UiClass;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Contract;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for all device kinds: subclasses must supply getStateFromCommandList. Equality is
 * by device URL, and ordering goes through the static sComparator, which every instance shares.
 */
@SuppressWarnings("UnusedReturnValue")
public abstract class Device implements Comparable<Device>, Sendable {
    public static final String TAG = "Device";
    /**
     * URL scheme names; applyDelayCommand compares them with the scheme of deviceUrl, and
     * canRefreshDeviceForDelayCommand gives DEVICE_YOKIS its own rule.
     */
    public static final String DEVICE_INTERNAL = "internal";
    public static final String DEVICE_IO = "io";
    public static final String DEVICE_IO_SWF = "ioswf";
    public static final String DEVICE_OVP = "ovp";
    public static final String DEVICE_WISER = "wiser";
    public static final String DEVICE_RTN = "rtn";
    public static final String DEVICE_RTS = "rts";
    public static final String DEVICE_RTW = "rtw";
    public static final String DEVICE_RTDS = "rtds";
    public static final String DEVICE_ENOCEAN = "enocean";
    public static final String DEVICE_BFT = "bft";
    public static final String DEVICE_EEBUS = "eebus";
    public static final String DEVICE_HUE = "hue";
    public static final String DEVICE_LPB = "lpb";
    public static final String DEVICE_KNX = "knx";
    public static final String DEVICE_ZWAVE = "zwave";
    public static final String DEVICE_ZIGBEE = "zigbee";
    public static final String DEVICE_ARISTON = "ariston";
    public static final String DEVICE_MEDIABUS = "mediabus";
    public static final String DEVICE_SOMFY_THERMOSTAT = "somfythermostat";
    public static final String DEVICE_MYFOX = "myfox";
    public static final String DEVICE_IDEALRF = "idealrf";
    public static final String DEVICE_ELIOT = "eliot";
    public static final String DEVICE_AXIS = "axis";
    public static final String DEVICE_SONOS = "sonos";
    public static final String DEVICE_OPEN_DOORS = "opendoors";
    public static final String DEVICE_VERISURE = "verisure";
    public static final String DEVICE_JSW = "jsw";
    public static final String DEVICE_HLRWIFI = "hlrrwifi";
    public static final String DEVICE_NETATMO = "netatmo";
    public static final String DEVICE_NEST = "nest";
    public static final String DEVICE_JAGA = "jaga";
    public static final String DEVICE_HOMEKIT = "homekit";
    public static final String DEVICE_RAMSES = "ramses";
    public static final String DEVICE_PROFALUX_868 = "profalux868";
    public static final String DEVICE_URMET = "urmet";
    public static final String DEVICE_YOKIS = "yokis";
    public static final String DEVICE_AURORA = "aurora";
    public static final String DEVICE_HOMESECURE = "homesecure";
    public static final String DEVICE_UPNP_CONTROL = "upnpcontrol";
    /**
     * Subtracted in getTemperatureCelsiusFromState when the measured type is Kelvin, e.g. 293.15 K
     * gives 20.0 °C.
     */
    public static final float KELVIN_OFFSET_TO_CELSIUS = 273.15f;
    public static final String TEMPERATURE_CELSIUS = "°C";
    public static final String TEMPERATURE_FAHRENHEIT = "°F";
    /**
     * Both cancel failure types are dropped by setFailure, so a cancellation never replaces a
     * recorded real failure.
     */
    public static final String FAILURE_CMD_CANCEL = "CMDCANCELLED";
    public static final String FAILURE_CANCELED = "CANCELLED";
    /**
     * Static and mutable, so replacing it through setsComparator changes compareTo, and any sort
     * of Device lists, for every instance at once.
     */
    @NonNull
    public static Comparator<Device> sComparator = new DeviceComparator();
    /**
     * One background thread shared by all devices; delayed commands and Yokis refreshes scheduled
     * here run one after another, off the caller's thread.
     */
    @NonNull
    private static ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    @NonNull
    public String widget = "";
    @NonNull
    protected String deviceUrl = "";
    /**
     * Stays null until the first addDeviceAssociate; isAssociatedDevice and removeDeviceAssociate
     * treat null as an empty list.
     */
    @Nullable
    protected List<Device> associatedDevices;
    @NonNull
    protected String label = "";
    @NonNull
    protected String placeOID = "";
    @NonNull
    protected String controllable = "";
    @NonNull
    protected DeviceType deviceType = DeviceType.TYPE_UNKNOWN;
    @NonNull
    protected String uiClassName = "";
    /**
     * Only written by setupDevice, i.e. from JSON or by syncDeviceWithNewDetails; there is no
     * setter.
     */
    @NonNull
    private String metadata = "";
    protected long creationTime = 0;
    protected boolean available = true;
    protected boolean enabled = true;
    protected boolean synced = false;
    /**
     * Date of the newest failure kept; it starts at 0 and setFailure only accepts a date equal to
     * or later than it.
     */
    protected long currentFailureDate;
    protected long executingDate;
    protected UiClass uiClass;
    @NonNull
    protected List<DeviceCommandDefinition> commandDefinitions = new ArrayList<>(0);
    /**
     * Created lazily by addExpectedState; applied as real states when an execution ends without a
     * failure, and discarded when it ends with one.
     */
    private List<DeviceState> expectedStates;
    @NonNull
    protected List<DeviceClassifier> classifiers = new ArrayList<>(0);
    @NonNull
    protected List<DeviceAttribute> deviceAttributes = new ArrayList<>(0);
    @NonNull
    protected List<DeviceState> deviceStates = new ArrayList<>(0);

    /**
     * One-shot: each apply call ORs it into the force flag and then resets it, whether or not it
     * was used.
     */
    private boolean shouldForceCommand = false;
    protected boolean isExecuting = false;

    @Nullable
    protected String executionId = null;

    @NonNull
    protected List<Action> currentExecutedActions = new ArrayList<>();

    /**
     * Null means no failure was recorded; setExecutingAtTime also treats the value "NO_FAILURE" as
     * success.
     */
    @Nullable
    protected String currentFailureType = null;

    /**
     * Insertion-ordered, with no duplicates thanks to addZoneOID; getAllAreaOIDS appends placeOID
     * after these.
     */
    @NonNull
    protected List<String> zoneOIDList = new ArrayList<>();

    /**
     * Leaves every field at its declared default: empty strings, empty lists, TYPE_UNKNOWN,
     * available and enabled true.
     */
    public Device() {
    }

    /**
     * A null object keeps the defaults. Missing keys fall back through the org.json opt methods:
     * "available" and "enabled" default to true, "synced" to false, and a missing "type" reads 0,
     * which fromValue maps to TYPE_UNKNOWN. The same "definition" object feeds both the command
     * definitions and the classifiers, so if it is missing both lists come out empty.
     */
    public Device(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String deviceUrl = parseDeviceUrl(jsonObject);
        String controllable = parseControllable(jsonObject);
        String label = jsonObject.optString("label");
        String placeOID = jsonObject.optString("placeOID");
        String metadata = jsonObject.optString("metadata");
        boolean available = jsonObject.optBoolean("available", true);
        boolean enabled = jsonObject.optBoolean("enabled", true);
        boolean synced = jsonObject.optBoolean("synced");
        long creationTime = jsonObject.optLong("creationTime");
        String widget = parseWidgetName(jsonObject);
        String uiClassName = parseUiClassName(jsonObject);
        DeviceType type = DeviceType.fromValue(jsonObject.optInt("type"));
        List<DeviceState> states = parseDeviceStates(jsonObject.optJSONArray("states"));
        List<DeviceAttribute> attributes = parseDeviceAttributes(jsonObject.optJSONArray("attributes"));
        JSONObject definition = jsonObject.optJSONObject("definition");
        setupDevice(deviceUrl, controllable, widget, label, placeOID, uiClassName, metadata, available, enabled,
                synced, creationTime, type, states, attributes,
                parseDeviceCommandDefinition(definition), parseDeviceClassifier(definition));
    }

    /**
     * Scalars are reassigned, but the four lists are cleared and refilled in place, so a list
     * reference obtained earlier from getDeviceStates, getDeviceAttributes or getClassifiers sees
     * the new content.
     */
    private void setupDevice(@NonNull String deviceUrl, @NonNull String controllable, @NonNull String widget,
            @NonNull String label, @NonNull String placeOID, @NonNull String uiClassName, @NonNull String metadata,
            boolean available, boolean enabled, boolean synced, long creationTime, DeviceType deviceType,
            @NonNull List<DeviceState> states, @NonNull List<DeviceAttribute> attributes,
            @NonNull List<DeviceCommandDefinition> definitions, @NonNull List<DeviceClassifier> deviceClassifiers) {
        this.deviceUrl = deviceUrl;
        this.controllable = controllable;
        this.widget = widget;
        this.label = label;
        this.placeOID = placeOID;
        this.uiClassName = uiClassName;
        this.metadata = metadata;
        this.available = available;
        this.enabled = enabled;
        this.synced = synced;
        this.creationTime = creationTime;
        this.deviceType = deviceType;
        deviceStates.clear();
        deviceStates.addAll(states);
        deviceAttributes.clear();
        deviceAttributes.addAll(attributes);
        commandDefinitions.clear();
        commandDefinitions.addAll(definitions);
        classifiers.clear();
        classifiers.addAll(deviceClassifiers);
    }

    /**
     * action name is "wink" for io devices
     *
     * @param duration duration in second
     * @return commandRequest ID
     */
    @Nullable
    public String startIdentify(int duration) {
        Command command = new Command();
        if (deviceUrl.startsWith("io://")) {
            command.setCommandName("wink");
            command.addParameter(new CommandParameter("" + duration, CommandParameter.Type.INTEGER));
            // applyWithCommand builds the action through getAction, so the command is only
            // included when canApplyCommand accepts "wink".
            return applyWithCommand(command, "wink", false);
        } else {
            command.setCommandName("startIdentify");
            return applyWithCommand(command, "start identify", false);
        }
    }

    @Nullable
    public String startIdentify() {
        // Same as the non-io branch of startIdentify(int), with no duration and no protocol check.
        Command command = new Command();
        command.setCommandName("startIdentify");
        return applyWithCommand(command, "start identify", false);
    }

    /**
     * The argument is the source: every field that setupDevice covers is copied from it into this
     * device, while the execution state, failure, zones, associated devices and uiClass of this
     * device are kept.
     */
    public void syncDeviceWithNewDetails(@NonNull Device oldDevice) {
        setupDevice(oldDevice.getDeviceUrl(), oldDevice.getControllable(), oldDevice.getWidget(), oldDevice.getLabel(),
                oldDevice.getPlaceOID(), oldDevice.getUiClassName(), oldDevice.getMetadata(), oldDevice.isAvailable(),
                oldDevice.isEnabled(), oldDevice.isSynced(), oldDevice.getCreationTime(), oldDevice.getDeviceType(),
                oldDevice.getDeviceStates(), oldDevice.getDeviceAttributes(), oldDevice.getCommandDefinitions(),
                oldDevice.getClassifiers());
    }

    /**
     * Modify behaviour of compareTo method
     *
     * @param comparator Compare method
     * @see DeviceComparator
     */
    public static void setsComparator(@NonNull Comparator<Device> comparator) {
        // Affects every later compareTo call on any Device.
        sComparator = comparator;
    }

    @NonNull
    public static String parseDeviceUrl(@Nullable JSONObject jsonObject) {
        // Reads the "deviceURL" key, giving "" when the object is null.
        return jsonObject == null ? "" : jsonObject.optString("deviceURL");
    }

    @NonNull
    public static String parseControllable(@Nullable JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.optString("controllableName");
    }

    @NonNull
    public static String parseWidgetName(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        String name = jsonObject.optString("widget");
        if (TextUtils.isEmpty(name)) {
            JSONObject definition = jsonObject.optJSONObject("definition");
            if (definition != null) {
                name = definition.optString("widgetName");
            }
        }
        return name;
    }

    @NonNull
    public static String parseUiClassName(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        String name = jsonObject.optString("uiClass");
        if (TextUtils.isEmpty(name)) {
            JSONObject definition = jsonObject.optJSONObject("definition");
            if (definition != null) {
                name = definition.optString("uiClass");
            }
        }
        return name;
    }

    @NonNull
    public static List<DeviceState> parseDeviceStates(@Nullable JSONArray states) {
        if (states == null) {
            return Collections.emptyList();
        }
        List<DeviceState> deviceStates = new ArrayList<>(states.length());
        for (int i = 0; i < states.length(); i++) {
            deviceStates.add(new DeviceState(states.optJSONObject(i)));
        }

        return deviceStates;
    }

    @NonNull
    public static List<DeviceAttribute> parseDeviceAttributes(@Nullable JSONArray attributes) {
        if (attributes == null) {
            return Collections.emptyList();
        }
        List<DeviceAttribute> deviceAttributes = new ArrayList<>(attributes.length());
        for (int i = 0; i < attributes.length(); i++) {
            deviceAttributes.add(new DeviceAttribute(attributes.optJSONObject(i)));
        }

        return deviceAttributes;
    }

    @NonNull
    public static List<DeviceCommandDefinition> parseDeviceCommandDefinition(@Nullable JSONObject definition) {
        if (definition == null) {
            return Collections.emptyList();
        }
        JSONArray jsonArray = definition.optJSONArray("commands");
        if (jsonArray != null) {
            List<DeviceCommandDefinition> commandDefinitions = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                commandDefinitions.add(new DeviceCommandDefinition(jsonArray.optJSONObject(i)));
            }
            return commandDefinitions;
        }
        return Collections.emptyList();
    }

    @NonNull
    public static List<DeviceClassifier> parseDeviceClassifier(@Nullable JSONObject definition) {
        if (definition == null) {
            return Collections.emptyList();
        }
        JSONArray jsonArray = definition.optJSONArray("uiClassifiers");
        if (jsonArray != null) {
            List<DeviceClassifier> classs = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                DeviceClassifier classifier = DeviceClassifier.fromString(jsonArray.optString(i));
                classs.add(classifier);
            }
            return classs;
        }
        return Collections.emptyList();
    }

    @IntRange(from = 0, to = 100)
    public static int getValueForDeviceStateValue(@Nullable final DeviceState state) {
        return getValueForDeviceStateValue(getExactDeviceStateValue(state));
    }

    @IntRange(from = 0, to = 100)
    public static int getValueForDeviceStateValue(@IntRange(from = 0, to = 100) final int value) {
        if (value == 0) {
            return 0;
        } else if (value == 100) {
            return 100;
        } else if (value <= 25) {
            return 25;
        } else if (value < 75) {
            return 50;
        }
        return 75;
    }

    /**
     * Only parses digits, with none of the word mapping of getExactDeviceStateValue; "on" or a
     * missing state counts as 0 and therefore gives bucket 0.
     */
    public static int getValueForPOORSlateStateValue(@Nullable final DeviceState state) {
        int value = 0;
        if (state != null) {
            final String sValue = state.getValue();
            try {
                value = Integer.parseInt(sValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getValueForPOORSlateStateValue(value);
    }

    /**
     * Convert state value to :
     * < 5 -> 0
     * 5 to 45 -> 25
     * 45 to 60 -> 50
     * 60 to 95 -> 75
     * >95 -> 100
     *
     * @param state Device state
     * @return Device value from 0 to 100 by step of 25
     */
    @IntRange(from = 0, to = 100)
    public static int getValueForSlateStateValue(@Nullable final DeviceState state) {
        // A null state or an unparseable value counts as 0, which buckets to 0.
        int value = 0;
        if (state != null) {
            final String sValue = state.getValue();
            try {
                value = Integer.parseInt(sValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getValueForSlateStateValue(value);
    }

    /**
     * Convert value to :
     * < 5 -> 0
     * 5 to 45 -> 25
     * 45 to 60 -> 50
     * 60 to 95 -> 75
     * >95 -> 100
     *
     * @param value Device value
     * @return Device value from 0 to 100 by step of 25
     */
    @IntRange(from = 0, to = 100)
    public static int getValueForSlateStateValue(@IntRange(from = 0, to = 100) final int value) {
        // Bucket edges are lower bounds: 4 gives 0, 5 gives 25, 44 gives 25, 45 gives 50, 60 gives
        // 75, 95 gives 100. Negative input gives 0, and anything from 95 up gives 100.
        if (value < 5) {
            return 0;
        } else if (value < 45) {
            return 25;
        } else if (value < 60) {
            return 50;
        } else if (value < 95) {
            return 75;
        } else {
            return 100;
        }
    }

    public static int getExactDeviceStateValue(@Nullable DeviceState state) {
        // A null state counts as 0, the same as "off" or "open".
        if (state == null) {
            return 0;
        }
        return getExactDeviceStateValue(state.getValue());
    }

    public static int getExactDeviceStateValue(@NonNull String stateValue) {
        // Words are matched without regard to case: off, open, opened, up, noPersonInside and
        // notDetected give 0; on, close, closed, down, rocker, personInside and detected give 100.
        // Anything else is parsed as an int, so "42" gives 42, while "12.5" or "abc" print a stack
        // trace and give 0.
        if ("off".equalsIgnoreCase(stateValue)) {
            return 0;
        } else if ("on".equalsIgnoreCase(stateValue)) {
            return 100;
        } else if ("open".equalsIgnoreCase(stateValue)) {
            return 0;
        } else if ("opened".equalsIgnoreCase(stateValue)) {
            return 0;
        } else if ("close".equalsIgnoreCase(stateValue)) {
            return 100;
        } else if ("closed".equalsIgnoreCase(stateValue)) {
            return 100;
        } else if ("up".equalsIgnoreCase(stateValue)) {
            return 0;
        } else if ("down".equalsIgnoreCase(stateValue)) {
            return 100;
        } else if ("rocker".equalsIgnoreCase(stateValue)) {
            return 100;
        } else if ("personInside".equalsIgnoreCase(stateValue)) {
            return 100;
        } else if ("noPersonInside".equalsIgnoreCase(stateValue)) {
            return 0;
        } else if ("detected".equalsIgnoreCase(stateValue)) {
            return 100;
        } else if ("notDetected".equalsIgnoreCase(stateValue)) {
            return 0;
        } else {
            int value = 0;
            try {
                value = Integer.parseInt(stateValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
    }

    public static int getSafeDeviceStateValue(@Nullable DeviceState state, int min, int max) {
        // Clamps the exact value, e.g. "150" with bounds 0..100 gives 100, and "-5" gives 0.
        int value = getExactDeviceStateValue(state);
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }

    @IntRange(from = 0, to = 100)
    public static int getSafeDeviceStateValue(@Nullable DeviceState state) {
        return getSafeDeviceStateValue(state, 0, 100);
    }

    @Nullable
    public static DeviceState findStateInListWithName(@Nullable String stateName, @Nullable List<DeviceState> states) {
        if (states == null || TextUtils.isEmpty(stateName)) {
            return null;
        }
        for (DeviceState state : states) {
            if (state != null) {
                if (stateName.equalsIgnoreCase(state.getName())) {
                    return state;
                }
            }
        }
        return null;
    }

    @Deprecated
    public static boolean isDeviceProductType(@NonNull String url, @NonNull String productType) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            final URI uri = new URI(url);
            return !TextUtils.isEmpty(url) && uri.getScheme().equals(productType);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return !TextUtils.isEmpty(url) && url.startsWith(productType + "://");
        }
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = TextUtils.isEmpty(label) ? "" : label;
    }

    @NonNull
    public String getPlaceOID() {
        return placeOID;
    }

    public void setPlaceOID(String placeOID) {
        this.placeOID = TextUtils.isEmpty(placeOID) ? "" : placeOID;
    }

    public long getCreationTime() {
        return creationTime;
    }

    @NonNull
    public String getControllable() {
        return controllable;
    }

    public void setControllable(String controllable) {
        this.controllable = TextUtils.isEmpty(controllable) ? "" : controllable;
    }

    @NonNull
    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @NonNull
    public String getDeviceUrl() {
        if (TextUtils.isEmpty(deviceUrl)) {
            return "";
        }
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = TextUtils.isEmpty(deviceUrl) ? "" : deviceUrl;
    }

    @NonNull
    public String getUiClassName() {
        return uiClassName;
    }

    public void setUiClassName(String uiClassName) {
        this.uiClassName = TextUtils.isEmpty(uiClassName) ? "" : uiClassName;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setIsAvailable(boolean available) {
        this.available = available;
    }

    @NonNull
    public String getWidget() {
        return widget;
    }

    public void setWidget(String widget) {
        this.widget = TextUtils.isEmpty(widget) ? "" : widget;
    }

    @NonNull
    public String getMetadata() {
        return metadata;
    }

    @NonNull
    public List<DeviceClassifier> getClassifiers() {
        return classifiers;
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it change this device.
     */
    @NonNull
    public synchronized List<DeviceAttribute> getDeviceAttributes() {
        return deviceAttributes;
    }

    /**
     * Replaces the content in place; null leaves the list empty.
     */
    public synchronized void setDeviceAttributes(@Nullable List<DeviceAttribute> attributes) {
        clearAttributes();
        if (attributes != null) {
            deviceAttributes.addAll(attributes);
        }
    }

    public void clearAttributes() {
        deviceAttributes.clear();
    }

    public synchronized void addAttribute(@NonNull DeviceAttribute attribute) {
        // Lookup is by name through the attribute extension function; a match is removed and the
        // new one appended, so a replaced attribute moves to the end.
        DeviceAttribute deviceAttribute = findAttributeWithName(attribute.getName());
        if (deviceAttribute != null) {
            deviceAttributes.remove(deviceAttribute);
        }
        deviceAttributes.add(attribute);
    }

    @NonNull
    public synchronized List<DeviceState> getDeviceStates() {
        return deviceStates;
    }

    /**
     * Replaces the content in place; null leaves the state list empty.
     */
    public synchronized void setState(@Nullable List<DeviceState> states) {
        clearStates();
        if (states != null) {
            deviceStates.addAll(states);
        }
    }

    public void clearStates() {
        deviceStates.clear();
    }

    public synchronized void addState(@Nullable DeviceState state) {
        if (state == null) {
            return;
        }
        // A state with the same name is removed before the new one is appended, so each name
        // appears once as long as all additions come through here.
        DeviceState deviceState = findStateWithName(state.getName());
        if (deviceState != null) {
            deviceStates.remove(deviceState);
        }
        deviceStates.add(state);
    }

    /**
     * Same replace-by-name behaviour as addState.
     */
    public synchronized void updateState(@Nullable DeviceState deviceState) {
        if (deviceState == null) {
            return;
        }
        DeviceState state = findStateWithName(deviceState.getName());
        if (state != null) {
            deviceStates.remove(state);
        }
        deviceStates.add(deviceState);
    }

    /**
     * -1 marks a missing or unparseable value, but a stored "-1" also parses to -1, so callers
     * cannot tell the two apart.
     */
    protected int parseInt(@Nullable DeviceState state) {
        if (state == null || state.getValue() == null) {
            return -1;
        }
        int result = -1;
        try {
            result = Integer.parseInt(state.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Float.MAX_VALUE marks a missing or unparseable value, the same sentinel
     * getTemperatureCelsiusFromState uses.
     */
    protected float parseFloat(@Nullable DeviceState state) {
        if (state == null || state.getValue() == null) {
            return Float.MAX_VALUE;
        }
        float result = Float.MAX_VALUE;
        try {
            result = Float.parseFloat(state.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @NonNull
    public List<DeviceState> getStateFromAction(@Nullable Action action) {
        if (action == null) {
            return Collections.emptyList();
        } else {
            // Delegates to the subclass mapping of commands to the states they are expected to
            // produce.
            return getStateFromCommandList(action.getCommands());
        }
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("deviceURL", deviceUrl);
            deviceJson.put("states", ListExtensionKt.toJSONArray(deviceStates));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceJson;
    }

    @Nullable
    public List<String> getAssociatedControllables() {
        return null;
    }

    @Override
    public boolean equals(@Nullable final Object device) {
        // URLs are compared exactly, with case, so instances of two different subclasses with the
        // same URL are equal; associatedDevices relies on this for contains and remove.
        return device instanceof Device && ((Device) device).getDeviceUrl().equals(deviceUrl);
    }

    @Override
    public int compareTo(@NonNull final Device device) {
        return sComparator.compare(this, device);
    }

    /**
     * @see DeviceCommandDefinition
     */
    @NonNull
    protected List<DeviceCommandDefinition> getCommandDefinitions() {
        return commandDefinitions;
    }

    public synchronized void setCommandDefinitions(@NonNull List<DeviceCommandDefinition> definitions) {
        commandDefinitions.clear();
        commandDefinitions.addAll(definitions);
    }

    /**
     * @return 1111-2222-3333
     */
    @NonNull
    public String getDeviceGateway() {
        /*
         * for example io://1111-2222-3333/456 or io://1111-2222-3333/456#2
         */
        String[] split = deviceUrl.split("/");
        int index = 2;
        return split.length > index ? split[index].replaceAll("#.*", "") : "";
    }

    /**
     * @return 456
     */
    @NonNull
    public String getDeviceNode() {
        /*
         * for example io://1111-2222-3333/456 or io://1111-2222-3333/456#2
         */
        String[] split = deviceUrl.split("/");
        // Takes the last "/" segment and strips its fragment, so both example URLs give "456"; an
        // empty URL splits into one empty string and gives "".
        return split.length > 0 ? split[split.length - 1].replaceAll("#.*", "") : "";
    }

    /**
     * @return 2
     */
    @NonNull
    public String getDeviceSubSystem() {
        /*
         * for example io://1111-2222-3333/456 or io://1111-2222-3333/456#2
         */
        final String deviceUrl = this.deviceUrl;
        // The URI fragment is used when the URL parses, e.g. "2" for the #2 example and "" without
        // a fragment. On a syntax error it splits the last segment on "#" by hand to get the same
        // result.
        try {
            URI uri = new URI(this.deviceUrl);
            return uri.getFragment() == null ? "" : uri.getFragment();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            String[] split = deviceUrl.split("/");
            String device = "";
            if (split.length > 0) {
                split = split[split.length - 1].split("#");
                if (split.length > 1) {
                    device = split[1];
                }
            }
            return device;
        }
    }

    public String getDeviceId() {
        return getDeviceIdFromUrl(getDeviceUrl());
    }

    @NonNull
    public static String getDeviceIdFromUrl(@Nullable String deviceURL) {
        String deviceId = "";
        if (deviceURL != null) {
            // An empty string gives [""], so the result is "" for an empty or null URL.
            String[] split = deviceURL.split("/");
            if (split.length > 0) {
                deviceId = split[split.length - 1];
            }
        }
        return deviceId;
    }

    public String getDeviceAddress() {
        String deviceUrl = getDeviceUrl();
        final String[] split = deviceUrl.split("/");
        // Second-to-last "/" segment, e.g. "1111-2222-3333" for both example URLs, since the
        // fragment stays with the last segment; fewer than two segments give "".
        return split.length > 1 ? split[split.length - 2] : "";
    }

    public UiClass getUiClass() {
        return uiClass;
    }

    public void setUiClass(UiClass uiClass) {
        this.uiClass = uiClass;
    }

    public boolean isLockedByTimer() {
        // True only when both the lock originator state and the lock level state match these two
        // specific values.
        return getLockOrigin() == EPOSDevicesStates.LockOrigin.LockOriginWind &&
                getPriorityLockLevel() == EPOSDevicesStates.PriorityLockLevelState.USER_LEVEL_1;
    }

    public int getLockTimer() {
        // Reads "core:PriorityLockTimerState" as an int; -1 when the state is missing or empty.
        final String valueForDeviceStateName = getValueForDeviceStateName("core:PriorityLockTimerState");
        if (!TextUtils.isEmpty(valueForDeviceStateName)) {
            return Integer.parseInt(valueForDeviceStateName);
        }
        return -1;
    }

    @NonNull
    public DeviceStatusColor getCurrentDeviceStatusColor() {
        // enabled and available together choose the colour: disabled and available gives gray,
        // disabled and unavailable gives red, enabled and available gives white, enabled and
        // unavailable gives orange. ColorUnknown is never returned here.
        if (!enabled) {
            if (available) {
                return DeviceStatusColor.ColorGray;
            }
            return DeviceStatusColor.ColorRed;
        }
        if (available) {
            return DeviceStatusColor.ColorWhite; //Normal case
        }
        return DeviceStatusColor.ColorOrange;
    }

    public enum DeviceStatusColor {
        ColorRed,
        ColorOrange,
        ColorGray,
        ColorWhite,
        ColorUnknown
    }

    public void setFailure(@NonNull String type, long date) {
        // Failures are filtered in order: the two cancel types first, then rts devices, and only
        // then the date check.
        if (type.equals(FAILURE_CMD_CANCEL)) {
            //One not cancelled command with date upper can cancel anyway
            //So don't save this cancelled failure
            //Because one previous cancelled command, can overwrite a real failure
            return;
        }

        if (type.equals(FAILURE_CANCELED)) {
            //One not canceled command with date upper can cancel anyway
            //So don't save this canceled failure
            //Because one previous canceled command, can overwrite a real failure
            return;
        }
        //RTS Case
        if ("rts".equalsIgnoreCase(getDeviceUrl().substring(0, 3))) {
            return;
        }

        // A newer or equal date wins, e.g. a failure dated 2000 followed by one dated 1500 keeps
        // the type from 2000, while two calls with the same date keep the later type.
        if (currentFailureDate <= date) {
            currentFailureDate = date;
            currentFailureType = type;
        }
    }

    @Nullable
    public String getFailureType() {
        return currentFailureType;
    }

    @Nullable
    public DeviceAttribute findAttributeWithName(@NonNull String stateName) {
        return DeviceDeviceAttributeExtKt.findAttribute(this, stateName);
    }

    @NonNull
    public String getValueForAttributeName(@NonNull String stateName) {
        return DeviceDeviceAttributeExtKt.findAttributeValue(this, stateName);
    }

    @Nullable
    public DeviceState findStateWithName(@NonNull String stateName) {
        return DeviceDeviceStateExtKt.findDeviceState(this, stateName);
    }

    @NonNull
    public String getValueForDeviceStateName(@NonNull String stateName) {
        return DeviceDeviceStateExtKt.findDeviceStateValue(this, stateName);
    }

    /**
     * Each subclass maps commands to the states it expects them to produce; getStateFromAction is
     * the base-class caller.
     */
    @NonNull
    public abstract List<DeviceState>
    getStateFromCommandList(@Nullable List<Command> commands);

    /**
     * @return zone OIDs followed by the place OID
     */
    @NonNull
    public List<String> getAllAreaOIDS() {
        // Returns a new list with the zone OIDs first and placeOID last; placeOID is added even
        // when it is "".
        ArrayList<String> oids = new ArrayList<>(zoneOIDList);
        oids.add(placeOID);
        return oids;
    }

    public void addZoneOID(@NonNull String oid) {
        // Uses String equality, so the same OID given twice is stored once.
        if (!zoneOIDList.contains(oid)) {
            zoneOIDList.add(oid);
        }
    }

    @NonNull
    public List<String> getZoneOIDList() {
        return zoneOIDList;
    }

    /**
     * true if a command is being executed
     */
    public boolean isExecuting() {
        return isExecuting;
    }

    /**
     * Do not use this, use setExecutingAtTime
     *
     * @param isExecuting is executing
     */
    @Deprecated
    public void setExecuting(boolean isExecuting) {
        this.isExecuting = isExecuting;
    }

    /**
     * @param isExecuting      is the execution running
     * @param executionTime    The date of the execution
     * @param executingID      The ID of the execution
     * @param currentExecution The current execution
     * @see Device#getAction(Device, List) to build currentExecution
     */
    public void setExecutingAtTime(boolean isExecuting, long executionTime, String executingID, @Nullable Action currentExecution) {
        // The previous flag is kept so the executing-to-stopped transition below can be detected
        // after the field has been overwritten.
        boolean isCurrentlyExecuting = this.isExecuting;
        this.isExecuting = isExecuting;
        Execution currentExecutionFound = null;
        // Matches the id against DashboardManager's current executions; if several share the id,
        // the last one in the list wins, and an empty id never matches.
        for (Execution execution : DashboardManager.getInstance().getCurrentExecutions()) {
            if (!TextUtils.isEmpty(execution.getId()) && !TextUtils.isEmpty(executingID) && execution.getId().equals(executingID)) {
                currentExecutionFound = execution;
            }
        }

        // Executed actions are cleared when no matching execution exists or its state is non-empty
        // and differs from "7"; only state "7" or an empty state keeps them.
        if (currentExecutionFound == null || (!TextUtils.isEmpty(currentExecutionFound.getState()) && !currentExecutionFound.getState().equals("7"))) {
            clearCurrentExecutedActions();
        }

        // Only the executing-to-stopped transition applies or drops expected states; a repeated
        // stop call or a start does not.
        if (isCurrentlyExecuting && !isExecuting) {
            // Any recorded failure type other than "NO_FAILURE", ignoring case, discards the
            // queued states without applying them.
            if (getFailureType() != null && !getFailureType().equalsIgnoreCase("NO_FAILURE")) {
                if (expectedStates != null) {
                    expectedStates.clear();
                }
            } else {
                if (expectedStates != null) {
                    // Each queued state goes through addState, so it replaces a current state of
                    // the same name, and DeviceManager is told about the whole batch before the
                    // queue is emptied.
                    for (DeviceState state : expectedStates) {
                        addState(state);
                    }
                    DeviceManager.getInstance().notifyDeviceStateChanged(getDeviceUrl(), expectedStates);
                    expectedStates.clear();
                }
            }
        }

        // Both branches record the id and time; they differ only in that a stop with a null action
        // clears the executed actions, while a start with a null action leaves them as they are.
        if (!isExecuting) {
            executionId = executingID;
            executingDate = executionTime;
            // add current execution action to device
            if (currentExecution == null) {
                clearCurrentExecutedActions();
            } else {
                addCurrentExecutedAction(currentExecution);
            }
        } else {
            executionId = executingID;
            executingDate = executionTime;
            addCurrentExecutedAction(currentExecution);
        }
    }

    public long getExecutingDate() {
        return executingDate;
    }

    @Nullable
    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(@NonNull String id) {
        executionId = id;
    }

    protected void addExpectedState(@NonNull List<DeviceState> deviceState) {
        // Appends without removing duplicates; when the queue is applied through addState, a later
        // entry with the same name replaces an earlier one.
        if (expectedStates == null) {
            expectedStates = new ArrayList<>();
        }
        expectedStates.addAll(deviceState);
    }

    public static void stopAllExecutions(@Nullable String label) {
        // All executions are cancelled through the request manager first; after that, each device
        // that asks for a stop command gets one.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCancelExecutions();

        for (Device device : DeviceManager.getInstance().getAllSetupDevices()) {
            // The base needStopCommand returns false, so only subclasses that override it are
            // stopped here.
            final boolean needStopCommand = device.needStopCommand();
            if (needStopCommand) {
                device.stopCurrentExecution(label);
            }
        }
    }

    public static void stopAllExecutions() {
        stopAllExecutions("");
    }

    public boolean isLastExecutionSuccess() {
        // History executions are scanned in list order; the first one that has a command for this
        // URL (ignoring case) and a state of COMPLETED or FAILED decides the result. Other states
        // keep scanning, and no decisive entry gives false.
        final List<HistoryExecution> executions = DashboardManager.getInstance().getAllHistoryExecutions();
        for (HistoryExecution historyExecution : executions) {
            if (historyExecution.getHistoryCommand() == null) {
                continue;
            }
            boolean result = false;
            // Iterates a copy of the command list rather than the list held by the history
            // execution.
            for (HistoryCommand cmd : new ArrayList<>(historyExecution.getHistoryCommand())) {
                if (cmd.getDeviceUrl().equalsIgnoreCase(deviceUrl)) {
                    result = true;
                    break;
                }
            }
            if (result) {
                String state = historyExecution.getState();
                if (state.equalsIgnoreCase("COMPLETED")) {
                    return true;
                } else if (state.equalsIgnoreCase("FAILED")) {
                    return false;
                }
            }

        }
        return false;
    }

    /**
     * Stop the executions associated with this device
     */
    @Deprecated
    public void stopCurrentExecution(@Nullable String label) {
        // Sends the cancel command through the internal path when the device defines "cancel";
        // otherwise it cancels by execution id.
        if (canApplyCommand("cancel")) {
            applyWithCommand(DeviceCommandUtils.getCommandForCancel(), label, false, true);
        } else {
            stopCurrentExecution();
        }
    }

    /**
     * Stop the executions associated with this device
     */
    public void stopCurrentExecution() {
        // Cancels by the stored executionId, which is null until an execution id has been set.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCancelExecutionsWithOID(executionId);
    }

    public void addCurrentExecutedAction(@Nullable Action action) {
        // Null is ignored; the same action can be added more than once.
        if (action != null) {
            currentExecutedActions.add(action);
        }
    }

    @Nullable
    public List<Action> getCurrentExecutedActions() {
        return currentExecutedActions;
    }

    public void clearCurrentExecutedActions() {
        currentExecutedActions.clear();
    }

    @Contract("null -> null")
    @Nullable
    public Action getAction(final @Nullable Command command) {
        // A null command becomes a singleton list holding null; the static getAction skips null
        // entries, so the result is then null.
        return getAction(Collections.singletonList(command));
    }

    @Contract("null -> null")
    @Nullable
    public Action getAction(@Nullable final List<Command> commands) {
        return getAction(this, commands);
    }

    @Contract("_, null -> null; null, !null -> null")
    @Nullable
    public static Action getAction(@Nullable final Device device, @Nullable final Command command) {
        return getAction(device, Collections.singletonList(command));
    }

    @Contract("_, null -> null; null, !null -> null")
    @Nullable
    public static Action getAction(@Nullable final Device device, @Nullable final List<Command> commands) {
        // Builds an action for the device URL and keeps only the commands canApplyCommand accepts;
        // null is returned when none passes. For example, commands [open, foo] with definitions
        // {open} give an action holding only open.
        Action result = null;
        if (commands != null && device != null) {
            Action action = new Action(device.getDeviceUrl());
            boolean actionIsValidated = false;
            for (Command command : commands) {
                if (command != null) {
                    if (device.canApplyCommand(command.getCommandName())) {
                        action.addCommand(command);
                        actionIsValidated = true;
                    }
                }
            }
            if (actionIsValidated) {
                result = action;
            }
        }
        return result;
    }

    /**
     * return true if the command is known and available
     *
     * @param commandName name of the command to check
     * @return yes or no
     */
    public boolean canApplyCommand(@Nullable String commandName) {
        // A local gateway token accepts every name, even null, before the definitions are
        // consulted.
        if (LocalGatewayManager.getInstance().getToken() != null) {
            return true;
        }

        if (commandName == null) {
            return false;
        }
        //Check if we know this command
        for (DeviceCommandDefinition commandDefinition : commandDefinitions) {
            if (commandName.equalsIgnoreCase(commandDefinition.getCommandName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Send an Action to the central gateway.
     *
     * @param action      The action to apply.
     * @param actionName  The name of the action that we can resume the action
     * @param isUserForce the application is forced
     * @return Return an uuid of the execution OR null to indicate that the
     * apply failed.
     */
    @Nullable
    public String apply(@Nullable final Action action, @Nullable final String actionName, final boolean isUserForce) {
        // Wraps the single action, which may be null, in a singleton list.
        return apply(Collections.singletonList(action), actionName, isUserForce);
    }

    /**
     * Send an Action to the central gateway.
     *
     * @param action      The action to apply.
     * @param actionName  The name of the action that we can resume the action
     * @param isUserForce the application is forced
     * @param isInternal  apply through the internal execution path
     * @return Return an uuid of the execution OR null to indicate that the
     * apply failed.
     */
    @Nullable
    public String apply(@Nullable final Action action, @Nullable final String actionName, final boolean isUserForce, final boolean isInternal) {
        return apply(Collections.singletonList(action), actionName, isUserForce, isInternal);
    }

    /**
     * Send a list of Action to the central gateway.
     *
     * @param actions     The list of actions to apply.
     * @param actionName  The name of the action that we can resume the action
     * @param isUserForce the application is forced
     * @return Return an uuid of the execution OR null to indicate that the
     * apply failed.
     */
    @Nullable
    public String apply(@Nullable final List<Action> actions, @Nullable final String actionName, final boolean isUserForce) {
        // The stored flag is read and then cleared even when isUserForce is already true, so a
        // pending forced command is used up by any apply.
        boolean isForceCommand = isUserForce || shouldForceCommand;
        shouldForceCommand = false;
        return ExecutionManager.getInstance().apply(actions, actionName, isForceCommand);
    }

    /**
     * Send a list of Action to the central gateway.
     *
     * @param actions      The list of actions to apply.
     * @param actionName   The name of the action that we can resume the action
     * @param isUserForce  the application is forced
     * @param isInternal apply through the internal execution path
     * @return Return an uuid of the execution OR null to indicate that the
     * apply failed.
     */
    @Nullable
    public String apply(@Nullable final List<Action> actions, @Nullable final String actionName, final boolean isUserForce, final boolean isInternal) {
        // The force flag is consumed the same way as in the three-argument version before the path
        // is chosen.
        boolean isForceCommand = isUserForce || shouldForceCommand;
        shouldForceCommand = false;
        // isInternal routes the actions through applyInternal. Otherwise this takes the same
        // path as the three-argument version.
        if (isInternal) {
            return ExecutionManager.getInstance().applyInternal(actions, actionName, isForceCommand);
        } else {
            return ExecutionManager.getInstance().apply(actions, actionName, isForceCommand);
        }
    }

    /**
     * @return ID from the requestManager
     */
    @Nullable
    public String applyWithCommand(final @Nullable Command command, final @Nullable String actionName, final boolean isUserForce) {
        // getAction filters the command against canApplyCommand before it is sent.
        return this.apply(getAction(command), actionName, isUserForce);
    }

    /**
     * @return ID from the requestManager
     */
    @Nullable
    public String applyWithCommand(final @Nullable Command command, final @Nullable String actionName, final boolean isUserForce, final boolean isInternal) {
        return this.apply(getAction(command), actionName, isUserForce, isInternal);
    }

    /**
     * @return ID from the requestManager
     */
    @Nullable
    public String applyWithCommand(final @Nullable Command command, final @Nullable String actionName, final boolean isUserForce, final @Nullable List<DelayCommand> delayCommands) {
        // A null command sends nothing and returns null; otherwise the delay commands are
        // scheduled right after the send, whatever id it returned.
        if (command != null) {
            String id = this.apply(getAction(command), actionName, isUserForce);
            applyDelayCommand(delayCommands);
            return id;
        }
        return null;
    }

    /**
     * @return ID from the requestManager
     */
    @Nullable
    public String applyWithCommand(@Nullable final List<Command> commands, final @Nullable String actionName, final boolean isUserForce, final boolean isInternal) {
        return this.apply(getAction(commands), actionName, isUserForce, isInternal);
    }

    /**
     * @return ID from the requestManager
     */
    @Nullable
    public String applyWithCommand(@Nullable final List<Command> commands, final @Nullable String actionName, final boolean isUserForce) {
        return this.apply(getAction(commands), actionName, isUserForce);
    }

    public void addDeviceAssociate(@NonNull Device device) {
        // Created on first use.
        if (associatedDevices == null) {
            associatedDevices = new ArrayList<>();
        }

        // Because equals compares URLs, an earlier device with the same URL is replaced and the
        // entry moves to the end.
        if (associatedDevices.contains(device)) {
            associatedDevices.remove(device);
        }
        associatedDevices.add(device);
    }

    public void removeDeviceAssociate(@NonNull Device device) {
        if (associatedDevices != null) {
            associatedDevices.remove(device);
        }
    }

    public boolean isAssociatedDevice(@Nullable String deviceUrl) {
        // Compares URLs ignoring case, whereas the contains and remove calls on this list go
        // through equals, which is case-sensitive.
        if (associatedDevices == null || deviceUrl == null) {
            return false;
        }
        for (Device d : associatedDevices) {
            if (d.getDeviceUrl().equalsIgnoreCase(deviceUrl)) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    public List<Device> getAssociatedDevice() {
        return getAssociatedDevice(false);
    }

    @NonNull
    public List<Device> getAssociatedDevice(boolean useSameAddress) {
        if (!useSameAddress) {
            Uri uri = Uri.parse(getDeviceUrl());
            if (!TextUtils.isEmpty(uri.getFragment())) {
                String address = uri.getSchemeSpecificPart();
                List<Device> devices = new ArrayList<>();
                for (final Device device : DeviceManager.getInstance().getAllSetupDevices()) {
                    Uri tmpUri = Uri.parse(device.getDeviceUrl());
                    if (tmpUri.getSchemeSpecificPart().equalsIgnoreCase(address) && !device.getDeviceUrl().equalsIgnoreCase(getDeviceUrl())) {
                        devices.add(device);
                    }
                }
                return devices;
            }
            return new ArrayList<>();
        }
        // With useSameAddress, every setup device whose getDeviceAddress matches is returned,
        // including this device.
        List<Device> devices = new ArrayList<>();
        final String deviceAddress = getDeviceAddress();

        for (final Device device : DeviceManager.getInstance().getAllSetupDevices()) {
            if (device.getDeviceAddress().equalsIgnoreCase(deviceAddress)) {
                devices.add(device);
            }
        }
        return devices;
    }

    public boolean isStatusStateUnAvailable() {
        // True only for the exact value "unavailable" of "core:StatusState".
        final String valueForDeviceStateName = getValueForDeviceStateName("core:StatusState");
        return valueForDeviceStateName != null && valueForDeviceStateName.equals("unavailable");
    }

    @NonNull
    public EPOSDevicesStates.LockOrigin getLockOrigin() {
        // A missing originator state gives LockOriginNone; otherwise LockOrigin.fromString
        // converts the value.
        final DeviceState stateWithName = findStateWithName("io:PriorityLockOriginatorState");
        if (stateWithName != null) {
            return EPOSDevicesStates.LockOrigin.fromString(stateWithName.getValue());
        }
        return EPOSDevicesStates.LockOrigin.LockOriginNone;
    }

    @NonNull
    public EPOSDevicesStates.PriorityLockLevelState getPriorityLockLevel() {
        // A missing state or a null value gives UNKNOWN.
        final DeviceState stateWithName = findStateWithName("io:PriorityLockLevelState");
        if (stateWithName != null && stateWithName.getValue() != null) {
            return EPOSDevicesStates.PriorityLockLevelState.fromString(stateWithName.getValue());
        }
        return EPOSDevicesStates.PriorityLockLevelState.UNKNOWN;
    }

    @NonNull
    public EPOSDevicesStates.TemperatureMeasuredType getTemperatureMeasuredType() {
        // The attribute value is compared with both strings ignoring case; any other value, or a
        // missing attribute, gives UNKNOWN.
        final DeviceAttribute attributeWithName = findAttributeWithName("core:MeasuredValueType");
        if (attributeWithName != null) {
            if ("core:TemperatureInKelvin".equalsIgnoreCase(attributeWithName.getValue())) {
                return EPOSDevicesStates.TemperatureMeasuredType.KELVIN;
            } else if ("core:TemperatureInCelcius".equalsIgnoreCase(attributeWithName.getValue())) {
                return EPOSDevicesStates.TemperatureMeasuredType.CELSIUS;
            }
        }
        return EPOSDevicesStates.TemperatureMeasuredType.UNKNOWN;
    }

    public boolean isDIY() {
        // True only when the "rts:diy" attribute is exactly "true".
        final DeviceAttribute diy = findAttributeWithName("rts:diy");
        return diy != null && !TextUtils.isEmpty(diy.getValue()) && diy.getValue().equals("true");
    }

    /**
     * To force a command on UI Side but actually just for the next command
     */
    public void setNextCommandIsForced() {
        // Only the next apply call is affected, because every apply clears the flag again.
        shouldForceCommand = true;
    }

    public void cancelNextForcedCommand() {
        shouldForceCommand = false;
    }

    public boolean isIdentificationAvailable() {
        // Relies on canApplyCommand, so a local gateway token makes this true for every device.
        return canApplyCommand("identify");
    }

    public void identify(@Nullable String actionName) {
        Command command = new Command();
        command.setCommandName("identify");
        // isInternal is false, which takes the same path as the three-argument apply.
        applyWithCommand(command, actionName, false, false);
    }

    public void stopIdentify() {
        Command command = new Command();
        command.setCommandName("stopIdentify");
        applyWithCommand(command, "stop identify", false);
    }

    public void stop(@Nullable String commandName) {
        // The stop command is only sent to devices that define it and are neither io nor rts;
        // every other device falls back to cancelling its execution by id.
        if (canApplyCommand("stop") && !isProtocol(Protocol.IO) && !isProtocol(Protocol.RTS)) {
            applyWithCommand(DeviceCommandUtils.getCommandForStop(), commandName, false);
        } else {
            stopCurrentExecution();
        }
    }

    public void sendStopCommand(@Nullable String commandName) {
        // Unlike stop, nothing happens when "stop" is not defined.
        if (canApplyCommand("stop")) {
            applyWithCommand(DeviceCommandUtils.getCommandForStop(), commandName, false);
        }
    }

    /**
     * @return ID from the requestManager
     */
    @Nullable
    public String test(@Nullable String commandName) {
        Command testCommand = DeviceCommandUtils.getTestCommand();
        // Returns null without sending anything when the device does not define the test command.
        if (canApplyCommand(testCommand.getCommandName())) {
            return applyWithCommand(testCommand, commandName, false, false);
        }
        return null;
    }

    public boolean is4TDevice() {
        // These base defaults are false, so stopAllExecutions sends no stop for devices that do
        // not override needStopCommand.
        return false;
    }

    public boolean needStopCommand() {
        // the default is false
        return false;
    }

    @Deprecated
    public boolean isInDefaultState() {
        return true;
    }

    protected void startDelayCommand(final @NonNull DelayCommand delayCommand) {
        // The command list is checked by getAction only when the task runs, and that delayed apply
        // also consumes a force flag set in the meantime.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Device.this.applyWithCommand(delayCommand.commands, delayCommand.actionName, false);
            }
        };
        // Runs after delayInSeconds on the shared single-thread worker.
        worker.schedule(runnable, delayCommand.delayInSeconds, TimeUnit.SECONDS);
    }

    /**
     * start the commands was in list
     *
     * @param delayCommands delay commands
     * @see DelayCommand
     */
    protected void applyDelayCommand(@Nullable List<DelayCommand> delayCommands) {
        // A delay command is scheduled only when this URL's scheme equals its deviceProtocol and
        // canRefreshDeviceForDelayCommand agrees.
        if (delayCommands != null) {
            for (DelayCommand delayCommand : delayCommands) {
                if (isDeviceProductType(deviceUrl, delayCommand.deviceProtocol)) {
                    if (canRefreshDeviceForDelayCommand(delayCommand.deviceProtocol)) {
                        startDelayCommand(delayCommand);
                    }
                }
            }
        }
    }

    /**
     * @return false for an empty protocol; for yokis, true only if this yokis device can be refreshed
     * and the transceiver's operating version is at most 4; true for any other protocol
     */
    protected boolean canRefreshDeviceForDelayCommand(@NonNull String deviceProtocol) {
        if (TextUtils.isEmpty(deviceProtocol)) {
            return false;
        } else {
            switch (deviceProtocol) {
                case DEVICE_YOKIS: {
                    // The transceiver is looked up on every call; the device found under that
                    // widget name is cast to YokisTransceiver.
                    Device transceiver = DeviceManager.getInstance().getFirstUnknownDeviceWithWidgetName("YokisTransceiver");
                    if (transceiver == null) {
                        return false;
                    } else {
                        YokisTransceiver yokisTransceiver = (YokisTransceiver) transceiver;
                        if (isProtocol(Protocol.YOKIS) && canApplyCommand("refreshState") && yokisTransceiver.getCurrentOperatingVersion() <= 4) {
                            return true;
                        }
                        return false;
                    }
                }

                default: {
                    return true;
                }
            }
        }
    }

    /**
     * Request an history between 2 dates
     *
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    protected void requestDailyStackedHistoryValues(final long fromDate, final long toDate, @NonNull String delayInSeconds) {
        // Each history request below passes this device's URL and its arguments unchanged to
        // SensorHistoryValuesManager; the device keeps no state about the request.
        SensorHistoryValuesManager.getInstance().startGetDailyStackedHistoryValues(deviceUrl, fromDate, toDate, delayInSeconds);
    }

    /**
     * Request an history between 2 dates
     *
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    protected void requestMonthlyStackedHistoryValues(final long fromDate, final long toDate, @NonNull String delayInSeconds) {
        SensorHistoryValuesManager.getInstance().startGetMonthlyStackedHistoryValues(deviceUrl, fromDate, toDate, delayInSeconds);
    }

    /**
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    public void requestStackedHistoryValuesDailyAllStates(final long fromDate, final long toDate) {
        // The "AllStates" variants take only a date range and no delay string.
        SensorHistoryValuesManager.getInstance().requestStackedHistoryValuesDailyAllStates(deviceUrl, fromDate, toDate);
    }

    /**
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    public void requestStackedHistoryValuesMonthlyAllStates(final long fromDate, final long toDate) {
        SensorHistoryValuesManager.getInstance().requestStackedHistoryValuesMonthlyAllStates(deviceUrl, fromDate, toDate);
    }

    public void requestStackedHistoryValuesAnnualAllStates(final long fromDate, final long toDate) {
        SensorHistoryValuesManager.getInstance().requestStackedHistoryValuesAnnualAllStates(deviceUrl, fromDate, toDate);
    }

    /**
     * Request an history between 2 dates
     *
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    public void requestStackedHistoryValuesAllStates(final long fromDate, final long toDate) {
        SensorHistoryValuesManager.getInstance().requestStackedHistoryValuesAllStates(deviceUrl, fromDate, toDate);
    }

    /**
     * Request an history between 2 dates
     *
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    protected void requestHistoryStackedValues(final long fromDate, final long toDate, @NonNull String delayInSeconds) {
        SensorHistoryValuesManager.getInstance().startGetStackedHistoryValues(deviceUrl, fromDate, toDate, delayInSeconds);
    }

    /**
     * Request an history between 2 dates
     *
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    protected void requestStatesHistoryValues(final long fromDate, final long toDate) {
        SensorHistoryValuesManager.getInstance().startGetStatesHistoryValues(deviceUrl, fromDate, toDate);
    }

    /**
     * Request an history between 2 dates
     *
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    protected void requestDailyHistoryValues(final long fromDate, final long toDate, @NonNull String delayInSeconds) {
        SensorHistoryValuesManager.getInstance().startGetDailyHistoryValues(deviceUrl, fromDate, toDate, delayInSeconds);
    }

    /**
     * Request an history between 2 dates
     *
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    protected void requestMonthlyHistoryValues(final long fromDate, final long toDate, @NonNull String delayInSeconds) {
        SensorHistoryValuesManager.getInstance().startGetMonthlyHistoryValues(deviceUrl, fromDate, toDate, delayInSeconds);
    }

    /**
     * Request an history between 2 dates
     *
     * @param fromDate from
     * @param toDate   to
     * @see SensorHistoryValuesManager
     */
    public void requestHistoryValues(final long fromDate, final long toDate, @NonNull String deviceStateName) {
        // The state name selects which state's history is fetched for this device URL.
        SensorHistoryValuesManager.getInstance().startGetHistoryValues(deviceUrl, fromDate, toDate, deviceStateName);
    }

    public void refreshYokisStates(final @Nullable String name, int delay) {
        // The transceiver lookup and cast happen before any check, and the conditions match the
        // Yokis branch of canRefreshDeviceForDelayCommand.
        final YokisTransceiver yokisTransceiver = (YokisTransceiver) DeviceManager.getInstance().getFirstUnknownDeviceWithWidgetName("YokisTransceiver");
        if (isProtocol(Protocol.YOKIS) && canApplyCommand("refreshState") && yokisTransceiver != null && yokisTransceiver.getCurrentOperatingVersion() <= 4) {
            final Command c = new Command();
            c.setCommandName("refreshState");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Device.this.applyWithCommand(c, name, false);
                }
            };
            // The command is built now, but getAction filters it only when the task runs, delay
            // seconds later, on the shared worker.
            worker.schedule(runnable, delay, TimeUnit.SECONDS);
        }
    }

    public static int getValueForPOORSlateStateValue(int value) {
        // Buckets: 0 or less gives 0, 1–69 gives 25, 70–79 gives 50, and 80 or more gives 75, so
        // this scale never reaches 100; for example 100 gives 75.
        if (value <= 0) {
            return 0;
        } else if (value < 70) {
            return 25;
        } else if (value >= 70 && value < 80) {
            return 50;
        } else {
            return 75;
        }
    }

    /**
     * @param realDeviceState         deviceState with a real value
     * @param temperatureMeasuredType temperature type of the state value
     * @return return a float value or float.MAX_VALUE if error or if device state is null
     * @see #getTemperatureMeasuredType() To get the temperature type
     */
    protected float getTemperatureCelsiusFromState(@Nullable DeviceState realDeviceState, @NonNull EPOSDevicesStates.TemperatureMeasuredType temperatureMeasuredType) {
        // A null state or an unparseable value leaves Float.MAX_VALUE; subtracting the Kelvin
        // offset from it still gives Float.MAX_VALUE, since 273.15 is far below float precision at
        // that size. "300.15" in Kelvin gives 27.0.
        float temperatureCelsius = Float.MAX_VALUE;
        if (realDeviceState != null) {
            try {
                temperatureCelsius = Float.parseFloat(realDeviceState.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (temperatureMeasuredType == EPOSDevicesStates.TemperatureMeasuredType.KELVIN) {
            temperatureCelsius = temperatureCelsius - KELVIN_OFFSET_TO_CELSIUS;
        }
        return temperatureCelsius;
    }

    @NonNull
    public <T> T getValueOfValueFromStateName(@NonNull String stateName, EPConstant.ConstantData<T> constantData) {
        // An empty state value returns the constant's own default value; otherwise the string goes
        // to its format method.
        String value = getValueForDeviceStateName(stateName);
        if (value.isEmpty()) {
            return constantData.getValue();
        } else {
            return constantData.format(value);
        }
    }

    @NonNull
    public <T> T getValueOfValueFromAttributeName(@NonNull String stateName, EPConstant.ConstantData<T> constantData) {
        // Same rule as getValueOfValueFromStateName, but the value is read from an attribute.
        String value = getValueForAttributeName(stateName);
        if (value.isEmpty()) {
            return constantData.getValue();
        } else {
            return constantData.format(value);
        }
    }

    public boolean isProtocol(final @NonNull Protocol protocol) {
        // Uses this device's URL with the protocol's string form.
        return isProtocol(protocol, deviceUrl);
    }

    public static boolean isProtocol(final @NonNull Protocol protocol, final @Nullable String stringUrl) {
        return isProtocol(protocol.getProtocolString(), stringUrl);
    }

    public static boolean isProtocol(final @NonNull String protocol, final @Nullable String stringUrl) {
        if (TextUtils.isEmpty(stringUrl)) {
            return false;
        }
        try {
            // The scheme is compared exactly, with case; when the URL is not a valid URI it falls
            // back to checking the prefix protocol followed by "://". A null or empty URL gives
            // false.
            final URI uri = new URI(stringUrl);
            return !TextUtils.isEmpty(stringUrl) && uri.getScheme().equals(protocol);

        } catch (URISyntaxException e) {
            e.printStackTrace();
            return !TextUtils.isEmpty(stringUrl) && stringUrl.startsWith(protocol + "://");
        }
    }

    public boolean isProtocol(final Protocol... protocols) {
        // True when any of the given protocols matches this device's URL.
        return isProtocol(deviceUrl, protocols);
    }

    public static boolean isProtocol(final @Nullable String stringUrl, Protocol... protocols) {
        // A null or empty array, or an empty URL, gives false; otherwise it stops at the first
        // matching protocol.
        if (TextUtils.isEmpty(stringUrl) || protocols == null) {
            return false;
        }
        for (int i = 0; i < protocols.length; i++) {
            if (isProtocol(protocols[i], stringUrl)) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public void stopCommand() {
        // Sends "stop" with no protocol test; getAction still drops it when canApplyCommand
        // rejects the name.
        Command command = new Command();
        command.setCommandName("stop");
        this.applyWithCommand(command, "stop", false);
    }

    /**
     * Numeric codes read from the JSON "type" key by the constructor.
     */
    public enum DeviceType {

        TYPE_UNKNOWN(0),
        TYPE_ACTUATOR(1),
        TYPE_SENSOR(2),
        TYPE_VIDEO_SYSTEM(3),
        TYPE_REMOTER_CONTROLLER(4);

        private int value;

        DeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DeviceType fromValue(int value) {
            // Linear scan over the constants; an unmatched value such as 9 gives TYPE_UNKNOWN,
            // while 2 gives TYPE_SENSOR.
            for (DeviceType type : DeviceType.values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return DeviceType.TYPE_UNKNOWN;
        }

    }

    /**
     * Values read from the definition's "uiClassifiers" strings; toString gives back the lowercase
     * JSON form.
     */
    public enum DeviceClassifier {

        EMITTER("emitter"),
        GENERATOR("generator"),
        SENSOR("sensor"),
        UNKNOWN("unknown");

        private final String name;

        DeviceClassifier(final String name) {
            this.name = name;
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }

        @Nullable
        public static DeviceClassifier fromString(@Nullable String classifier) {
            // Matching is exact and case-sensitive, so "Sensor", "", null or any other string
            // gives UNKNOWN; this method never returns null.
            if (!TextUtils.isEmpty(classifier)) {
                switch (classifier) {
                    case "emitter": {
                        return EMITTER;
                    }
                    case "generator": {
                        return GENERATOR;
                    }
                    case "sensor": {
                        return SENSOR;
                    }
                }
            }
            return UNKNOWN;
        }
    }
}
