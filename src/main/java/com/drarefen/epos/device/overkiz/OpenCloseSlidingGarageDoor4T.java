/*
 * Adds no behaviour beyond the RTSDevice4T base.
 */
package com.drarefen.epos.device.overkiz;

import org.json.JSONObject;

public class OpenCloseSlidingGarageDoor4T extends RTSDevice4T {

    public OpenCloseSlidingGarageDoor4T(JSONObject jsonObject) {
        super(jsonObject);
    }
}
