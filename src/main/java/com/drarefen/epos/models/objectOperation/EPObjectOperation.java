/*
 * Base for one-shot operations that report either a success object or an EPError through an
 * optional SingleObjectOperationRunnable. Subclasses do their work in startOperation, finish with
 * notifyListenerSuccess or notifyListenerFail, and can use parseObjectId for a generic reading of
 * a JSON response body.
 */
package com.drarefen.epos.models.objectOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.listeners.SingleObjectOperationRunnable;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.parsers.JSONGenericIdParser;

import java.io.ByteArrayInputStream;

public abstract class EPObjectOperation<T> {
    /**
     * May be null; both notify methods then do nothing.
     */
    private SingleObjectOperationRunnable<T> listener;

    EPObjectOperation(SingleObjectOperationRunnable<T> listener) {
        this.listener = listener;
    }

    public abstract void startOperation();

    @NonNull
    abstract T getSuccessObject();

    @Nullable
    Object parseObjectId(byte[] responseBytes) {
        JSONGenericIdParser idParser = new JSONGenericIdParser();
        if (idParser.parse(new ByteArrayInputStream(responseBytes))) {
            if (idParser.hasError()) {
                return idParser.getError();
            } else {
                return idParser.getOID();
            }

        }
        return null;
    }

    void notifyListenerFail(@NonNull EPError error) {
        if (listener != null) {
            // Failure passes false, no object and the error; success passes true, the object and a
            // null error.
            listener.run(false, null, error);
        }
    }

    void notifyListenerSuccess(@NonNull T successObject) {
        if (listener != null) {
            listener.run(true, successObject, null);
        }
    }
}
