/*
 * Presents a BFT open/close device as an installer device with a fixed icon, a green background
 * and a label built from the label of the device and the open or close command of an action.
 * getDeviceView takes the inherited view and adds the icon and a stop control whose visibility
 * comes from a boolean resource. testDevice defers to the inherited test first, and otherwise
 * records the open or closed state and sends the opposite command.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.drarefen.app.R
import com.drarefen.app.devices.view.INBFTGenericView
import com.drarefen.app.devices.view.KizyDeviceView
import com.drarefen.app.helpers.CommandHelper
import com.drarefen.app.models.KizyAction
import com.drarefen.epos.device.EPOSDevicesStates.OpenCloseStates
import com.drarefen.epos.device.overkiz.BFTGeneric
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INBFTGeneric(json: JSONObject) : BFTGeneric(json), InstallerDevice {
    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_bft_generic

    /**
     * The icon ignores both the action and the device state, and it uses the default value of
     * hasUnknownState.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? = ContextCompat.getDrawable(context, getIcon())

    @ColorRes
    override fun getBackgroundColor(): Int = R.color.device_green

    override fun getLayoutId(): Int = R.layout.device_view_inbft_generic

    override fun getLabelForAction(ctx: Context, act: Action): Spannable =
            SpannableString(TextUtils.concat(label, "\n", CommandHelper.getCommandLabelForOpenClose(ctx, KizyAction(act), this)))
    override fun getDeviceView(context: Context, parent: ViewGroup, type: KizyDeviceView.ViewType): INBFTGenericView {
        // The cast throws ClassCastException if the inherited method returns any view other than
        // INBFTGenericView.
        val view = super.getDeviceView(context, parent, type) as INBFTGenericView
        view.setIcon(getIcon())
        // Whether the stop control shows comes from the show_stop boolean resource, so it can
        // differ by resource qualifier rather than by device state.
        view.showStop(context.resources.getBoolean(R.bool.show_stop))
        return view
    }

    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean {
        if (!super.testDevice(listener)) {
            checkState("core:OpenedClosedState", this.openedClosedState.toString(), InstallerDevice.Case.NONE, listener)
            // Only OPEN leads to close, and every other state, including an unknown one, sends
            // open, so the test always issues a command.
            if (this.openedClosedState == OpenCloseStates.OPEN) close("close for test")
            else open("open for test")
        } else return true
        return true
    }
}
