package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.EPOSDevicesStates;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Representation of one measure point when historizing state of device.
 */
public class DeviceStateHistoryValue implements Comparable<DeviceStateHistoryValue> {
    private float value;
    private float min;
    private float max;
    private String stringValue;
    private int sampleNumber;
    private boolean virtual;
    private long when;
    private String deviceUnit;
    private int historizationType;

    /**
     * Constructor
     * @param src other DeviceStateHistorization element to clone
     */
    public DeviceStateHistoryValue(@Nullable DeviceStateHistoryValue src) {
        // Copies every field except historizationType, which stays 0. A null source gives all
        // zeros and null strings.
        if (src != null) {
            this.deviceUnit = src.getDeviceUnit();
            this.value = src.getValue();
            this.min = src.getMin();
            this.max = src.getMax();
            this.stringValue = src.getStringValue();
            this.sampleNumber = src.getSampleNumber();
            this.virtual = src.virtual;
            this.when = src.getWhen();
        }
    }

    /**
     * @hide
     * @param jsonObject json description of DeviceStateHistoryValue element
     * @param unit unit of the state
     */
    public DeviceStateHistoryValue(@Nullable JSONObject jsonObject, String unit) {
        // A null object leaves all numbers 0 and the unit unset, even though a unit was passed.
        if(jsonObject==null) return;
        this.deviceUnit =unit;
        // optString yields "" for a missing key, so the equals checks below never see null.
        this.stringValue = jsonObject.optString("value");
        this.virtual = jsonObject.optBoolean("virtual");
        this.when = jsonObject.optLong("when");
        JSONArray valueJsonArray = jsonObject.optJSONArray("values");
        // value comes from the first "values" element if present. Otherwise "alarm" takes
        // "duration", "noAlarm" gives 0, and anything else reads "value" as a number, e.g. "21.5"
        // gives 21.5. optDouble returns NaN when the key is missing or not numeric.
        if(valueJsonArray!=null && valueJsonArray.length()>0){
            this.value = (float) valueJsonArray.optDouble(0);
        }else if (stringValue.equals("alarm") || stringValue.equals("noAlarm") ) {
            this.value = stringValue.equals("alarm") ? (float) jsonObject.optDouble("duration"):0;
        }else {
            this.value = (float) jsonObject.optDouble("value");
        }
        // min and max follow the same rule: first array element, else the plain key, else NaN.
        valueJsonArray = jsonObject.optJSONArray("minValues");
        if(valueJsonArray!=null && valueJsonArray.length()>0){
            this.min = (float) valueJsonArray.optDouble(0);
        }else {
            this.min = (float) jsonObject.optDouble("min");
        }
        valueJsonArray = jsonObject.optJSONArray("maxValues");
        if(valueJsonArray!=null && valueJsonArray.length()>0){
            this.max = (float) valueJsonArray.optDouble(0);
        }else {
            this.max = (float) jsonObject.optDouble("max");
        }
        // sampleNumber stays 0 without a non-empty "samples" array.
        valueJsonArray = jsonObject.optJSONArray("samples");
        if(valueJsonArray!=null && valueJsonArray.length()>0){
            this.sampleNumber = valueJsonArray.optInt(0);
        }
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public int getSampleNumber() {
        return sampleNumber;
    }

    public void setSampleNumber(int sampleNumber) {
        this.sampleNumber = sampleNumber;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public String getDeviceUnit() {
        return deviceUnit;
    }

    public void setDeviceUnit(String deviceUnit) {
        this.deviceUnit = deviceUnit;
    }

    /**
     * Retrieve consumption unit format
     * @return consumption unit format
     */
    @NonNull
    public ConsumtionUnitType getConsumtionType(){
        // Returns unknown when the unit is null or unrecognised.
        return ConsumtionUnitType.fromString(deviceUnit);
    }

    /**
     * Retrieve temperature unit format.
     * @return temperature unit
     */
    @NonNull
    public EPOSDevicesStates.TemperatureMeasuredType getTemperatureType(){
        return EPOSDevicesStates.TemperatureMeasuredType.fromString(deviceUnit);
    }

    /**
     * Orders by when only, oldest first. Two points at the same time compare as 0 whatever their
     * values, so a sorted set keeps just one of them.
     */
    @Override
    public int compareTo(@NonNull DeviceStateHistoryValue o) {
        if(o.getWhen()>this.getWhen()){
            return -1;
        }else if( o.getWhen()==this.getWhen()){
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * check in which hour current history value has been stored
     * @return hour of current history value.
     */
    public int getHourOfWhen(){
        // Uses the device's default time zone, so the same when can give a different hour on
        // another device.
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * check in which day of current month current history value has been stored
     * @return day of current month current history value.
     */
    public int getDayOfMonthFromWhen(){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * check in which month current history value has been stored
     * @return returns the month {@link Calendar#JANUARY}, {@link Calendar#FEBRUARY} of current history value.
     */
    public int getMonthFromWhen(){
        // Calendar.MONTH is zero-based: January is 0 and December is 11.
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * @hide
     * @return hystorisation type.
     */
    public int getHistorizationType() {
        return historizationType;
    }

    public void setHistorizationType(int historizationType) {
        this.historizationType = historizationType;
    }

    /**
     * Representation of unit consumption type of one measure point.
     */
    public enum ConsumtionUnitType{
        unknown(""),
        abs("core:AbsoluteValue"),
        wh("core:ElectricalEnergyInWh"),
        kwh("core:ElectricalEnergyInkWh"),
        mwh("core:ElectricalEnergyInMWh");
        private String value;

        ConsumtionUnitType(String value) {
            this.value = value;
        }

        /**
         * Return the consumption unit from string
         * @param type unit in string format, could be null
         * @return consumption unit
         */
        @NonNull
        public static ConsumtionUnitType fromString(@Nullable String type){
            // Matching ignores case, e.g. "core:electricalenergyinkwh" gives kwh. Null and "" give
            // unknown.
            if(type!=null) {
                for (ConsumtionUnitType consumeType : values()) {
                    if (type.equalsIgnoreCase(consumeType.value)) return consumeType;
                }
            }
            return unknown;
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "{" +
                "value:" + value +
                ", min: " + min +
                ", max: " + max +
                ", stringValue: " + stringValue +
            "}";
    }
}
