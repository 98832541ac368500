/*
 * Collects the action group OIDs listed under impactedElements.actionGroupsOID in the response
 * object. The list is emptied on each non-error parse, so it holds only the latest reply's OIDs.
 * It stays empty when either key is missing.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONSonosTopologyParser extends JSONDefaultParser{

    @NonNull
    private List<String> actionGroupsToUpdate;

    public JSONSonosTopologyParser(){
        actionGroupsToUpdate = new ArrayList<>();
    }

    @Override
    public boolean parse(InputStream input) {
        if(!super.parse(input)){
            return false;
        }

        if(hasError()){
            return true;
        }

        actionGroupsToUpdate.clear();

        JSONObject impactedObject = mResponseObject.optJSONObject("impactedElements");
        if(impactedObject == null){
            return true;
        }

        JSONArray actionGroupsArray = impactedObject.optJSONArray("actionGroupsOID");

        if(actionGroupsArray == null){
            return true;
        }

        for(int i=0, size=actionGroupsArray.length();i<size;i=i+1){
            // Each entry is stored in its string form, so [12, "a"] gives "12" and "a".
            if(actionGroupsArray.optString(i) != null){
                actionGroupsToUpdate.add(actionGroupsArray.optString(i, ""));
            }
        }

        return true;
    }

    @NonNull
    public List<String> getActionGroupsToUpdate(){
        return actionGroupsToUpdate;
    }


}
