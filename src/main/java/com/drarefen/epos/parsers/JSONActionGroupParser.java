/*
 * Turns a response into ActionGroup objects, kept both in order and keyed by OID. parse runs the
 * base parse first and then takes the group array from an "actionGroups" field, a top-level array
 * or a single object. Each entry goes to parseFromJSONObject, which reads every element of
 * "actions" with a reused JSONActionParser. parseFromLocalJSONObject builds a group whose actions
 * carry only device URLs.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONActionGroupParser extends JSONDefaultParser {

    @NonNull
    private List<ActionGroup> mActionGroups = new ArrayList<>();

    @NonNull
    private Map<String, ActionGroup> mActionGroupsById = new HashMap<>();

    @Override
    public boolean parse(InputStream stream) {
        // A failed base parse returns false; a response the base marks as an error returns true
        // and leaves earlier results in place, so callers must also check hasError.
        if (!super.parse(stream)) {
            return false;
        }
        if (hasError()) {
            return true;
        }

        // Cleared here, so each successful parse replaces earlier results instead of adding to
        // them.
        mActionGroups.clear();
        mActionGroupsById.clear();

        JSONArray actionGroups = null;
        // Example: {"actionGroups":[...]} uses the field, [...] uses the array as is, and any
        // other object is wrapped as a one-element array and treated as one group.
        if (mResponseObject != null && mResponseObject.has("actionGroups")) {
            actionGroups = mResponseObject.optJSONArray("actionGroups");
        } else if (mResponseArray != null) {
            actionGroups = mResponseArray;
        } else {
            actionGroups = new JSONArray();
            actionGroups.put(mResponseObject);
        }

        // optJSONArray returns null when "actionGroups" is not an array; the parse then succeeds
        // with empty results.
        if (actionGroups == null) {
            return true;
        }

        for (int i = 0; i < actionGroups.length(); i++) {
            ActionGroup action = this.parseFromJSONObject(actionGroups.optJSONObject(i));
            if (action != null) {
                mActionGroups.add(action);
                // A later group with the same OID replaces the earlier one in the map, while both
                // stay in the list.
                mActionGroupsById.put(action.getActionGroupOID(), action);
            }
        }
        return true;
    }

    @Nullable
    public ActionGroup parseFromJSONObject(@Nullable JSONObject actionGroupJSON) {
        if (actionGroupJSON == null) {
            return null;
        }
        JSONArray actionGroupAction = actionGroupJSON.optJSONArray("actions");
        if (actionGroupAction == null) {
            return null;
        }
        ActionGroup actionGroup = new ActionGroup(actionGroupJSON);
        JSONActionParser actionParser = new JSONActionParser();
        for (int i = 0; i < actionGroupAction.length(); i++) {
            actionParser.clearHandler();
            actionParser.parserFromJSONObject(actionGroupAction.optJSONObject(i));
            actionGroup.addAction(actionParser.getAction());
        }
        return actionGroup;
    }

    @Nullable
    public ActionGroup parseFromLocalJSONObject(@Nullable JSONArray actionGroup) {
        if (actionGroup == null) {
            return null;
        }
        ActionGroup actionGroupObject = new ActionGroup();
        for (int i = 0; i < actionGroup.length(); i++) {
            JSONObject action = actionGroup.optJSONObject(i);
            if (action != null) {
                actionGroupObject.addAction(new Action(action.optString("deviceURL")));
            }
        }
        return actionGroupObject;
    }

    @CheckResult
    @NonNull
    public Map<String, ActionGroup> getActionGroupsById() {
        return mActionGroupsById;
    }

    @CheckResult
    @NonNull
    public List<ActionGroup> getActionGroups() {
        return mActionGroups;
    }
}
