/*
 * Changes how the exterior venetian blind applies closure together with slat orientation: a slat
 * value of 0 sends a closure-only command, while any other slat value keeps the inherited combined
 * behaviour.
 */
package com.drarefen.epos.device.overkiz;

import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Command;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class PositionableExteriorVenetianBlindWithWP extends PositionableExteriorVenetianBlind {

    public PositionableExteriorVenetianBlindWithWP(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Nullable
    @Override
    public String applyClosureAndSlatesOrientation(int closure, int slats, @NotNull String label) {
        final String result;
        // For example, closure 40 with slats 0 sends only getCommandForClosure(40), while closure
        // 40 with slats 10 is handled by the superclass.
        if (slats == 0) {
            final Command command = DeviceCommandUtils.getCommandForClosure(closure);
            result = applyWithCommand(command, label, false);
        } else {
            result = super.applyClosureAndSlatesOrientation(closure, slats, label);
        }
        return result;
    }
}
