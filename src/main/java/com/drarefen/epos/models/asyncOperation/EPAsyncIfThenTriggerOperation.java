/*
 * Shared base for the if-then trigger create, update and delete operations; it turns a fetched
 * setup trigger list into the result. parseObject returns the parser error if there is one.
 * Otherwise it finds the trigger whose OID matches the current object id, stores it in
 * SetupTriggerManager and returns it.
 */
package com.drarefen.epos.models.asyncOperation;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.drarefen.epos.listeners.EPAsyncSingleOperationListener;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.parsers.JSONSetupTriggerParser;

import java.io.ByteArrayInputStream;
import java.util.List;

abstract class EPAsyncIfThenTriggerOperation extends EPAsyncSingleOperation {

    EPAsyncIfThenTriggerOperation(String uuid, Object objectToHandle, EPAsyncSingleOperationListener listener) {
        super(uuid, objectToHandle, listener);
    }


    @Override
    protected @Nullable Object parseObject(byte[] data) {
        JSONSetupTriggerParser parser = new JSONSetupTriggerParser();
        if (parser.parse(new ByteArrayInputStream(data))){
            if (parser.hasError()){
                return parser.getError();
            }

            // The OID comparison ignores case, and triggers with an empty OID are skipped; if none
            // matches, or the data cannot be parsed, null is returned.
            List<SetupTrigger> setupTriggers = parser.getAllIfThenTriggers();
            for (SetupTrigger setupTrigger : setupTriggers) {
                if (!TextUtils.isEmpty(setupTrigger.getOid())) {
                    if (setupTrigger.getOid().equalsIgnoreCase(getCurrentObjectId())) {
                        SetupTriggerManager.getInstance().addOrUpdateIfThenTrigger(setupTrigger);

                        return setupTrigger;
                    }
                }
            }
        }

        return null;
    }
}
