/*
 * Generic completion callback that passes a success flag, a nullable result of type T and a
 * nullable EPError.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPError

interface SingleObjectOperationRunnable<T> : EPListener {
    fun run(success: Boolean, successObject: T?, error: EPError?)
}
