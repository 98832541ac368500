/*
 * Presents an Atlantic electrical heater as an installer device by mapping its target heating
 * level to an icon, a colored action label and a layout. Both the icon and the label take the
 * level from getHeatingLevelFromAction when an action is given. Without an action, the icon uses
 * the heater's current target level. testDevice first defers to the inherited test, and if that
 * does not handle the device it records the current level and switches the heater to a different
 * level.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.EPOSDevicesStates.AtlanticElectricalHeaterModeState
import com.drarefen.epos.device.overkiz.AtlanticElectricalHeater
import com.drarefen.epos.models.Action

import org.json.JSONObject

class INAtlanticElectricalHeater(json: JSONObject) : AtlanticElectricalHeater(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_heater_white

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // A null action shows the current target level, while an action shows the level its
        // command would set, so an ECO command gives the eco icon.
        val state = if (action == null) currentTargetHeatingLevel else getHeatingLevelFromAction(action)
        // The when is used as a return value with no else, so every
        // AtlanticElectricalHeaterModeState value needs a branch and a new enum value will not
        // compile until it is mapped here.
        return when (state) {

            AtlanticElectricalHeaterModeState.COMFORT,
            AtlanticElectricalHeaterModeState.COMFORT_1,
            AtlanticElectricalHeaterModeState.COMFORT_2 -> ContextCompat.getDrawable(context, R.drawable.ic_electrical_heater_comfort)
            AtlanticElectricalHeaterModeState.ECO -> ContextCompat.getDrawable(context, R.drawable.ic_electrical_heater_eco)
            AtlanticElectricalHeaterModeState.FROST_PROTECTION -> ContextCompat.getDrawable(context, R.drawable.ic_electrical_heater_frost_protection)
            // These four levels have no icon of their own and share the off icon.
            AtlanticElectricalHeaterModeState.SECURED,
            AtlanticElectricalHeaterModeState.UNKNOWN,
            AtlanticElectricalHeaterModeState.BOOST,
            AtlanticElectricalHeaterModeState.OFF -> ContextCompat.getDrawable(context, R.drawable.ic_electrical_heater_off)
        }
    }


    @ColorRes
    override fun getBackgroundColor(): Int = R.color.device_heating_system

    override fun getLayoutId(): Int = R.layout.device_view_inatlanticelectricalheater

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // The label follows the level that the action's command sets; any other level gives the
        // off label.
        val level = getHeatingLevelFromAction(act)
        val text = when {
            level == AtlanticElectricalHeaterModeState.COMFORT -> ctx.getString(R.string.cmd_comfort)
            level == AtlanticElectricalHeaterModeState.ECO -> ctx.getString(R.string.cmd_eco)
            level == AtlanticElectricalHeaterModeState.FROST_PROTECTION -> ctx.getString(R.string.cmd_frost_protection)
            else -> ctx.getString(R.string.device_off)
        }
        // The action text is tinted with the same color resource that getBackgroundColor returns.
        val color = ContextCompat.getColor(ctx, getBackgroundColor())
        val coloredText = SpannableString(text)
        // The span covers only the action text, so for a label of Kitchen and an ECO action the
        // result is Kitchen, a line break, then Eco drawn in the device color.
        coloredText.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return SpannableString(TextUtils.concat(label, "\n", coloredText)) // return it with the coloredText

    }

    override fun getCommands(): List<INCommand> = CommandsHelper.getThermostatAutoManuCommands(deviceUrl)

    /**
     * The method returns true on both paths, and when super returns true the inherited test has
     * handled the device and nothing is sent from here.
     */
    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean {
        if (!super.testDevice(listener)) {
            // The level is reported to checkState before the command is sent, so it is the state
            // the heater had before the toggle.
            checkState("io:TargetHeatingLevelState",
                    currentTargetHeatingLevel.toString(),
                    InstallerDevice.Case.NONE,
                    listener)
            // OFF goes to COMFORT and every other level, including ECO, goes to OFF, so the level
            // sent always differs from the current one.
            if (currentTargetHeatingLevel == AtlanticElectricalHeaterModeState.OFF) setHeatingMode(AtlanticElectricalHeaterModeState.COMFORT, false)
            else setHeatingMode(AtlanticElectricalHeaterModeState.OFF, false)
        } else return true
        return true
    }
}
