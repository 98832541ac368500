/*
 * Base for init requests that run on a worker thread. run() logs the start time for the mask,
 * calls the subclass's processTask() to send the request, keeps the id it returns and reports that
 * id with the mask to the listener. The listener is EPInitCacheRequester's shared instance unless
 * one is passed to the constructor or set later through setListener, which returns this so calls
 * can be chained.
 */
package com.drarefen.epos.requests.init.runnable;

import androidx.annotation.NonNull;

import com.drarefen.epos.requests.init.EPInitCacheRequester;
import com.drarefen.epos.requests.init.EPInitMask;
import com.drarefen.epos.requests.init.EPInitRequestRunnerListener;
import com.drarefen.epos.requests.init.utils.InitCacheLogManager;

import java.util.Calendar;

abstract public class InitRequestRunnable implements Runnable {
    public static final String TAG = "InitRequestRunnable";

    /**
     * Stays -1 until run() stores the id returned by processTask().
     */
    protected int requestId = -1;
    @NonNull protected EPInitMask mask;
    private EPInitRequestRunnerListener mListener;

    public InitRequestRunnable() {
        mListener = EPInitCacheRequester.getInstance();
    }

    public InitRequestRunnable(@NonNull EPInitMask mask) {
        this.mask = mask;
        mListener = EPInitCacheRequester.getInstance();
    }

    public InitRequestRunnable(@NonNull EPInitMask mask, EPInitRequestRunnerListener listener) {
        this.mask = mask;
        mListener = listener;
    }

    @Override
    public String toString() {
        return mask.toString();
    }

    @Override
    public void run() {
        InitCacheLogManager.getInstance().logStartRequestTime(mask, Calendar.getInstance().getTimeInMillis());
        requestId = processTask();
        // The listener is told only after processTask() returns, so it always receives the id of
        // the request just sent.
        mListener.onRequestSent(requestId, mask);
    }

    abstract protected int processTask();

    public InitRequestRunnable setListener(EPInitRequestRunnerListener listener) {
        mListener = listener;
        return this;
    }
}
