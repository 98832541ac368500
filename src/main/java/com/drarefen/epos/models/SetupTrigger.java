/*
 * Models an if-then setup trigger: a label, identifiers, a mode, a root condition block, a list of
 * effects on action groups and a list of scheduling intervals, plus timestamps and metadata. The
 * JSON constructor reads each part through private helpers and then calls setModeSync so that
 * isActive follows the parsed mode. toJSON builds the matching object, wrapped under an
 * ifThenSetupTrigger key with a type field, and skips empty or absent parts. A separate
 * objectString can hold raw trigger JSON text, which getObjectStringToJson wraps under the same
 * key.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupTrigger implements Sendable {

    private long creationTime = 0L;
    private long lastUpdateTime = 0L;

    @Nullable
    private String label = null;
    private Boolean allowExecuteOnEnabled = false;
    @NonNull
    private String oid = "";
    @NonNull
    private String triggerId = "";
    @Nullable
    private String metaData = null;
    private boolean usingTriggerModeFlag = true;
    @NonNull
    private Boolean isActive = false;
    /**
     * Raw JSON text for the trigger body. Only getObjectStringToJson reads it; toJSON ignores it.
     */
    private String objectString="";

    private TriggerMode mode;

    /**
     * Conditions block tree, which allows the trigger to fire
     */
    @Nullable
    private StaticDeviceStateCondition conditionBlock;
    /**
     * Effect is association of OID action group with type,
     * in case if trigger is fired and if condition is true this effect will be applying to the action group
     */
    @Nullable
    private List<Effects> effects;
    /**
     * Scheduling allows to define applicability intervals.
     */
    @Nullable
    private List<SchedulingIntervals> intervals;


    /**
     * Maps each mode to the integer used in JSON: active 1, inactive 2, scheduled 3, and unknown
     * -1 for anything else.
     */
    public enum TriggerMode {
        active(1), inactive(2), scheduled(3), unknown(-1);

        private int m_value;

        TriggerMode(int value) {
            this.m_value = value;
        }

        public int toInt() {
            return m_value;
        }

        /**
         * Scans the four values in turn, and any unmatched integer gives unknown. For example, 0
         * is what optInt returns when the mode key is missing, and it maps to unknown.
         */
        @NonNull
        public static TriggerMode fromInt(int value) {
            for (TriggerMode type : TriggerMode.values()) {
                if (type.toInt() == value) {
                    return type;
                }
            }
            return TriggerMode.unknown;
        }
    }

    /**
     * A null object returns at once and leaves the field initializers in place. Otherwise missing
     * keys take the org.json opt defaults: 0 for times, false for booleans and an empty string for
     * strings. usingTriggerModeFlag therefore becomes false when its key is absent, overriding its
     * true initializer.
     */
    public SetupTrigger(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.creationTime = jsonObject.optLong("creationTime");
        this.lastUpdateTime = jsonObject.optLong("lastUpdateTime");
        this.label = jsonObject.optString("label");
        this.allowExecuteOnEnabled = jsonObject.optBoolean("allowExecuteOnEnabled");
        this.oid = jsonObject.optString("oid");
        this.triggerId = jsonObject.optString("triggerId");
        this.mode = TriggerMode.fromInt(jsonObject.optInt("mode"));
        this.conditionBlock = getConditionBlockForJson(jsonObject);
        this.intervals = setIntervalsFromObject(jsonObject);
        this.effects = setEffectsFromObject(jsonObject);
        // Read from the lowercase metadata key, the same key toJSON writes.
        this.metaData = jsonObject.optString("metadata");
        this.usingTriggerModeFlag = jsonObject.optBoolean("usingTriggerModeFlag");
        // Must run after mode is parsed. Active sets isActive to true and inactive sets it to
        // false; scheduled or unknown leave it at its initial false.
        setModeSync(this.mode);


        }

    /**
     * Builds a trigger locally with mode inactive. oid and triggerId stay empty, so toJSON leaves
     * them out.
     */
    public SetupTrigger (String label, StaticDeviceStateCondition conditionBlock, List<Effects> effect, List<SchedulingIntervals> intervals) {
        this.label = label;
        this.conditionBlock = conditionBlock;
        this.effects = effect;
        this.intervals = intervals;
        this.mode = TriggerMode.inactive;
        this.allowExecuteOnEnabled = false;

    }

    public void setObjectString(String objectString) {
        this.objectString = objectString;
    }
    public String getObjectString() {
        return objectString;
    }

    /**
     * Parses objectString and nests the parsed object under ifThenSetupTrigger; for example,
     * {"a":1} becomes {"ifThenSetupTrigger":{"a":1}}. If the text does not parse, it is pasted
     * unchanged into the same wrapper by string concatenation.
     */
    public String getObjectStringToJson() {

        JSONObject root = null;
        try {
            root = new JSONObject(this.objectString);

            JSONObject mainObject = new JSONObject();
            mainObject.put("ifThenSetupTrigger",root);

            return mainObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return  " {\"ifThenSetupTrigger\" : " + objectString + "}";
        }
    }

    /**
     * Only active and inactive change isActive. setMode does not call this method, so isActive
     * follows the mode only through the JSON constructor.
     */
    private void setModeSync(TriggerMode mode) {
        if (mode.equals(TriggerMode.active)) {
            this.isActive = true;
        } else if (mode.equals(TriggerMode.inactive)) {
            this.isActive = false;
        }

    }

    @Nullable
    private StaticDeviceStateCondition getConditionBlockForJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optJSONObject gives null when rootConditionBlock is absent, and that null is passed to
        // the StaticDeviceStateCondition constructor, so a condition object is created whenever
        // jsonObject is non-null.
        JSONObject rootConditionBlockJSON = jsonObject.optJSONObject("rootConditionBlock");
        return new StaticDeviceStateCondition(rootConditionBlockJSON);
    }

    private List<SchedulingIntervals> setIntervalsFromObject(JSONObject object) {
        // A missing array gives null rather than an empty list. toJSON treats null and empty alike
        // by leaving schedulingIntervals out.
        JSONArray intervalsJson = object.optJSONArray("schedulingIntervals");
        if (intervalsJson == null) {
            return null;
        }
        List<SchedulingIntervals> intervals = new ArrayList<>();

        for (int i = 0; i < intervalsJson.length(); i++) {
            // An entry that is not a JSON object comes back as null and still adds a
            // SchedulingIntervals with all four parts null, so the list keeps one element per
            // array slot.
            JSONObject interval = intervalsJson.optJSONObject(i);
            intervals.add(new SchedulingIntervals(interval));
        }
        return intervals;
    }

    private List<Effects> setEffectsFromObject(JSONObject jsonObject) {
        JSONArray effectsJson = jsonObject.optJSONArray("effects");
        if (effectsJson == null) {
            return null;
        }
        List<Effects> effects = new ArrayList<>();
        for (int i = 0; i < effectsJson.length(); i++) {
            // As with intervals, a non-object entry reaches the Effects constructor as null and is
            // still added, keeping one element per array slot.
            JSONObject effectObject = effectsJson.optJSONObject(i);
            Effects effect = new Effects(effectObject);
            effects.add(effect);
        }
        return effects;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public TriggerMode getMode() {
        return mode;
    }

    @Nullable
    public List<SchedulingIntervals> getIntervals() {
        return intervals;
    }

    public Boolean getAllowExecuteOnEnabled() {
        return allowExecuteOnEnabled;
    }

    @Nullable
    public StaticDeviceStateCondition getConditionBlock() {
        return conditionBlock;
    }

    @Nullable
    public List<Effects> getEffects() {
        return effects;
    }

    @NonNull
    public String getOid() {
        return oid;
    }

    @NonNull
    public String getTriggerId() {
        return triggerId;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUsingTriggerModeFlag(boolean usingTriggerModeFlag) {
        this.usingTriggerModeFlag = usingTriggerModeFlag;
    }

    public void setMode(TriggerMode mode) {
        this.mode = mode;
    }

    public void setIntervals(List<SchedulingIntervals> intervals) {
        this.intervals = intervals;
    }

    public void setAllowExecuteOnEnabled(Boolean allowExecuteOnEnabled) {
        this.allowExecuteOnEnabled = allowExecuteOnEnabled;
    }

    public void setConditionBlock(StaticDeviceStateCondition conditionBlock) {
        this.conditionBlock = conditionBlock;
    }

    public void setEffects(List<Effects> effects) {
        this.effects = effects;
    }

    /**
     * Creates the list on first use, so effects left null by the JSON constructor or a setter can
     * still be appended to.
     */
    public void addEffects(Effects effect) {
        if (this.effects == null) {
            this.effects = new ArrayList<>();
        }
        this.effects.add(effect);
    }

    public void setOid(@NonNull String oid) {
        this.oid = oid;
    }

    @Nullable
    public String getMetaData() {
        return metaData;
    }

    public void setMetaData (String metaData) {
        this.metaData = metaData;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        // The fields go into jsonObject, which is placed inside mainJsonObject under
        // ifThenSetupTrigger only as the last step. If any earlier put throws, an empty
        // mainJsonObject is returned.
        JSONObject jsonObject = new JSONObject();
        JSONObject mainJsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(label)) {
                jsonObject.put("label", label);
            }

            jsonObject.put("mode", mode.toInt());
            // metaData is written whenever it is non-null, even when empty, whereas label, oid and
            // triggerId are skipped when empty.
            if (metaData != null) {
                jsonObject.put("metadata", metaData);
            }

            if (conditionBlock != null) {
                jsonObject.put("rootConditionBlock", conditionBlock.toJSON());
            }
            // Null and empty lists are both left out.
            if (effects != null && effects.size() > 0) {
                JSONArray effectsJsonArray = ListExtensionKt.toJSONArray(effects);
                jsonObject.put("effects", effectsJsonArray);
            }
            if (intervals != null && intervals.size() > 0) {
                JSONArray schedulingIntervalsJsonArray = ListExtensionKt.toJSONArray(intervals);
                jsonObject.put("schedulingIntervals", schedulingIntervalsJsonArray);
            }
            if (!TextUtils.isEmpty(oid)) {
                jsonObject.put("oid", oid);
            }
            if (!TextUtils.isEmpty(triggerId)) {
                jsonObject.put("triggerId", triggerId);
            }
            jsonObject.put("usingTriggerModeFlag", usingTriggerModeFlag);
            jsonObject.put("allowExecuteOnEnabled", allowExecuteOnEnabled);
            jsonObject.put("type", "ifThenSetupTrigger");

            mainJsonObject.put("ifThenSetupTrigger", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainJsonObject;

    }
}
