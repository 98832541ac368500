/*
 * Serializable objects that can render themselves as a JSON object.
 */
package com.drarefen.epos.sendable;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONObject;

public interface Sendable extends Serializable {
    @NonNull
    JSONObject toJSON();
}
