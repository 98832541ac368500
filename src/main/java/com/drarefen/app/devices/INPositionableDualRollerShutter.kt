/*
 * Shows a dual roller shutter built from JSON on installer screens, with a fixed default icon,
 * colour and layout. The state icon is read from the action, or from the current state when the
 * action is null. The upper and lower positions are each rounded to 0, 50 or 100 and combined into
 * one drawable name.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import com.drarefen.app.R
import com.drarefen.app.helpers.IconHelper
import com.drarefen.epos.device.overkiz.PositionableDualRollerShutter
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INPositionableDualRollerShutter(json: JSONObject) : PositionableDualRollerShutter(json), InstallerDevice {

    override fun getInstallerLabel(): String = label

    /**
     * The 50/50 drawable serves as the generic icon when no state is involved.
     */
    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_dualrollershutter_50_50

    // Each position is mapped to the first step at or above it, 0 when none fits
    override fun getIconAtState(context: Context, action: Action?): Drawable? =
            intArrayOf(0, 50, 100).let { marks ->
                (if (action == null) currentLowerPosition else getLowerPositionFromAction(action))
                    .let { current ->
                        var lowerPosition = 0
                        // For example, a lower position of 30 fails against 0 and stops at 50. A
                        // value above 100 matches nothing and stays 0.
                        for (mark in marks) {
                            if (current <= mark) {
                                lowerPosition = mark
                                break
                            }
                        }
                        (if (action == null) currentUpperPosition else getUpperPositionFromAction(action))
                            .let { current ->
                                var upperPosition = 0
                                // The upper position goes through the same scan independently, so
                                // both halves can land on different steps.
                                for (mark in marks) {
                                    if (current <= mark) {
                                        upperPosition = mark
                                        break
                                    }
                                }
                                // In the resource name the upper step comes first and the lower
                                // step second. For example, upper 100 and lower 30 give
                                // ic_dualrollershutter_100_50. This return exits the whole
                                // function from inside the inline let.
                                return IconHelper.getIconFromResource(context, "ic_dualrollershutter_${upperPosition}_$lowerPosition")
                            }
                    }  }

    override fun getBackgroundColor() = R.color.device_green

    override fun getLayoutId() = R.layout.device_view_inpositionabledualrollershutter
}
