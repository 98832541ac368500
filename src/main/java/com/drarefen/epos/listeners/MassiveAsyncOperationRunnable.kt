/*
 * Completion callback for an operation on several objects, passing a success flag, nullable object
 * ids and a nullable EPError.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPError

interface MassiveAsyncOperationRunnable : EPListener {
    fun run(success: Boolean, objectIds: List<String>?, error: EPError?)
}
