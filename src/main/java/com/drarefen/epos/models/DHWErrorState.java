package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Error state of a domestic hot water production, kept as the JSON object of its state value.
 */
public class DHWErrorState {
    @NonNull
    private final JSONObject json;

    public DHWErrorState(@NonNull JSONObject json) {
        this.json = json;
    }
}
