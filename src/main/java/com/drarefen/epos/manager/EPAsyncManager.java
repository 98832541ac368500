/*
 * Tracks in-flight single asynchronous operations and the callback each one should trigger when it
 * finishes. Subclasses call addOperation to record and start an operation. The operation reports
 * back through onOperationSuccess or onOperationFail, which run the matching
 * SingleAsyncOperationRunnable and drop both the runnable and the operation. While an operation is
 * pending, canHandleObjectOID lets a subclass skip server events about the object it is changing.
 */
package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.asyncOperation.EPAsyncOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncSingleOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EPAsyncManager implements EPAsyncSingleOperationListener {

    // VARIABLES
    @NonNull
    protected List<EPAsyncOperation> operations = new ArrayList<>();

    /**
     * Callbacks keyed by operation UUID; operations added without a runnable have no entry.
     */
    @NonNull
    private Map<String, SingleAsyncOperationRunnable> operationRunnableByOperationUUID = new HashMap<>();

    // METHODS
    protected boolean canHandleObjectOID(@Nullable String oid) {

        // Returns false for a null OID or when any pending operation claims the OID, and true
        // otherwise; EPPlaceManager uses this to avoid refetching places it is changing itself.
        if (oid == null) {
            return false;
        }

        for (EPAsyncOperation operation:operations) {
            if (operation.handleOperation(oid)) {
                return false;
            }
        }
        return true;
    }

    protected void addOperation(@NonNull EPAsyncSingleOperation operation,
                                @Nullable SingleAsyncOperationRunnable runnable) {

        // The runnable is stored before startOperation, so a result reported back during the start
        // still finds its callback.
        if (runnable != null) {
            operationRunnableByOperationUUID.put(operation.getUUID(), runnable);
        }

        operations.add(operation);
        operation.startOperation();
    }

    @Override
    public void onOperationSuccess(@NonNull EPAsyncSingleOperation operation, Object object) {

        String operationUUID = operation.getUUID();

        if (operationUUID != null) {
            SingleAsyncOperationRunnable runnable = operationRunnableByOperationUUID.get(operationUUID);

            if (runnable != null) {
                // Success passes true and the operation's current object id with no error; the
                // entry is then removed, so the callback runs once.
                runnable.run(true, operation.getCurrentObjectId(), null);
                operationRunnableByOperationUUID.remove(operationUUID);
            }

            operations.remove(operation);
        }
    }

    @Override
    public void onOperationFail(@NonNull EPAsyncSingleOperation operation, EPError error) {

        String operationUUID = operation.getUUID();

        // An operation whose UUID is null is neither called back nor removed from operations.
        if (operationUUID != null) {
            SingleAsyncOperationRunnable runnable = operationRunnableByOperationUUID.get(operationUUID);

            if (runnable != null) {
                runnable.run(false, null, error);
                operationRunnableByOperationUUID.remove(operationUUID);
            }

            operations.remove(operation);
        }
    }
}
