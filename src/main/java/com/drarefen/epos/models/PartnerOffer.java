/*
 * Wraps a partner offer name, and getName returns "" whenever the stored name is null or empty.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class PartnerOffer
{
    private String name;

    public PartnerOffer(@NonNull String name)
    {
        this.name = name;
    }

    @NonNull
    public String getName()
    {
        return TextUtils.isEmpty(name) ? "" : name;
    }
}
