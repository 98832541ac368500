package com.drarefen.epos.utils;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

public class XMLEncoder {

    /**
     * Escapes the XML special characters, e.g. "a<b & c" gives "a&lt;b &amp; c". Null passes
     * through.
     */
    @Nullable
    @Contract("null -> null")
    public static String encodeXML(@Nullable final String string) {
        if (string == null) {
            return null;
        }
        return string.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
