/*
 * Parses a password-check response from JSON into a score, a quality class and a list of key/label
 * items taken from a JSON array. The no-argument constructor, or a null JSON object, leaves the
 * score at 0, the quality null and the list empty.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent the result of the check password function
 */
public class CheckPasswordResult {

    public enum PasswordQuality {
        veryWeak("VeryWeak"), medium("Medium"), unknown("");
        private String value;

        PasswordQuality(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @NonNull
        public static PasswordQuality fromString(String pValue) {
            for (PasswordQuality passwordQuality : PasswordQuality.values()) {
                if (passwordQuality.getValue().equals(pValue))
                    return passwordQuality;
            }
            return unknown;
        }

    }


    /**
     * Inner, non-static class with a private constructor, so instances are made only by the
     * enclosing result while parsing.
     */
    public class Weakness {
        private String mKey;
        private String mLabel;

        private Weakness(@Nullable JSONObject pJsonNode) {
            // A null node leaves key and label null.
            if (pJsonNode != null) {
                mKey = pJsonNode.optString("key");
                mLabel = pJsonNode.optString("label");
            }
        }

        public String getKey() {
            return mKey;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setKey(String mKey) {
            this.mKey = mKey;
        }

        public void setLabel(String mLabel) {
            this.mLabel = mLabel;
        }
    }

    private int mScore;
    private PasswordQuality mQuality;
    @NonNull
    private List<Weakness> mWeaknesses = new ArrayList<>();


    public CheckPasswordResult() {

    }

    public CheckPasswordResult(@Nullable JSONObject pJSONNode) {
        if (pJSONNode == null)
            return;
        mScore = pJSONNode.optInt("score");
        mQuality = PasswordQuality.fromString(pJSONNode.optString("qualityClass"));
        JSONArray weaknesses = pJSONNode.optJSONArray("weaknesses");
        if (weaknesses != null) {
            // If an element is not a JSON object, getJSONObject throws and the loop stops, keeping
            // the items parsed before it.
            try {
                for (int index = 0; index < weaknesses.length(); index++) {
                    mWeaknesses.add(new Weakness(weaknesses.getJSONObject(index)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getScore() {
        return mScore;
    }

    public PasswordQuality getQuality() {
        return mQuality;
    }

    @NonNull
    public List<Weakness> getWeaknesses() {
        // Returns the internal list itself, so changes made by callers show up in this result.
        return mWeaknesses;
    }


}
