/*
 * Static helpers that turn Sendable objects into JSON: a single object as a JSONObject, a list as
 * a bracketed string, or a list as a JSONArray.
 */
package com.drarefen.epos.sendable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendableHelper {
    @NonNull
    public static JSONObject formatSendable(@Nullable Sendable sendable) {
        // A null sendable gives an empty object rather than null.
        if (sendable == null) {
            return new JSONObject();
        }
        return sendable.toJSON();
    }

    @Deprecated
    @NonNull
    public static String formatSendables(@Nullable List<? extends Sendable> sendables) {
        // first keeps the separator off the first written entry, and null entries are skipped, so
        // a list of a, null and b gives "[{a}, {b}]" and a null list gives "[]".
        boolean first = true;
        final StringBuffer sb = new StringBuffer();
        sb.append("[");
        if (sendables != null) {
            for (Sendable s : sendables) {
                if (s != null) {
                    if (!first) sb.append(", ");
                    sb.append(s.toJSON());
                    first = false;
                }
            }
        }

        sb.append("]");

        return sb.toString();
    }

    public static JSONArray createJSONArray(List<? extends Sendable> list) {
        JSONArray result = new JSONArray();
        // Unlike formatSendables, nothing is skipped here, so a null list or a null element throws
        // NullPointerException.
        for (Sendable object : list) {
            result.put(object.toJSON());
        }
        return result;
    }
}
