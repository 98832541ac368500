/*
 * Models a device-state condition that can be read from JSON, checked against live devices and
 * written back to JSON. The JSON constructor picks the condition kind from the wrapper key
 * (getType), reads the inner object's fields, and recurses through subConditionBlocks for AND/OR
 * blocks. isCurrentlyTrue routes to one of four evaluators (at-least-one, block, dual or static),
 * each of which looks devices up by URL through the DeviceManager singleton and dispatches on the
 * device's class to a per-sensor reader. Those readers compare the sensor state with values
 * through StringOperation for text states or integerOperation for numeric ones. toJSON reverses
 * the parsing, wrapping the fields under the RootCondition key, and uses the isTypeString flag,
 * which parsing may clear, to write values as strings or numbers.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.ContactSensor;
import com.drarefen.epos.device.overkiz.CumulativeElectricPowerConsumptionSensor;
import com.drarefen.epos.device.overkiz.CumulativeFossilEnergyConsumptionSensor;
import com.drarefen.epos.device.overkiz.LuminanceSensor;
import com.drarefen.epos.device.overkiz.MotionSensor;
import com.drarefen.epos.device.overkiz.OccupancySensor;
import com.drarefen.epos.device.overkiz.RainSensor;
import com.drarefen.epos.device.overkiz.RelativeHumiditySensor;
import com.drarefen.epos.device.overkiz.SmokeSensor;
import com.drarefen.epos.device.overkiz.TemperatureSensor;
import com.drarefen.epos.device.overkiz.ThreeWayWindowHandle;
import com.drarefen.epos.device.overkiz.WaterDetectionSensor;
import com.drarefen.epos.device.overkiz.WindowWithTiltSensor;
import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the fields of the chosen kind are filled: static uses deviceURL, stateName and values; dual
 * uses the numbered URLs and state names; at-least-one uses deviceURLs, stateName and values;
 * blocks use subConditionBlocks. Fields of the other kinds keep their defaults.
 */
public class StaticDeviceStateCondition implements Sendable {

    /**
     * Wire strings for Operator: fromString matches them case-insensitively, and toJSON writes
     * them upper-cased, so "equals" in JSON parses to EQUALS and goes back out as "EQUALS".
     */
    static final String OPT_EQUALS = "EQUALS";
    static final String OPT_NOT_EQUALS = "NOT_EQUALS";
    static final String OPT_LOWER_THAN = "LOWER_THAN";
    static final String OPT_GREATER_THAN = "GREATER_THAN";
    static final String OPT_LOWER_THAN_OR_EQUAL = "LOWER_THAN_OR_EQUAL";
    static final String OPT_GREATER_THAN_OR_EQUAL = "GREATER_THAN_OR_EQUAL";
    static final String OPT_BETWEEN_INCLUSIVE = "BETWEEN_INCLUSIVE";
    static final String OPT_BETWEEN_EXCLUSIVE = "BETWEEN_EXCLUSIVE";
    /**
     * Starts as an empty list so isCurrentlyTrue can call size() on conditions built by the
     * static, dual and block constructors, which never assign it.
     */
    private List<String> deviceURLs = new ArrayList<>();
    /**
     * Read with optLong, so a missing key gives 0; toJSON writes it for every kind, blocks
     * included.
     */
    private long activationDelay = 0;
    private String stateName;
    @Nullable
    private Operator operator;
    /**
     * Index 0 holds the required value or lower bound and index 1 the optional upper bound; JSON
     * parsing always yields two entries, with null for a missing or empty one, so the numeric
     * readers can call get(1) safely.
     */
    @Nullable
    private List<String> values;

    private String blockId;
    /**
     * Decides the evaluation path in isCurrentlyTrue and the wrapper key in toJSON; it stays null
     * only when the JSON constructor gets null.
     */
    private RootCondition rootConditionType;

    //dual Device
    private String deviceURL1;
    private String deviceURL2;
    private String stateName1;
    private String stateName2;

    /**
     * A null value here sends isCurrentlyTrue to the dual path, which is why the dual constructor
     * leaves it unset.
     */
    private String deviceURL;

    /**
     * JSON key of the condition kind, set as a side effect of getType and then used both to find
     * the inner object and to choose the switch branch in the constructor.
     */
    @Nullable
    private String attType = null;
    /**
     * Opaque text copied from the JSON "type" key and written back unchanged when non-empty;
     * evaluation never reads it.
     */
    @Nullable
    private String type;

    /**
     * Child conditions of an AND/OR block; null until set or until parsing or addSubConditions
     * creates the list.
     */
    private List<StaticDeviceStateCondition> subConditionBlocks;
    /**
     * Value returned for devices that aren't handled
     */
    @NonNull
    private Boolean isCurrentState = false;

    @NonNull
    private static String TAG = StaticDeviceStateCondition.class.getName();

    /**
     * True writes values as JSON strings; false makes toJSON parse them into numbers, first as int
     * then as double.
     */
    private boolean isTypeString = true;

    /**
     * Only affects the "type" key that toJSON writes.
     */
    public void setType(String type){
        this.type = type;
    }

    /**
     * Lets the caller choose the root kind while still filling the static fields.
     */
    @Deprecated
    public StaticDeviceStateCondition(RootCondition rootConditionType, String deviceURL, List<String> values, Operator operator, String stateName) {
        this.rootConditionType = rootConditionType;
        this.stateName = stateName;
        this.deviceURL = deviceURL;
        this.values = values;
        this.operator = operator;
    }

    /**
     * No operator or values are set, so a block is evaluated only through its children.
     */
    public StaticDeviceStateCondition(RootCondition rootConditionType, List<StaticDeviceStateCondition> subConditionBlocks) {
        this.rootConditionType = rootConditionType;
        this.subConditionBlocks = subConditionBlocks;
    }

    /**
     * Leaves deviceURL null, which is what makes isCurrentlyTrue use the dual evaluator.
     */
    public StaticDeviceStateCondition(String deviceURL1, String deviceURL2, String stateName1, String stateName2, Operator operator) {
        this.rootConditionType = RootCondition.DUAL;
        this.deviceURL1 = deviceURL1;
        this.deviceURL2 = deviceURL2;
        this.stateName1 = stateName1;
        this.stateName2 = stateName2;
        this.operator = operator;
    }

    /**
     * Fixes the kind to STATIC; values should hold the comparison operands in the index-0/index-1
     * layout that the sensor readers expect.
     */
    public StaticDeviceStateCondition(String deviceURL, List<String> values, Operator operator, String stateName) {
        this.rootConditionType = RootCondition.STATIC;
        this.stateName = stateName;
        this.deviceURL = deviceURL;
        this.values = values;
        this.operator = operator;
    }

    /**
     * This condition takes the at-least-one branch in isCurrentlyTrue, whatever the number of URLs.
     */
    public StaticDeviceStateCondition(List<String> deviceURLs, List<String> values, Operator operator, String stateName) {
        this.rootConditionType = RootCondition.ATLEAST_ONE;
        this.stateName = stateName;
        this.deviceURLs = deviceURLs;
        this.values = values;
        this.operator = operator;
    }

    /**
     * With null input every field keeps its default, including a null rootConditionType, and
     * nothing is parsed.
     */
    public StaticDeviceStateCondition(@Nullable JSONObject condition) {
        if (condition == null) {
            return;
        }
        // Also sets attType, which the rest of this constructor depends on, so this call must come
        // first.
        rootConditionType = getType(condition);

        JSONObject dataAttr;
        // Both branches do the same thing: take the object under attType, or fall back to the
        // whole condition when that key is absent or not an object, so a flat object without a
        // wrapper is read as a static condition.
        if (rootConditionType.equals(RootCondition.BLOCK_AND) || rootConditionType.equals(RootCondition.BLOCK_OR)) {
            try {
                dataAttr = condition.getJSONObject(attType);
            } catch (JSONException e) {
                e.printStackTrace();
                dataAttr = condition;
            }
        } else {
            try {
                dataAttr = condition.getJSONObject(attType);
            } catch (JSONException e) {
                e.printStackTrace();
                dataAttr = condition;
            }
        }

        // optString and optLong give "" and 0 for missing keys, so these never throw.
        blockId = dataAttr.optString("blockId");
        activationDelay = dataAttr.optLong("activationDelay");
        // The presence of a subConditionBlocks array takes precedence over attType; operator and
        // values are then left unset, since blocks are judged by their children.
        if (hasSubCondition(dataAttr)) {
            addSubConditions(dataAttr);
        } else {
            // An andBlock or orBlock without a subConditionBlocks array falls into the default
            // branch and is read like a static condition.
            switch (attType) {
                case "dualDeviceStateCondition":
                    stateName1 = dataAttr.optString("stateName1");
                    stateName2 = dataAttr.optString("stateName2");
                    deviceURL1 = dataAttr.optString("deviceURL1");
                    deviceURL2 = dataAttr.optString("deviceURL2");
                    break;
                case "atLeastOneDeviceStateCondition":
                    stateName = dataAttr.optString("stateName");
                    // A missing or empty deviceURLs array gives an empty list here, and
                    // isAtleastOneDeviceTrue then returns false.
                    deviceURLs = getDeviceUrls(dataAttr);
                    values = getValuesFromString(dataAttr);
                    break;
                default:
                    stateName = dataAttr.optString("stateName");
                    deviceURL = dataAttr.optString("deviceURL");
                    values = getValuesFromString(dataAttr);
                    break;
            }
            // An unknown or missing operator string gives null, and both comparison helpers then
            // return false.
            operator = Operator.fromString(dataAttr.optString("operator"));
        }
        // Read for every kind, blocks included.
        type = dataAttr.optString("type");
    }

    /**
     * Collects the string entries of "deviceURLs"; entries that can't be read as strings are
     * skipped, and a missing or empty array yields an empty list, never null.
     */
    @NonNull
    private List<String> getDeviceUrls(JSONObject dataAttr) {
        List<String> deviceURLs = new ArrayList<>();
        JSONArray deviceUrlsArray = dataAttr.optJSONArray("deviceURLs");
        if (deviceUrlsArray == null || deviceUrlsArray.length() < 1) {
            return deviceURLs;
        }
        for (int i = 0; i < deviceUrlsArray.length(); i++) {
            try {
                deviceURLs.add(deviceUrlsArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceURLs;
    }

    /**
     * Check if the condition is true.
     *
     * @return true if the condition is true, false otherwise
     */
    public Boolean isCurrentlyTrue() {
        // An at-least-one condition, or more than one URL, takes the at-least-one path; an AND/OR
        // block with sub-conditions evaluates them; otherwise a null deviceURL means dual; anything
        // else is static. JSON parsing stores "" rather than null for a missing deviceURL, so a
        // parsed static condition always takes the static path.
        if (deviceURLs.size() > 1 || rootConditionType == RootCondition.ATLEAST_ONE) {
            return isAtleastOneDeviceTrue();
        } else if ((rootConditionType == RootCondition.BLOCK_AND || rootConditionType == RootCondition.BLOCK_OR)
                && subConditionBlocks != null && !subConditionBlocks.isEmpty()) {
            return isBlockCurrentlyTrue();
        } else if (deviceURL == null) {
            return isDualCurrentlyTrue();
        } else {
            return isStaticStateCurrentlyTrue();
        }
    }

    /**
     * Short-circuits on the first child that breaks the rule: for AND, children true, true, false
     * gives false at the third; for OR, false, true gives true at the second. When no child
     * decides, AND yields true and OR yields false. isCurrentlyTrue only calls this with a
     * non-empty list.
     */
    private boolean isBlockCurrentlyTrue() {
        boolean isAnd = rootConditionType == RootCondition.BLOCK_AND;
        for (StaticDeviceStateCondition subCondition : subConditionBlocks) {
            if (subCondition.isCurrentlyTrue() != isAnd) {
                return !isAnd;
            }
        }
        return isAnd;
    }

    /**
     * Uses the first matching instanceof check in this order, so a device class matching several
     * checks is handled by the earliest.
     */
    private boolean isStaticStateCurrentlyTrue() {
        // A URL that DeviceManager doesn't resolve makes the condition false rather than throwing.
        Device device = DeviceManager.getInstance().getDeviceByUrl(deviceURL);
        if (device == null) {
            return false;
        }
        if (device instanceof TemperatureSensor) {
            return getTemperatureSensor((TemperatureSensor) device);
        }
        if (device instanceof ContactSensor) {
            return getContactSensor((ContactSensor) device);
        }
        if (device instanceof WindowWithTiltSensor) {
            return getWindowTiltSensor((WindowWithTiltSensor) device);
        }
        if (device instanceof RainSensor) {
            return getRainSensor((RainSensor) device);
        }
        if (device instanceof WaterDetectionSensor) {
            return getWaterDetectionSensor((WaterDetectionSensor) device);
        }
        if (device instanceof RelativeHumiditySensor) {
            return getRelativeHumiditySensor((((RelativeHumiditySensor) device)));
        }
        if (device instanceof OccupancySensor) {
            return getOccupancySensor(((OccupancySensor) device));
        }
        if (device instanceof MotionSensor) {
            return getMotionSensor(((MotionSensor) device));
        }
        if (device instanceof LuminanceSensor) {
            return getLuminanceSensor(((LuminanceSensor) device));
        }
        if (device instanceof ThreeWayWindowHandle) {
            return getThreeWayWindowSensor(((ThreeWayWindowHandle) device));
        }
        if (device instanceof SmokeSensor) {
            return getSmokeSensor(((SmokeSensor) device));
        }
        if (device instanceof CumulativeElectricPowerConsumptionSensor) {
            return getCumElectPowSensor((CumulativeElectricPowerConsumptionSensor) device);
        }
        if (device instanceof CumulativeFossilEnergyConsumptionSensor) {
            return getCumFossilEnergySensor((CumulativeFossilEnergyConsumptionSensor) device);
        }
        // Device types with no reader fall back to isCurrentState, which nothing in this class
        // reassigns, so they give false.
        return isCurrentState;
    }

    /**
     * Compares one numeric state of two devices of the same kind; only temperature pairs and
     * luminance pairs are handled, and mixed kinds fall through to isCurrentState.
     */
    @NonNull
    private Boolean isDualCurrentlyTrue() {
        Device device1 = DeviceManager.getInstance().getDeviceByUrl(deviceURL1);
        Device device2 = DeviceManager.getInstance().getDeviceByUrl(deviceURL2);
        if (device1 == null || device2 == null) {
            return false;
        }
        if (device1 instanceof TemperatureSensor && device2 instanceof TemperatureSensor) {
            return getTemperatureSensor(((TemperatureSensor) device1), ((TemperatureSensor) device2));
        }
        if (device1 instanceof LuminanceSensor && device2 instanceof LuminanceSensor) {
            return getLuminanceSensor(((LuminanceSensor) device1), ((LuminanceSensor) device2));
        }
        return isCurrentState;
    }

    /**
     * True as soon as one listed device matches; an empty list gives false.
     */
    @NonNull
    private Boolean isAtleastOneDeviceTrue() {
        boolean currentBooleanSensorValue = false;
        // The flag needs no reset between iterations: any true would already have returned, so a
        // device of an unlisted type, such as a temperature or luminance sensor, leaves it false.
        for (String atleastOneDeviceStateDeviceUrl : deviceURLs) {
            Device device = DeviceManager.getInstance().getDeviceByUrl(atleastOneDeviceStateDeviceUrl);
            // A single unresolved URL ends the check with false, even if a later device would have
            // matched.
            if (device == null) {
                return false;
            }
            if (device instanceof ContactSensor) {
                currentBooleanSensorValue = getContactSensor((ContactSensor) device);
            }
            if (device instanceof WindowWithTiltSensor) {
                currentBooleanSensorValue = getWindowTiltSensor((WindowWithTiltSensor) device);
            }
            if (device instanceof RainSensor) {
                currentBooleanSensorValue = getRainSensor((RainSensor) device);
            }
            if (device instanceof WaterDetectionSensor) {
                currentBooleanSensorValue = getWaterDetectionSensor((WaterDetectionSensor) device);
            }
            if (device instanceof RelativeHumiditySensor) {
                currentBooleanSensorValue = getRelativeHumiditySensor((((RelativeHumiditySensor) device)));
            }
            if (device instanceof OccupancySensor) {
                currentBooleanSensorValue = getOccupancySensor(((OccupancySensor) device));
            }
            if (device instanceof MotionSensor) {
                currentBooleanSensorValue = getMotionSensor(((MotionSensor) device));
            }
            if (device instanceof ThreeWayWindowHandle) {
                currentBooleanSensorValue = getThreeWayWindowSensor(((ThreeWayWindowHandle) device));
            }
            if (device instanceof SmokeSensor) {
                currentBooleanSensorValue = getSmokeSensor(((SmokeSensor) device));
            }
            if (device instanceof CumulativeElectricPowerConsumptionSensor) {
                currentBooleanSensorValue = getCumElectPowSensor((CumulativeElectricPowerConsumptionSensor) device);
            }
            if (device instanceof CumulativeFossilEnergyConsumptionSensor) {
                currentBooleanSensorValue = getCumFossilEnergySensor((CumulativeFossilEnergyConsumptionSensor) device);
            }
            if (currentBooleanSensorValue) {
                return true;
            }
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // CHECK TYPE BOOLEAN/DOUBLE
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Compare two numbers according to the operator.
     * <p/>
     * If one of the two compared values is -Float.MAX_VALUE (no value set) or Float.MAX_VALUE, false is returned.
     * The upper bound (valueComp2) is only used by the BETWEEN operators.
     *
     * @param threshold first value of the comparison (lower bound if the range is used)
     * @param reading  value to compare with
     * @param valueComp2   upper bound if the range is used
     * @return false if the operator isn't handled or if one of the values isn't set
     */
    private Boolean integerOperation(Operator operator, float threshold, float reading, float valueComp2) {
        // Reads as "reading OP threshold": LOWER_THAN with threshold 20 and reading 18 tests 20 >
        // 18 and gives true. A value equal to either ±Float.MAX_VALUE sentinel, which the readers
        // use for "no value", gives false before any operator is tried.
        if (threshold == -Float.MAX_VALUE || reading == -Float.MAX_VALUE || threshold == Float.MAX_VALUE || reading == Float.MAX_VALUE) {
            return false;
        } else if (operator == Operator.EQUALS) {
            return threshold == reading;
        } else if (operator == Operator.NOT_EQUALS) {
            return threshold != reading;
        } else if (operator == Operator.LOWER_THAN) {
            return threshold > reading;
        } else if (operator == Operator.GREATER_THAN) {
            return threshold < reading;
        } else if (operator == Operator.LOWER_THAN_OR_EQUAL) {
            return threshold >= reading;
        } else if (operator == Operator.GREATER_THAN_OR_EQUAL) {
            return threshold <= reading;
        } else if (valueComp2 != Float.MIN_VALUE && valueComp2 != Float.MAX_VALUE) {
            if (operator == Operator.BETWEEN_INCLUSIVE) {
                return threshold <= reading && reading <= valueComp2;
            } else if (operator == Operator.BETWEEN_EXCLUSIVE) {
                return threshold < reading && reading < valueComp2;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Compare two strings according to the operator.
     *
     * @return the result of the comparison, false if the operator is neither EQUALS nor NOT_EQUALS
     */
    private Boolean StringOperation(Operator operator, @NonNull String requiredValue, String currentValue) {
        // requiredValue.equals(null) is false, so a missing current state fails EQUALS and passes
        // NOT_EQUALS; range operators and a null operator give false.
        if (operator == Operator.EQUALS) {
            return requiredValue.equals(currentValue);
        } else if (operator == Operator.NOT_EQUALS) {
            return !requiredValue.equals(currentValue);
        } else {
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // CHECK CONDITION  WITH SUBCONDITIONBLOCK
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Check if condition block has subCondition block.
     *
     * @return true if the condition has subCondition block, false otherwise
     */
    private boolean hasSubCondition(JSONObject condition) {
        // True for any subConditionBlocks array, an empty one included, which then gives a block
        // with an empty child list.
        JSONArray subConditionObject = condition.optJSONArray("subConditionBlocks");
        return subConditionObject != null;
    }

    /**
     * Each entry is parsed recursively through the JSON constructor, so nesting depth follows the
     * input.
     */
    private void addSubConditions(JSONObject condition) {
        JSONArray subConditions = condition.optJSONArray("subConditionBlocks");
        if (subConditions == null) {
            return;
        }
        if (subConditionBlocks == null) {
            subConditionBlocks = new ArrayList<>();
        }
        for (int i = 0; i < subConditions.length(); i++) {
            // optJSONObject returns null for an entry that isn't an object, and the child is then
            // built from null with all fields at their defaults.
            JSONObject subConditionJson = subConditions.optJSONObject(i);
            subConditionBlocks.add(new StaticDeviceStateCondition(subConditionJson));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // CHECK CONDITION STATIC
    ///////////////////////////////////////////////////////////////////////////

    // CASE -> Sensor with a boolean state

    private Boolean getRainSensor(RainSensor sensor) {
        // The state name to read comes from the sensor's own getHistoryState, not from stateName;
        // the same holds for the contact sensor.
        String currentValue = sensor.getValueForDeviceStateName(sensor.getHistoryState());
        return StringOperation(operator, values.get(0), currentValue);
    }

    /**
     * The tilt state is tried first and the vibration state is tried only when it is empty or
     * fails the comparison, so either state can make the condition true.
     */
    private Boolean getWindowTiltSensor(WindowWithTiltSensor sensor) {
        String currentValue = sensor.getValueForDeviceStateName("core:OpenClosedTiltState");
        if (!TextUtils.isEmpty(currentValue) && StringOperation(operator, values.get(0), currentValue)) {
            return true;
        } else {
            String vibrationValue = sensor.getValueForDeviceStateName("core:VibrationState");
            return (!TextUtils.isEmpty(vibrationValue) && StringOperation(operator, values.get(0), vibrationValue));
        }
    }

    /**
     * Same text comparison as the rain sensor, against values.get(0).
     */
    private Boolean getContactSensor(ContactSensor sensor) {
        String currentValue = sensor.getValueForDeviceStateName(sensor.getHistoryState());
        return StringOperation(operator, values.get(0), currentValue);
    }

    /**
     * Compares the fixed core:OccupancyState with values.get(0) through StringOperation.
     */
    private Boolean getOccupancySensor(OccupancySensor sensor) {
        String currentValue = sensor.getValueForDeviceStateName("core:OccupancyState");
        return StringOperation(operator, values.get(0), currentValue);
    }

    /**
     * Compares the handle direction state with values.get(0); only EQUALS and NOT_EQUALS can give
     * true.
     */
    private Boolean getThreeWayWindowSensor(ThreeWayWindowHandle sensor) {
        String currentValue = sensor.getValueForDeviceStateName("core:ThreeWayHandleDirectionState");
        return StringOperation(operator, values.get(0), currentValue);
    }

    // CASE -> Sensor with an integer state

    private Boolean getLuminanceSensor(LuminanceSensor sensor) {
        // values.get(0) is the threshold or lower bound; a null or empty values.get(1) becomes
        // -Float.MAX_VALUE, which the single-bound operators ignore.
        float currentLum = sensor.currentLuminance();
        float value2 = TextUtils.isEmpty(values.get(1)) ? -Float.MAX_VALUE : Float.parseFloat(values.get(1));
        return integerOperation(operator, Float.parseFloat(values.get(0)), currentLum, value2);
    }

    // CASE -> Sensor with a string state

    private Boolean getWaterDetectionSensor(WaterDetectionSensor sensor) {
        // Text comparison of core:WaterDetectionState against values.get(0).
        String currentValue = sensor.getValueForDeviceStateName("core:WaterDetectionState");
        return StringOperation(operator, values.get(0), currentValue);
    }

    // CASE -> Sensor with an integer state

    private Boolean getRelativeHumiditySensor(RelativeHumiditySensor sensor) {
        // Same layout as the luminance reader: value1 is the threshold, and value2 becomes
        // -Float.MAX_VALUE when empty.
        float currentHum = sensor.getCurrentHumidity();
        float value2 = TextUtils.isEmpty(values.get(1)) ? -Float.MAX_VALUE : Float.parseFloat(values.get(1));
        return integerOperation(operator, Float.parseFloat(values.get(0)), currentHum, value2);
    }

    /////////////////////////////
    // DUAL DEVICE
    ////////////////////////////

    private Boolean getLuminanceSensor(LuminanceSensor sensor1, LuminanceSensor sensor2) {
        // Uses -1 from currentLuminance as "no reading" for either device, ending with false.
        float currentLum1 = sensor1.currentLuminance();
        float currentLum2 = sensor2.currentLuminance();
        if (currentLum1 == -1 || currentLum2 == -1) {
            return false;
        }
        // Device 2's reading is the threshold and device 1's the value tested, so GREATER_THAN
        // asks whether device 1 is brighter; with an upper bound of 0, a BETWEEN operator needs
        // device 1 between device 2's value and 0.
        return integerOperation(operator, currentLum2, currentLum1, 0);
    }

    /**
     * Compares Celsius readings so that two devices reporting in different units are compared on
     * one scale.
     */
    private Boolean getTemperatureSensor(TemperatureSensor sensor1, TemperatureSensor sensor2) {
        float currentTemp1 = sensor1.getCurrentTemperatureCelsius();
        float currentTemp2 = sensor2.getCurrentTemperatureCelsius();

        // Rejects the ±Float.MAX_VALUE "no reading" sentinels up front; integerOperation would
        // reject them as well.
        if (currentTemp1 == -Float.MAX_VALUE || currentTemp2 == -Float.MAX_VALUE || currentTemp1 == Float.MAX_VALUE || currentTemp2 == Float.MAX_VALUE) {
            return false;
        }
        // Example: device 1 at 22 and device 2 at 20 with GREATER_THAN tests 20 < 22 and gives
        // true.
        return integerOperation(operator, currentTemp2, currentTemp1, 0);
    }

    /**
     * Unlike the dual version this reads getCurrentTemperature, not the Celsius getter, and
     * compares it with the parsed values. Example: values ["20", null], GREATER_THAN, reading 22.5
     * gives 20 < 22.5, so true.
     */
    private Boolean getTemperatureSensor(TemperatureSensor sensor) {
        float currentTemp = sensor.getCurrentTemperature();
        float value2 = TextUtils.isEmpty(values.get(1)) ? -Float.MAX_VALUE : Float.parseFloat(values.get(1));
        return integerOperation(operator, Float.parseFloat(values.get(0)), currentTemp, value2);
    }

    /**
     * Reads core:OccupancyState, the same state name as the occupancy sensor, and compares it with
     * values.get(0).
     */
    private Boolean getMotionSensor(MotionSensor sensor) {
        String currentValue = sensor.getValueForDeviceStateName("core:OccupancyState");
        return StringOperation(operator, values.get(0), currentValue);
    }

    /**
     * Text comparison of core:SmokeState against values.get(0).
     */
    private Boolean getSmokeSensor(SmokeSensor sensor) {
        String currentValue = sensor.getValueForDeviceStateName("core:SmokeState");
        return StringOperation(operator, values.get(0), currentValue);
    }

    /**
     * The state read is the condition's own stateName, so the same reader serves any numeric state
     * of this device.
     */
    private Boolean getCumElectPowSensor(CumulativeElectricPowerConsumptionSensor sensor) {
        String currentValueString = sensor.getValueForDeviceStateName(stateName);
        float currentValue;
        // An empty or missing reading becomes -Float.MAX_VALUE, which makes integerOperation
        // return false instead of failing to parse.
        if (TextUtils.isEmpty(currentValueString)) {
            currentValue = -Float.MAX_VALUE;
        } else {
            currentValue = Float.parseFloat(currentValueString);
        }
        float value2;
        // A null or empty upper bound becomes -Float.MAX_VALUE, which single-bound operators never
        // look at.
        if (TextUtils.isEmpty(values.get(1))) {
            value2 = -Float.MAX_VALUE;
        } else {
            value2 = Float.parseFloat(values.get(1));
        }
        return integerOperation(operator, Float.parseFloat(values.get(0)), currentValue, value2);
    }

    /**
     * Same steps as the electric reader: stateName is read from the device and compared with
     * value1, with value2 as the optional upper bound.
     */
    private Boolean getCumFossilEnergySensor(CumulativeFossilEnergyConsumptionSensor sensor) {
        String currentValueString = sensor.getValueForDeviceStateName(stateName);
        float currentValue;
        if (TextUtils.isEmpty(currentValueString)) {
            currentValue = -Float.MAX_VALUE;
        } else {
            currentValue = Float.parseFloat(currentValueString);
        }
        float value2;
        if (TextUtils.isEmpty(values.get(1))) {
            value2 = -Float.MAX_VALUE;
        } else {
            value2 = Float.parseFloat(values.get(1));
        }
        return integerOperation(operator, Float.parseFloat(values.get(0)), currentValue, value2);
    }

    ///////////////////////////////////////////////////////////////////////////
    // JSON getters
    ///////////////////////////////////////////////////////////////////////////

    @NonNull
    private RootCondition getType(@NonNull JSONObject condition) {
        // Each later check overwrites the earlier ones, so when several wrapper keys are present
        // the winner is atLeastOneDeviceStateCondition, then dualDeviceStateCondition, then
        // orBlock, then andBlock; with none of them, STATIC and its key are kept.
        RootCondition rootCondition = RootCondition.STATIC;
        attType = "staticDeviceStateCondition";

        try {
            if (condition.optJSONObject("andBlock") != null) {
                rootCondition = RootCondition.BLOCK_AND;
                attType = "andBlock";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (condition.optJSONObject("orBlock") != null) {
            rootCondition = RootCondition.BLOCK_OR;
            attType = "orBlock";
        }

        if (condition.optJSONObject("dualDeviceStateCondition") != null) {
            rootCondition = RootCondition.DUAL;
            attType = "dualDeviceStateCondition";
        }

        if (condition.optJSONObject("atLeastOneDeviceStateCondition") != null) {
            rootCondition = RootCondition.ATLEAST_ONE;
            attType = "atLeastOneDeviceStateCondition";
        }

        return rootCondition;
    }

    /**
     * Always returns two entries for a non-null input, e.g. {"value1": 21} gives ["21", null], and
     * {"value1": "OPEN", "value2": ""} gives ["OPEN", null].
     */
    @Nullable
    private List<String> getValuesFromString(@Nullable JSONObject condition) {
        if (condition == null) {
            return null;
        }
        List<String> strings = new ArrayList<>();

        try {
            // A numeric value1 clears isTypeString so that toJSON writes numbers back; get throws
            // when value1 is absent, which is caught and leaves the flag unchanged.
            Object val1 = condition.get("value1");
            if (val1 instanceof Integer || val1 instanceof Double) {
                setValueTypeString(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optString turns numbers into text, so 21.5 in JSON is stored as "21.5".
        String val1 = condition.optString("value1");
        String val2 = condition.optString("value2");
        // Empty strings are stored as null, which the numeric readers treat like a missing bound
        // through TextUtils.isEmpty.
        if (val1 != null && val1.length() > 0) {
            strings.add(val1);
        } else {
            strings.add(null);
        }

        if (val2 != null && val2.length() > 0) {
            strings.add(val2);
        } else {
            strings.add(null);
        }


        return strings;
    }

    ///////////////////////////////////////////////////////////////////////////
    // SEND TO API
    ///////////////////////////////////////////////////////////////////////////

    @Deprecated
    public void isTypeString(boolean typeString) {
        // Same as setValueTypeString.
        setValueTypeString(typeString);
    }

    /**
     * @param typeString if the value is an integer, you have to set this parameter to false
     */
    public void setValueTypeString(boolean typeString) {
        // Only changes how toJSON writes values; evaluation always parses values as text.
        isTypeString = typeString;
    }

    /**
     * Builds the inner object and nests it under rootConditionType's value, e.g. {"andBlock":
     * {...}}, the shape the JSON constructor reads back through getType.
     */
    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject userCondition = new JSONObject();
        JSONObject json = new JSONObject();

        try {
            // blockId is omitted when null or empty, but activationDelay is always written.
            if (!TextUtils.isEmpty(blockId)) {
                json.put("blockId", blockId);
            }
            json.put("activationDelay", activationDelay);

            // A non-empty child list makes this a block: only blockId, activationDelay and
            // subConditionBlocks are written, and type and operator are left out.
            if (subConditionBlocks != null && subConditionBlocks.size() > 0) {
                json.put("subConditionBlocks", ListExtensionKt.toJSONArray(subConditionBlocks));
                userCondition.put(rootConditionType.value, json);
                return userCondition;
            }
            // The URL keys follow the kind: a list for at-least-one, two numbered URLs for dual,
            // and a single deviceURL otherwise.
            if (rootConditionType == RootCondition.ATLEAST_ONE) {
                if (deviceURLs != null) {
                    JSONArray deviceURLArray = new JSONArray();
                    for (String deviceUrlsValue : deviceURLs) {
                        deviceURLArray.put(deviceUrlsValue);
                    }
                    json.put("deviceURLs", deviceURLArray);
                }
            } else if (rootConditionType == RootCondition.DUAL) {
                json.put("deviceURL1", deviceURL1);
                json.put("deviceURL2", deviceURL2);
            } else {
                json.put("deviceURL", deviceURL);
            }

            // Dual conditions carry two state names and no values; every other kind writes
            // stateName and then values.
            if (rootConditionType == RootCondition.DUAL) {
                json.put("stateName1", stateName1);
                json.put("stateName2", stateName2);
            } else {
                json.put("stateName", stateName);

                if (rootConditionType == RootCondition.DUAL) {
                    json.put("stateName1", stateName1);
                    json.put("stateName2", stateName2);
                } else {
                    json.put("stateName", stateName);

                    // A null list writes no value keys; in string mode each index present in the
                    // list is written as it stands.
                    if (values != null) {
                        if (isTypeString) {
                            if (values.size() > 0) {
                                json.put("value1", values.get(0));
                            }
                            if (values.size() > 1) {
                                json.put("value2", values.get(1));
                            }
                        } else {
                            // Numeric mode tries an int first and falls back to a double, so "21"
                            // is written as 21 and "21.5" as 21.5.
                            if (values.size() > 0) {
                                try {
                                    json.put("value1", Integer.parseInt(values.get(0)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    json.put("value1", Double.parseDouble(values.get(0)));
                                }
                            }
                            // value2 is skipped when null, so a single-bound condition sends only
                            // value1.
                            if (values.size() > 1 && values.get(1) != null) {
                                try {
                                    json.put("value2", Integer.parseInt(values.get(1)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    json.put("value2", Double.parseDouble(values.get(1)));
                                }
                            }
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(type)) {
                json.put("type", type);
            }
            // The upper-cased operator string is what Operator.fromString matches again on
            // parsing.
            if (operator != null) {
                json.put("operator", operator.toString().toUpperCase());
            }
            // With a null kind nothing is nested, and the returned object is empty.
            if (rootConditionType != null) {
                userCondition.put(rootConditionType.value, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userCondition;
    }

    ///////////////////////////////////////////////////////////////////////////
    // GET & SET ATTRIBUTES
    ///////////////////////////////////////////////////////////////////////////

    public RootCondition getRootConditionType() {
        return rootConditionType;
    }

    /**
     * Replaces the child list without copying it.
     */
    public void setSubConditionBlocks(List<StaticDeviceStateCondition> subConditionBlocks) {
        this.subConditionBlocks = subConditionBlocks;
    }

    public List<StaticDeviceStateCondition> getSubConditionBlocks() {
        return subConditionBlocks;
    }

    /**
     * Adds one child, creating the list on first use; the private JSON overload fills the same
     * list while parsing.
     */
    public void addSubConditions(StaticDeviceStateCondition block) {
        if (subConditionBlocks == null) {
            subConditionBlocks = new ArrayList<>();
        }
        subConditionBlocks.add(block);
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public long getActivationDelay() {
        return activationDelay;
    }

    public void setActivationDelay(long activationDelay) {
        this.activationDelay = activationDelay;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    @Nullable
    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    @Nullable
    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public String getDeviceUrl() {
        return deviceURL;
    }

    public String getDeviceUrl1() {
        return deviceURL1;
    }


    public void setDeviceURL(String deviceURL) {
        this.deviceURL = deviceURL;
    }

    /**
     * Empty rather than null unless the at-least-one constructor was passed null.
     */
    public List<String> getDeviceUrls() {
        return deviceURLs;
    }

    ///////////////////////////////////////////////////////////////////////////
    // INNER CLASS
    ///////////////////////////////////////////////////////////////////////////

    public enum RootCondition {
        /**
         * Each value is the JSON wrapper key that getType looks for and that toJSON writes as the
         * outer key.
         */
        STATIC("staticDeviceStateCondition"),
        DUAL("dualDeviceStateCondition"),
        ATLEAST_ONE("atLeastOneDeviceStateCondition"),
        BLOCK_AND("andBlock"),
        BLOCK_OR("orBlock");

        private String value;

        RootCondition(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return value;
        }

        /**
         * Get the type based on the value of the string. Case insensitive.
         *
         * @param value the value of one of the enum
         * @return null if the value isn't corresponding or value is null
         */
        @Nullable
        public static RootCondition fromString(@Nullable String value) {
            // Matching ignores case, so "ANDBLOCK" gives BLOCK_AND; a null or unknown string gives
            // null.
            if (value != null) {
                for (RootCondition condition : values()) {
                    if (value.equalsIgnoreCase(condition.value)) {
                        return condition;
                    }
                }
            }
            return null;
        }
    }

    public enum Operator {
        /**
         * Each operator carries one of the wire-string constants above, which toString returns.
         */
        EQUALS(OPT_EQUALS),
        NOT_EQUALS(OPT_NOT_EQUALS),
        LOWER_THAN(OPT_LOWER_THAN),
        GREATER_THAN(OPT_GREATER_THAN),
        LOWER_THAN_OR_EQUAL(OPT_LOWER_THAN_OR_EQUAL),
        GREATER_THAN_OR_EQUAL(OPT_GREATER_THAN_OR_EQUAL),
        BETWEEN_INCLUSIVE(OPT_BETWEEN_INCLUSIVE),
        BETWEEN_EXCLUSIVE(OPT_BETWEEN_EXCLUSIVE);

        private String value;

        Operator(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return value;
        }

        /**
         * Get the operator based on the value of the string. Case insensitive.
         *
         * @param value the value of one of the enum
         * @return null if the value isn't corresponding or value is null
         */
        @Nullable
        public static Operator fromString(@Nullable String value) {
            // Example: "greater_than" matches GREATER_THAN; the empty string that optString
            // returns for a missing key matches nothing and gives null.
            if (value != null) {
                for (Operator operator : values()) {
                    if (value.equalsIgnoreCase(operator.value)) {
                        return operator;
                    }
                }
            }
            return null;
        }
    }
}
