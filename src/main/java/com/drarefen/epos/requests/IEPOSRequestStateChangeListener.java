package com.drarefen.epos.requests;

/**
 * Listener of the requests of an EPOSRequestManager: the same started, complete and error events
 * as EPRequestManager gives to its own listeners.
 */
public interface IEPOSRequestStateChangeListener extends EPRequestManager.EPRequestManagerListener {
}
