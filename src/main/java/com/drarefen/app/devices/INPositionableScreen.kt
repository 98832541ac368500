/*
 * Adapts a positionable screen, built from JSON, to the installer app with blind icons, the screen
 * colour, its own layout and open/close commands. Labels, backgrounds, views, pairing and testing
 * come from the PositionableInstallerDevice defaults, chosen explicitly with
 * super<PositionableInstallerDevice>. Positions are read and written through the base class's
 * closure position. The class is open, so other types can extend it.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.view.ViewGroup

import androidx.annotation.CallSuper

import com.drarefen.app.R
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.view.KizyDeviceView
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.helpers.IconHelper
import com.drarefen.app.models.INCommand
import com.drarefen.app.views.DeviceSteeringView
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.overkiz.PositionableScreen
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

import org.json.JSONObject

open class INPositionableScreen(json: JSONObject) : PositionableScreen(json), PositionableInstallerDevice {

    override fun getIcon(hasUnknownState: Boolean) = R.drawable.ic_blind_white

    /**
     * Uses the action's target closure position when an action is given, else the current one. It
     * then picks the first of six thresholds at or above that value: 35 gives ic_blind_40, and 0
     * or less gives ic_blind_0.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        val position = action?.let { getClosurePositionFromAction(it) } ?: getCurrentClosurePosition()
        for (case in intArrayOf(0, 20, 40, 60, 80, 100)) {
            if (position <= case) {
                return IconHelper.getIconFromResource(context, "ic_blind_$case")
            }
        }
        // Only positions above 100 fall through to the interface default.
        return super<PositionableInstallerDevice>.getIconAtState(context, action)
    }

    // Layout

    override fun getLayoutId() = R.layout.device_view_inpositionablescreen

    override fun getInstallerLabel() = label

    override fun displayOnHome() = super<PositionableInstallerDevice>.displayOnHome()

    // Background

    override fun getBackgroundAtState(context: Context, action: Action?, hasUnknownState: Boolean): Drawable? {
        return super<PositionableInstallerDevice>.getBackgroundAtState(context, action, hasUnknownState)
    }

    override fun getBackgroundColor() = R.color.device_screen

    /**
     * No favourite-position label is built here, unlike the roller shutter; the interface default
     * decides the label.
     */
    override fun getLabelForAction(ctx: Context, act: Action): Spannable? {
        return super<PositionableInstallerDevice>.getLabelForAction(ctx, act)
    }

    // Testing

    override fun hasDataBinding(): Boolean {
        return super<PositionableInstallerDevice>.hasDataBinding()
    }

    @CallSuper
    override fun testDevice(listener: InstallerDevice.OnTestResultListener): Boolean = super<PositionableInstallerDevice>.testDevice(listener)

    override fun checkState(stateName: String, currentState: String, case: InstallerDevice.Case, listener: InstallerDevice.OnTestResultListener): Unit {
        super<PositionableInstallerDevice>.checkState(stateName, currentState, case, listener)
    }

    override fun hasValidate(): Boolean = super<PositionableInstallerDevice>.hasValidate()

    override fun postPairingExecution() = super<PositionableInstallerDevice>.postPairingExecution()

    override fun getPositionableDevice(): PositionableInstallerDevice = this

    @Deprecated("")
    @Suppress("DEPRECATION")
    override fun getSteeringView(context: Context, parent: ViewGroup): DeviceSteeringView? {
        return super<PositionableInstallerDevice>.getSteeringView(context, parent)
    }

    override fun getConditionView(context: Context, parent: ViewGroup): ConditionSteeringView<*>? {
        return super<PositionableInstallerDevice>.getConditionView(context, parent)
    }

    override fun getDeviceView(context: Context, parent: ViewGroup, type: KizyDeviceView.ViewType): KizyDeviceView<out InstallerDevice> {
        return super<PositionableInstallerDevice>.getDeviceView(context, parent, type)
    }

    /**
     * Only open and close commands are offered, not a list of closure positions.
     */
    override fun getCommands(): List<INCommand> = CommandsHelper.getOpenCloseCommands(deviceUrl)

    /**
     * This setClosurePosition call takes no extra flag. A null result is returned as an empty
     * string.
     */
    override fun setCurrentPosition(position: Int, label: String): String {
        return setClosurePosition(position, label) ?: ""
    }

    override fun getCurrentPosition() = getCurrentClosurePosition()

    /**
     * Closure is 100 minus progress, so progress 80 sends closure 20.
     */
    override fun getIconStateCommand(progress: Int): Command = DeviceCommandUtils.getCommandForClosure(100 - progress)

    override fun hasBorderOnLists(): Boolean = super<PositionableInstallerDevice>.hasBorderOnLists()

}
