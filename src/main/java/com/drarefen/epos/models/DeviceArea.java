package com.drarefen.epos.models;

/**
 * Common base of the areas devices are grouped in: places (the default) and zones.
 */
public abstract class DeviceArea {

    public enum DeviceAreaType {
        place,
        zone
    }

    protected String oid;
    protected String label;
    protected DeviceAreaType areaType = DeviceAreaType.place;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public DeviceAreaType getAreaType() {
        return areaType;
    }
}
