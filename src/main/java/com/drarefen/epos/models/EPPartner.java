/*
 * Reads a partner record from one JSON object into four read-only fields exposed through getters.
 */
package com.drarefen.epos.models;

import org.json.JSONObject;

public class EPPartner {

    private boolean m_activated = false;
    private String m_name = "";
    private String m_partner_id = "";
    private String m_status = "";

    /**
     * The opt lookups turn missing keys into false or empty strings, so no field is null after
     * construction.
     */
    public EPPartner(JSONObject object) {
        this.m_activated = object.optBoolean("activated");
        this.m_name = object.optString("name");
        this.m_partner_id = object.optString("id");
        this.m_status = object.optString("status");
    }

    public boolean isActivated() {
        return m_activated;
    }

    public String getName() {
        return m_name;
    }

    public String getPartnerId() {
        return m_partner_id;
    }

    public String getStatus() {
        return m_status;
    }
}
