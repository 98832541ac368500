package com.drarefen.epos.requests.init.monitor

/**
 * Told by EPInitMonitorRunnable once the init executor has no task left running.
 */
interface EPInitMonitorListener {
    fun onTasksCompleted()
}
