/*
 * Extends the exterior venetian blind with one extra command: setMyPosition builds the WP2
 * my-position command in DeviceCommandUtils and sends it with applyWithCommand, returning its
 * result unchanged.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;

import org.json.JSONObject;

public class PositionableExteriorVenetianBlindWP2 extends PositionableExteriorVenetianBlind {

    public PositionableExteriorVenetianBlindWP2(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    public String setMyPosition(String label) {
        Command command = DeviceCommandUtils.getCommandForMyPositionWP2();
        return applyWithCommand(command, label, false);
    }
}
