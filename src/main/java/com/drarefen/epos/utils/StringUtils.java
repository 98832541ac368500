/*
 * Assorted string helpers: a case-insensitive hash, emptiness checks, reading a whole stream as
 * UTF-8 text, random alphanumeric IDs and escaping double quotes.
 */
package com.drarefen.epos.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.Random;
import java.util.Scanner;
import java.util.regex.Matcher;

public class StringUtils {

    public static final String TAG = "StringUtils";

    /**
     * A hash that agrees with equalsIgnoreCase: each char is folded as equalsIgnoreCase folds it.
     * A null string gives 0.
     */
    public static int hashCodeIgnoreCase(@Nullable String value) {
        int hash = 0;
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                // Uses the same multiplier of 31 as String.hashCode, applied to folded chars, so
                // "AB" and "ab" both give 31*97+98 = 3105.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
            }
        }
        return hash;
    }

    public static boolean isEmptyAny(@Nullable String... strings) {
        // A null array counts as empty, and so does any null or empty element, while a call with
        // no arguments at all returns false.
        if (strings == null ) return true;
        for (String string : strings) {
            if (isEmpty(string)) return true;
        }
        return false;
    }

    @Deprecated
    public static boolean isEmpty(@Nullable String str) {
        return TextUtils.isEmpty(str);
    }

    @NonNull
    public static String convertStreamToString(@Nullable InputStream inputStream) {
        if (inputStream == null ) return "";

        String result = "";
        try {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // stream as one token, and an empty stream gives "" through hasNext. Any error is
            // printed and also leaves "".
            Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
            result = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @NonNull
    public static String createUID() {
        // Builds four random groups of 4, 5, 4 and 5 characters joined by hyphens, in the form
        // xxxx-xxxxx-xxxx-xxxxx, 21 characters in all.
        String uid = randomString(4) + "-" + randomString(5);
        uid += "-" + randomString(4);
        uid += "-" + randomString(5);

        return uid;
    }

    /**
     * Return a random character set
     *
     * @param length of the string
     * @return random character set without special characters
     */
    @NonNull
    public static String randomString(int length) {
        // Each character is drawn uniformly from the 62 digits and letters, with a new Random on
        // every call. A length of 0 gives an empty string, and a negative length throws from the
        // StringBuilder constructor.
        Random random = new Random();
        StringBuilder randomStringBuilder = new StringBuilder(length);

        String alphaNumericString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        for (int i = 0; i < length; i++) {
            int ch = random.nextInt(alphaNumericString.length());
            randomStringBuilder.append(alphaNumericString.charAt(ch));
        }

        return randomStringBuilder.toString();
    }

    @NonNull
    public static String escapeString(@NonNull String value) {
        if (isEmpty(value)) {
            return "";
        }
        // Puts a backslash before each double quote, so a"b becomes a\"b. quoteReplacement is
        // needed because a bare backslash in a replacement string would otherwise be read as an
        // escape.
        return value.replaceAll("\"", Matcher.quoteReplacement("\\\""));
    }
}
