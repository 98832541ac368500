/*
 * Escapes each forward slash as \/ so that "a/b" becomes "a\/b", and null passes through as null.
 */
package com.drarefen.epos.utils;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

public class JSONEncoder {

    @Nullable
    @Contract("null -> null")
    public static String encodeJSON(@Nullable final String string) {
        return (string != null) ? string.replace("/", "\\/") : null;
    }
}
