/*
 * Reports whether a registration reply succeeded. A failed base parse gives false and an error
 * reply gives true. Otherwise the response object's success flag decides, defaulting to false when
 * absent.
 */
package com.drarefen.epos.parsers;

import java.io.InputStream;

public class JSONRegistrationLocalTokenParser extends JSONDefaultParser {
    public static final String TAG = "JSONRegistrationLocalTokenParser";
    //----------------------------------------------------------------------
    // ========  Parse  ========
    //----------------------------------------------------------------------
    @Override
    public boolean parse(InputStream input) {
        if(!super.parse(input)){
            return false;
        }

        if (hasError()) {
            return true;
        }

        // If the response object is null, the exception lands in the catch and the result is
        // false.
        try {
            return mResponseObject.optBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
