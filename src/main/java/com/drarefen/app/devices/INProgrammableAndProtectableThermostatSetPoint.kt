/*
 * Adapts a programmable and protectable thermostat set point for installer use: a fixed thermostat
 * icon and layout, an action label showing the target temperature in bold heating colour, a
 * wake-up interval set after pairing, and a test that switches heating mode. The test defers to
 * the interface's default check first and only reports and switches mode when that returns false.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.epos.device.EPOSDevicesStates.SetPointHeatingModeState
import com.drarefen.epos.device.overkiz.ProgrammableAndProtectableThermostatSetPoint
import com.drarefen.epos.models.Action
import org.json.JSONObject

/**
 * Class representing an Overkiz ProgrammableAndProtectableThermostatSetPoint
 */
class INProgrammableAndProtectableThermostatSetPoint(json: JSONObject) :
    ProgrammableAndProtectableThermostatSetPoint(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_thermostat_white
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inprogrammableandprotectablethermostatsetpoint
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_heating_system
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // The first parameter of the first command is read as the temperature; if any step is
        // null, the string concatenation yields the text null instead of failing.
        val actionString = SpannableString(
            ctx.getString(
                R.string.device_x_degrees_celcius,
                "" + act.commands?.get(0)
                    ?.parameters?.get(0)?.value
            )
        )
        actionString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(ctx, getBackgroundColor())),
            0, actionString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Both spans cover the whole action text, so the temperature line is coloured and bold
        // while the label above it stays plain.
        actionString.setSpan(
            StyleSpan(Typeface.BOLD),
            0, actionString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        return SpannableString(TextUtils.concat(label, "\n", actionString))
    }

    override fun postPairingExecution() {
        // Set wake up interval to half an hour
        setWakeUpInterval(
            1800,
            ""
        )
    }

    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean {
        val beforeTest =
            super<InstallerDevice>.testDevice(listener)
        if (beforeTest) return true

        // The heating mode is reported before the switch below, so the listener sees the value
        // prior to the test.
        checkState(
            "zwave:" + "ThermostatModeAliasState",
            currentHeatingMode.toString(),
            InstallerDevice.Case.NONE,
            listener
        )

        // Only COMFORT switches to ECO and every other mode switches to COMFORT, so repeated tests
        // alternate between the two.
        if (currentHeatingMode == SetPointHeatingModeState.COMFORT) {
            setHeatingMode(SetPointHeatingModeState.ECO, "set eco for test")
        } else {
            setHeatingMode(SetPointHeatingModeState.COMFORT, "set comfort for test")
        }

        return true
    }
}
