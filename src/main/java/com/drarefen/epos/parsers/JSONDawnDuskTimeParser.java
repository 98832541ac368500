/*
 * Parses a response into a DawnDuskTime built from the top-level object. getTime falls back to a
 * default-built DawnDuskTime when nothing was parsed or after clearHandler.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.DawnDuskTime;

import java.io.InputStream;

/*
 * Parser pour les horaire de l'aube et du coucher du soleil.
 */
public class JSONDawnDuskTimeParser extends JSONDefaultParser {

    @Nullable
    private DawnDuskTime mTime;

    public JSONDawnDuskTimeParser() {
        mTime = null;
    }

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }

        if(hasError()) {
            return true;
        }

        mTime = new DawnDuskTime(mResponseObject);
        return true;
    }

    @NonNull
    public DawnDuskTime getTime() {
        // The fallback is created lazily and kept, so later calls return the same instance until
        // clearHandler.
        if (mTime == null) {
            mTime = new DawnDuskTime();
        }

        return mTime;
    }

    @Override
    public void clearHandler() {
        super.clearHandler();
        mTime = null;
    }

}
