/*
 * Builds one Action from JSON: its "deviceURL" plus one command for each entry of "commands", each
 * read by a reused JSONCommandParser. The result stays in mAction until clearHandler sets it to
 * null.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.Action;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONActionParser extends JSONDefaultParser {

    @Nullable
    private Action mAction;

    public void parserFromJSONObject(@Nullable JSONObject actionJSON) {
        // A null input leaves mAction as it was, so callers that reuse this parser call
        // clearHandler first.
        if (actionJSON == null) {
            return;
        }
        // The Action is created before the commands are read, so an action without a "commands"
        // array still has its device URL.
        mAction = new Action(actionJSON.optString("deviceURL"));
        JSONArray commands = actionJSON.optJSONArray("commands");
        if (commands != null) {
            JSONCommandParser commandParser = new JSONCommandParser();
            for (int i = 0; i < commands.length(); i++) {
                commandParser.clearHandler();
                commandParser.parseFromJSONObject(commands.optJSONObject(i));
                mAction.addCommand(commandParser.getCommand());
            }
        }
    }

    @Nullable
    public Action getAction() {
        return this.mAction;
    }

    @Override
    public void clearHandler() {
        super.clearHandler();
        mAction = null;
    }
}
