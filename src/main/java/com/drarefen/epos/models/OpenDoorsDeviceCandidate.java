/*
 * Describes one device candidate found under a gateway: its label, address and type, plus the id
 * of the gateway it belongs to. It is built from explicit strings or from a JSON item, and cannot
 * be changed afterwards.
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class OpenDoorsDeviceCandidate {
    private String gatewayId;
    private String deviceLabel;
    private String deviceAddress;
    private String deviceType;

    /**
     * The parameter order (label, address, type, gateway) differs from the field order, and
     * gatewayId comes last.
     */
    public OpenDoorsDeviceCandidate(String deviceLabel, String deviceAddress, String deviceType, String gatewayId) {
        this.gatewayId = gatewayId;
        this.deviceLabel = deviceLabel;
        this.deviceAddress = deviceAddress;
        this.deviceType = deviceType;
    }

    /**
     * With a null item only gatewayId is set and the other three stay null. Otherwise missing keys
     * become "".
     */
    public OpenDoorsDeviceCandidate(@Nullable JSONObject jsonItem, String gatewayId) {
        this.gatewayId = gatewayId;

        if (jsonItem == null) {
            return;
        }

        this.deviceLabel = jsonItem.optString("deviceLabel");
        this.deviceAddress = jsonItem.optString("deviceAddress");
        this.deviceType = jsonItem.optString("deviceType");
    }


    public String getGatewayId() {
        return this.gatewayId;
    }

    public String getDeviceLabel() {
        return this.deviceLabel;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }
}
