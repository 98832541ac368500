/*
 * Builds JSON key-value fragments by string formatting for callers who assemble JSON text by hand,
 * and checks whether a string parses as a JSON array or a JSON object.
 */
package com.drarefen.epos.utils;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

    public static String formatList(@Nullable String key, @Nullable String list, boolean viewComma) {
        if (key == null || list == null) {
            return "";
        }
        // The list text is inserted unquoted and unescaped, so formatList("ids", "[1,2]", true)
        // gives "ids" : [1,2], with quotes only around the key.
        return String.format("\"%s\" : %s%s", key, list, (viewComma) ? "," : "");
    }

    public static String formatParam(@Nullable String key, @Nullable String value, boolean viewComma) {
        if (key == null || value == null) {
            return "";
        }
        // Neither the key nor the value is escaped, so callers must escape any double quotes
        // beforehand.
        return String.format("\"%s\" : \"%s\"%s", key, value, (viewComma) ? "," : "");
    }

    public static String formatParam(@Nullable String key, @Nullable Number value, boolean viewComma) {
        if (key == null || value == null) {
            return "";
        }
        // The number is written unquoted, followed by a space before the optional comma, for
        // example "n" : 5 , when viewComma is true.
        return String.format("\"%s\" : %s %s", key, value, (viewComma) ? "," : "");
    }

    public static String formatParam(@Nullable String key, boolean value, boolean viewComma) {
        if (key == null) {
            return "";
        }
        return String.format("\"%s\" : %s %s", key, value ? "true" : "false", (viewComma) ? "," : "");
    }

    @CheckResult
    public static boolean isJsonArray(@Nullable String jsonStr) {
        // A null or empty string gives false without parsing, and any parse failure also gives
        // false.
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            new JSONArray(jsonStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @CheckResult
    public static boolean isJsonObject(@Nullable String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            new JSONObject(jsonStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
