/*
 * Models a named group of conditions that can be built in code or parsed from JSON and serialised
 * back. The JSON constructor unwraps each "controllable" entry into a ConditionGroupCondition, and
 * toJSON writes the conditions with the same wrapping, along with label and the optional oid and
 * metadata.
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

public class ConditionGroup implements Sendable {
    private String label;
    private String metadata;
    private String oid;
    private List<ConditionGroupCondition> conditions = new ArrayList<>();

    /**
     * Stores the given list itself; metadata and oid stay null, so toJSON leaves both keys out.
     */
    public ConditionGroup(String label, List<ConditionGroupCondition> conditions) {
        this.label = label;
        this.conditions = conditions;
    }

    public ConditionGroup(@Nullable JSONObject json) {
        if (json == null) {
            return;
        }

        // optString yields "" for missing keys, so a parsed group has an empty oid rather than
        // null, and toJSON then writes "oid": "".
        label = json.optString("label");
        metadata = json.optString("metadata");
        oid = json.optString("oid");

        // Entries that are not objects or lack a "controllable" object are skipped without error.
        JSONArray groupsArray = json.optJSONArray("conditions");

        if (groupsArray != null && groupsArray.length() > 0) {
            for (int i = 0; i < groupsArray.length(); i++) {
                JSONObject obj = groupsArray.optJSONObject(i);
                if (obj != null) {
                    JSONObject controllable = obj.optJSONObject("controllable");
                    if (controllable != null) {
                        ConditionGroupCondition condition = new ConditionGroupCondition(controllable);
                        conditions.add(condition);
                    }
                }
            }
        }

    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMetaData() {
        return metadata;
    }

    public void setMetaData(String metaData) {
        this.metadata = metaData;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public List<ConditionGroupCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<ConditionGroupCondition> conditions) {
        this.conditions = conditions;
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject parentDictionary = new JSONObject();
        try {
            parentDictionary.put("label", label);
            if (oid != null) {
                parentDictionary.put("oid", oid);
            }

            // Metadata is written only when non-null and non-empty, whereas oid is written
            // whenever it is non-null, even if empty.
            if (!TextUtils.isEmpty(metadata)) {
                parentDictionary.put("metadata", metadata);
            }

            // Each condition's toJSON wraps its fields in a "controllable" object, matching what
            // the JSON constructor expects.
            parentDictionary.put("conditions", ListExtensionKt.toJSONArray(conditions));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentDictionary;
    }
}
