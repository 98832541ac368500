/*
 * Request body for creating a place, holding the keys type, label and metadata, all set in the
 * constructor. The getters read values back with optString, which returns an empty string for a
 * missing key, so they never return null.
 */
package com.drarefen.epos.requests.postData;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EPPostDataCreatePlace extends EPPostData {

    public EPPostDataCreatePlace(@NonNull final String type,
                                 @NonNull final String label,
                                 @Nullable final String metadata) {
        super();
        setType(type);
        setLabel(label);
        setMetadata(metadata);
    }

    public void setType(@NonNull String type) {
        putDataAndCatchException("type", type);
    }

    public void setLabel(@NonNull String label) {
        putDataAndCatchException("label", label);
    }

    public void setMetadata(@Nullable String metadata) {
        // Null or empty metadata is stored as an empty string, so the metadata key is present
        // after construction and getMetadata returns "" rather than a missing value.
        final String nonNullMetadata = (TextUtils.isEmpty(metadata)) ? "" : metadata;
        putDataAndCatchException("metadata", nonNullMetadata);
    }


    @NonNull
    public String getLabel() {
        return optString("label");
    }

    @NonNull
    public String getType() {
        return optString("type");
    }

    @NonNull
    public String getMetadata() {
        return optString("metadata");
    }

    @Override
    public void initDefaultData() {
        // No default data for this request
    }
}
