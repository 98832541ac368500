package com.drarefen.epos.models.asyncOperation;

/**
 * An operation in flight in an EPAsyncManager, which asks it whether it handles an object.
 */
public abstract class EPAsyncOperation {

    public abstract boolean handleOperation(String objectOID);
}
