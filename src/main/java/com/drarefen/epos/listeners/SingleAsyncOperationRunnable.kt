/*
 * Completion callback for one object, passing a success flag, a nullable object OID and a nullable
 * EPError.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPError

interface SingleAsyncOperationRunnable : EPListener {
    fun run(success: Boolean, objectOID: String?, error: EPError?)
}
