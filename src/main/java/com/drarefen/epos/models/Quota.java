/*
 * Holds a quota read from a JSON object. The current value, descriptor id, oid and setup OID are
 * read-only, while the deprecated id and value keep setters.
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class Quota
{

    /**
     * The only field that defaults to null; the other strings default to "" and the ints to 0.
     */
    @Nullable
    private String id = null;
    private int value = 0;
    private int currentValue = 0;
    private String descriptorId = "";
    private String oid = "";
    private String setupOID = "";

    /**
     * With null input every field keeps its initializer. With JSON, a missing "id" becomes ""
     * rather than null, and missing numbers become 0.
     */
    public Quota(@Nullable JSONObject ivQuotaJson)
    {
        if (ivQuotaJson == null)
            return;

        id = ivQuotaJson.optString("id");
        value = ivQuotaJson.optInt("value");
        descriptorId = ivQuotaJson.optString("descriptorId");
        currentValue = ivQuotaJson.optInt("currentValue");
        oid = ivQuotaJson.optString("oid");
        setupOID = ivQuotaJson.optString("setupOID");
    }

    public String getDescriptorId()
    {
        return descriptorId;
    }

    public String getOID()
    {
        return oid;
    }

    public String getSetupOID()
    {
        return setupOID;
    }

    public int getCurrentValue()
    {
        return currentValue;
    }

    @Deprecated
    public int getValue()
    {
        return value;
    }

    @Deprecated
    @Nullable
    public String getId()
    {
        return id;
    }

    @Deprecated
    public void setId(String id)
    {
        this.id = id;
    }

    @Deprecated
    public void setValue(int value)
    {
        this.value = value;
    }
}
