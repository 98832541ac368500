/*
 * Handles tasks a ThreadPoolExecutor refuses. If the pool is shut down, the task is dropped with a
 * warning; otherwise the handler waits about a second and submits the task again.
 */
package com.drarefen.epos.requests.init

import android.util.Log
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

/**
 * Handler in case on a rejection Runnable request
 */
class EPInitRejectionHandling : RejectedExecutionHandler {
    override fun rejectedExecution(r: Runnable, executor: ThreadPoolExecutor) {
        val TAG = "EPInitRejectionHandling"
        if (executor.isShutdown) {
            Log.w(TAG, "$r is rejected, executor is shut down")
            return
        }
        Log.w(TAG, "$r is rejected \n waiting for a second !!")
        try {
            // Sleeps on the thread that submitted the task, so the caller of execute is blocked
            // for that second. A second rejection calls this handler again.
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        Log.w(TAG, " lets add another timer : $r")
        executor.execute(r)
    }
}
