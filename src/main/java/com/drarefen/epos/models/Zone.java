/*
 * Models a zone: an area of type zone holding a list of ZoneItem entries, plus an OID, an external
 * OID, metadata and an integer type. A zone is rebuilt from JSON or a Parcel and written back by
 * toJSON and writeToParcel, so the Parcel constructor and writeToParcel must keep the same field
 * order. getAllDevicesInZone walks the items and asks each one to resolve its devices.
 */
package com.drarefen.epos.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.extension.list.ListExtensionKt;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class who represent an area.
 */
public class Zone extends DeviceArea implements Parcelable, Sendable {
    public static final Class<Zone> TAG = Zone.class;

    private List<ZoneItem> mItemList = new ArrayList<>();
    private int type;

    @Nullable
    private String externalOID;
    @Nullable
    private String metadata;

    /**
     * Reads in exactly the order writeToParcel writes: label, type, items, oid, externalOID,
     * metadata. Any change must be made in both places.
     */
    public Zone(Parcel in) {
        this.label = in.readString();
        this.type = in.readInt();
        // Appends into the list created by the field initializer.
        in.readTypedList(this.mItemList, ZoneItem.CREATOR);
        this.oid = in.readString();
        this.externalOID = in.readString();
        this.metadata = in.readString();
    }

    public Zone(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.metadata = jsonObject.optString("metadata");
        // Only this constructor sets the area type. A zone restored from a Parcel or built empty
        // keeps the inherited value.
        this.areaType = DeviceAreaType.zone;
        this.oid = jsonObject.optString("oid");
        this.externalOID = jsonObject.optString("externalOID");
        this.label = jsonObject.optString("label");
        this.type = jsonObject.optInt("type");
        final JSONArray jsonArray = jsonObject.optJSONArray("items");
        // Without an "items" array the zone keeps an empty item list, not null.
        if(jsonArray == null) return;
        for (int i = 0; i < jsonArray.length(); i++) {
            // An entry that is not an object gives null here, and that still adds a ZoneItem whose
            // fields are all null.
            final ZoneItem zoneItem = new ZoneItem(jsonArray.optJSONObject(i));
            this.mItemList.add(zoneItem);
        }
    }

    public Zone() {
        super();
    }

    @NonNull
    public List<Device> getAllDevicesInZone() {
        final List<Device> devices = new ArrayList<>();

        for (ZoneItem zoneItem : mItemList)
            devices.addAll(zoneItem.getListOfAllAssociateDevices());

        return devices;
    }

    /**
     * Returns the live list, so changes made by the caller change the zone.
     */
    public List<ZoneItem> getZoneItemList() {
        return mItemList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof Zone && ((Zone) obj).getOid().equalsIgnoreCase(this.oid);
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        final JSONObject jsonObject = new JSONObject();

        try {
            if (null != this.label)
                jsonObject.put("label", this.label);


            jsonObject.put("type", this.type);
            // Items are always written, as an empty array when there are none.
            jsonObject.put("items", ListExtensionKt.toJSONArray(mItemList));

            // Empty strings are skipped, so a zone parsed from JSON without these keys does not
            // send them. The id goes out under "OID", while the JSON constructor reads "oid".
            if (!TextUtils.isEmpty(this.oid))
                jsonObject.put("OID", this.oid);
            if (!TextUtils.isEmpty(this.externalOID))
                jsonObject.put("externalOID", this.externalOID);

            if (!TextUtils.isEmpty(getMetadata()))
                jsonObject.put("metadata", this.metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Nullable
    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    @Nullable
    public String getExternalOID() {
        return externalOID;
    }

    public void setExternalOID(String externalOID) {
        this.externalOID = externalOID;
    }

    public void setItemList(List<ZoneItem> itemList) {
        // The previous list is cleared before it is replaced, so any caller still holding it finds
        // it empty.
        this.mItemList.clear();
        this.mItemList = itemList;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeInt(this.type);
        dest.writeTypedList(this.mItemList);
        dest.writeString(this.oid);
        dest.writeString(this.externalOID);
        dest.writeString(this.metadata);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Creator<Zone> CREATOR = new Creator<Zone>() {
        @Override
        public Zone createFromParcel(@NonNull Parcel in) {
            return new Zone(in);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };
}
