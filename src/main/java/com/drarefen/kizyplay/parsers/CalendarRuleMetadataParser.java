package com.drarefen.kizyplay.parsers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the metadata the schedule screen writes on a calendar rule: {"name":"..."}.
 */
public class CalendarRuleMetadataParser {

    private String m_name;

    public CalendarRuleMetadataParser(String metadata) {
        if (metadata == null || metadata.isEmpty()) {
            return;
        }
        try {
            m_name = new JSONObject(metadata).optString("name", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The schedule's name, or null when the metadata holds none.
     */
    public String getName() {
        return m_name;
    }
}
