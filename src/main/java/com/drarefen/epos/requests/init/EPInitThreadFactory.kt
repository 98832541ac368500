package com.drarefen.epos.requests.init

import java.util.concurrent.ThreadFactory

/**
 * Factory of the threads
 */
class EPInitThreadFactory : ThreadFactory {
    init {
        // Thread numbering restarts with each new factory
        THREAD = 0
    }

    override fun newThread(r: Runnable): Thread {
        // The counter increments before naming, so the first thread is EP-Thread-1. It is shared
        // by every factory.
        THREAD++
        return Thread(r, "EP-Thread-$THREAD")
    }

    companion object {
        private var THREAD = 0
    }
}
