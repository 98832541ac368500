/*
 * Contract for stream parsers: parse a stream, reset state with clearHandler, then query the error
 * state.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import java.io.InputStream;

public interface IEPOSParser {
    boolean parse(InputStream inputStream);

    void clearHandler();

    @Nullable
    String getErrorMessage();

    boolean hasError();
}
