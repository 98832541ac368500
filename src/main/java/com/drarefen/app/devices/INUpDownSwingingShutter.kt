/*
 * Presents a swinging shutter, built from JSON, to the installer UI with its label, icon, layout,
 * color and open/close commands. Action labels use the same two-line form as the roller shutter:
 * the device label above the open/close wording for the action. Device view creation is delegated
 * to InstallerDevice's default implementation, and the view is refreshed before it is returned.
 */
package com.drarefen.app.devices

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

import com.drarefen.app.R
import com.drarefen.app.devices.view.KizyDeviceView
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.overkiz.UpDownSwingingShutter
import com.drarefen.epos.models.Action

import org.json.JSONObject

/**
 * Installer device implementation of [UpDownSwingingShutter]
 */
class INUpDownSwingingShutter(json: JSONObject) : UpDownSwingingShutter(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int {
        // An unknown state shows the unknown swinging icon; every other case shows the white
        // swinging shutter icon.
        return if (hasUnknownState) {
            R.drawable.ic_swinging_unknown
        } else {
            R.drawable.ic_swinging_shutter_white
        }
    }

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.device_view_inupdownswingingshutter
    }

    @ColorRes
    override fun getBackgroundColor(): Int {
        // This background color is the same one the roller shutter class uses.
        return R.color.device_roller_shutter
    }

    override fun getLabelForAction(ctx: Context, act: Action): Spannable {
        // The device label, a newline, and then the helper's open/close label for the action
        // wrapped in a KizyAction.
        return SpannableString(TextUtils.concat(label, "\n", CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)))
    }

    override fun getCommands(): MutableList<INCommand>? = CommandsHelper.getOpenCloseCommands(deviceUrl)

    override fun getDeviceView(
        context: Context,
        parent: ViewGroup,
        type: KizyDeviceView.ViewType
    ): KizyDeviceView<*> {
        // The qualified super call selects the body declared in InstallerDevice for building the
        // view.
        val view = super<InstallerDevice>.getDeviceView(context, parent, type)
        // The view is refreshed here so that the caller receives it already updated, without
        // having to call refresh itself.
        view.refresh()
        return view
    }
}
