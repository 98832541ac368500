package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trigger that execute list of {@link Effects} when state change.
 */
public class DiscreteTrigger implements Sendable {

    @Nullable
    private String id=null;
    @Nullable
    private String oid = null;
    private long creationTime;
    private long lastUpdateTime;
    private SetupTrigger.TriggerMode mode;
    private boolean allowExecuteOnEnabled;
    @Nullable
    private String deviceUrl =null;
    @Nullable
    private String stateName=null;
    /**
     * Keyed by label. The JSON constructor fills this default map, while the first constructor and
     * setEffects replace it with the caller's map instance.
     */
    private HashMap<String,List<Effects>> effects=new HashMap<>();

    /**
     * Constructor taking necessary informations.
     * @param deviceUrl url of this device
     * @param stateName state to trigger on
     * @param eposEffects All effect, keyed by label
     */
    public DiscreteTrigger(String deviceUrl, String stateName, HashMap<String,List<Effects>>eposEffects) {
        this.deviceUrl = deviceUrl;
        this.stateName = stateName;
        this.effects=eposEffects;
    }

    /**
     * @hide
     * @param json data for this trigger
     */
    public DiscreteTrigger(@Nullable JSONObject json) {
        // A null object leaves mode null and the map empty.
        if(json==null)return ;
        this.creationTime = json.optLong("creationTime");
        this.lastUpdateTime = json.optLong("lastUpdateTime");
        // Server modes 1 and 3 both map to active, 2 maps to inactive, and anything else maps to
        // unknown.
        this.mode = getTriggerMode(json.optInt("mode"));
        this.id = json.optString("id");
        this.oid = json.optString("oid");
        this.deviceUrl =json.optString("deviceURL");
        this.stateName =json.optString("stateName");
        this.allowExecuteOnEnabled =json.optBoolean("allowExecuteOnEnabled");
        setEffects(json.optJSONArray("effectsList"));
    }

    private void setEffects(@Nullable JSONArray effects) {
        if(effects==null)return ;

        for (int i=0; i<effects.length(); i++){
            JSONObject effect =effects.optJSONObject(i);
            if(effect!=null){
                // optString returns "" for a missing key, so such entries are stored under "". A
                // repeated key replaces the earlier entry.
                String key = effect.optString("key");
                if(key !=null){
                    // The value is null when "effects" is missing. toJSON skips such entries.
                    this.effects.put(key, getEffects(effect.optJSONArray("effects")));
                }
            }
        }
    }

    @NonNull
    private SetupTrigger.TriggerMode getTriggerMode(int serverMode){
        switch (serverMode) {
            case 1:
            case 3:
                return SetupTrigger.TriggerMode.active;
            case 2:
                return SetupTrigger.TriggerMode.inactive;
            default:
                return SetupTrigger.TriggerMode.unknown;
        }
    }

    /**
     * Add new list of effects
     * @param eposEffects hashmap with key being name of the effects and value list of effects.
     */
    public void setEffects(HashMap<String,List<Effects>> eposEffects) {
        this.effects = eposEffects;
    }

    @Nullable
    private List<Effects> getEffects(@Nullable JSONArray serverEffects) {
        // Returns null for a missing array. Each element goes to Effects in array order.
        if(serverEffects==null)return null;
        List<Effects> effects = new ArrayList<>();
        for (int j = 0; j<serverEffects.length(); j++){
            effects.add(new Effects(serverEffects.optJSONObject(j)));
        }
        return effects;
    }

    /**
     * creation time of this trigger.
     * @return creation time of this trigger.
     */
    public long getCreationTime() {
        return creationTime;
    }

    /**
     * Get last time trigger was updated after creation.
     * @return last time trigger was updated after creation.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * retrieve trigger mode.
     * @return trigger mode
     */
    public SetupTrigger.TriggerMode getMode() {
        return mode;
    }

    /**
     * Check the allowExecuteOnEnabled flag of this trigger
     * @return allowExecuteOnEnabled flag.
     */
    public boolean isAllowExecuteOnEnabled() {
        return allowExecuteOnEnabled;
    }

    /**
     * id of this trigger.
     * @return id of this trigger.
     */
    @Nullable
    public String getId() {
        return id;
    }

    /**
     * unique trigger id. Could be null
     * @return unique trigger id.
     */
    @Nullable
    public String getOid() {
        return oid;
    }

    /**
     * retrieve device URL of state to trigger on.
     * @return device URL of state to trigger on.
     */
    @Nullable
    public String getDeviceUrl() {
        return deviceUrl;
    }

    /**
     * retrieve state label to trigger on
     * @return state label to trigger on
     */
    @Nullable
    public String getStateName() {
        return stateName;
    }

    /**
     * If provided, retrieve list of {@link Effects}.
     * @return effects list of effects.
     */
    public HashMap<String,List<Effects>> getEffects() {
        return effects;
    }

    /**
     * test trigger.
     * @param serverValue value to test trigger against
     */
    public void test(String serverValue){
        // Sends oid, which is null for a trigger built by the first constructor.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startTestDiscreteTrigger(this.oid,serverValue);
    }

    /**
     * @hide
     * @return json describing this trigger
     */
    @NonNull
    @Override
    public JSONObject toJSON() {
        // mode 1, usingTriggerModeFlag false, allowExecuteOnEnabled false and serverSide false are
        // always sent, whatever getMode and isAllowExecuteOnEnabled return. id and oid are omitted
        // when null or empty.
        JSONObject triggerParent = new JSONObject();
        JSONObject innerBody =new JSONObject();
        try {
            if(!TextUtils.isEmpty(id)) innerBody.put("id", id);
            if(!TextUtils.isEmpty(oid)) innerBody.put("oid",oid);

            innerBody.put("serverSide",false);
            innerBody.put("usingTriggerModeFlag",false);
            innerBody.put("mode",1);
            innerBody.put("deviceURL",deviceUrl);
            innerBody.put("stateName",stateName);
            innerBody.put("allowExecuteOnEnabled",false);

            JSONArray effectsToJsonArray=new JSONArray();

            // HashMap iteration order is unspecified, so the order of "effectsList" can differ
            // from insertion order.
            for(String key:effects.keySet()){
                JSONObject effectsEntry =new JSONObject();
                List<Effects> effectsList = effects.get(key);
                if(effectsList!=null) {
                    effectsEntry.put("key", key);
                    effectsEntry.put("effects", ListExtensionKt.toJSONArray(effectsList));
                    effectsToJsonArray.put(effectsEntry);
                }
            }
            innerBody.put("effectsList",effectsToJsonArray);
            triggerParent.put("discreteTrigger", innerBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return triggerParent;
    }
}
