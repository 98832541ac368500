/*
 * Shared base of the discrete-trigger create and update operations. It turns a setup-trigger JSON
 * response back into the trigger the operation started with, using currentObjectId set in
 * startOperation.
 */
package com.drarefen.epos.models.asyncOperation

import com.drarefen.epos.listeners.EPAsyncSingleOperationListener
import com.drarefen.epos.manager.SetupTriggerManager
import com.drarefen.epos.models.DiscreteTrigger
import com.drarefen.epos.parsers.JSONSetupTriggerParser
import java.io.ByteArrayInputStream

abstract class EPAsyncDiscreteTriggerOperation(
    uuid: String,
    listener: EPAsyncSingleOperationListener,
    objectToHandle: Any
) : EPAsyncSingleOperation(uuid, objectToHandle, listener) {

    override fun parseObject(data: ByteArray): Any? {
        val parser = JSONSetupTriggerParser()
        // A failed parse skips both branches and ends in the null return below.
        if (parser.parse(ByteArrayInputStream(data))) {
            if (parser.hasError()) {
                // The parser's error object is returned in place of a trigger.
                return parser.error
            } else {
                var discreteTrigger: DiscreteTrigger? = null
                // The first trigger whose oid equals currentObjectId wins. With no match the
                // result is null, and SetupTriggerManager is not touched.
                for (origin in parser.allDiscreteTriggers) {
                    if (origin.oid == currentObjectId) {
                        discreteTrigger = origin
                        break
                    }
                }
                if (discreteTrigger != null) {
                    SetupTriggerManager.getInstance().addDiscreteTrigger(discreteTrigger)
                }
                return discreteTrigger
            }
        }
        return null
    }
}
