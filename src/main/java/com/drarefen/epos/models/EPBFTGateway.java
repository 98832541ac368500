package com.drarefen.epos.models;

/**
 * Representation of GateWay in bindings/binds context.
 *
 */
public final class EPBFTGateway {

    /**
     * These fields are set only in the constructor and never changed. Values are stored as given
     * without checks, so getters may return null.
     */
    private String m_gateway_id;
    private String m_gateway_name;
    private String m_gateway_mac;

    /**
     * Basic constructor.
     * @param gateway_id unique id of gateway
     * @param gateway_name label of gateway
     * @param gateway_mac mac address of gateway
     */
    public EPBFTGateway(String gateway_id, String gateway_name, String gateway_mac) {

        this.m_gateway_id = gateway_id;
        this.m_gateway_name = gateway_name;
        this.m_gateway_mac =gateway_mac;
    }

    /**
     * Retrieve gateway name/label
     * @return gateway name
     */
    public String getName() {
        return m_gateway_name;
    }

    /**
     * Retrieve unique id of GateWay
     * @return unique id
     */
    public String getId() {
        return m_gateway_id;
    }

    /**
     * Retrieve Mac address of gateWay
     * @return mac address
     */
    public String getMac() {
        return m_gateway_mac;
    }
}
