/*
 * Adapts a venetian blind for the installer screens: it picks an icon from the inverted closure,
 * builds an action label with position and slat orientation, turns requested progress into
 * commands and runs a test that moves the blind. The icon and command paths use 100 minus the
 * closure, while setCurrentPosition and testDevice pass values straight to
 * setClosureAndOrientation. testDevice first defers to the interface's default test and only reads
 * state and moves the blind when that returns false.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.app.helpers.IconHelper
import com.drarefen.app.helpers.StringHelper
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.overkiz.PositionableVenetianBlind
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import org.json.JSONObject

open class INPositionableVenetianBlind(json: JSONObject) : PositionableVenetianBlind(json),
    PositionableTiltedInstallerDevice {

    override fun getInstallerLabel(): String {
        return label;
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_venetian_0
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inpositionable_venetian_blind
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {

        // The closure is inverted (100 - value), whether it is the current closure or one taken
        // from an action.
        val position: Int =
            if (action == null) (100 - getCurrentClosurePosition()) else (100 - getClosurePositionFromAction(action))
        // The seven thresholds split 0 to 100 into sixths, and the first threshold at or above the
        // inverted value names the icon, so a closure of 70 inverts to 30 and picks
        // ic_venetian_33.
        for (threshold in intArrayOf(0, 17, 33, 50, 67, 83, 100)) {
            if (position <= threshold) {
                return IconHelper.getIconFromResource(
                    context,
                    "ic_venetian_" + threshold
                )
            }
        }

        // Reached only when the inverted value exceeds 100, that is for a negative closure.
        return super<PositionableTiltedInstallerDevice>.getIconAtState(context, action)

    }

    override fun getBackgroundColor(): Int {
        return R.color.device_green
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable? {
        // Get the associated color for the controllable
        val color: Int = ContextCompat.getColor(ctx, getBackgroundColor())

        // Default SpannableString with label, only append position if available
        var result: SpannableString = SpannableString(label)

        // Check if there is a command with position value
        val commandNumber: Int? = act.getCommands()?.size
        // A missing command list throws here instead of returning the bare label.
        if (commandNumber == null) throw NullPointerException()
        if (commandNumber < 1) return result

        val commandParameterSize: Int? = act.getCommands()?.get(0)?.getParameters()?.size
        if (commandParameterSize == null) throw NullPointerException()
        // Position and orientation are both read below, so fewer than two parameters leaves just
        // the label.
        if (commandParameterSize < 2) return result

        val params = act.getCommands()?.get(0)?.getParameters()
        if (params != null) {
            val position = params[0].getValue()
            val slateOrientation = params[1].getValue()
            // Both values arrive as strings and go through Integer.parseInt, so a non-numeric
            // value throws NumberFormatException.
            val text = ctx.getString(R.string.action_x_percent_and_x_orientation,
                Integer.parseInt(position),
                Integer.parseInt(slateOrientation)
            )
            var actionString = SpannableString(StringHelper.getTextWithColor(text, ContextCompat.getColor(ctx, getBackgroundColor())))
            result = SpannableString(TextUtils.concat(result, "\n", actionString))
        }

        return result
    }

    /**
     * Get this device as a [PositionableTiltedInstallerDevice]
     */
    override fun getPositionableTitledDevice(): PositionableTiltedInstallerDevice {
        return this
    }

    override fun getCurrentPosition(): Int = getCurrentClosurePosition()

    override fun setCurrentPosition(position: Int, slateOrientation: Int, label: String): String {
        // A null result from setClosureAndOrientation is returned as an empty string.
        return setClosureAndOrientation(position, slateOrientation, label) ?: ""
    }

    /**
     * Get the command for setting the device to this state
     */
    override fun getIconStateCommand(progress: Int, orientation: Int): Command {
        // Progress is inverted as for the icon, so progress 30 sends closure 70 with the given
        // orientation.
        return DeviceCommandUtils.getCommandForClosureAndProjection(100 - progress, orientation)
    }

    override fun getCurrentSlateOrientationInterface(): Int {
        return getCurrentSlateOrientation()
    }

    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean {
        val beforeTest =
            super<PositionableTiltedInstallerDevice>.testDevice(listener)
        if (beforeTest) return true

        // The closure is reported to the listener before any command, so it reflects the value
        // prior to the test move.
        checkState(
            "core:" + "ClosureState",
            getCurrentClosurePosition().toString(),
            InstallerDevice.Case.NONE,
            listener
        )

        // A closure of 0 is moved to 100 and any other closure to 0, both with orientation 0, so
        // each run moves the blind.
        if (getCurrentClosurePosition() == 0) {
            setCurrentPosition(
                100,
                0,
                "open for test"
            )
        } else {
            setCurrentPosition(
                0,
                0,
                "close for test"
            )
        }

        return true
    }
}
