/*
 * Keeps one process-wide flag in a lazily created singleton; it starts true and stays as the last
 * setCanStopExecution call left it.
 */
package com.drarefen.kizyplay.manager;

/**
 * Whether the screens may offer the button that stops all executions.
 */
public class ExecutionStopManager {

    private static ExecutionStopManager sInstance;

    private boolean m_can_stop_execution = true;

    /**
     * Synchronized so that two threads can't each create an instance.
     */
    public static synchronized ExecutionStopManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExecutionStopManager();
        }
        return sInstance;
    }

    public boolean getCanStopExecution() {
        return m_can_stop_execution;
    }

    public void setCanStopExecution(boolean can_stop_execution) {
        m_can_stop_execution = can_stop_execution;
    }
}
