package com.drarefen.epos.parsers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.Gateway;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Parser for the gateway into a JSON format.
 * Used to populate the gateways.
 */
public class JSONGatewaysParser extends JSONDefaultParser {
    /**
     * Gateways build up across parse calls until clearHandler() empties the list.
     */
    @NonNull
    private List<Gateway> m_gateways = new ArrayList<>();

    /**
     * Constructor.
     */
    public JSONGatewaysParser() {
        super();
    }

    /**
     * Parses the JSON content of an InputStream.
     *
     * @param aInputStream {@link InputStream} to parse
     * @return true if the parsing is successful, false otherwise
     */
    @Override
    public boolean parse(final InputStream aInputStream) {
        if (!super.parse(aInputStream)) {
            return false;
        }

        if (hasError()) {
            return true;
        }

        // An array response holds full gateway objects. An object response carries a single
        // gateway id under "gateways".
        if (mResponseArray != null) {
            parseObjects(mResponseArray);
        } else if (mResponseObject != null) {
            parseGatewayID(mResponseObject.optString("gateways"));
        }

        return true;
    }

     // #################### PRIVATE METHODS #################### \\

    /**
     * Convert a JSONArray to a list of Gateway
     *
     * @param aObjects objects Array
     */
    private void parseObjects(final JSONArray aObjects) {
        for (int i = 0; i < aObjects.length(); i++) {
            // Non-object entries are skipped.
            if (aObjects.optJSONObject(i) != null) {
                m_gateways.add(new Gateway(aObjects.optJSONObject(i)));
            }
        }
    }

    private void parseGatewayID(@Nullable final String gatewayID) {
        // A missing or empty id adds no gateway.
        if (!TextUtils.isEmpty(gatewayID)) {
            m_gateways.add(new Gateway(gatewayID));
        }
    }

    @NonNull
    public List<Gateway> getGateways() {

        // Returns the live list, so later parses and clearHandler() change what callers hold.
        return m_gateways;
    }

    @Override
    public void clearHandler() {
        super.clearHandler();

        m_gateways.clear();
    }

}
