/*
 * A ThreadPoolExecutor that passes every constructor argument, including the thread factory and
 * the rejection handler, unchanged to the base class. It logs the core pool size once, when it is
 * created.
 */
package com.drarefen.epos.requests.init

import android.util.Log
import java.util.concurrent.BlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Thread executor which contains init requests
 */
class EPInitThreadPoolExecutor(corePoolSize: Int,
                               maximumPoolSize: Int,
                               keepAliveTime: Long,
                               unit: TimeUnit,
                               workQueue: BlockingQueue<Runnable>,
                               threadFactory: ThreadFactory
        ,
                               handler:
                               RejectedExecutionHandler
) :
        ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler) {

    /**
     * Runs after the base constructor, so the pool is already configured; it logs at debug level
     * under the tag "EPExecutor".
     */
    init {
        Log.d("EPExecutor", "corePoolSize " + corePoolSize)
    }
}
