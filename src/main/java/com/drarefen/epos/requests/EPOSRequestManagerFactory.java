package com.drarefen.epos.requests;

/**
 * Hands out the request manager that the managers send their requests through (see
 * DefaultEPOSRequestManagerFactory).
 */
public abstract class EPOSRequestManagerFactory {

    public abstract EPOSRequestManager getRequestManager();
}
