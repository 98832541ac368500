package com.drarefen.epos.requests.init.monitor

import android.util.Log

import java.util.concurrent.ThreadPoolExecutor

class EPInitMonitorRunnable(
    private val executor: ThreadPoolExecutor,
    val delay: Int,
    private val listener: EPInitMonitorListener) : Runnable
{
    private var run = true
    override fun run() {
        while (run)
        {
            Log.d("EPInitMonitorRunnable","[monitor] [" +
                executor.poolSize + "/" + executor.corePoolSize + "] \n " +
                "[Active] :  " + executor.activeCount + "\n" +
                " [Completed] : " + executor.completedTaskCount + "\n" +
                " [Task] : " + executor.taskCount + "\n" +
                " [isShutdown] : " + executor.isShutdown + "\n" +
                " [isTerminated] : " + executor.isTerminated)
            // Done only once no task is running or queued, every submitted task has completed and
            // at least one has, so an idle pool that has not started yet does not count as
            // finished. The listener fires once, then polling ends.
            if (executor.activeCount == 0 && executor.queue.isEmpty() &&
                executor.completedTaskCount != 0L && executor.completedTaskCount == executor.taskCount)
            {
                listener.onTasksCompleted()
                run = false
            }
            else
            {
                try {
                    // The delay is in seconds: a delay of 2 sleeps 2000 ms. An interrupt only cuts
                    // this wait short, and polling continues.
                    Thread.sleep(delay * 1000L)
                }
                catch (e: InterruptedException)
                {
                    e.printStackTrace()
                }
            }
        }
    }
}
