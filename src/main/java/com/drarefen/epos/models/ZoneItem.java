/*
 * Represents one entry of a zone, which points either at a single device by URL or at a place by
 * OID, and resolves that pointer to concrete devices. The item type decides which JSON key feeds
 * the identifier and which manager lookup getListOfAllAssociateDevices uses. Instances move
 * through JSON and Parcels, and the Parcel constructor and writeToParcel share one field order.
 */
package com.drarefen.epos.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.PlaceManager;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent an item in a Zone.
 */
public class ZoneItem implements Sendable, Parcelable {
    public static final Class<ZoneItem> TAG = ZoneItem.class;

    @SuppressWarnings("WeakerAccess")
    public static final String ITEM_TYPE_DEVICE = "device";
    public static final String ITEM_TYPE_PLACE = "place";

    @Nullable
    private String oid;
    /**
     * Holds a device URL for device items and a place OID for place items. It is null for any
     * other type.
     */
    @Nullable
    private String itemObjectIdentifier;
    @Nullable
    private String itemType;

    public ZoneItem() {
        super();
    }

    public ZoneItem(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.itemType = jsonObject.optString("itemType");
        this.oid = jsonObject.optString("oid");

        // The type is matched ignoring case here. An unknown or empty type leaves the identifier
        // null.
        if (ITEM_TYPE_PLACE.equalsIgnoreCase(this.itemType))
            this.itemObjectIdentifier = jsonObject.optString("placeOID");
        else if (ITEM_TYPE_DEVICE.equalsIgnoreCase(this.itemType))
            this.itemObjectIdentifier = jsonObject.optString("deviceURL");
    }

    /**
     * Reads itemType, oid and identifier, the same order writeToParcel uses.
     */
    public ZoneItem(Parcel in) {
        this.itemType = in.readString();
        this.oid = in.readString();
        this.itemObjectIdentifier = in.readString();
    }

    @NonNull
    public List<Device> getListOfAllAssociateDevices() {
        final List<Device> listOfDevices = new ArrayList<>();
        final DeviceManager deviceManager = DeviceManager.getInstance();
        final PlaceManager placeManager = PlaceManager.getInstance();

        // This type test is case-sensitive, unlike the JSON constructor, so only the exact
        // lower-case strings resolve to devices. Any other type returns an empty list.
        if (ITEM_TYPE_DEVICE.equals(this.itemType)) {
            // A URL the device manager does not know yields null, and the item then contributes no
            // device.
            final Device device = deviceManager.getDeviceByUrl(this.itemObjectIdentifier);
            if (device != null && !listOfDevices.contains(device))
                listOfDevices.add(device);
        } else if (ITEM_TYPE_PLACE.equals(this.itemType)) {
            // For a place, every device the place manager returns for that OID is added as given.
            listOfDevices.addAll(placeManager.getDevicesByPlaceOID(this.itemObjectIdentifier, true));
        }

        return listOfDevices;
    }

    @Nullable
    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    @Nullable
    public String getItemOid() {
        return oid;
    }

    public void setItemOid(String oid) {
        this.oid = oid;
    }

    @Nullable
    public String getItemObjectIdentifier() {
        return itemObjectIdentifier;
    }

    public void setItemObjectIdentifier(String itemObjectIdentifier) {
        this.itemObjectIdentifier = itemObjectIdentifier;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality is by item oid, ignoring case.
        return obj instanceof ZoneItem && ((ZoneItem) obj).getItemOid().equalsIgnoreCase(oid);
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        final JSONObject jsonObject = new JSONObject();

        try {
            if (null != this.itemType)
                jsonObject.put("itemType", this.itemType);
            if (null != this.oid)
                jsonObject.put("oid", this.oid);

            // The identifier is written under "deviceURL" whatever the item type, so a place
            // item's OID goes out under that key too.
            if (null != this.itemObjectIdentifier)
                jsonObject.put("deviceURL", this.itemObjectIdentifier);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.itemType);
        dest.writeString(this.oid);
        dest.writeString(this.itemObjectIdentifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Creator<ZoneItem> CREATOR = new Creator<ZoneItem>() {
        @Override
        public ZoneItem createFromParcel(@NonNull Parcel in) {
            return new ZoneItem(in);
        }

        @Override
        public ZoneItem[] newArray(int size) {
            return new ZoneItem[size];
        }
    };
}
