/*
 * Holds one command argument as a string value plus a Type tag whose wire code runs from "1" to
 * "7". Both constructors keep a value that JSONUtils recognises as a JSON array or object
 * unchanged and pass every other value through StringUtils.escapeString. The setValue overloads
 * store their input without that step. Legacy string codes are turned into a Type by
 * Type.fromString, and toDeviceState hands the control id, type and value to a new DeviceState.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.utils.JSONUtils;
import com.drarefen.epos.utils.StringUtils;

import java.io.Serializable;

public class CommandParameter implements Cloneable, Serializable {
    public static final Class<CommandParameter> TAG = CommandParameter.class;

    /**
     * Stays INTEGER when the no-argument constructor is used and no setType call follows.
     */
    private Type type = Type.INTEGER;
    private String value;

    public CommandParameter() {
    }

    public CommandParameter(@NonNull String value, Type type) {
        // A JSON array or object string is kept verbatim so its structure is not escaped; for
        // example "[1,2]" is stored as given, while "abc" goes through escapeString.
        if (JSONUtils.isJsonArray(value) || JSONUtils.isJsonObject(value)) {
            this.value = value;
        } else {
            this.value = StringUtils.escapeString(value);
        }
        this.type  = type;
    }

    @Deprecated
    public CommandParameter(@NonNull String value, String type) {
        if (JSONUtils.isJsonArray(value) || JSONUtils.isJsonObject(value)) {
            this.value = value;
        } else {
            this.value = StringUtils.escapeString(value);
        }
        // Unlike the Type overload, a code that matches no constant ends up as INTEGER rather than
        // being rejected.
        this.type = Type.fromString(type);
    }

    @Deprecated
    public static final String TYPE_INTERGER = "1";
    @Deprecated
    public static final String TYPE_FLOAT = "2";
    @Deprecated
    public static final String TYPE_STRING = "3";
    @Deprecated
    public static final String TYPE_BLOB = "4";
    @Deprecated
    public static final String TYPE_DATE = "5";
    @Deprecated
    public static final String TYPE_BOOLEAN = "6";

    public enum Type {
        /**
         * Each constant carries the code that toString returns and fromString matches against;
         * JSON has no matching deprecated string constant.
         */
        INTEGER("1"), FLOAT("2"), STRING("3"), BLOB("4"), DATE("5"), BOOLEAN("6"), JSON("7");

        private String value;

        Type(@NonNull String typeValue) {
            this.value = typeValue;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Linear search over values() comparing each constant's code; "3" returns STRING, while
         * "9", "" or null all fall through to INTEGER.
         */
        static Type fromString(@Nullable String type) {
            if (!TextUtils.isEmpty(type)) {
                for (Type t: Type.values()) {
                    if (t.toString().equals(type)) {
                        return t;
                    }
                }
            }
            return INTEGER;
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * Stores the string exactly as given, skipping the JSON check and escaping the constructors
     * apply.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Stored as decimal text, for example 42 becomes "42"; the type is left as it was, so callers
     * set it separately if needed.
     */
    public void setValue(int value) {
        this.value = String.valueOf(value);
    }

    public void setValue(float value) {
        this.value = String.valueOf(value);
    }

    public Type getType() {
        return type;
    }

    @Deprecated
    public void setType(String type) {
        this.type = Type.fromString(type);
    }

    public void setType(Type type) {
        this.type = type;
    }

    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Copies the stored value and type as they are, without passing the value through the
        // constructor's JSON check and escaping again.
        CommandParameter copy = new CommandParameter();
        copy.value = value;
        copy.type = type;
        return copy;
    }

    /**
     * The DeviceState receives the stored value as is, including any escaping applied at
     * construction.
     */
    public DeviceState toDeviceState(String controlId) {
        return new DeviceState(controlId, type, value);
    }
}
